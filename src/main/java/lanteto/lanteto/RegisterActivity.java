package lanteto.lanteto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import java.util.HashMap;
import java.util.Random;

import android.support.v4.content.AsyncTaskLoader;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.content.Loader;
import unnamed.GdprDialog;
import android.support.v4.app.LoaderManager;
import unnamed.OfferApi;
import unnamed.OfferParser;

/**
 * Sign-up screen. Before sign-up it looks up IP address and country and checks whether the device
 * already has an account. Users in EU countries must answer a GDPR dialog first.
 */
public class RegisterActivity extends AppCompatActivity implements GdprDialog.AgreeListener, GdprDialog.DisagreeListener
{

    protected EditText usernameEditText;
    protected EditText passwordEditText;
    protected EditText repeatPasswordEditText;
    protected Button registerButton;
    protected CheckBox termsCheckBox;
    protected Button termsButton;
    protected TextView usernameTextView;
    protected TextView passwordTextView;
    protected TextView repeatPasswordTextView;
    protected String userId;
    protected boolean hasAccount;
    /**
     * "Error" stays in these fields, and is sent at registration, when the lookup fails or has not
     * finished yet.
     */
    protected String ipAddress = "Error";
    protected String deviceId = "Error";
    protected String invCode = "Error";
    /**
     * Counts lookup retries. It is reset to 0 after giving up, so a later fetchLocation gets five
     * retries again.
     */
    private Integer retryCount = 0;
    private GdprDialog gdprDialog;
    private ConstraintLayout progressLayout;
    private ScrollView contentScroll;
    private String username = "";
    private String password = "";

    protected String country = "Error";

