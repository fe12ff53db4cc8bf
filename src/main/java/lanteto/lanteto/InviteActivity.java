/*
 * Asks the fetchUser cloud function for the signed-in user's record, shows its InvCode, and lets
 * the user send a prepared message through the system share chooser. The code arrives
 * asynchronously and is never stored in a field. The share button therefore reads it back from the
 * text view at tap time.
 */
package lanteto.lanteto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.HashMap;

/**
 * Shows the user's invitation code and shares it.
 */
public class InviteActivity extends AppCompatActivity {

    private TextView codeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        codeText = findViewById(R.id.tv_invite_code);

        // On error nothing is shown, so the code text keeps whatever the layout gave it.
        ParseCloud.callFunctionInBackground("fetchUser", new HashMap<String, Object>(), new FunctionCallback<ParseObject>() {
            public void done(ParseObject user, ParseException e) {
                if (e == null) {
                    codeText.setText(user.getString("InvCode"));
                }
            }
        });

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // If tapped before fetchUser returns, the message carries whatever the text view
                // holds at that moment.
                share.putExtra(Intent.EXTRA_TEXT, "Join me and earn gift cards! Enter my invitation code " + codeText.getText() + " in the Tasks tab.");
                startActivity(Intent.createChooser(share, "Invite Friends"));
            }
        });
    }
}
