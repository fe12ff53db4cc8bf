/*
 * Signs the user in through Parse and, on success, opens MainActivity and finishes itself so Back
 * does not return to the form. Two text links lead to registration and to ForgotDetails, which is
 * handed this device's Android ID.
 */
package lanteto.lanteto;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

/**
 * Log-in with username and password. The "regOn" extra false hides the way to registration.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText usernameField;
    private EditText passwordField;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameField = findViewById(R.id.et_login_username);
        passwordField = findViewById(R.id.et_login_password);
        loginButton = findViewById(R.id.btn_login);
        TextView registerText = findViewById(R.id.tv_register);
        TextView forgotText = findViewById(R.id.tv_forgot_details);

        // The extra defaults to true, so the register link is hidden only when a caller passes
        // false; its click listener is still attached.
        if (!getIntent().getBooleanExtra("regOn", true)) {
            registerText.setVisibility(View.GONE);
        }
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        forgotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgotDetails.class);
                // ANDROID_ID is read from Settings.Secure at tap time and passed under the key
                // DeviceID.
                intent.putExtra("DeviceID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                startActivity(intent);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the request runs so repeated taps do not start parallel logins;
                // it is re-enabled only on failure, because success finishes the activity.
                loginButton.setEnabled(false);
                // Both fields are trimmed, so leading or trailing spaces typed in the password are
                // dropped before sending.
                ParseUser.logInInBackground(usernameField.getText().toString().trim(), passwordField.getText().toString().trim(), new LogInCallback() {
                    @Override
                    public void done(ParseUser user, ParseException e) {
                        if (user != null) {
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        } else {
                            loginButton.setEnabled(true);
                            // A failed login arrives with a null user and a non-null exception,
                            // whose message is shown for a long toast.
                            Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }
}
