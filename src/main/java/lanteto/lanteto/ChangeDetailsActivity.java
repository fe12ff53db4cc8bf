/*
 * Lets the user set a new username and password once, asking for confirmation in a dialog,
 * validating locally and then calling the "changeUserLoginDetails" cloud function. The submit
 * button is disabled as soon as it is tapped. It is enabled again on each path that leaves the
 * user on this screen: choosing No, failing validation, or getting a server error. On success the
 * activity finishes after the user presses Ok. Validation runs only after Yes is pressed, and it
 * checks the values trimmed at the moment of the tap.
 */
package lanteto.lanteto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;
import java.util.Map;

import android.support.v7.app.AppCompatActivity;

public class ChangeDetailsActivity extends AppCompatActivity {

    private TextView usernameHeading,
            passwordHeading,
            repeatPasswordHeading,
            explanationText;
    private EditText usernameField,
            passwordField,
            repeatPasswordField;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_details);
        usernameHeading = findViewById(R.id.tv_username_heading);
        passwordHeading = findViewById(R.id.tv_password_heading);
        repeatPasswordHeading = findViewById(R.id.tv_repeat_password_heading);
        explanationText = findViewById(R.id.tv_explanation);
        usernameField = findViewById(R.id.et_username);
        passwordField = findViewById(R.id.et_password);
        repeatPasswordField = findViewById(R.id.et_repeat_password);
        submitButton = findViewById(R.id.btn_change_details);
        // A "username" extra pre-fills the field, so the user edits their current name instead of
        // typing it from scratch; without extras the field keeps the layout's content.
        if (getIntent().getExtras() != null) {
            usernameField.setText(getIntent().getExtras().getString("username"));
        }
        // The Raleway font is loaded from assets and applied only to the three headings and the
        // explanation; the input fields and button keep their default typeface.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/raleway_light.ttf");
        usernameHeading.setTypeface(font);
        passwordHeading.setTypeface(font);
        repeatPasswordHeading.setTypeface(font);
        explanationText.setTypeface(font);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling first stops a second confirmation dialog from being opened while one
                // is already showing; the button comes back only through the No button, a
                // validation failure or a server error.
                submitButton.setEnabled(false);
                // The values are captured as finals when the button is tapped, so the dialog
                // listeners use these and not later edits; trimming means "  abcdef  " counts as 6
                // characters.
                final String username = usernameField.getText().toString().trim();
                final String password = passwordField.getText().toString().trim();
                final String repeatPassword = repeatPasswordField.getText().toString().trim();
                AlertDialog.Builder builder = new AlertDialog.Builder(ChangeDetailsActivity.this);
                builder.setMessage("This can only be done once, are you sure?");
                builder.setTitle("Change of details");
                // The dialog cannot be dismissed by Back or by touching outside, so it always ends
                // through Yes or No, and each of those handles the disabled button.
                builder.setCancelable(false);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only details that pass validation are sent; on failure validateDetails
                        // has already shown a toast and re-enabled the button.
                        if (validateDetails(username, password, repeatPassword)) {
                            changeDetails(username, password);
                        }
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        submitButton.setEnabled(true);
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Sends the trimmed username and password under the keys "username" and "password". The result
     * is a String, but only the error decides which dialog appears.
     */
    private void changeDetails(String username, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // The call runs in the background and done forwards to handleChangeResult, which builds
        // its dialogs on ChangeDetailsActivity.this rather than on the callback object.
        ParseCloud.callFunctionInBackground("changeUserLoginDetails", params, new FunctionCallback<String>() {
            @Override
            public void done(String result, ParseException e) {
                handleChangeResult(result, e);
            }

            public void handleChangeResult(String result, ParseException e) {
                if (e == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ChangeDetailsActivity.this);
                    builder.setMessage("Your details have been changed!");
                    builder.setTitle("Success!");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The screen closes only after the success is acknowledged, so the
                            // button is never re-enabled on this path.
                            finish();
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ChangeDetailsActivity.this);
                    // The server's exception message is shown as is, and Ok re-enables the button
                    // so the user can correct the input and retry.
                    builder.setMessage(e.getMessage());
                    builder.setTitle("Error!");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            submitButton.setEnabled(true);
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failure is reported, each failure re-enabling
     * the button. Bounds are inclusive, so lengths 6 and 15 pass. Example: username "abc" with
     * both passwords "secret1": the passwords match, the length 3 is below 6, so the username
     * toast shows and false is returned. The password length is checked only after the username
     * passes.
     */
    private boolean validateDetails(String username, String password, String repeatPassword) {
        boolean allow = false;
        if (!password.equals(repeatPassword)) {
            Toast.makeText(getBaseContext(), "Your entered passwords don't match", Toast.LENGTH_SHORT).show();
            submitButton.setEnabled(true);
        }
        else if (username.length() > 15 || username.length() < 6) {
            Toast.makeText(getBaseContext(), "Your username should be between 6 and 15 characters long", Toast.LENGTH_SHORT).show();
            submitButton.setEnabled(true);
        }
        else if (password.length() > 15 || password.length() < 6) {
            Toast.makeText(getBaseContext(), "Your password should be between 6 and 15 characters long", Toast.LENGTH_SHORT).show();
            submitButton.setEnabled(true);
        }
        else {
            allow = true;
        }
        return allow;
    }
}
