/*
 * Drives an offers screen that fills tabbed lists of earning offers for the signed-in Parse user.
 * Startup is a chain of asynchronous steps. When OfferParser.isEuCountry reports false for the
 * country, or consent was given, a loader looks up the session IP and country and saves them to
 * the cloud, then the user record and the completed offers are fetched, and three loaders fetch
 * the offer categories in turn before everything is sorted into tabs. Otherwise the IP lookup and
 * category fetches are skipped, and the tabs are bound from the user record and completed offers
 * alone. firstLoad gates that chain; afterwards a timer and each resume refresh the header, the
 * check-in tasks and the completed list, dropping newly completed offers from the tabs.
 */
package lanteto.lanteto;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.CompletedFragment;
import unnamed.Offer;
import unnamed.OffersFragment;
import unnamed.OfferApi;
import unnamed.OfferParser;
import unnamed.OfferPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;

public class EarnActivity extends AppCompatActivity implements OffersFragment.OnMoreOffersListener {

    private RelativeLayout progressContainer;
    private RelativeLayout errorContainer;
    private TextView errorText;
    private TextView retryButton;

    private OfferPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set in onResume and cleared in onPause; the refresh timer keeps ticking while paused but
     * does no work while this is false.
     */
    private boolean resumed;

    private OffersFragment videoOffersFragment;
    private OffersFragment surveyOffersFragment;
    private OffersFragment featuredOffersFragment;
    private OffersFragment appOffersFragment;
    private OffersFragment tasksFragment;
    private CompletedFragment completedOffersFragment;

    private ParseUser currentUser;
    private ParseObject userObject;

    /**
     * Offers of all three categories, fetched in sequence; bindOffersToTabs splits them into the
     * per-tab lists below.
     */
    private ArrayList<Offer> allOffers = new ArrayList<>();
    /**
     * Replaced on every completed-offer fetch; its ids and networks decide which offers
     * removeCompletedOffers drops from the tabs.
     */
    private ArrayList<Offer> completedOffers = new ArrayList<>();
    /**
     * Filled by the IP lookup; sessionCountry may first come from the launching intent and is
     * replaced when the lookup succeeds.
     */
    private String sessionIp = "";
    private String sessionCountry = "";
    private ArrayList<Offer> videoOffers = new ArrayList<>();
    private ArrayList<Offer> surveyOffers = new ArrayList<>();
    private ArrayList<Offer> appOffers = new ArrayList<>();
    private ArrayList<Offer> fixedOffers = new ArrayList<>();
    private ArrayList<Offer> checkInOffers = new ArrayList<>();

    /**
     * True until the startup chain reaches bound tabs; loaders return nothing once it is false,
     * and both a retry and a failed completed-offer fetch set it back to true.
     */
    private boolean firstLoad = true;
    private TextView usernameView;
    private TextView pointsView;
    private boolean consent = false;

    /**
     * Counts session lookup retries: after three retries a fourth failure shows the error and
     * resets the count.
     */
    private Integer retryCount = 0;
    /**
     * Read from the intent and passed only to the pager adapter.
     */
    private Integer owRate = 0;
    private Timer timer;
    /**
     * Chosen from the survey category by OfferParser and pinned on the tasks tab when present.
     */
    private Offer featuredOffer;

