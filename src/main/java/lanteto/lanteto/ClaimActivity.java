/*
 * Collects an email address for redeeming a chosen reward and submits the redemption through the
 * "AddRedeem" cloud function. onCreate reads the reward name, code, price, country and consent
 * flag from the intent and picks the reward image from the code. The click handler validates the
 * email, applies the EU consent rule, and then sends the reward, price and email. The integer
 * result from the server selects a toast, and the screen closes for results 0 and 3 and on any
 * exception.
 */
package lanteto.lanteto;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;

import android.support.v7.app.AppCompatActivity;
import unnamed.OfferParser;

public class ClaimActivity extends AppCompatActivity {
    protected int price;
    protected String reward;
    protected String rewardCode;
    protected int points;
    protected TextView titleView;
    protected TextView priceView;
    protected ImageView rewardImage;
    protected Button submitButton;
    protected EditText emailInput;
    protected TextView noteView;
    protected String email;
    protected Boolean consent = true;
    private boolean generalConsent = false;
    private String country = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_activity);
        Intent i = getIntent();
        generalConsent = i.getBooleanExtra("generalConsent", generalConsent);
        // The price falls back to 1 when the extra is missing; it is shown on screen and also sent
        // as "rewardPrice".
        price = i.getIntExtra("price",1);
        reward = i.getStringExtra("option");
        rewardCode = i.getStringExtra("short");
        points = i.getIntExtra("points", 1);
        country = i.getStringExtra("country");

        priceView = findViewById(R.id.price);
        titleView = findViewById(R.id.RedeemTitle);
        noteView = findViewById(R.id.note);
        submitButton = findViewById(R.id.sumbitButton);
        emailInput = findViewById(R.id.emailEditText);
        rewardImage = findViewById(R.id.ClaimImage);
        priceView.setText(price + " Points");
        titleView.setText(reward);
        // These are separate checks on exact lowercase codes; a code matching none of them leaves
        // the image set by the layout.
        if (rewardCode.equals("paypal")) {
            rewardImage.setImageResource(R.drawable.paypal);
        }
        if (rewardCode.equals("amazon")) {
            rewardImage.setImageResource(R.drawable.amazon);
        }
        if (rewardCode.equals("google")) {
            rewardImage.setImageResource(R.drawable.google_play);
        }
        if (rewardCode.equals("starbucks")) {
            rewardImage.setImageResource(R.drawable.starbucks);
        }
        if (rewardCode.equals("steam")) {
            rewardImage.setImageResource(R.drawable.steam);
        }

        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/raleway_light.ttf");


        titleView.setTypeface(tf);
        priceView.setTypeface(tf);
        noteView.setTypeface(tf);
        submitButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Disabled at once to block duplicate redemptions;
                                                // each email validation failure below enables it
                                                // again.
                                                submitButton.setEnabled(false);
                                                email = emailInput.getText().toString().trim();
                                                // The empty check runs after trimming, so input made
                                                // only of spaces counts as empty. The format check
                                                // looks only for an '@', so "a@" passes.
                                                if (email.equals("")) {
                                                    Toast.makeText(ClaimActivity.this, "You haven't entered your email address", Toast.LENGTH_LONG).show();
                                                    submitButton.setEnabled(true);
                                                }
                                                else if (!email.contains("@")) {
                                                    Toast.makeText(ClaimActivity.this, "Incorrect email format", Toast.LENGTH_LONG).show();
                                                    submitButton.setEnabled(true);
                                                }
                                                else {
                                                    HashMap<String, Object> params = new HashMap<>();
                                                    params.put("reward", reward);
                                                    params.put("rewardPrice", price);
                                                    params.put("userEmail", email);
                                                    // Equivalent to "not EU, or consent given". An EU
                                                    // country with consent sends the request, an EU
                                                    // country without it gets the privacy toast, and a
                                                    // non-EU country sends the request whatever the
                                                    // consent flag says.
                                                    if ((OfferParser.isEuCountry(country) && generalConsent) || !OfferParser.isEuCountry(country)) {
                                                        ParseCloud.callFunctionInBackground("AddRedeem", params, new FunctionCallback<Integer>() {
                                                            @Override
                                                            public void done(Integer result, ParseException e) {
                                                                handleRedeemResult(result, e);
                                                            }

                                                            public void handleRedeemResult(Integer result, ParseException e) {
                                                                if (e == null) {
                                                                    // Result 0 (not enough points) and 3 (request
                                                                    // accepted for review) close the screen. Results 1,
                                                                    // 2 and any other value show the support message and
                                                                    // keep the screen open.
                                                                    switch (result) {

                                                                        case 0:
                                                                            Toast.makeText(getBaseContext(), "You don't have enough points!", Toast.LENGTH_LONG).show();
                                                                            finish();
                                                                            break;
                                                                        case 1:
                                                                            Toast.makeText(getBaseContext(), "Please contact support regarding this error.", Toast.LENGTH_LONG).show();
                                                                            break;
                                                                        case 2:
                                                                            Toast.makeText(getBaseContext(), "Please contact support regarding this error.", Toast.LENGTH_LONG).show();
                                                                            break;
                                                                        case 3:
                                                                            Toast.makeText(getBaseContext(), "We will review your request and process it within 48 hours!", Toast.LENGTH_LONG).show();
                                                                            finish();
                                                                            break;
                                                                        default:
                                                                            Toast.makeText(getBaseContext(), "Please contact support regarding this error.", Toast.LENGTH_LONG).show();
                                                                            break;
                                                                    }
                                                                }
                                                                else {
                                                                    // Any exception from the call closes the screen
                                                                    // first and then shows a short error toast, so the
                                                                    // user cannot retry without coming back here.
                                                                    finish();
                                                                    Toast.makeText(getBaseContext(), "ERROR. Please try again or contact us.", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        });
                                                    }
                                                    else {
                                                        // No request is sent in this branch.
                                                        Toast.makeText(getBaseContext(), "Unfortunately, due to your privacy settings we cannot collect your email address. Please contact the support.", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }
                                        }
        );

    }

}
