/*
 * Runs the signed-in home screen of a points app. It polls the current user from the Parse
 * backend, shows the name, points and news, and builds a menu whose taps open the other screens. A
 * timer set up in onCreate calls refreshUser every 15 seconds while the screen is resumed, and the
 * first successful fetch also calls fetchAppSettings. That method compares the built-in version
 * with the server's and, for EU countries, runs checkGdprConsent and possibly showGdprDialog. Most
 * success paths end in navigateNext, which either hands users who have not skipped to an intro or
 * first-install screen, or reveals the menu through showContent. Fields such as country, skipped,
 * generalConsent and gdprVersion are shared state filled by these callbacks, and refreshUser must
 * set the user fields before fetchAppSettings reads them.
 */
package lanteto.lanteto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ConfigCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import android.support.v7.app.AppCompatActivity;
import unnamed.GdprDialog;
import unnamed.SimpleOptionItem;
import unnamed.SimpleOptionsAdapter;
import unnamed.OfferApi;
import unnamed.OfferParser;

/**
 * Listens for the GDPR dialog's agree and disagree buttons and for menu taps, and each GDPR answer
 * leads back into navigateNext.
 */
public class MainActivity extends AppCompatActivity implements GdprDialog.AgreeListener, GdprDialog.DisagreeListener, SimpleOptionsAdapter.SimpleItemClickListener {
    RecyclerView optionList;
    protected TextView usernameText, pointsText, pointsInDollarsText, latestPointsText, newsText;
    protected ImageView star1, star2;
    /**
     * These hold placeholders until the first fetch. latestMessage and shownMessage start with
     * different text, so the first poll always animates the message line in.
     */
    protected String userObjectId = "Loading..", latestMessage = "Loading", shownMessage = "Loading..";
    /**
     * Both stay true until refreshUser copies the user's Rated and CheckIn flags.
     */
    public boolean rated = true, checkedIn = true;
    public String referrer = "Loading..";
    /**
     * skipped starts true, so navigateNext shows the menu rather than an install screen until the
     * user's Skipped flag is known. The timer reads resumed to decide whether to poll.
     */
    public boolean firstInstall = true, skipped = true, resumed = true;
    protected int points = 0;
    /**
     * Stays true until the LastRedeem callback clears it. While it is true, each successful user
     * fetch calls fetchAppSettings and plays the fade-ins, and onResume does not refresh.
     */
    protected boolean firstLoad = true;
    /**
     * Stays empty until the user is fetched, and navigateNext only moves on to another screen once
     * this holds a two-character code.
     */
    protected String country = "";
    private String ipAddress = "";
    protected String userName = "Loading..";
    /**
     * When justReleased is true, a version mismatch is handled like a match.
     */
    protected Boolean justReleased = true, showIntro = true;
    protected String appVersion = "Loading..", latestVersion = "Loading..";
    protected Boolean killOldVersion = false;
    private ProgressBar progressBar;
    private TextView errorText, retryText;
    private GdprDialog gdprDialog;
    /**
     * The GDPR form version from the app settings. It is compared with the stored consent and also
     * serves as the preferences key that records a decline.
     */
    private String gdprVersion = "";
    private ParseObject userObject;
    /**
     * Read from the app settings and passed to the earn screen.
     */
    private Integer owRate = 0;
    /**
     * Set by the consent check, by agreeing in the GDPR dialog, or by the result of the privacy
     * settings screen.
     */
    private boolean generalConsent = false;
    /**
     * Starts at zero, so the first back press always shows the exit hint.
     */
    private long lastBackPressTime;
    private SimpleOptionsAdapter menuAdapter;
    private Timer timer;

