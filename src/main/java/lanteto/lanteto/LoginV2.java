/*
 * Runs the app's start screen, which either hands off to LoginActivity or creates an anonymous
 * account tied to this device. On create, a remote config value picks the flow; in the local flow
 * a loader looks up the IP address and country, and an optional cloud check then decides whether
 * this device already has an account before the buttons appear. Tapping create account loads the
 * general terms, then a GDPR document when OfferParser.isEuCountry accepts the country, then
 * signUp, which makes a user with random credentials and registers the device through a cloud
 * function. The fields deviceId, ipAddress and country are filled early and read at registration,
 * while showProgress and showContent switch between the spinner and the start views.
 */
package lanteto.lanteto;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ConfigCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.GetDataStreamCallback;
import com.parse.ParseCloud;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import java.io.InputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

import unnamed.CompactGdprDialog;
import unnamed.GdprDialog;
import unnamed.OfferApi;
import unnamed.OfferParser;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

public class LoginV2 extends AppCompatActivity implements GdprDialog.AgreeListener, GdprDialog.DisagreeListener,
        CompactGdprDialog.ConsentAgreeListener, CompactGdprDialog.ConsentDisagreeListener {
    /**
     * Keeps "Error" if the lookup gives up after its retries, and that value is then what
     * registerDevice sends to regv2 as IPAddress; country behaves the same way.
     */
    protected String ipAddress="Error";
    /**
     * Starts true and is replaced by the checkDeviceId config value in flow 1, before the loader
     * runs, so onLoadFinished reads the remote value.
     */
    private boolean checkDeviceId=true;
    protected String deviceId="Error";
    protected String invCode="Error";
    /**
     * Counts failed IP lookups in a row; onLoadFinished resets it to 0 when it gives up, so a
     * later startLoader gets a fresh set of retries.
     */
    private Integer retryCount=0;
    protected String country="Error";
    private ProgressBar progressBar;
    private ImageView logoView;
    private TextView createAccountText;
    private TextView loginText;
    private TextView welcomeText;
    private GdprDialog gdprDialog;
    private CompactGdprDialog termsDialog;
    /**
     * False until CheckMultipleAccounts returns 1; the create account button reads it to refuse a
     * second account on the same device.
     */
    protected boolean hasAccountOnDevice;


    /**
     * Mirror image of showProgress: hides the spinner and shows the logo, texts and buttons, and
     * is the common end of every failure path.
     */
    private void showContent(){
        progressBar.setVisibility(View.GONE);
        logoView.setVisibility(View.VISIBLE);
        createAccountText.setVisibility(View.VISIBLE);
        loginText.setVisibility(View.VISIBLE);
        welcomeText.setVisibility(View.VISIBLE);
    }

    /**
     * Toasts a generic error and then restores the start views, so a failed fetch never leaves the
     * user on the spinner.
     */
    private void showFailure(){
        Toast.makeText(getBaseContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
        showContent();
    }

    private void showProgress(){
        progressBar.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.GONE);
        createAccountText.setVisibility(View.GONE);
        loginText.setVisibility(View.GONE);
        welcomeText.setVisibility(View.GONE);
    }

    /**
     * loginFlowType 0 hands off to LoginActivity and closes this screen. 1 runs the IP lookup
     * here. Any other value starts neither; a failed fetch shows the start screen.
     */
    private void fetchLoginFlowConfig(){
        ParseConfig.getInBackground(new ConfigCallback() {
            @Override
            public void done(ParseConfig config, ParseException e) {

                    if (e == null) {
                            int loginFlowType =config.getInt("loginFlowType");
                            if(loginFlowType==0){
                                Intent intent = new Intent(LoginV2.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        else if(loginFlowType==1){
                                    // Read before startLoader so the value is in place when
                                    // onLoadFinished decides whether to call
                                    // checkMultipleAccounts.
                                    checkDeviceId=config.getBoolean("checkDeviceId");
                                    startLoader();
                            }
                    }
                    else
                        showContent();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_v2);
        // ANDROID_ID is sent to CheckMultipleAccounts and regv2; signUp clears it to an empty
        // string when the GDPR dialog is declined.
        deviceId=  Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        progressBar= findViewById(R.id.progressBar);
        logoView = findViewById(R.id.iv_logo);
        createAccountText = findViewById(R.id.tv_create_account);
        loginText = findViewById(R.id.tv_login);
        welcomeText = findViewById(R.id.tv_welcome);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/raleway_light.ttf");
        welcomeText.setTypeface(tf);

        // Starts the async config fetch; the click listeners below are set right away, independent
        // of when that fetch returns.
        fetchLoginFlowConfig();

        createAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               if(!hasAccountOnDevice) {
                   // Hides the buttons while the terms load, so a second tap cannot start another
                   // request; showTerms restores them through showFailure on error.
                   showProgress();
                   showTerms("General Terms");
               }
                else{
                   Toast.makeText(LoginV2.this, "You already have an account on this device", Toast.LENGTH_SHORT).show();
               }
            }
        });
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginV2.this, LoginActivity.class);
                // Passes regOn false to LoginActivity, and finish removes this screen from the
                // back stack.
                intent.putExtra("regOn", false);
                startActivity(intent);
                finish();
            }
        });
    }
    private void checkMultipleAccounts(){
        // Sends only the device id; the reply is interpreted in onResult below, and either way the
        // start views are shown afterwards.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("DeviceID",deviceId);
        ParseCloud.callFunctionInBackground("CheckMultipleAccounts", params, new FunctionCallback<Integer>() {
            public void done(Integer isOld, ParseException e) {
                onResult(isOld,e);
            }

            // Only 1 marks an existing account on this device; 0 and any other value count as
            // none. An error also counts as none, so the start screen still shows.
            public void onResult(Integer isOld,ParseException e) {
                if (e == null) {
                    if(isOld==0)
                      hasAccountOnDevice=false;
                    else if(isOld==1)
                       hasAccountOnDevice=true;
                    else
                       hasAccountOnDevice=false;

                    showContent();
                }
                else
                    showContent();
            }
        });

    }




    /**
     * Without a network the loader is not started and only a toast appears.
     */
    private void startLoader() {
        if (OfferApi.isNetworkAvailable(this)) {
            // An existing loader is restarted rather than re-initialised, because initLoader on an
            // existing loader would hand back its previous result instead of fetching again, and
            // the retries in onLoadFinished would not run a new lookup.
            Loader<String[]> loader = getSupportLoaderManager().getLoader(0);
            if (loader != null) {
                getSupportLoaderManager().restartLoader(0, null, loaderCallbacks);
            } else {
                getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
            }
        } else {
            Toast.makeText(this, "You are not connected to the internet", Toast.LENGTH_SHORT).show();
        }
    }
    private LoaderManager.LoaderCallbacks<String[]> loaderCallbacks = new LoaderManager.LoaderCallbacks<String[]>() {
        @Override
        public Loader<String[]> onCreateLoader(int id, Bundle args) {
            return new AsyncTaskLoader<String[]>(LoginV2.this) {
                @Override
                public String[] loadInBackground() {
                    // Runs off the main thread; the returned array holds the IP address at index 0
                    // and the country at index 1, as onLoadFinished reads them, and null marks a
                    // failed lookup.
                    return OfferParser.parseQueryAndCountry(OfferApi.fetchIpInfo());
                }
                @Override
                protected void onStartLoading() {
                    super.onStartLoading();
                    // AsyncTaskLoader does not load on its own when started, so forceLoad is what
                    // actually launches loadInBackground.
                    forceLoad();
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<String[]> loader, String[] data) {
            if(data!=null)
            {
                // A successful lookup does not reset retryCount; only the give-up branch sets it
                // back to 0.
                ipAddress=data[0];
                country=data[1];
                if(checkDeviceId)
                checkMultipleAccounts();
                else
                showContent();
            }
            else{
                // retry the lookup up to five times, then show the start screen
                if(retryCount<5) {
                    // Worked count: retryCount starts at 0, so failures with 0 to 4 each trigger
                    // another load, and the failure that finds 5 gives up; that is one first try
                    // plus five retries, six loads in all.
                    retryCount++;
                    startLoader();
                }
                else {
                    retryCount=0;
                    showContent();
                }
            }

        }
        @Override public void onLoaderReset(Loader<String[]> loader) {

        }
    };
    private void showGdprDialog() {
        // getLatestGdpr returns the current GDPR document as a ParseFile; it is read synchronously
        // inside the callback before the dialog is built.
        ParseCloud.callFunctionInBackground("getLatestGdpr", new HashMap<String, String>(), new FunctionCallback<ParseFile>() {
            public void done(ParseFile file, ParseException e) {
                onResult(file, e);
            }
            public void onResult(ParseFile file,ParseException e) {
                if (e == null) {
                    String content="";
                    // If reading the file fails, no dialog opens, as when the fetch fails.
                    try {
                        content= OfferApi.readStream(file.getDataStream());
                    } catch (ParseException  e1) {
                        e1.printStackTrace();
                        showFailure();
                        return;
                    }

                    // This activity is both listener arguments, so the dialog's buttons come back
                    // as onGdprAgree or onGdprDisagree.
                    gdprDialog=new GdprDialog(LoginV2.this,LoginV2.this,LoginV2.this);
                    gdprDialog.setContent(content);
                    // Not cancelable, so back or an outside tap cannot dismiss it; the user has to
                    // agree or disagree.
                    gdprDialog.setCancelable(false);
                    gdprDialog.hideLoading();
                    gdprDialog.show();
                }
                else{
                    showFailure();
                }

            }
        });

    }

    /**
     * Loads the first Terms row whose description equals type and shows its document, read in the
     * background. If the query or the read fails, the start screen comes back.
     */
    private void showTerms(String type){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Terms");
        query.whereEqualTo("description", type);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    // The Terms row keeps the text as a file in its document field, which is then
                    // streamed in a second background call.
                    ParseFile file = object.getParseFile("document");
                    file.getDataStreamInBackground(new GetDataStreamCallback() {
                        public void done(InputStream stream, ParseException e1) {
                            // The read returns asynchronously; this skips opening a dialog on an
                            // activity that is already closing.
                            if (e1 == null) {
                                if(!isFinishing()) {
                                    // CompactGdprDialog reports through onAgree and onDisagree on
                                    // this activity.
                                    termsDialog = new CompactGdprDialog(LoginV2.this, LoginV2.this, LoginV2.this);
                                    termsDialog.setContent(OfferApi.readStream(stream));
                                    termsDialog.setCancelable(false);
                                    termsDialog.hideLoading();
                                    termsDialog.show();
                                }
                            } else {
                                e1.printStackTrace();
                                showFailure();
                            }
                        }
                    });
                }
                else{
                    showFailure();
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // super finishes this activity, and the home intent then sends the user to the launcher
        // instead of any screen beneath.
        super.onBackPressed();
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);

    }
    @Override
    public void onGdprAgree() {
        // Accepting leads signUp to keep the device data and to record consent through
        // addGeneralGdprConsent before registering.
        signUp(true,true);
    }

    @Override
    public void onGdprDisagree() {
        // Declining still creates the account, but signUp first blanks the device id, IP address
        // and country.
        signUp(true,false);
    }

    @Override
    public void onAgree() {
        // Uses the country from the IP lookup; this is the only point where the terms flow
        // branches into the GDPR dialog.
        if(OfferParser.isEuCountry(country)){
            showGdprDialog();
        }
        else
            signUp(false,false);
    }

    @Override
    public void onDisagree() {
        // Restores the start views that showProgress hid when create account was tapped.
        showContent();
        Toast.makeText(this, "In order to register an account, you must agree with the terms and conditions", Toast.LENGTH_LONG).show();
    }
    /**
     * 26 letters plus 10 digits make 36 entries, which matches the bound of 36 passed to nextInt
     * in both generators.
     */
    private String[] characters = new String[] { "a", "b", "c", "d", "e",
            "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r",
            "s", "t", "u", "v", "w", "x", "y", "z", "0",
            "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * Builds a 6 character name from the 36 symbols, giving 36^6 = 2,176,782,336 possible names; a
     * clash comes back as USERNAME_TAKEN, and signUp then retries with a new name.
     */
    private String generateUsername(){
        StringBuilder builder = new StringBuilder();
        while(builder.length() != 6) {
            int index = new Random().nextInt(36);
            builder.append(this.characters[index]);
        }

        return builder.toString();

    }
    /**
     * Builds an 18 character password from the same 36 symbols using SecureRandom.
     */
    private String generatePassword(){
        StringBuilder builder = new StringBuilder();
        SecureRandom random = new SecureRandom();
        while(builder.length() != 18) {
            int index = random.nextInt(36);
            builder.append(this.characters[index]);
        }
        return builder.toString();
    }
    private void registerDevice(){
        Toast.makeText(getBaseContext(), "Logging in...", Toast.LENGTH_SHORT).show();
        // nextInt(100000000) gives 0 to 99999999, so invNum is a nine digit number from 200000000
        // to 299999999; for example 42 gives "200000042".
        int invNum =200000000+ (new Random().nextInt(100000000));
        invCode=invNum+"";
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("InvCode",invCode);
        params.put("DeviceID",deviceId);
        params.put("Country",country);
        params.put("IPAddress",ipAddress);
        // regv2 receives the invite code and the device data; status 1 opens MainActivity and
        // closes this screen, and any other status or an error restores the start views with a
        // toast.
        ParseCloud.callFunctionInBackground("regv2", params, new FunctionCallback<Integer>() {
            public void done(Integer status, ParseException e) {
                onResult(status,e);
            }

            public void onResult(Integer status,ParseException e) {
                if (e == null) {
                    if(status==1){
                        Intent intent = new Intent(LoginV2.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        showContent();
                        Toast.makeText(getBaseContext(), "Error. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    showContent();
                    Toast.makeText(getBaseContext(), "Error. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void signUp(boolean fromDialog, boolean accepted){
        // Only a declined GDPR dialog clears the device data, so regv2 then gets empty strings;
        // the non-EU path and the accepted path send the values found by the lookup.
        if(fromDialog) {
            if (!accepted) {
                deviceId = "";
                ipAddress = "";
                country = "";
            }
        }
            // A fresh user with new random credentials is made on each call, including the retry
            // after a taken username.
            ParseUser user = new ParseUser();
            user.setUsername(generateUsername());
            user.setPassword(generatePassword());
            user.signUpInBackground(new SignUpCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        // Consent is recorded only after an accepted GDPR dialog, and
                        // registerDevice runs whatever addGeneralGdprConsent returns, even when
                        // the call fails.
                        if(fromDialog && accepted) {
                                ParseCloud.callFunctionInBackground("addGeneralGdprConsent", new HashMap<String, String>(), new FunctionCallback<String>() {
                                    public void done(String success, ParseException e) {
                                        onResult(success, e);
                                    }

                                    public void onResult(String success, ParseException e) {
                                        registerDevice();
                                    }

                                });
                        }

                        else
                            registerDevice();
                    }
                    else if (e.getCode() == ParseException.USERNAME_TAKEN) {
                        // username already taken, retry with a new one
                        signUp(fromDialog, accepted);
                    }
                    else {
                        // Any other sign-up error is shown as the server message in an alert, and
                        // pressing Ok returns to the start screen.
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                LoginV2.this);

                        alertDialogBuilder.setMessage(e.getMessage());
                        alertDialogBuilder.setTitle("Registration failed");

                        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                showContent();
                                // gdprDialog stays null when the user never went through the GDPR
                                // step, as on the non-EU path.
                                if(gdprDialog!=null)
                                gdprDialog.hideLoading();
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
            });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialogs here keeps them from outliving the activity window they were
        // created on.
        if(termsDialog!=null)
        termsDialog.dismiss();
        if(gdprDialog!=null)
        gdprDialog.dismiss();
    }
}