    // Loader ids 1 to 3 fetch the offer categories 0 to 2 one after another.
    private LoaderManager.LoaderCallbacks<String> offerLoaderCallbacks = new LoaderManager.LoaderCallbacks<String>() {

        @Override
        public Loader<String> onCreateLoader(final int loaderId, Bundle args) {
            // A new loader per id; an id outside 1 to 3 leaves the result null.
            return new AsyncTaskLoader<String>(EarnActivity.this) {

                @Override
                public String loadInBackground() {
                    String result = null;

                    // Once firstLoad is false, a loader that starts again returns null and
                    // onLoadFinished ignores it, so no category is fetched twice.
                    if (firstLoad) {
                        // The category passed is the loader id minus one, so loader 2 fetches
                        // category 1.
                        switch (loaderId) {
                            case 1:
                                result = OfferApi.fetchOffersJson(0, sessionCountry, currentUser.getObjectId(), sessionIp);
                                break;
                            case 2:
                                result = OfferApi.fetchOffersJson(1, sessionCountry, currentUser.getObjectId(), sessionIp);
                                break;
                            case 3:
                                result = OfferApi.fetchOffersJson(2, sessionCountry, currentUser.getObjectId(), sessionIp);
                                break;
                        }
                    }

                    return result;
                }

                @Override
                protected void onStartLoading() {
                    super.onStartLoading();
                    // forceLoad makes every start run a new fetch rather than wait for a content
                    // change; the session loader does the same.
                    forceLoad();
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<String> loader, String data) {
            // Each category fetch starts only after the previous one has delivered, so allOffers
            // holds categories 0, 1 and 2 in that order; a rerun after retry starts it afresh. A
            // null result stops the chain, and the tabs stay unbound.
            if (data != null) {
                switch (loader.getId()) {
                    case 1:
                        allOffers.clear();
                        allOffers.addAll(OfferParser.parseOffers(data, 0));
                        loadOffers(2);
                        break;
                    case 2:
                        // A local list that shadows the surveyOffers field; the field itself is
                        // filled later by bindOffersToTabs.
                        ArrayList<Offer> surveyOffers = OfferParser.parseOffers(data, 1);
                        // findLowConversionOffer is called only on a non-empty list, so
                        // featuredOffer keeps its earlier value when no surveys came back.
                        if (surveyOffers.size() > 0)
                            featuredOffer = OfferParser.findLowConversionOffer(surveyOffers);
                        allOffers.addAll(surveyOffers);
                        loadOffers(3);
                        break;
                    case 3:
                        allOffers.addAll(OfferParser.parseOffers(data, 2));
                        showContent();
                        bindOffersToTabs();
                        // The refresh timer starts only here and in the no-consent branch of
                        // loadCompletedOffers; its first run comes 15 seconds later, then every 15
                        // seconds at a fixed rate.
                        timer = new Timer();
                        final TimerTask doAsynchronousTask = new TimerTask() {
                            @Override
                            public void run() {
                                // The task runs on the timer's thread; it only starts background
                                // cloud calls, and it skips them while the screen is paused.
                                if (resumed) {
                                    refreshUser();
                                    refreshCompletedOffers();
                                }
                            }
                        };
                        timer.scheduleAtFixedRate(doAsynchronousTask, 15000, 15000);
                        firstLoad = false;
                        break;
                }
            } else {
                // After the first load a null result is expected from a reused loader and shows
                // nothing.
                if (firstLoad) {
                    showError(getResources().getString(R.string.error));
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<String> loader) {

        }
    };

    // Loader id 4 looks up the session's IP and country.
    private LoaderManager.LoaderCallbacks<String[]> sessionLoaderCallbacks = new LoaderManager.LoaderCallbacks<String[]>() {

        @Override
        public Loader<String[]> onCreateLoader(final int i, Bundle bundle) {
            return new AsyncTaskLoader<String[]>(EarnActivity.this) {

                @Override
                public String[] loadInBackground() {
                    String[] details = null;

                    // Once firstLoad is false the lookup returns null, and the retry branch below
                    // is gated on firstLoad too, so nothing follows.
                    if (firstLoad) {
                        String ipInfoResponse = OfferApi.fetchIpInfo();
                        // The parsed array is read as the IP at index 0 and the country at index
                        // 1.
                        details = OfferParser.parseQueryAndCountry(ipInfoResponse);
                    }

                    return details;
                }

                @Override
                protected void onStartLoading() {
                    super.onStartLoading();
                    forceLoad();
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<String[]> loader, String[] data) {
            if (data != null) {
                sessionIp = data[0];
                sessionCountry = data[1];
                // The save runs in the background and its result is ignored, so loadUser starts
                // without waiting for it.
                saveUserSession();
                loadUser();
            } else {
                if (firstLoad) {
                    // Traced: a first null raises the count from 0 to 1 and retries, and so on
                    // until the count is 3; the next null shows the error and resets it, making
                    // four lookups in all.
                    if (retryCount < 3) {
                        retryCount++;
                        loadSession();
                    } else {
                        retryCount = 0;
                        showError(getResources().getString(R.string.error));
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<String[]> loader) {

        }
    };

    /**
     * Each of the three show methods makes exactly one of the pager, progress and error containers
     * visible; the tab strip is left as it is.
     */
    private void showProgress() {
        viewPager.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        errorContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    private void showError(String errorMessage) {
        viewPager.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        errorText.setText(errorMessage);
        errorContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Every call shows progress first; with no network it goes straight to the error and does not
     * touch the retry count.
     */
    private void loadSession() {
        showProgress();
        if (OfferApi.isNetworkAvailable(this)) {
            // restartLoader is needed for an id already in use, since initLoader would hand back
            // the existing loader and its old result instead of running a new lookup.
            if (getSupportLoaderManager().getLoader(4) != null) {
                getSupportLoaderManager().restartLoader(4, null, sessionLoaderCallbacks);
            } else {
                getSupportLoaderManager().initLoader(4, null, sessionLoaderCallbacks);
            }
        } else {
            showError(getResources().getString(R.string.errorNetwork));
        }
    }

    /**
     * Called with 1 from loadCompletedOffers and then with 2 and 3 from onLoadFinished; it shows
     * no progress itself, and with no network it ends the chain on the error view.
     */
    private void loadOffers(int loaderId) {
        if (OfferApi.isNetworkAvailable(this)) {
            if (getSupportLoaderManager().getLoader(loaderId) != null) {
                getSupportLoaderManager().restartLoader(loaderId, null, offerLoaderCallbacks);
            } else {
                getSupportLoaderManager().initLoader(loaderId, null, offerLoaderCallbacks);
            }
        } else {
            showError(getResources().getString(R.string.errorNetwork));
        }
    }

    /**
     * Holds at most one offer, kept only when the country is in isSupportedCountry and either
     * isEuCountry reports false or consent was given. A country missing from the list, or an EU
     * country without consent, gives an empty featured tab.
     */
    private ArrayList<Offer> buildFixedOffers() {
        ArrayList<Offer> fixedOffers = new ArrayList<>();
        fixedOffers.add(new Offer(0, 2, 0.2, "Watch Videos", "Adscend", "Watch unlimited videos and earn points for every view!", "", "", false, 0.2, 9999));

        if (!isSupportedCountry(sessionCountry))
            fixedOffers.clear();

        if (OfferParser.isEuCountry(sessionCountry) && !consent)
            fixedOffers.clear();

        return fixedOffers;
    }

    /**
     * Exact, case-sensitive match against a fixed list; both GB and UK are accepted, while a
     * lowercase code or null is not.
     */
    private boolean isSupportedCountry(String country) {
        ArrayList<String> supportedCountries = new ArrayList<>();
        supportedCountries.add("US");
        supportedCountries.add("AU");
        supportedCountries.add("CA");
        supportedCountries.add("GB");
        supportedCountries.add("UK");
        supportedCountries.add("DE");
        supportedCountries.add("DK");
        supportedCountries.add("IE");
        supportedCountries.add("NL");
        supportedCountries.add("NO");
        supportedCountries.add("NZ");
        supportedCountries.add("SE");
        supportedCountries.add("IS");

        boolean isSupported = false;
        for (int i = 0; i < supportedCountries.size(); i++) {
            if (supportedCountries.get(i).equals(country)) {
                isSupported = true;
                break;
            }
        }

        return  isSupported;
    }

    /**
     * Each task is listed while its field on the user record marks it as still open: CheckIn
     * false, FirstInstall false, or an empty Referrer. A missing field adds nothing, and a null
     * user record gives an empty list.
     */
    private ArrayList<Offer> buildCheckInOffers() {
        ArrayList<Offer> checkInOffers = new ArrayList<>();
        if (userObject != null) {
            if (userObject.has("CheckIn") && !userObject.getBoolean("CheckIn")) {
                checkInOffers.add(new Offer(0, 5, 0.02, "Check In", "Diamond Cash", "Check in daily - get 5 Points", "", "", false, 0.2, 9999));
            }

            if (userObject.has("FirstInstall") && !userObject.getBoolean("FirstInstall")) {
                // The first-install task follows the same consent rule as the category fetch.
                if ((consent && OfferParser.isEuCountry(sessionCountry) == true) || OfferParser.isEuCountry(sessionCountry) == false)
                    checkInOffers.add(new Offer(0, 5, 2.0, "First App Install", "Diamond Cash", "Install your first app get 500 Points!", "", "", false, 0.2, 9999));
            }

            if (userObject.has("Referrer")) {
                if (userObject.getString("Referrer").equals("")) {
                    checkInOffers.add(new Offer(0, 5, 0.9, "Invitation Code", "Diamond Cash", "Enter an invitation code, get 225 Points!", "", "", false, 0.2, 9999));
                }
            }
        }

        return checkInOffers;
    }

    // Offers of other networks go in before the first Adscend offer with a rate below 0.1.
    private ArrayList<Offer> prioritizeAdscend(ArrayList<Offer> offers) {
        // Both lists keep the input order, so the result is a stable regrouping.
        ArrayList<Offer> adscendOffers = new ArrayList<>();
        ArrayList<Offer> otherOffers = new ArrayList<>();

        for (int i = 0; i < offers.size(); i++) {
            if (offers.get(i).getNetwork().equals("Adscend")) {
                adscendOffers.add(offers.get(i));
            } else {
                otherOffers.add(offers.get(i));
            }
        }

        boolean inserted = false;
        // Traced: [A 0.5, X, A 0.05, Y, A 0.3], where A marks the matching network, splits into [A
        // 0.5, A 0.05, A 0.3] and [X, Y]; the first rate below 0.1 is at index 1, giving [A 0.5,
        // X, Y, A 0.05, A 0.3].
        for (int i = 0; i < adscendOffers.size(); i++) {
            if (adscendOffers.get(i).getConversionRate() < 0.1) {
                adscendOffers.addAll(i, otherOffers);
                inserted = true;
                break;
            }
        }

        // With no rate below 0.1, the other offers go after all the matching ones.
        if (!inserted)
            adscendOffers.addAll(otherOffers);

        return adscendOffers;
    }

    /**
     * Needs allOffers and completedOffers filled first. Each category list is reordered by
     * prioritizeAdscend before completed offers are removed, and removal keeps that order.
     */
    private void bindOffersToTabs() {
        fixedOffers = buildFixedOffers();
        checkInOffers = buildCheckInOffers();

        for (int i = 0; i < allOffers.size(); i++) {
            // Category 0 goes to videos, 1 to surveys, and any other value to apps.
            if (allOffers.get(i).getCategory() == 0) {
                videoOffers.add(allOffers.get(i));
            } else if (allOffers.get(i).getCategory() == 1) {
                surveyOffers.add(allOffers.get(i));
            } else {
                appOffers.add(allOffers.get(i));
            }
        }

        videoOffers = prioritizeAdscend(videoOffers);
        appOffers = prioritizeAdscend(appOffers);
        surveyOffers = prioritizeAdscend(surveyOffers);

        videoOffers = removeCompletedOffers(videoOffers);
        appOffers = removeCompletedOffers(appOffers);
        surveyOffers = removeCompletedOffers(surveyOffers);

        // Pages are taken from the adapter by position; position 5 is not bound here and is the
        // page that onOffersAction switches to.
        OfferPagerAdapter offerPagerAdapter = (OfferPagerAdapter) viewPager.getAdapter();
        videoOffersFragment = (OffersFragment) offerPagerAdapter.getItem(0);
        surveyOffersFragment = (OffersFragment) offerPagerAdapter.getItem(1);
        featuredOffersFragment = (OffersFragment) offerPagerAdapter.getItem(2);
        appOffersFragment = (OffersFragment) offerPagerAdapter.getItem(3);
        tasksFragment = (OffersFragment) offerPagerAdapter.getItem(4);
        completedOffersFragment = (CompletedFragment) offerPagerAdapter.getItem(6);

        videoOffersFragment.updateOffers(videoOffers);
        surveyOffersFragment.updateOffers(surveyOffers);
        featuredOffersFragment.updateOffers(fixedOffers);
        appOffersFragment.updateOffers(appOffers);
        tasksFragment.updateOffers(checkInOffers);
        // The featured offer sits on the tasks tab, not on the featured tab, which holds the fixed
        // offers.
        if (featuredOffer != null) tasksFragment.setFirstAppOffer(featuredOffer);
        completedOffersFragment.updateOffers(completedOffers);
    }

    /**
     * Runs once the user record is in; on success it either starts the category chain with loader
     * 1 or, without consent, binds the tabs at once with no fetched offers and starts the timer.
     */
    private void loadCompletedOffers() {
        ParseCloud.callFunctionInBackground("getCompletedOffers", new HashMap<String, Object>(), new FunctionCallback<ArrayList<ParseObject>>() {
            public void done(ArrayList<ParseObject> offers, ParseException e) {
                onCompletedOffersLoaded(offers, e);
            }

            public void onCompletedOffersLoaded(ArrayList<ParseObject> offers, ParseException e) {
                // The list is cleared before the error check, so a failed fetch leaves it empty.
                completedOffers.clear();

                if (e == null) {
                    for (int i = 0; i < offers.size(); i++) {
                        // Each record becomes an Offer whose integer reward is widened to a double
                        // and whose creation time is passed as text.
                        completedOffers.add(new Offer(offers.get(i).getInt("offerId"), 0, (double) offers.get(i).getInt("Reward"), offers.get(i).getString("offerName"), offers.get(i).getString("network"), offers.get(i).getCreatedAt().toString(), "", "", false, 0.2, 9999));
                    }

                    if ((consent && OfferParser.isEuCountry(sessionCountry) == true) || OfferParser.isEuCountry(sessionCountry) == false) {
                        loadOffers(1);
                    } else {
                        showContent();
                        bindOffersToTabs();
                        timer = new Timer();
                        final TimerTask doAsynchronousTask = new TimerTask() {
                            @Override
                            public void run() {
                                if (resumed) {
                                    refreshUser();
                                    refreshCompletedOffers();
                                }
                            }
                        };
                        timer.scheduleAtFixedRate(doAsynchronousTask, 15000, 15000);
                        firstLoad = false;
                    }
                } else {
                    // Setting firstLoad back lets the retry button run the whole chain again.
                    firstLoad = true;
                    showError(getResources().getString(R.string.error));
                }
            }
        });
    }

    /**
     * The returned session id is not used, and errors are dropped.
     */
    private void saveUserSession() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessionIp", sessionIp);
        params.put("sessionCountry", sessionCountry);

        ParseCloud.callFunctionInBackground("addUserSessionDetails", params, new FunctionCallback<Integer>() {
            public void done(Integer newSessionId, ParseException e) {
                onSessionSaved(newSessionId, e);
            }

            public void onSessionSaved(Integer newSessionId, ParseException e) {
            }
        });
    }

    private void refreshCompletedOffers() {
        // Taken before the call, so the completed tab redraws only when the server list grew since
        // the last fetch.
        final Integer previousListCount = completedOffers.size();
        ParseCloud.callFunctionInBackground("getCompletedOffers", new HashMap<String, Object>(), new FunctionCallback<ArrayList<ParseObject>>() {
            public void done(ArrayList<ParseObject> offers, ParseException e) {
                onCompletedOffersRefreshed(offers, e);
            }

            public void onCompletedOffersRefreshed(ArrayList<ParseObject> offers, ParseException e) {
                // As at startup, a failed fetch leaves the list empty and updates no tab.
                completedOffers.clear();

                if (e == null) {
                    for (int i = 0; i < offers.size(); i++) {
                        completedOffers.add(new Offer(offers.get(i).getInt("offerId"), 0, (double) offers.get(i).getInt("Reward"), offers.get(i).getString("offerName"), offers.get(i).getString("network"), offers.get(i).getCreatedAt().toString(), "", "", false, 0.2, 9999));
                    }

                    // Each offer tab is redrawn only when filtering removed something: a video
                    // list of 8 that drops to 7 is pushed to its fragment, one that stays at 8 is
                    // not.
                    Integer previousVideoCount = videoOffers.size();
                    Integer previousAppCount = appOffers.size();
                    Integer previousSurveyCount = surveyOffers.size();

                    videoOffers = removeCompletedOffers(videoOffers);
                    appOffers = removeCompletedOffers(appOffers);
                    surveyOffers = removeCompletedOffers(surveyOffers);

                    if (previousVideoCount > videoOffers.size())
                        videoOffersFragment.updateOffers(videoOffers);
                    if (previousAppCount > appOffers.size())
                        appOffersFragment.updateOffers(appOffers);
                    if (previousSurveyCount > surveyOffers.size())
                        surveyOffersFragment.updateOffers(surveyOffers);

                    // Growth is judged by count alone, so a list of the same size with different
                    // entries is not redrawn.
                    if (completedOffers.size() > previousListCount) {
                        completedOffersFragment.updateOffers(completedOffers);
                    }
                }
            }
        });
    }

    // Unlimited offers stay in the list even after they were completed.
    private ArrayList<Offer> removeCompletedOffers(ArrayList<Offer> offers) {
        // Returns a new list and leaves the input unchanged; every offer is compared with every
        // completed record.
        ArrayList<Offer> filteredOffers = new ArrayList<>();

        for (int i = 0; i < offers.size(); i++) {
            boolean isCompleted = false;

            for (int j = 0; j < completedOffers.size(); j++) {
                if (offers.get(i).getId().equals(completedOffers.get(j).getId())) {
                    // A match needs the same id and either the same network or the fixed pairing
                    // of a completed network named First Install with the other network tested
                    // here.
                    if (offers.get(i).getNetwork().equals(completedOffers.get(j).getNetwork()) || completedOffers.get(j).getNetwork().equals("First Install") && offers.get(i).getNetwork().equals("OgAds")) {
                        // So a completed offer whose description contains one of the unlimited
                        // phrases stays listed.
                        if (!isUnlimitedOffer(offers.get(i).getDescription())) {
                            isCompleted = true;
                            break;
                        }
                    }
                }
            }

            if (!isCompleted) {
                filteredOffers.add(offers.get(i));
            }
        }

        return filteredOffers;
    }

    /**
     * This is a case-sensitive substring check on the offer's description. "Unlimited Videos" does
     * not match, while "watch unlimited videos" does.
     */
    private boolean isUnlimitedOffer(String description) {
        ArrayList<String> unlimitedKeywords = new ArrayList<>();
        unlimitedKeywords.add("unlimited rewards");
        unlimitedKeywords.add("unlimited points");
        unlimitedKeywords.add("unlimited number");
        unlimitedKeywords.add("unlimited videos");

        boolean isUnlimited = false;
        // Returns true at the first of the four phrases found.
        for (int i = 0; i < unlimitedKeywords.size(); i++) {
            if (description.contains(unlimitedKeywords.get(i))){
                isUnlimited = true;
                break;
            }
        }

        return  isUnlimited;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras supply the country, the rate, the header text and consent; without extras
        // these keep their defaults and consent stays false.
        setContentView(R.layout.activity_earn);

        currentUser = ParseUser.getCurrentUser();
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/raleway_light.ttf");

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        usernameView = findViewById(R.id.username);
        pointsView = findViewById(R.id.points);
        usernameView.setTypeface(tf);
        pointsView.setTypeface(tf);

        progressContainer = findViewById(R.id.rl_progress_container);
        errorContainer = findViewById(R.id.rl_error_container);
        errorText = findViewById(R.id.tv_error_text);
        retryButton = findViewById(R.id.tv_retry);

        // This country decides the startup path below; the IP lookup can replace it later.
        if (getIntent().getExtras() != null)
            sessionCountry = getIntent().getExtras().getString("country");

        if (getIntent().getExtras() != null) {
            owRate = getIntent().getExtras().getInt("OWRate");
            usernameView.setText(getIntent().getExtras().getString("username"));
            pointsView.setText(getIntent().getExtras().getString("points"));
            consent = getIntent().getExtras().getBoolean("consent");
        }

        // The adapter flag is true when isEuCountry reports false or consent was given; the same
        // test picks the startup path below.
        if ((consent && OfferParser.isEuCountry(sessionCountry) == true) || OfferParser.isEuCountry(sessionCountry) == false) {
            pagerAdapter = new OfferPagerAdapter(this, getSupportFragmentManager(), true, owRate);
        } else {
            pagerAdapter = new OfferPagerAdapter(this, getSupportFragmentManager(), false, owRate);
        }

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        if ((consent && OfferParser.isEuCountry(sessionCountry) == true) || OfferParser.isEuCountry(sessionCountry) == false) {
            loadSession();
        } else {
            // Without consent the session lookup is skipped, so sessionCountry and sessionIp keep
            // their intent or default values.
            loadUser();
        }

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An EU user without consent reloads from the user fetch, as at startup.
                firstLoad = true;

                if ((consent && OfferParser.isEuCountry(sessionCountry) == true) || OfferParser.isEuCountry(sessionCountry) == false) {
                    loadSession();
                } else {
                    // showProgress is called here because loadUser does not show it, while
                    // loadSession does.
                    showProgress();
                    loadUser();
                }
            }
        });
    }

    /**
     * Needs a Parse user; without one it opens MainActivity and loads nothing.
     */
    public void loadUser() {
        if (currentUser != null) {
            ParseCloud.callFunctionInBackground("fetchUser", new HashMap<String, Object>(), new FunctionCallback<ParseObject>() {
                public void done(ParseObject user, ParseException e) {
                    onUserFetched(user, e);
                }

                // Success updates the header and continues the chain with the completed offers;
                // failure shows the error.
                public void onUserFetched(ParseObject user, ParseException e) {
                    if (e == null) {
                        userObject = user;
                        updateHeader();
                        loadCompletedOffers();
                    } else {
                        showError(getResources().getString(R.string.error));
                    }
                }
            });
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Used by the timer, onResume and onOffersAction. Errors are ignored, and the tasks tab is
     * rebuilt only once it has been bound.
     */
    public void refreshUser() {
        if (currentUser != null) {
            ParseCloud.callFunctionInBackground("fetchUser", new HashMap<String, Object>(), new FunctionCallback<ParseObject>() {
                public void done(ParseObject user, ParseException e) {
                    onUserFetched(user, e);
                }

                public void onUserFetched(ParseObject user, ParseException e) {
                    if (e == null) {
                        userObject = user;
                        if (tasksFragment != null)
                            tasksFragment.updateOffers(buildCheckInOffers());
                        updateHeader();
                    }
                }
            });
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    public void updateHeader() {
        // Requires userObject to be set; it is called only after a successful user fetch.
        usernameView.setText(userObject.getString("username"));
        pointsView.setText(userObject.getInt("points") + " Points");
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
        // Before the first load completes, resuming adds no refresh, so the startup chain is not
        // run twice.
        if (!firstLoad) {
            refreshUser();
            refreshCompletedOffers();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onOffersAction(int requestCode, int resultCode) {
        // The two switches are independent: result 0 moves to page 5 with smooth scrolling for any
        // request, and request 4 with result 1 refreshes the user.
        switch (resultCode) {
            case 0:
                viewPager.setCurrentItem(5, true);
                break;
        }

        switch (requestCode) {
            case 4:
                switch (resultCode) {
                    case 1:
                        refreshUser();
                        break;
                }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The timer keeps running; its task checks this flag.
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The refresh timer ends with the screen.
        if (timer != null)
            timer.cancel();
    }
}
