/*
 * Shows a first-install screen that offers one app-install offer, chosen from a fetched list.
 * onCreate reads the country and ipAddress extras and calls loadOffers, which runs loader 0; its
 * background task fetches the offers JSON through OfferApi. onLoadFinished parses that JSON and
 * hands one offer to setOffer, which rewrites its URL and stores it in currentOffer. The install
 * button reads currentOffer only when clicked, so a click before the load finishes shows the
 * "Sorry" dialog. The skip button calls the SkipFirstInstall cloud function and, on success, opens
 * MainActivity and closes this screen.
 */
package lanteto.lanteto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.Offer;
import unnamed.OfferApi;
import unnamed.OfferParser;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;

public class FirstInstallActivity extends AppCompatActivity {

    protected TextView welcomeText;
    protected TextView offerConditions;
    protected TextView exclusiveOffer;
    protected ImageView giftImage;
    protected Button installButton;
    protected Button skipButton;
    /**
     * Null until a load finishes with a non-null chosen offer. The install button's click handler
     * is its only reader.
     */
    private Offer currentOffer;
    /**
     * Placeholder only; onCreate overwrites it with the logged-in user's object id.
     */
    protected String userId = "Loading..";
    protected int pendingCount = 0;
    protected String loadingLabel = "Loading..";
    /**
     * Stays empty unless the launching intent carries extras. loadInBackground reads it when the
     * fetch runs, not when the loader is created.
     */
    protected String country = "";
    private String ipAddress = "";
    /**
     * Callbacks for loader 0. The loader yields the raw offers JSON, or null, which onLoadFinished
     * treats as a failed fetch.
     */
    private LoaderManager.LoaderCallbacks<String> offerLoaderCallbacks = new LoaderManager.LoaderCallbacks<String>() {
        @Override
        public Loader<String> onCreateLoader(int i, Bundle bundle) {
            return new AsyncTaskLoader<String>(FirstInstallActivity.this) {
                @Override
                public String loadInBackground() {
                    // Runs off the main thread and needs a logged-in Parse user, because it reads
                    // getCurrentUser().getObjectId() on each run.
                    return OfferApi.fetchOffersJson(1, country, ParseUser.getCurrentUser().getObjectId(), ipAddress);
                }

                @Override
                protected void onStartLoading() {
                    super.onStartLoading();
                    // AsyncTaskLoader does not start work by itself, so without forceLoad
                    // loadInBackground would never run. Because onStartLoading calls it on every
                    // start, the offers are fetched again each time the loader starts.
                    forceLoad();
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<String> stringLoader, String s) {
            // A null result only shows a toast. An empty parsed list leaves currentOffer
            // unchanged. Otherwise findLowConversionOffer picks one offer, and setOffer ignores it
            // if it is null.
            if (s != null) {
                ArrayList<Offer> offers = OfferParser.parseOffers(s, 1);
                if (offers.size() > 0) {
                    setOffer(OfferParser.findLowConversionOffer(offers));
                }
            } else {
                Toast.makeText(FirstInstallActivity.this, "Error: please visit this page again", Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        public void onLoaderReset(Loader<String> stringLoader) {

        }
    };

    private void setOffer(Offer offer) {
        // String.replace rewrites every occurrence of the pattern in the URL, not just the first.
        if (offer != null) {
            // Tag the offer URL with the current user's id
            offer.setUrl(offer.getUrl().replace("ow", "fiENDSUB" + ParseUser.getCurrentUser().getObjectId()));
            currentOffer = offer;
        }
    }

    /**
     * When no network is available, no loader is started, so currentOffer stays null and the
     * install button keeps showing the "Sorry" dialog.
     */
    private void loadOffers() {
        if (OfferApi.isNetworkAvailable(this)) {
            // Both branches use loader id 0 with the same callbacks. Which call runs depends on
            // whether getSupportLoaderManager().getLoader(0) returns an existing object.
            if (getSupportLoaderManager().getLoader(0) != null) {
                getSupportLoaderManager().restartLoader(0, null, offerLoaderCallbacks);
            } else {
                getSupportLoaderManager().initLoader(0, null, offerLoaderCallbacks);
            }
        } else {
            Toast.makeText(this, "Error: Please visit this again.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_install);
        // Assumes a logged-in Parse user; getCurrentUser() returning null would throw here.
        userId = ParseUser.getCurrentUser().getObjectId();
        welcomeText = findViewById(R.id.WelcomeText);
        offerConditions = findViewById(R.id.OfferConditions);
        exclusiveOffer = findViewById(R.id.ExclusiveOffer);
        giftImage = findViewById(R.id.gift);
        installButton = findViewById(R.id.InstallButton);
        skipButton = findViewById(R.id.SkipButton);
        // The extras are read before loadOffers, so the background fetch uses them rather than the
        // empty defaults. getString yields null for a key that is absent.
        if (getIntent().getExtras() != null) {
            ipAddress = getIntent().getExtras().getString("ipAddress");
            country = getIntent().getExtras().getString("country");
        }
        loadOffers();
        Typeface myTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/raleway_light.ttf");
        welcomeText.setTypeface(myTypeface);
        offerConditions.setTypeface(myTypeface);
        exclusiveOffer.setTypeface(myTypeface);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty offerUrl stands for "no offer loaded yet". It selects both the dialog
                // text and what the OK button does.
                String offerUrl = "";
                if (currentOffer != null) {
                    offerUrl = currentOffer.getUrl();
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(FirstInstallActivity.this);
                if (offerUrl.equals("")) {
                    alertDialog.setTitle("Sorry");
                    alertDialog.setMessage("Could not find an offer for you at the moment. You can try accessing " +
                            "this offer later in the 'Earn' menu of the app");
                } else {
                    alertDialog.setTitle("Instructions");
                    alertDialog.setMessage("Install and RUN the app for a few seconds, then " +
                            "come back to this screen to continue.");
                }
                // The final copy is needed because offerUrl is reassigned above, so the anonymous
                // listener cannot capture it directly.
                final String capturedUrl = offerUrl;
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (!capturedUrl.equals("")) {
                            // Opens the offer URL in whatever app handles ACTION_VIEW. This
                            // activity stays open so the user can return to it.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(capturedUrl));
                            startActivity(browserIntent);
                        } else {
                            dialogInterface.dismiss();
                        }
                    }
                });
                alertDialog.create().show();
            }
        });


        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled so repeated taps cannot fire duplicate cloud calls while one is
                // pending. Only a failed call turns it back on.
                skipButton.setEnabled(false);
                ParseCloud.callFunctionInBackground("SkipFirstInstall", new HashMap<String, String>(),
                        new FunctionCallback<String>() {
                            @Override
                            public void done(String result, ParseException e) {
                                handleSkipResult(result, e);
                            }

                            public void handleSkipResult(String result, ParseException e) {
                                if (e == null) {
                                    Intent intent = new Intent(FirstInstallActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    // finish removes this screen, so Back from MainActivity does
                                    // not return here.
                                    finish();
                                } else {
                                    skipButton.setEnabled(true);
                                }
                            }
                        });
            }
        });
    }
}
