/*
 * Shows a first-install screen that lists every qualifying offer in a RecyclerView and tracks
 * whether the user earned the install reward. onCreate attaches the adapter and calls loadOffers.
 * When loader 0 delivers JSON, filterOffers keeps qualifying offers and rewrites their URLs, the
 * result is appended to offerList, and showOffers passes matching OfferItems to the adapter. A
 * tapped row arrives in onOfferClick as a position into offerList, so offerList and the adapter's
 * items must stay in the same order. After an offer has been clicked, every onPostResume relabels
 * the skip button and asks the fetchUser cloud function whether the FirstInstall reward was
 * granted. The skip button then either asks for confirmation or calls SkipFirstInstall directly
 * and moves to MainActivity.
 */
package lanteto.lanteto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.Offer;
import unnamed.OfferApi;
import unnamed.OfferItem;
import unnamed.OfferParser;
import unnamed.OffersAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;

public class FirstInstallActivityV2 extends AppCompatActivity
        implements OffersAdapter.OnOfferClickListener {


    protected TextView welcomeText;
    protected TextView offerConditions;
    protected TextView exclusiveOffer;
    protected RecyclerView offersRecycler;
    protected ImageView giftImage;
    protected Button skipButton;
    private OffersAdapter offersAdapter;
    private ProgressBar progressBar;
    protected String userId = "Loading..";
    protected int pendingCount = 0;
    protected String loadingLabel = "Loading..";
    protected String country = "";
    private String ipAddress = "";
    /**
     * Set only from the fetchUser result and keeps its last value when that call fails. While it
     * is false after an offer click, skipping goes through a confirmation dialog.
     */
    private Boolean rewardReceived = false;
    /**
     * Set on any row tap, even if the user then picks "Choose a different app". From then on,
     * onPostResume runs the reward check.
     */
    private Boolean offerClicked = false;
    /**
     * Guards against a second loader delivery. onStartLoading forces a new fetch on every loader
     * start, and without this flag the same offers would be appended to offerList again.
     */
    private Boolean offersLoaded = false;
    /**
     * Positions here match the adapter's items one to one, because both are built from the same
     * list in the same order.
     */
    private ArrayList<Offer> offerList = new ArrayList<>();
    private LoaderManager.LoaderCallbacks<String> offerLoaderCallbacks = new LoaderManager.LoaderCallbacks<String>() {
        @Override
        public Loader<String> onCreateLoader(int i, Bundle bundle) {
            return new AsyncTaskLoader<String>(FirstInstallActivityV2.this) {
                @Override
                public String loadInBackground() {
                    // Runs off the main thread and reads country, ipAddress and the current user's
                    // object id at fetch time.
                    return OfferApi.fetchOffersJson(1, country, ParseUser.getCurrentUser().getObjectId(), ipAddress);
                }

                @Override
                protected void onStartLoading() {
                    super.onStartLoading();
                    // Without forceLoad the AsyncTaskLoader never calls loadInBackground. Calling
                    // it here also re-fetches on each start, which the offersLoaded flag absorbs.
                    forceLoad();
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<String> stringLoader, String s) {
            if (s != null) {
                // Only the first non-null result is used. A null result shows a toast and leaves
                // offersLoaded false, so a later delivery can still fill the list.
                if (!offersLoaded) {
                    offersLoaded = true;
                    ArrayList<Offer> offers = OfferParser.parseOffers(s, 1);
                    offerList.addAll(filterOffers(offers));
                    showOffers(offerList);
                }
            } else {
                Toast.makeText(FirstInstallActivityV2.this, "Error: please visit this page again", Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        public void onLoaderReset(Loader<String> stringLoader) {

        }
    };

    /**
     * Does nothing without a logged-in user. On success it copies the user's FirstInstall flag
     * into rewardReceived and shows the "500 Points" dialog whenever that flag is true, so each
     * resume after a click shows it again. On error nothing changes.
     */
    private void checkFirstInstallReward() {
        if (ParseUser.getCurrentUser() != null) {
            ParseCloud.callFunctionInBackground("fetchUser", new HashMap<String, String>(), new FunctionCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    handleUserResult(parseObject, e);
                }

                public void handleUserResult(ParseObject result, ParseException e) {
                    if (e == null) {
                        rewardReceived = result.getBoolean("FirstInstall");
                        if (rewardReceived) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(FirstInstallActivityV2.this);
                            alertDialog.setTitle("Yay!");
                            alertDialog.setMessage("You've received 500 Points for completing this task!");
                            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            alertDialog.create().show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Converts each offer to an OfferItem with just its name and image URL, in the same order,
     * then replaces the adapter's items. showOffersView runs even for an empty list, so the
     * progress bar is hidden and the toast explains the empty list.
     */
    private void showOffers(ArrayList<Offer> offers) {
        ArrayList<OfferItem> finalOffers = new ArrayList<OfferItem>();
        for (int i = 0; i < offers.size(); i++) {
            finalOffers.add(new OfferItem(offers.get(i).getName(), offers.get(i).getImageUrl()));
        }
        offersAdapter.setItems(finalOffers);
        if (finalOffers.size() == 0) {
            Toast.makeText(this, "Sorry, but this offer is unavailable at this time",
                    Toast.LENGTH_LONG).show();
        }
        showOffersView();
    }

    /**
     * Keeps an offer only if its conversion rate is below 0.9 and its id is neither excluded
     * value. For example, rate 0.5 with id 100 is kept, while rate 0.95 is dropped. Kept offers
     * have their own URL changed in place, so the input objects are modified.
     */
    private ArrayList<Offer> filterOffers(ArrayList<Offer> offers) {
        ArrayList<Offer> result = new ArrayList<Offer>();
        for (int i = 0; i < offers.size(); i++) {
            // Keep offers below the rate limit, except two excluded offer ids
            if (offers.get(i).getConversionRate() < 0.9
                    && offers.get(i).getId() != 27446
                    && offers.get(i).getId() != 27362) {
                // String.replace rewrites every occurrence of the pattern. The current user's
                // object id must be available here.
                String offerUrl = offers.get(i).getUrl().replace("ow", "fiENDSUB" + ParseUser.getCurrentUser().getObjectId());
                offers.get(i).setUrl(offerUrl);
                result.add(offers.get(i));
            }
        }
        return result;
    }

    /**
     * When offline, only a toast appears and no loader runs, so showOffersView is never reached
     * and the list stays hidden behind the progress bar.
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

    /**
     * Swaps the progress bar for the list and reveals the skip button. It is called only from
     * showOffers, after the adapter has its items.
     */
    public void showOffersView() {
        progressBar.setVisibility(View.GONE);
        offersRecycler.setVisibility(View.VISIBLE);
        skipButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_install_v2);
        // Assumes a logged-in Parse user; a null current user would throw here.
        userId = ParseUser.getCurrentUser().getObjectId();
        welcomeText = findViewById(R.id.WelcomeText);
        offerConditions = findViewById(R.id.OfferConditions);
        exclusiveOffer = findViewById(R.id.ExclusiveOffer);
        giftImage = findViewById(R.id.gift);
        skipButton = findViewById(R.id.SkipButton);
        progressBar = findViewById(R.id.progressBar);
        offersRecycler = findViewById(R.id.offersRecyclerView);
        // The extras are read before loadOffers, so the fetch uses them rather than the empty
        // defaults.
        if (getIntent().getExtras() != null) {
            ipAddress = getIntent().getExtras().getString("ipAddress");
            country = getIntent().getExtras().getString("country");
        }
        // The adapter must be attached before loadOffers, because the loader result ends in
        // offersAdapter.setItems.
        offersAdapter = new OffersAdapter(this, this);
        // A vertical, non-reversed list, so row positions run top to bottom in offerList order.
        offersRecycler.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        offersRecycler.setAdapter(offersAdapter);
        loadOffers();
        Typeface myTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/raleway_light.ttf");
        welcomeText.setTypeface(myTypeface);
        offerConditions.setTypeface(myTypeface);
        exclusiveOffer.setTypeface(myTypeface);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled on every tap. It comes back on only when SkipFirstInstall fails;
                // success finishes the activity.
                skipButton.setEnabled(false);
                // Three cases. With no offer clicked, or an offer clicked and the reward
                // confirmed, skipping goes straight to the cloud call. With an offer clicked but
                // no reward seen yet, the user must first acknowledge the dialog.
                if (offerClicked && !rewardReceived) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(FirstInstallActivityV2.this);
                    alertDialog.setTitle("Have you installed the app?");
                    alertDialog.setMessage("If you've done everything correctly, you should receive " +
                            "your points within the next few minutes.");
                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ParseCloud.callFunctionInBackground("SkipFirstInstall", new HashMap<String, String>(),
                                    new FunctionCallback<String>() {
                                        @Override
                                        public void done(String result, ParseException e) {
                                            handleSkipResult(result, e);
                                        }

                                        public void handleSkipResult(String result, ParseException e) {
                                            if (e == null) {
                                                Intent intent = new Intent(FirstInstallActivityV2.this, MainActivity.class);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                skipButton.setEnabled(true);
                                            }
                                        }
                                    });
                            // The dialog closes right after the background call starts, without
                            // waiting for its result.
                            dialogInterface.dismiss();
                        }
                    });
                    // Not cancelable, because Back or an outside tap would close the dialog
                    // without making the call and leave the skip button disabled.
                    alertDialog.setCancelable(false);
                    alertDialog.create().show();
                } else {
                    ParseCloud.callFunctionInBackground("SkipFirstInstall", new HashMap<String, String>(),
                            new FunctionCallback<String>() {
                                @Override
                                public void done(String result, ParseException e) {
                                    handleSkipResult(result, e);
                                }

                                public void handleSkipResult(String result, ParseException e) {
                                    if (e == null) {
                                        Intent intent = new Intent(FirstInstallActivityV2.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        skipButton.setEnabled(true);
                                    }
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onOfferClick(int position) {
        // Set before the dialog appears, so the next onPostResume checks the reward whichever
        // button the user picks.
        offerClicked = true;
        String offerUrl = "";
        // The position must be a valid index into offerList, which holds because the adapter's
        // items were built from it in the same order.
        if (offerList.get(position) != null) {
            offerUrl = offerList.get(position).getUrl();
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(FirstInstallActivityV2.this);
        if (offerUrl.equals("")) {
            alertDialog.setTitle("Sorry");
            alertDialog.setMessage("Could not find an offer for you at the moment. You can try accessing " +
                    "this offer later in the 'Earn' menu of the app");
        } else {
            alertDialog.setTitle("Instructions");
            alertDialog.setMessage("Install and RUN the app for 30 seconds - 1 minute, then " +
                    "come back to this screen to continue.\n\nIf you've installed this app before, please choose another app");
        }
        // A final copy is needed because offerUrl is reassigned above and the listener captures
        // it.
        final String capturedUrl = offerUrl;
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!capturedUrl.equals("")) {
                    // Hands the offer URL to whatever app handles ACTION_VIEW. Coming back from it
                    // resumes this activity and triggers onPostResume.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(capturedUrl));
                    startActivity(browserIntent);
                } else {
                    dialogInterface.dismiss();
                }
            }
        });
        // Only closes the dialog, leaving the list in place for another choice. offerClicked stays
        // true.
        alertDialog.setNegativeButton("Choose a different app", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialog.create().show();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (offerClicked) {
            skipButton.setText("CONTINUE");
            checkFirstInstallReward();
        }
    }
}