    private void showProgress()
    {
        contentScroll.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    // The form comes back with its register button on, so the user can try again.
    private void showForm()
    {
        progressLayout.setVisibility(View.GONE);
        contentScroll.setVisibility(View.VISIBLE);
        registerButton.setEnabled(true);
    }

    private LoaderManager.LoaderCallbacks<String[]> locationLoaderCallbacks = new LoaderManager.LoaderCallbacks<String[]>()
    {
        @Override
        public Loader<String[]> onCreateLoader(int id, Bundle args)
        {
            return new AsyncTaskLoader<String[]>(RegisterActivity.this)
            {
                @Override
                public String[] loadInBackground()
                {
                    return OfferParser.parseQueryAndCountry(OfferApi.fetchIpInfo());
                }

                @Override
                protected void onStartLoading()
                {
                    super.onStartLoading();
                    forceLoad();
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<String[]> loader, String[] data)
        {
            // data[0] is the IP address and data[1] the country. A null result means the lookup
            // failed.
            if (data != null)
            {
                ipAddress = data[0];
                country = data[1];
            }
            else
            {
                // Retry the lookup up to five times
                if (retryCount < 5)
                {
                    retryCount++;

                    fetchLocation();
                }
                else
                {
                    retryCount = 0;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<String[]> loader)
        {
        }
    };

    private void fetchLocation()
    {
        if (OfferApi.isNetworkAvailable(this))
        {
            // Loader 0 is the location lookup. An existing one is restarted, so each retry loads
            // again.
            Loader existingLoader = getSupportLoaderManager().getLoader(0);

            if (existingLoader != null)
            {
                getSupportLoaderManager().restartLoader(0, null, locationLoaderCallbacks);
            }
            else
            {
                getSupportLoaderManager().initLoader(0, null, locationLoaderCallbacks);
            }
        }
        else
        {
            // With no network there is no lookup and no retry, so country stays "Error".
            Toast.makeText(this, "You are not connected to the internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The reply is asynchronous, and hasAccount keeps its default false until it arrives. Any code
     * other than 1, or an error, counts as no account.
     */
    private void checkMultipleAccounts()
    {
        HashMap<String, String> accountParams = new HashMap<>();
        accountParams.put("DeviceID", deviceId);

        ParseCloud.callFunctionInBackground("CheckMultipleAccounts", accountParams, new FunctionCallback<Integer>()
                {
                    public void done(Integer responseCode, ParseException e)
                    {
                        if (e == null)
                        {
                            if (responseCode == 0)
                            {
                                hasAccount = false;
                            }
                            else if (responseCode == 1)
                            {
                                hasAccount = true;
                            }
                            else
                            {
                                hasAccount = false;
                            }
                        }
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_activity);

        fetchLocation();
        // checkMultipleAccounts sends deviceId, so it must be assigned before that call.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        usernameEditText = findViewById(R.id.usernameEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        repeatPasswordEditText = findViewById(R.id.repeatPasswordEditText);
        registerButton = findViewById(R.id.registerButton);
        termsCheckBox = findViewById(R.id.checkBox);
        termsButton = findViewById(R.id.TOSButton);
        progressLayout = findViewById(R.id.progress_bar_layout);
        contentScroll = findViewById(R.id.register_content_layout);

        usernameTextView = findViewById(R.id.usernameTextView);
        passwordTextView = findViewById(R.id.passwordTextView);
        repeatPasswordTextView = findViewById(R.id.repeatPasswordTextView);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/raleway_light.ttf");

        usernameTextView.setTypeface(type);
        passwordTextView.setTypeface(type);
        repeatPasswordTextView.setTypeface(type);
        termsCheckBox.setTypeface(type);

        termsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(RegisterActivity.this, TermsActivity.class);
                intent.putExtra("type", "General Terms");
                startActivity(intent);
            }
        });

        checkMultipleAccounts();

        registerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (termsCheckBox.isChecked())
                {
                    // Disabled while a registration is in progress, to block double taps.
                    registerButton.setEnabled(false);
                    // Both passwords are trimmed before comparing, and the trimmed value is what
                    // is signed up with.
                    username = usernameEditText.getText().toString().trim();
                    password = passwordEditText.getText().toString().trim();

                    String repeatPassword = repeatPasswordEditText.getText().toString().trim();

                    if (!password.equals(repeatPassword))
                    {
                        Toast.makeText(getBaseContext(), "Your entered passwords don't match", Toast.LENGTH_SHORT).show();
                        registerButton.setEnabled(true);
                    }
                    else if (!hasAccount)
                    {
                        // EU users must see the GDPR terms before registering
                        if (OfferParser.isEuCountry(country))
                        {
                            showProgress();
                            // The form is hidden while the GDPR text loads. showForm brings it
                            // back if the load fails.
                            showGdprDialog();
                        }
                        else
                        {
                            registerUser(username, password, false, false);
                        }
                    }
                    else
                    {
                        Toast.makeText(getBaseContext(), "You already have an account on this device", Toast.LENGTH_SHORT).show();
                    }

                }
                else
                {
                    Toast.makeText(getBaseContext(), "You must agree with Terms and Conditions", Toast.LENGTH_SHORT).show();
                    registerButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Fetches the latest GDPR text and shows it in a dialog that cannot be cancelled, so the agree
     * or disagree callback must end it. If the fetch or reading the file fails, the form comes back
     * instead.
     */
    private void showGdprDialog()
    {
        ParseCloud.callFunctionInBackground("getLatestGdpr", new HashMap<String, Object>(), new FunctionCallback<ParseFile>()
        {
            public void done(ParseFile parseFile, ParseException e)
            {
                if (e == null)
                {
                    String text = "";
                    try {
                        text = OfferApi.readStream(parseFile.getDataStream());
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                        Toast.makeText(getBaseContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        showForm();
                        return;
                    }

                    gdprDialog = new GdprDialog(RegisterActivity.this, RegisterActivity.this, RegisterActivity.this);
                    gdprDialog.setContent(text);
                    gdprDialog.setCancelable(false);
                    gdprDialog.hideLoading();
                    gdprDialog.show();
                }
                else
                {
                    Toast.makeText(getBaseContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    showForm();
                }
            }
        });
    }

    /**
     * dialog says whether the GDPR dialog was shown, and agree whether the user accepted it.
     * Non-EU users pass false, false and keep their device and location data.
     */
    private void registerUser(String username, String password, final boolean dialog, final boolean agree)
    {
        // Users who declined the GDPR terms register without device and location data
        if (dialog && !agree)
        {
            // Users who declined may not use an email address as username. The form comes back and
            // the method returns without signing up.
            if (username.contains("@"))
            {
                Toast.makeText(RegisterActivity.this, "Username should not contain an email address", Toast.LENGTH_LONG).show();
                showForm();
                return;
            }
            else
            {
                deviceId = "";
                ipAddress = "";
                country = "";
            }

        }

        ParseUser user = new ParseUser();
        user.setUsername(username);
        user.setPassword(password);
        user.signUpInBackground(new SignUpCallback()
        {
            public void done(ParseException e)
            {
                if (e == null)
                {
                    // Consent is recorded on the server only after sign-up succeeds and only for
                    // users who agreed. Its reply is ignored.
                    if (dialog && agree)
                    {
                        ParseCloud.callFunctionInBackground("addGeneralGdprConsent", new HashMap<String, Object>(), new FunctionCallback<String>() {
                            @Override
                            public void done(String s, ParseException e) {

                            }
                        });
                    }

                    Toast.makeText(getBaseContext(), "Logging in...", Toast.LENGTH_SHORT).show();

                    ParseUser user = ParseUser.getCurrentUser();
                    userId = user.getObjectId();
                    Random r = new Random();

                    // The invite code always has nine digits. nextInt gives 0 to 99,999,999, and
                    // adding 200,000,000 gives 200,000,000 to 299,999,999, so 12,345 becomes
                    // 200,012,345.
                    Integer code = r.nextInt(100000000);
                    code += 200000000;

                    invCode = code.toString();

                    HashMap<String, String> registrationParams = new HashMap<String, String>();
                    registrationParams.put("InvCode", invCode);
                    registrationParams.put("DeviceID", deviceId);
                    registrationParams.put("Country", country);
                    registrationParams.put("IPAddress", ipAddress);

                    ParseCloud.callFunctionInBackground("reg", registrationParams, new FunctionCallback<Integer>()
                    {
                        public void done(Integer responseCode, ParseException e)
                        {
                            if (e == null)
                            {
                                // Only response 1 counts as success. Any other value, or an error,
                                // puts the form back.
                                if (responseCode == 1)
                                {
                                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                else
                                {
                                    showForm();
                                    Toast.makeText(getBaseContext(), "Error. Please try again.", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                showForm();
                                Toast.makeText(getBaseContext(), "Error. Please try again.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                    builder.setMessage(e.getMessage());
                    builder.setTitle("Registration failed");
                    // Restores the form and clears the GDPR dialog's loading state, so the user
                    // can choose again.
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            showForm();

                            if(gdprDialog != null)
                            {
                                gdprDialog.hideLoading();
                            }

                            dialog.dismiss();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // After this activity finishes, the home screen is opened, so back from registration leads
        // home.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onGdprAgree()
    {
        // username and password are the trimmed values stored when register was tapped.
        gdprDialog.showLoading();
        registerUser(username, password, true, true);
    }

    @Override
    public void onGdprDisagree()
    {
        gdprDialog.showLoading();
        registerUser(username, password, true, false);
    }
}
