package lanteto.lanteto;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

// This is the class for the Contact screen
public class ContactActivity extends AppCompatActivity {

    // This is needed for getting the username so that it can be attached in the email that is sent
    private String username;

    protected TextView emailText;
    protected TextView emailView;
    private Button emailButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_activity);


        // Without extras, username stays null, and the email body then ends with "Username -
        // null".
        if (getIntent().getExtras() != null) {
            username = getIntent().getExtras().getString("username");
        }


        emailText = findViewById(R.id.emailText);
        emailView = findViewById(R.id.Email);
        emailButton = findViewById(R.id.btn_email);

        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/raleway_light.ttf");

        emailText.setTypeface(tf);
        emailView.setTypeface(tf);

        /*Onclick listener for the email button that redirects the user to an email client, such as
        * Gmail, where a new email is started. It fills in the recipient email while also adding the
        * username of user in the email. */

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] to = {"support@rewards.example"};
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("*/*");
                email.putExtra(Intent.EXTRA_EMAIL, to);
                // The blank lines leave room above the username for the user to type a message.
                email.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\nUsername - " + username);
                // startActivity would throw if no app could handle the intent. When
                // resolveActivity finds none, the tap simply does nothing.
                if (email.resolveActivity(getPackageManager()) != null) {
                    startActivity(email);
                }
            }
        });
    }
}
