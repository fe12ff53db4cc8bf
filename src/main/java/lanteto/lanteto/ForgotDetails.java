/*
 * Looks up the username linked to a device id and lets the user copy that id to the clipboard.
 * onCreate takes the id from the "DeviceID" extra and lookupUsername sends it to the getUsername
 * cloud function. The result handler either shows the username and the hint views or reports that
 * no account exists on this device.
 */
package lanteto.lanteto;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;

import android.support.v7.app.AppCompatActivity;

public class ForgotDetails extends AppCompatActivity {

    TextView titleText,
            usernameText,
            hintText,
            emailHintText;
    Button copyButton;
    /**
     * Replaced in onCreate by the "DeviceID" extra. It is both the value sent to the cloud and the
     * text the copy button places on the clipboard.
     */
    protected String deviceId = "Please wait";
    protected String statusText = "Please wait";

    public void lookupUsername() {
        // A deviceId of exactly "Error" stops before any cloud call and only shows a toast.
        if (deviceId.equals("Error")) {
            Toast.makeText(getBaseContext(),
                    "Go back and try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceId", deviceId);
        // The handler writes to views that onCreate assigns after this call, so it relies on the
        // callback arriving once onCreate has returned.
        ParseCloud.callFunctionInBackground("getUsername", params, new FunctionCallback<String>() {
            public void done(String result, ParseException e) {
                handleUsernameResult(result, e);
            }

            public void handleUsernameResult(String username, ParseException e) {
                // On a failed call a message shows: the title keeps its layout text and the other
                // views stay as the layout set them.
                if (e == null) {
                    // An empty username means no account on this device; only the title changes,
                    // and the copy button stays as the layout set it.
                    if (!username.equals("")) {
                        titleText.setText("Your username is:");
                        usernameText.setVisibility(View.VISIBLE);
                        hintText.setVisibility(View.VISIBLE);
                        emailHintText.setVisibility(View.VISIBLE);
                        copyButton.setVisibility(View.VISIBLE);
                        usernameText.setText(username);
                    } else {
                        titleText.setText("You don't have an account on this device.");
                    }
                } else {
                    Toast.makeText(getBaseContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_details);
        deviceId = getIntent().getStringExtra("DeviceID");
        // The lookup starts before the views below are found. This is safe only because the result
        // arrives asynchronously.
        lookupUsername();
        titleText = findViewById(R.id.ForgotDetailsText1);
        usernameText = findViewById(R.id.ForgotDetailsText2);
        hintText = findViewById(R.id.ForgotDetailsText3);
        emailHintText = findViewById(R.id.ForgotDetailsText4);
        copyButton = findViewById(R.id.ForgotDetailsButton1);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/raleway_light.ttf");
        titleText.setTypeface(myTypeface);
        usernameText.setTypeface(myTypeface);
        hintText.setTypeface(myTypeface);
        emailHintText.setTypeface(myTypeface);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the device id, not the username shown on screen.
                ClipData clip = ClipData.newPlainText("Copied Text", deviceId);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getBaseContext(), "Copied to clipboard. Now send us an email.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