    /**
     * buildMenu refills this list in place. onItemClick looks up each tapped position here, so its
     * order must match the items given to the adapter.
     */
    ArrayList<SimpleOptionItem> menuItems = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the privacy settings screen started from onItemClick, and its result
        // extras carry the updated consent flag.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data.getExtras() != null) {
            generalConsent = data.getExtras().getBoolean("generalConsent");
        }
    }

    /**
     * Fetches the latest GDPR form from a cloud function as a file and shows its text in a dialog
     * that has this activity as both answer listener.
     */
    private void showGdprDialog() {
        HashMap<String, String> params = new HashMap<>();
        ParseCloud.callFunctionInBackground("getLatestGdpr", params, new FunctionCallback<ParseFile>() {
            @Override
            public void done(ParseFile file, ParseException e) {
                onGdprLoaded(file, e);
            }

            public void onGdprLoaded(ParseFile parseFile, ParseException e) {
                String gdpr = "";

                if (e == null) {
                    try {
                        // If reading the form fails, no dialog opens, as when the fetch fails.
                        gdpr = OfferApi.readStream(parseFile.getDataStream());
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                        Toast.makeText(getBaseContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The dialog cannot be cancelled, so it only closes through agree or disagree,
                    // and each of those answers continues to navigateNext.
                    gdprDialog = new GdprDialog(MainActivity.this, MainActivity.this, MainActivity.this);
                    gdprDialog.setContent(gdpr);
                    gdprDialog.setCancelable(false);
                    gdprDialog.hideLoading();
                    gdprDialog.show();
                } else {
                    Toast.makeText(getBaseContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks a cloud function for the user's stored general consent and then decides whether to show
     * the GDPR dialog. If the call fails, nothing further runs here.
     */
    private void checkGdprConsent() {
        HashMap<String, String> params = new HashMap<>();
        ParseCloud.callFunctionInBackground("getUserGeneralConsent", params, new FunctionCallback<ParseObject>() {
            @Override
            public void done(ParseObject consent, ParseException e) {
                onConsentLoaded(consent, e);
            }

            public void onConsentLoaded(ParseObject object, ParseException e) {
                if (e == null) {
                    if (object != null) {
                        // The stored consent was given for a different form version. A decline of
                        // the current version is remembered in preferences under the key
                        // gdprVersion itself (see onGdprDisagree), so the dialog only reappears once
                        // the version changes.
                        if (!object.getString("formVersion").equals(gdprVersion)) {
                            if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                    .getBoolean(gdprVersion, false)) {
                                showGdprDialog();
                            } else {
                                menuAdapter.setItems(buildMenu());
                                navigateNext();
                            }
                        } else {
                            // A withdrawal date means consent was given and later taken back, so
                            // it counts as no consent.
                            if (object.getDate("withdrawalDate") != null) {
                                generalConsent = false;
                            } else {
                                generalConsent = true;
                            }

                            menuAdapter.setItems(buildMenu());
                            navigateNext();
                        }
                    } else {
                        // When no consent record exists, the user is treated as not consenting and
                        // goes on without seeing the dialog.
                        generalConsent = false;
                        menuAdapter.setItems(buildMenu());
                        navigateNext();
                    }
                }
            }
        });
    }

    /**
     * Chooses between leaving for an onboarding screen and revealing the menu, based on skipped,
     * country and generalConsent.
     */
    private void navigateNext() {
        // Users who have not skipped go to the install flow, EU users only with consent
        if (!skipped && generalConsent && OfferParser.isEuCountry(country) || !skipped && !OfferParser.isEuCountry(country)) {
            // With a country code of any other length, neither branch runs and the screen stays as
            // it is.
            if (country.length() == 2) {
                ParseConfig.getInBackground(new ConfigCallback() {
                    @Override
                    public void done(ParseConfig config, ParseException e) {
                        // A failed fetch falls back to the config last fetched, or an empty one.
                        if (e != null)
                            config = ParseConfig.getCurrentConfig();
                        // A value of 0 picks FirstInstallActivity, and any other value picks
                        // FirstInstallActivityV2.
                        int installType = config.getInt("firstInstallType");

                        // While showIntro is set, the intro screen receives the install type as an
                        // extra and this activity closes without choosing an install screen
                        // itself.
                        if (showIntro) {
                            Intent i = new Intent(MainActivity.this, IntroActivity.class);
                            i.putExtra("country", country);
                            i.putExtra("ipAddress", ipAddress);
                            i.putExtra("installType", installType);
                            startActivity(i);
                            finish();
                        } else if (generalConsent && OfferParser.isEuCountry(country) || !OfferParser.isEuCountry(country)) {
                            if (installType == 0) {
                                Intent i = new Intent(MainActivity.this, FirstInstallActivity.class);
                                i.putExtra("country", country);
                                i.putExtra("ipAddress", ipAddress);
                                startActivity(i);
                                finish();
                            } else {
                                Intent i = new Intent(MainActivity.this, FirstInstallActivityV2.class);
                                i.putExtra("country", country);
                                i.putExtra("ipAddress", ipAddress);
                                startActivity(i);
                                finish();
                            }
                        }
                    }
                });
            }
        } else {
            showContent();
        }
    }

    /**
     * Loads one AppSettings row by a fixed object id and stores the version, release flag, GDPR
     * form version, kill flag, message and offer rate. It then picks the next step from how the
     * built-in version compares with the server's.
     */
    public void fetchAppSettings() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("AppSettings");
        query.whereEqualTo("objectId", "lNemjC0DUa");

        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    latestVersion = object.getString("Version");
                    justReleased = object.getBoolean("JustReleased");
                    gdprVersion = object.getString("gdprVersion");
                    killOldVersion = object.getBoolean("KillOldVer");
                    String message = object.getString("Message");
                    boolean tp = object.getBoolean("TP");
                    owRate = object.getInt("OWRate");

                    // The TP flag is written to the default shared preferences rather than kept in
                    // a field.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit()
                            .putBoolean("TP", tp)
                            .apply();

                    // A matching version continues at once: EU users go through the consent check,
                    // and all others get the menu and navigateNext.
                    if (appVersion.equals(latestVersion)) {
                        if (OfferParser.isEuCountry(country)) {
                            checkGdprConsent();
                        } else {
                            menuAdapter.setItems(buildMenu());
                            navigateNext();
                        }
                    } else {
                        // On a mismatch that is not marked just released, only skipped users see
                        // the server's message, and no path here calls navigateNext. For example,
                        // appVersion 6.1 against a different latest version with skipped false
                        // does nothing further.
                        if (!justReleased) {
                            if (skipped) {
                                // With the kill flag set, the alert cannot be cancelled and its OK
                                // button closes the activity.
                                if (killOldVersion) {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

                                    alert.setMessage(message);
                                    alert.setTitle("Please note:");
                                    alert.setCancelable(false);
                                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });

                                    alert.create().show();
                                } else {
                                    // Without the kill flag, the note can be dismissed, and the
                                    // screen stays as it is.
                                    AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

                                    alert.setMessage(message);
                                    alert.setTitle("Please note:");
                                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    });

                                    alert.create().show();
                                }
                            }
                        } else {
                            // A just-released version is handled exactly like a matching one.
                            if (OfferParser.isEuCountry(country)) {
                                checkGdprConsent();
                            } else {
                                menuAdapter.setItems(buildMenu());
                                navigateNext();
                            }
                        }
                    }
                } else {
                    // On failure the exception text is shown in a toast and the settings fields
                    // keep their earlier values.
                    Toast.makeText(getBaseContext(), "" + e, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Swaps the loading and error views for the option list.
     */
    public void showContent() {
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);
        optionList.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the current user through a cloud function, copies its fields into this activity and
     * refreshes the header, the menu and the news. With no signed-in user, it sends the user to
     * the login screen.
     */
    public void refreshUser(ParseUser currentUser) {
        if (currentUser != null) {
            HashMap<String, Object> params = new HashMap<>();
            ParseCloud.callFunctionInBackground("fetchUser", params, new FunctionCallback<ParseObject>() {
                @Override
                public void done(ParseObject user, ParseException e) {
                    onUserFetched(user, e);
                }

                public void onUserFetched(ParseObject object, ParseException e) {
                    if (e == null) {
                        userObject = object;
                        userObjectId = object.getObjectId();
                        // These values replace the defaults that navigateNext, buildMenu and
                        // onItemClick depend on.
                        skipped = object.getBoolean("Skipped");
                        country = object.getString("Country");
                        ipAddress = object.getString("IPAddress");
                        rated = object.getBoolean("Rated");
                        checkedIn = object.getBoolean("CheckIn");
                        firstInstall = object.getBoolean("FirstInstall");
                        referrer = object.getString("Referrer");
                        userName = object.getString("username");

                        usernameText.setText(userName + "");
                        points = object.getInt("points");
                        pointsText.setText(points + " Points");

                        // The menu is rebuilt on each poll because its optional items depend on
                        // detailsChanged and country.
                        menuAdapter.setItems(buildMenu());

                        // On the first load the app settings are fetched once and the header fades
                        // in. firstLoad is cleared in the LastRedeem callback below, after a delay
                        // when the query succeeds.
                        if (firstLoad) {
                            fetchAppSettings();
                            usernameText.startAnimation(AnimationUtils.loadAnimation(MainActivity.this,
                                    android.R.anim.fade_in));
                            pointsInDollarsText.startAnimation(AnimationUtils.loadAnimation(MainActivity.this,
                                    android.R.anim.fade_in));
                            pointsText.startAnimation(AnimationUtils.loadAnimation(MainActivity.this,
                                    android.R.anim.fade_in));
                        }

                        // Reads the single LastRedeem row with MessageID "1", which holds both the
                        // latest message and the news text.
                        ParseQuery<ParseObject> query = ParseQuery.getQuery("LastRedeem");
                        query.whereEqualTo("MessageID", "1");

                        query.getFirstInBackground(new GetCallback<ParseObject>() {
                            public void done(final ParseObject lastRedeem, ParseException e) {
                                if (e == null) {
                                    latestMessage = lastRedeem.getString("message");

                                    // After the first load the news is set at once. On the first
                                    // load it appears 500 ms later together with the star images
                                    // and the fade-ins.
                                    if (!firstLoad) {
                                        newsText.setText(lastRedeem.getString("news"));
                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                newsText.setText(lastRedeem.getString("news"));
                                                star1.setImageResource(R.drawable.black_star);
                                                star2.setImageResource(R.drawable.black_star);
                                                star1.startAnimation(AnimationUtils.loadAnimation(MainActivity.this,
                                                        android.R.anim.fade_in));
                                                star2.startAnimation(AnimationUtils.loadAnimation(MainActivity.this,
                                                        android.R.anim.fade_in));
                                                newsText.startAnimation(AnimationUtils.loadAnimation(MainActivity.this,
                                                        android.R.anim.fade_in));
                                                firstLoad = false;
                                            }
                                        }, 500);
                                    }
                                } else {
                                    // A failed query still ends the first load, so later refreshes
                                    // do not fetch the settings again.
                                    firstLoad = false;
                                }
                            }
                        });

                        // Because the LastRedeem query runs in the background, this compares
                        // against the message stored by an earlier poll. If shownMessage is "A"
                        // and an earlier poll stored "B", the text becomes "B" after 1000 ms and
                        // shownMessage becomes "B", so later polls skip the animation until the
                        // message changes.
                        if (!shownMessage.equals(latestMessage)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    latestPointsText.setText(latestMessage + "");
                                    latestPointsText
                                            .startAnimation(AnimationUtils.loadAnimation(
                                                    MainActivity.this, android.R.anim.slide_in_left));
                                    shownMessage = latestMessage;
                                }
                            }, 1000);
                        }
                    } else {
                        // When the fetch fails, the error is shown, and OK signs the user out and
                        // opens the login screen.
                        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

                        alert.setMessage(e.getMessage());
                        alert.setTitle("Sorry! Signing in failed");
                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                ParseUser.logOut();
                                Intent loginIntent = new Intent(MainActivity.this, LoginV2.class);
                                Toast.makeText(getBaseContext(), "Disconnected, please re-login", Toast.LENGTH_SHORT).show();
                                startActivity(loginIntent);
                            }
                        });

                        alert.create().show();
                    }
                }
            });
        } else {
            // finish() runs before the login screen starts, so this screen is not kept behind it.
            Intent intent = new Intent(this, LoginV2.class);
            finish();
            startActivity(intent);
        }
    }

    /**
     * Refills the shared menuItems from the menu_options and menu_descriptions arrays using fixed
     * indexes, so both arrays need at least 12 entries. userObject must already be set by
     * refreshUser. For example, a non-EU user whose details have changed gets 9 items, and an EU
     * user whose details have not changed gets 11.
     */
    private ArrayList<SimpleOptionItem> buildMenu() {
        menuItems.clear();
        String[] menuOptions = getResources().getStringArray(R.array.menu_options);
        String[] menuDescriptions = getResources().getStringArray(R.array.menu_descriptions);

        menuItems.add(new SimpleOptionItem(R.drawable.option1, menuOptions[0], menuDescriptions[0]));
        menuItems.add(new SimpleOptionItem(R.drawable.option3, menuOptions[2], menuDescriptions[2]));

        // The item at index 11 is offered only while the user's detailsChanged flag is false.
        if (!userObject.getBoolean("detailsChanged")) {
            menuItems.add(new SimpleOptionItem(R.drawable.option8, menuOptions[11], menuDescriptions[11]));
        }

        menuItems.add(new SimpleOptionItem(R.drawable.option4, menuOptions[3], menuDescriptions[3]));
        menuItems.add(new SimpleOptionItem(R.drawable.option5, menuOptions[4], menuDescriptions[4]));
        menuItems.add(new SimpleOptionItem(R.drawable.option6, menuOptions[5], menuDescriptions[5]));
        menuItems.add(new SimpleOptionItem(R.drawable.option7, menuOptions[6], menuDescriptions[6]));
        menuItems.add(new SimpleOptionItem(R.drawable.option8, menuOptions[7], menuDescriptions[7]));
        menuItems.add(new SimpleOptionItem(R.drawable.option2, menuOptions[8], menuDescriptions[8]));

        // The item at index 9 is added only for EU countries.
        if (OfferParser.isEuCountry(country)) {
            menuItems.add(new SimpleOptionItem(R.drawable.option1, menuOptions[9], menuDescriptions[9]));
        }

        menuItems.add(new SimpleOptionItem(R.drawable.option3, menuOptions[10], menuDescriptions[10]));

        return menuItems;
    }

    /**
     * Request code 0 here is a permission request, and the earn screen opens only when the first
     * requested permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 0) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openEarnScreen();
            } else {
                Toast.makeText(this, "Permissions required to show specific offers.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This built-in version is compared with the server's latest version in fetchAppSettings
        // and onItemClick.
        appVersion = "6.1";

        usernameText = findViewById(R.id.username);
        pointsText = findViewById(R.id.points);
        pointsInDollarsText = findViewById(R.id.pointsinDollars);
        latestPointsText = findViewById(R.id.LatestPointsMessage);
        newsText = findViewById(R.id.NewsMessage);
        star1 = findViewById(R.id.black_star);
        star2 = findViewById(R.id.black_star2);
        progressBar = findViewById(R.id.progressBar);
        errorText = findViewById(R.id.tv_error_text);
        retryText = findViewById(R.id.tv_retry);
        optionList = findViewById(R.id.OptionList);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/raleway_light.ttf");
        Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/raleway_regular.ttf");

        usernameText.setTypeface(tf);
        pointsText.setTypeface(tf);
        pointsInDollarsText.setTypeface(tf);
        latestPointsText.setTypeface(tf2);
        newsText.setTypeface(tf2);

        // The timer runs first with no delay and then every 15 seconds on its own thread, and it
        // skips the refresh while the screen is paused. The adapter is attached here because the
        // menu is only built through it after a fetch.
        if (ParseUser.getCurrentUser() != null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (resumed) {
                        refreshUser(ParseUser.getCurrentUser());
                    }
                }
            }, 0, 15000);

            menuAdapter = new SimpleOptionsAdapter(this, this);
            optionList.setAdapter(menuAdapter);
            optionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        } else {
            // With no signed-in user, no timer or adapter is created and the screen closes in
            // favour of the login screen.
            startActivity(new Intent(this, LoginV2.class));
            finish();
        }
    }

    /**
     * Two presses within 2000 ms send the user to the home screen instead of closing this
     * activity. A press at 10,000 ms shows the hint, and a press at 11,500 ms passes because
     * 10,000 + 2000 > 11,500.
     */
    @Override
    public void onBackPressed() {
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);

            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);
        } else {
            Toast.makeText(getBaseContext(), "Tap back button in order to exit", Toast.LENGTH_SHORT).show();
        }

        // The time is recorded after every press, so each press restarts the 2000 ms window.
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer keeps running but refreshes nothing while this is false.
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The refresh timer ends with the screen.
        if (timer != null)
            timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Returning to the screen refreshes at once, but only after the first load has finished.
        if (!firstLoad) {
            refreshUser(ParseUser.getCurrentUser());
        }
    }

    /**
     * Opens the earn screen with the user's details. The points are passed as the displayed text,
     * such as "120 Points", not as the int field.
     */
    private void openEarnScreen() {
        Intent intent = new Intent(this, EarnActivity.class);
        intent.putExtra("username", userName);
        intent.putExtra("points", pointsText.getText());
        intent.putExtra("consent", generalConsent);
        intent.putExtra("country", country);
        intent.putExtra("OWRate", owRate);

        startActivity(intent);
        overridePendingTransition(R.animator.transition1, R.animator.transition2);
    }

    /**
     * Dispatches on the tapped item's title text, so the titles in the menu_options resource must
     * match these strings exactly.
     */
    @Override
    public void onItemClick(int position) {
        if (menuItems.get(position).getTitle().equals("Earn Points")) {
            openEarnScreen();
        }

        if (menuItems.get(position).getTitle().equals("Rate Us!")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=lanteto.lanteto")));
        }

        if (menuItems.get(position).getTitle().equals("Redeem")) {
            Intent redeemIntent = new Intent(this, RedeemActivity.class);
            redeemIntent.putExtra("points", points);
            redeemIntent.putExtra("generalConsent", generalConsent);
            redeemIntent.putExtra("country", country);
            startActivity(redeemIntent);
            overridePendingTransition(R.animator.transition1, R.animator.transition2);
        }

        if (menuItems.get(position).getTitle().equals("Invite Friends")) {
            startActivity(new Intent(this, InviteActivity.class));
            overridePendingTransition(R.animator.transition1, R.animator.transition2);
        }

        if (menuItems.get(position).getTitle().equals("Contact Us")) {
            Intent contactIntent = new Intent(this, ContactActivity.class);
            contactIntent.putExtra("username", userName);
            startActivity(contactIntent);
            overridePendingTransition(R.animator.transition1, R.animator.transition2);
        }

        if (menuItems.get(position).getTitle().equals("Earning Statistics")) {
            // With a version mismatch that is marked just released, the tap does nothing.
            if (appVersion.equals(latestVersion)) {
                Intent intent = new Intent(this, CheckStats.class);
                intent.putExtra("UserObjectId", userObjectId);
                intent.putExtra("Referrer", referrer);
                intent.putExtra("username", userName);

                startActivity(intent);
                overridePendingTransition(R.animator.transition1, R.animator.transition2);
            } else if (!justReleased) {
                Toast.makeText(getBaseContext(), "Please update the app to use this feature.",
                        Toast.LENGTH_SHORT).show();
            }
        }

        if (menuItems.get(position).getTitle().equals("Terms and Conditions")) {
            Intent termsIntent = new Intent(this, TermsActivity.class);
            termsIntent.putExtra("type", "General Terms");
            startActivity(termsIntent);
        }

        if (menuItems.get(position).getTitle().equals("Privacy Policy")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.iubenda.com/privacy-policy/7877624")));
        }

        if (menuItems.get(position).getTitle().equals("Privacy Settings")) {
            Intent intent = new Intent(this, PrivacySettings.class);
            intent.putExtra("generalConsent", generalConsent);
            // The result of this screen comes back to onActivityResult under request code 0.
            startActivityForResult(intent, 0);
        }

        if (menuItems.get(position).getTitle().equals("Credits")) {
            startActivity(new Intent(this, CreditsActivity.class));
        }

        if (menuItems.get(position).getTitle().equals("Change Details")) {
            Intent intent = new Intent(this, ChangeDetailsActivity.class);
            intent.putExtra("username", userName);
            startActivity(intent);
        }
    }

    /**
     * Records consent through a cloud function, and only after it succeeds sets generalConsent,
     * rebuilds the menu and continues. If it fails, nothing further happens here.
     */
    @Override
    public void onGdprAgree() {
        ParseCloud.callFunctionInBackground("addGeneralGdprConsent", new HashMap<String, String>(), new FunctionCallback<String>() {
            @Override
            public void done(String result, ParseException e) {
                onGdprConsentAdded(result, e);
            }

            public void onGdprConsentAdded(String s, ParseException e) {
                if (e == null) {
                    generalConsent = true;
                    menuAdapter.setItems(buildMenu());
                    navigateNext();
                }
            }
        });
    }

    @Override
    public void onGdprDisagree() {
        // Stores true under the current gdprVersion key so checkGdprConsent skips the dialog until
        // the form version changes. generalConsent keeps its current value.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(gdprVersion, true).apply();
        menuAdapter.setItems(buildMenu());
        navigateNext();
    }
}
