/*
 * Drives the earn screen under Robolectric against the local backend and services server. Each
 * test signs up a US user with the IP lookup set to the US address, opens EarnActivity with the
 * extras the home menu passes, and waits until either the pager or the error container shows.
 * Pages are reached by index through the pager's adapter. rows renders each row's texts as "name:
 * detail" joined by " | ", and tap clicks a row found by name prefix, so expected values are
 * written in that joined form. Some tests replace system properties for the lookup or the offer
 * origin, or put in local servers that fail or drop the network mid-load. restoreLookupAndPause
 * resets the lookup and pauses started screens.
 */
package lanteto.lanteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.OfferPagerAdapter;

/**
 * Earning: the earn screen's offer tabs, tasks and completed offers, against the stand-ins' offers
 * (stubs/data/offers.json, points at OWRate 250). The screen is tall so that every row is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class EarningTest {

    /**
     * Points follow the OWRate of 250 that open passes. The failing-lookup test compares this same
     * string after a retry, which shows that no row is listed twice.
     */
    private static final String APPS_ROWS = "Puzzle Quest: 200 Points | Word Garden: 500 Points | Music Player Pro: 400 Points"
            + " | Quiz Rewards: 225 Points | Excluded Game: 275 Points | Watch and Earn: 5 Points";
    /**
     * Tab indices in pager order, matching the tab titles asserted in the first test.
     */
    private static final int APPS = 0, SURVEYS = 1, VIDEOS = 2, OFFERS = 3, TASKS = 4, OTHER = 5, COMPLETED = 6;

    private ParseUser user;
    /**
     * Holds the screen that open started last, so tests can pause or destroy it; each call to open
     * replaces it.
     */
    private ActivityController<EarnActivity> controller;

    @Before
    public void usUser() throws Exception {
        // Set before the user exists, so the screen's address lookup answers with the US address.
        Backend.lookUpAs(Backend.US_ADDRESS);
        user = Backend.newUser("US");
    }

    @After
    public void restoreLookupAndPause() {
        // System properties outlive the test, so the lookup property is reset here for the tests
        // that follow.
        Backend.lookUpAs("");
        Device.pauseAll();
    }

    /** Opens the earn screen with the extras the home menu passes. */
    private EarnActivity open(String country, boolean consent) {
        // consent and country choose which lookups and offers run, OWRate scales offer points, and
        // the points text shows in the header unchanged.
        Intent intent = new Intent().putExtra("username", user.getUsername()).putExtra("points", "0 Points")
                .putExtra("consent", consent).putExtra("country", country).putExtra("OWRate", 250);
        controller = Device.start(EarnActivity.class, intent);
        return loaded(controller.get());
    }

    private static EarnActivity loaded(final EarnActivity earn) {
        // Either outcome ends the wait: loaded content in the pager, or the error container with
        // its retry.
        Device.waitFor("the earn screen's content", () -> earn.findViewById(R.id.viewPager).isShown()
                || earn.findViewById(R.id.rl_error_container).isShown());
        return earn;
    }

    private static ViewPager pager(EarnActivity earn) {
        return earn.findViewById(R.id.viewPager);
    }

    private static View page(EarnActivity earn, int position) {
        // Switches without animation, then waits for the page fragment's view, because a page not
        // yet shown may have no view.
        pager(earn).setCurrentItem(position, false);
        final OfferPagerAdapter pages = (OfferPagerAdapter) pager(earn).getAdapter();
        Device.waitFor("page " + position, () -> pages.getItem(position).getView() != null
                && pages.getItem(position).getView().isShown());
        return pages.getItem(position).getView();
    }

    /** The rows of a page, "name: detail" each, joined by " | ". */
    private static String rows(EarnActivity earn, int position) {
        final RecyclerView list = page(earn, position).findViewById(R.id.rv_offers);
        // Waits until every adapter item has a laid-out child; the tall screen qualifier lets all
        // rows fit.
        Device.waitFor("the rows", () -> list.getChildCount() == list.getAdapter().getItemCount());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row whose texts are Puzzle Quest and 200 Points becomes "Puzzle Quest: 200
            // Points"; a page with no rows gives an empty string.
            rows.append(i > 0 ? " | " : "").append(Device.texts(list.getChildAt(i)).trim().replace("\n", ": "));
        }
        return rows.toString();
    }

    private static void tap(EarnActivity earn, int position, String name) {
        // Splitting on the same separator keeps names[i] aligned with child i of the list.
        String[] names = rows(earn, position).split(" \\| ");
        for (int i = 0; i < names.length; i++) {
            // Matching the name plus a colon stops a short name from matching a longer one that
            // starts with it.
            if (names[i].startsWith(name + ":")) {
                ((RecyclerView) page(earn, position).findViewById(R.id.rv_offers)).getChildAt(i).performClick();
                return;
            }
        }
        // Lists the page's rows in the failure message, so a missing or renamed offer is visible.
        throw new AssertionError("no row " + name + " in " + rows(earn, position));
    }

    private static String text(EarnActivity earn, int id) {
        return ((TextView) earn.findViewById(id)).getText().toString();
    }

    private static String openedLink(EarnActivity earn) {
        Intent intent = shadowOf(earn).getNextStartedActivity();
        // Offers open as ACTION_VIEW links; the data string is the full click URL carrying the
        // user's id.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /**
     * Depth-first search for the first EditText, used to reach the invitation dialog's input;
     * returns null when the tree has none.
     */
    private static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void earnPointsFromTheHomeMenuShowsTheSevenTabsFilledFromTheNetworks() throws Exception {
        // Skipped is set so that the home menu shows its entries directly.
        Backend.setUserField(user, "Skipped", "true");
        final MainActivity home = Device.launch(MainActivity.class, new Intent());
        final RecyclerView menu = home.findViewById(R.id.OptionList);
        Device.waitFor("the home menu", () -> menu.isShown() && menu.getChildCount() > 0);
        assertTrue(Device.texts(menu.getChildAt(0)).startsWith("Earn Points"));
        menu.getChildAt(0).performClick();
        // loaded waits for the screen that the menu tap started, just as open does for a direct
        // start.
        EarnActivity earn = loaded((EarnActivity) Device.next(home));

        TabLayout tabs = earn.findViewById(R.id.tabLayout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText()).append(' ');
        }
        // The trailing space comes from appending a space after every title, the last one
        // included.
        assertEquals("Apps Surveys Videos Offers Tasks Other Completed ", titles.toString());
        assertEquals(user.getUsername(), text(earn, R.id.username));
        assertEquals("0 Points", text(earn, R.id.points));
        // The other network's offers go before the first Adscend offer rated below 0.1.
        assertEquals(APPS_ROWS, rows(earn, APPS));
        assertEquals("Daily Opinion Survey: 300 Points", rows(earn, SURVEYS));
        assertEquals("Watch Videos: Watch unlimited videos and earn points for every view!", rows(earn, VIDEOS));
        assertEquals("Grocery Cashback: 350 Points | Cashback Shopping Sign-up: 625 Points | Fitness Tracker: 250 Points",
                rows(earn, OFFERS));
        assertEquals("Check In: Check in daily - get 5 Points | First App Install: Install your first app get 500 Points!"
                + " | Invitation Code: Enter an invitation code, get 225 Points!", rows(earn, TASKS));
        // A new user has completed nothing, so the Completed page is empty.
        assertEquals("", rows(earn, COMPLETED));
        // The looked-up session was saved: the test's own call is the user's second session.
        assertEquals(2, (int) Backend.<Integer>call("addUserSessionDetails"));

        // First App Install opens the featured offer (the first survey-network offer rated below 0.7),
        // tagged as the first install.
        tap(earn, TASKS, "First App Install");
        String link = openedLink(earn);
        // Passing the link as the message prints it when the check fails.
        assertTrue(link, link.contains("offer=2001&") && link.endsWith("aff_sub5=fiENDSUB" + user.getObjectId()));
    }

    @Test
    public void euWithoutConsentLooksNothingUpAndShowsOnlyTheTasks() throws Exception {
        user = Backend.newUser("DE");
        // Points the lookup at a path with no answer, so the screen's load would fail if a lookup
        // were made.
        System.setProperty("lanteto.ipLookupUrl", Backend.SERVICES + "/nothing");
        EarnActivity earn = open("DE", false);

        assertTrue(pager(earn).isShown());
        for (int position : new int[] {APPS, SURVEYS, VIDEOS, OFFERS, COMPLETED}) {
            assertEquals("page " + position, "", rows(earn, position));
        }
        // Without consent there is no First App Install row, only the two tasks that need no
        // offer.
        assertEquals("Check In: Check in daily - get 5 Points | Invitation Code: Enter an invitation code, get 225 Points!",
                rows(earn, TASKS));
        // The Other page is itself a TextView, showing the no-consent message.
        assertEquals(earn.getString(R.string.other_offers_no_consent), ((TextView) page(earn, OTHER)).getText().toString());
        // The count includes only the test's own call, so opening the screen saved no session.
        assertEquals("no session was saved", 1, (int) Backend.<Integer>call("addUserSessionDetails"));

        // A failed user fetch shows the error; once the user can be read again, retry loads.
        Backend.endSession(user);
        // The token ended on the backend, so the user fetch fails and the error text shows.
        earn = open("DE", false);
        assertEquals(earn.getString(R.string.error), text(earn, R.id.tv_error_text));
        // Signing in again gives a valid session, so the retry's user fetch succeeds.
        ParseUser.logIn(user.getUsername(), "secret1");
        earn.findViewById(R.id.tv_retry).performClick();
        loaded(earn);
        assertTrue(pager(earn).isShown());
        assertTrue(rows(earn, TASKS).startsWith("Check In"));
    }

    @Test
    public void aFailingLookupIsTriedFourTimesThenRetryLoadsAndNoNetworkIsReported() throws Exception {
        // Atomic because the server thread increments it while the test thread reads it.
        final AtomicInteger lookups = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            lookups.incrementAndGet();
            // Answers 503 with no body; a length of -1 tells the server that no body follows.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        EarnActivity earn;
        try {
            System.setProperty("lanteto.ipLookupUrl", "http://127.0.0.1:" + failing.getAddress().getPort() + "/json/");
            earn = open("US", false);
        } finally {
            // Stopped in finally so the port is freed even if open throws; open has already waited
            // for the error.
            failing.stop(0);
        }
        assertTrue(earn.findViewById(R.id.rl_error_container).isShown());
        assertEquals(earn.getString(R.string.error), text(earn, R.id.tv_error_text));
        // One screen open made four requests: the lookup is tried four times before the error
        // shows.
        assertEquals(4, lookups.get());

        // With a working lookup in place, the retry below loads normally.
        Backend.lookUpAs(Backend.US_ADDRESS);
        earn.findViewById(R.id.tv_retry).performClick();
        loaded(earn);
        assertTrue(pager(earn).isShown());
        assertTrue(rows(earn, APPS).startsWith("Puzzle Quest: 200 Points | "));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network drops while the first offer category loads; retry then lists each offer once.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Saved so the original origin is restored once the relay is stopped.
        String adscend = System.getProperty("lanteto.adscendOrigin");
        // Each request to the relay clears the active network, then is answered with the services
        // server's reply.
        HttpServer dropping = Backend.relay(() -> shadowOf(connectivity).setActiveNetworkInfo(null));
        try {
            System.setProperty("lanteto.adscendOrigin", Backend.origin(dropping));
            earn = open("US", false);
        } finally {
            dropping.stop(0);
            System.setProperty("lanteto.adscendOrigin", adscend);
        }
        // The screen reports the lost network with the network message, not the general error.
        assertEquals(earn.getString(R.string.errorNetwork), text(earn, R.id.tv_error_text));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        earn.findViewById(R.id.tv_retry).performClick();
        loaded(earn);
        // The same rows as before the drop, so the retry does not add the first, partial load
        // again.
        assertEquals(APPS_ROWS, rows(earn, APPS));

        // With no network from the start, the error container shows the network message at once.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        earn = open("US", false);
        assertEquals(earn.getString(R.string.errorNetwork), text(earn, R.id.tv_error_text));
        assertTrue(earn.findViewById(R.id.rl_error_container).isShown());
    }

    @Test
    public void tappingOffersOpensTheirLinksAndTheVideosEntryOrMoreOffersGoesToOther() throws Exception {
        EarnActivity earn = open("US", false);

        tap(earn, APPS, "Puzzle Quest");
        // Each network carries the user's id in its own parameter: sub for net 0 and aff_sub4 for
        // net 1.
        assertTrue(openedLink(earn).contains("/click?net=0&offer=1001&sub=" + user.getObjectId()));
        tap(earn, OFFERS, "Grocery Cashback");
        assertTrue(openedLink(earn).contains("/click?net=1&offer=2004&aff_sub4=" + user.getObjectId()));

        tap(earn, VIDEOS, "Watch Videos");
        // The video entry switches the pager to the Other tab instead of opening a link.
        assertEquals(OTHER, pager(earn).getCurrentItem());
        assertEquals(earn.getString(R.string.other_offers), ((TextView) page(earn, OTHER)).getText().toString());
        // The surveys page's more-offers text also leads to the Other tab.
        page(earn, SURVEYS).findViewById(R.id.tv_more_offers).performClick();
        assertEquals(OTHER, pager(earn).getCurrentItem());
    }

    @Test
    public void checkInAndInvitationCodeAddPointsOnTheBackendAndRefreshTheHeader() throws Exception {
        Backend.newUser("US");
        // The first account supplies an invitation code; the second account below then enters it.
        String code = Backend.<ParseObject>call("fetchUser").getString("InvCode");
        user = Backend.newUser("US");
        final EarnActivity earn = open("US", false);
        // Paused, the screen's 15 s timer refreshes nothing: the new points must come from the task.
        controller.pause();

        tap(earn, TASKS, "Check In");
        // The header shows 5 Points after the check-in.
        Device.waitFor("the new points", () -> text(earn, R.id.points).equals("5 Points"));
        assertEquals("Done! You now have 5 Points", ShadowToast.getTextOfLatestToast());
        // The check-in row leaves the task list once it is done.
        assertFalse(rows(earn, TASKS).contains("Check In"));

        tap(earn, TASKS, "Invitation Code");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A code of 1 matches no user, so the backend refuses it with a toast.
        input(dialog.getWindow().getDecorView()).setText("1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitFor("the refusal", () -> "This invitation code does not exist.".equals(ShadowToast.getTextOfLatestToast()));

        tap(earn, TASKS, "Invitation Code");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Spaces around the code are accepted, so the entry is trimmed before it is sent.
        input(dialog.getWindow().getDecorView()).setText(" " + code + " ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 5 from the check-in plus 225 from the code gives 230.
        Device.waitFor("the new points", () -> text(earn, R.id.points).equals("230 Points"));
        assertEquals("First App Install: Install your first app get 500 Points!", rows(earn, TASKS));
        // getPointStats returns a list: index 0 is the total, 230, and index 2 is the check-in's
        // 5.
        List<Integer> stats = Backend.call("getPointStats");
        assertEquals(230, (int) stats.get(0));
        assertEquals(5, (int) stats.get(2));
    }

    @Test
    public void completedOffersLeaveTheirTabsUnlessUnlimitedAndShowUnderCompleted() throws Exception {
        final EarnActivity earn = open("US", false);
        tap(earn, APPS, "Puzzle Quest");
        // Following the link on the backend records the completion, as the user's browser would.
        Backend.open(openedLink(earn));
        tap(earn, APPS, "Watch and Earn");
        Backend.open(openedLink(earn));
        // The first install of Word Garden is recorded under its own network name.
        tap(earn, TASKS, "First App Install");
        Backend.open(openedLink(earn));

        // Pause and resume make the screen reload its offers and completions.
        controller.pause().resume();
        // The wait ends once three completed rows show.
        Device.waitFor("the completed offers", () -> rows(earn, COMPLETED).split(" \\| ").length == 3);
        String completed = rows(earn, COMPLETED);
        // Completed rows carry a suffix after " - ", matched loosely here; they are listed in the
        // reverse order of the taps.
        assertTrue(completed, completed.matches("Word Garden: 500 Points - .* \\| Watch and Earn: 5 Points - .*"
                + " \\| Puzzle Quest: 200 Points - .*"));
        // Puzzle Quest and Word Garden leave the Apps tab, while Watch and Earn stays after its
        // completion.
        assertEquals("Music Player Pro: 400 Points | Quiz Rewards: 225 Points | Excluded Game: 275 Points"
                + " | Watch and Earn: 5 Points", rows(earn, APPS));
        // 200 + 5 + 500 gives the 705 points now in the header.
        Device.waitFor("the header", () -> text(earn, R.id.points).equals("705 Points"));
    }

    @Test
    public void videoEntryAndFirstInstallFollowTheLookedUpCountryAndConsent() throws Exception {
        // DE with consent: supported, and no Adscend offer there is rated below 0.1.
        user = Backend.newUser("DE");
        // The lookup gives an EU address, consistent with the DE user and consent.
        Backend.lookUpAs(Backend.EU_ADDRESS);
        EarnActivity earn = open("DE", true);
        assertEquals("Watch Videos: Watch unlimited videos and earn points for every view!", rows(earn, VIDEOS));
        assertEquals("Fitness Tracker: 250 Points | Grocery Cashback: 350 Points | Streaming Free Trial: 750 Points",
                rows(earn, OFFERS));
        assertEquals("Daily Opinion Survey: 300 Points | European Panel Survey: 225 Points", rows(earn, SURVEYS));
        assertTrue(rows(earn, TASKS).contains("First App Install"));

        // The lookup gives BR, which replaces the intent's country: no video entry there.
        user = Backend.newUser("US");
        Backend.lookUpAs("100.64.0.1");
        earn = open("US", false);
        // No video row for the country this lookup gives.
        assertEquals("", rows(earn, VIDEOS));
        assertTrue(rows(earn, TASKS).contains("First App Install"));
        // The Apps tab still lists offers for that country.
        assertTrue(rows(earn, APPS).startsWith("Puzzle Quest"));
    }

    @Test
    public void closedScreensEndTheirRefreshTimers() throws Exception {
        // Timer threads already running before this test, so only the new ones are counted.
        Set<Thread> running = Device.timers();
        ActivityController<MainActivity> home = Device.start(MainActivity.class, new Intent());
        open("US", false);
        Set<Thread> timers = Device.timers();
        timers.removeAll(running);
        // Exactly two new timers: one for the home screen and one for the earn screen.
        assertEquals(2, timers.size());
        home.pause().stop().destroy();
        // Destroying each screen should stop its timer thread.
        controller.pause().stop().destroy();
        for (Thread timer : timers) {
            // Waits up to 5 s for each timer thread to end before checking it.
            timer.join(5000);
            assertFalse(timer.isAlive());
        }
    }

    @Test
    public void taskRowsFollowTheUserFlags() throws Exception {
        // With FirstInstall set, the First App Install row is left out.
        Backend.setUserField(user, "FirstInstall", "true");
        // The Parse Delete operation removes the CheckIn field, so the Check In row is left out
        // too.
        Backend.setUserField(user, "CheckIn", "{\"__op\":\"Delete\"}");
        EarnActivity earn = open("US", false);
        assertEquals("Invitation Code: Enter an invitation code, get 225 Points!", rows(earn, TASKS));
    }
}
