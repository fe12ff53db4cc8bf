/*
 * Exercises the signed-in home screen and the onboarding screens under Robolectric against the
 * backend reached through Backend. Each test makes a user with Backend.newUser. skippedUser also
 * calls SkipFirstInstall, so home shows its menu instead of starting the intro. Screens are
 * launched through Device, and the helpers read dialogs owned by a given screen, the titles of
 * laid-out list rows, and the intents a screen started. Server settings, server config and system
 * properties that a test changes are put back in finally blocks, so later tests see the usual
 * values.
 */
package lanteto.lanteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.GdprDialog;

/**
 * Home and onboarding: what a signed-in user sees, the version check, the menu, EU consent, privacy
 * settings, and the intro and first-install screens of a user who has not skipped them. The tall
 * screen lets every menu entry and offer row be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HomeAndOnboardingTest {

    /**
     * Pauses the screens launched through Device once each test ends.
     */
    @After
    public void leaveScreens() {
        Device.pauseAll();
    }

    /**
     * Returns the controller rather than the activity, so tests can drive lifecycle steps such as
     * pause and resume.
     */
    private <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        return Device.start(type, intent);
    }

    private MainActivity home(boolean waitForMenu) {
        // With waitForMenu false it returns at once, for tests where a dialog or another screen
        // appears instead of the menu.
        final MainActivity screen = launch(MainActivity.class, new Intent()).get();
        if (waitForMenu) {
            Device.waitFor("the menu", () -> screen.findViewById(R.id.OptionList).isShown());
        }
        return screen;
    }

    private static ParseUser skippedUser(String country) throws Exception {
        // SkipFirstInstall runs as the newly signed-in user and marks the onboarding as skipped,
        // so home goes straight to its menu instead of starting the intro.
        ParseUser user = Backend.newUser(country);
        Backend.call("SkipFirstInstall");
        return user;
    }

    /** The dialog this screen shows (screens left by earlier tests may still show their own). */
    private static <T extends Dialog> T dialog(final Activity screen, final Class<T> type) {
        // The second call to shown returns the dialog the wait found, provided it is still up.
        Device.waitFor("a dialog", () -> shown(screen, type) != null);
        return shown(screen, type);
    }

    private static <T extends Dialog> T shown(Activity screen, Class<T> type) {
        // Walks every dialog Robolectric recorded as shown. Each dialog's context is unwrapped
        // through its ContextWrapper layers, such as a theme wrapper, until it reaches the screen
        // or a context that wraps nothing further.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context != screen && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // The first dialog that belongs to the screen, has the type and is still showing is
            // returned; null means none matched.
            if (context == screen && type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    private static void ok(AlertDialog dialog) {
        // Idling the main looper runs what the click posted, such as a dismiss, a finish or a new
        // screen, before the caller asserts on it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<String> menu(MainActivity screen) {
        // Menu titles in child order, which is the order asserted for the DE and US menus.
        return rows(screen, R.id.OptionList);
    }

    /** The titles of the rows of a list (the menu or the offers). */
    private static List<String> rows(Activity screen, int id) {
        // getChildCount counts only attached rows, so a row outside the laid-out area would be
        // missing. Each row must hold a tv_option_title TextView.
        RecyclerView list = screen.findViewById(id);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_option_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Finds the row by title among the laid-out rows. An absent title gives index -1, for which
     * getChildAt returns null, and the tap then throws.
     */
    private static void tap(MainActivity screen, String entry) {
        ((RecyclerView) screen.findViewById(R.id.OptionList)).getChildAt(menu(screen).indexOf(entry)).performClick();
    }

    /** Taps "Earn Points" and tells whether the earn screen gets the user's consent. */
    private static boolean earnsWithConsent(MainActivity screen) {
        tap(screen, "Earn Points");
        // getNextStartedActivity takes the intent off the queue, so each call looks at a new
        // start. A missing consent extra counts as false.
        Intent earn = shadowOf(screen).getNextStartedActivity();
        assertEquals(EarnActivity.class.getName(), earn.getComponent().getClassName());
        return earn.getBooleanExtra("consent", false);
    }

    @Test
    public void signedInUserSeesAccountNewsAndMenu() throws Exception {
        ParseUser user = skippedUser("US");
        // The points are written as the string "120"; the header then shows "120 Points".
        Backend.setUserField(user, "points", "120");
        final MainActivity screen = home(true);
        // Waits while latestMessage equals "Loading", then advances the main looper clock by one
        // second, so work posted with a delay has run before the text views are read.
        Device.waitFor("the latest redeem", () -> !"Loading".equals(screen.latestMessage));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(user.getUsername(), text(screen, R.id.username));
        assertEquals("120 Points", text(screen, R.id.points));
        assertEquals("New offers are added every day.", text(screen, R.id.NewsMessage));
        assertEquals(screen.latestMessage, text(screen, R.id.LatestPointsMessage));
        // A US user gets ten entries without Privacy Settings, as the full list asserted in
        // menuFollowsCountryAndDetailsChanged shows.
        assertEquals(10, menu(screen).size());
    }

    /** Opens home while the server names a newer version, and restores the settings once read. */
    private MainActivity homeOnOlderVersion(boolean justReleased, boolean kill) throws Exception {
        // Reads the AppSettings object with the master key, so the fields about to change can be
        // put back afterwards.
        String path = "/classes/AppSettings/lNemjC0DUa";
        JSONObject before = new JSONObject(Backend.master("GET", path, null));
        JSONObject change = new JSONObject().put("Version", "6.2").put("JustReleased", justReleased)
                .put("KillOldVer", kill).put("Message", "Please update the app.");
        JSONObject restore = new JSONObject();
        // restore takes the old value of each key in change: Version, JustReleased, KillOldVer and
        // Message. JSONObject.get throws if the stored object lacks one of them.
        for (Iterator<String> keys = change.keys(); keys.hasNext(); ) {
            String key = keys.next();
            restore.put(key, before.get(key));
        }
        Backend.master("PUT", path, change.toString());
        try {
            final MainActivity screen = home(false);
            // The settings are restored only after this wait, which ends once home has shown
            // either its message dialog or the menu, so the screen has read the changed values by
            // then.
            Device.waitFor("the version check", () -> shown(screen, AlertDialog.class) != null
                    || screen.findViewById(R.id.OptionList).isShown());
            return screen;
        } finally {
            Backend.master("PUT", path, restore.toString());
        }
    }

    @Test
    public void olderVersionShowsTheMessageUnlessJustReleased() throws Exception {
        skippedUser("US");
        // Three screens are opened first with different settings, then their dialogs are checked.
        // With KillOldVer the message is not cancelable and its OK finishes home. Without it the
        // message can be cancelled and home keeps running. JustReleased suppresses the message
        // even with KillOldVer set.
        MainActivity killed = homeOnOlderVersion(false, true);
        MainActivity warned = homeOnOlderVersion(false, false);
        MainActivity released = homeOnOlderVersion(true, true);
        AlertDialog message = shown(killed, AlertDialog.class);
        assertEquals("Please update the app.", shadowOf(message).getMessage().toString());
        assertFalse(shadowOf(message).isCancelable());
        ok(message);
        assertTrue(killed.isFinishing());
        message = shown(warned, AlertDialog.class);
        assertTrue(shadowOf(message).isCancelable());
        ok(message);
        assertFalse(warned.isFinishing());
        assertTrue(released.findViewById(R.id.OptionList).isShown());
        assertNull(shown(released, AlertDialog.class));
    }

    @Test
    public void failedFetchSignsOutToLogin() throws Exception {
        ParseUser user = skippedUser("US");
        // Deleting the user with the master key makes home's fetch of that user fail; the alert's
        // OK then signs out and starts LoginV2.
        Backend.master("DELETE", "/users/" + user.getObjectId(), null);
        MainActivity screen = home(false);
        ok(dialog(screen, AlertDialog.class));
        assertNull(ParseUser.getCurrentUser());
        assertEquals(LoginV2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsGoesHome() throws Exception {
        skippedUser("US");
        MainActivity screen = home(true);
        // The first back press only shows a toast and starts nothing. The second starts a
        // CATEGORY_HOME intent while this screen stays unfinished.
        screen.onBackPressed();
        assertEquals("Tap back button in order to exit", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.onBackPressed();
        assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void everyMenuEntryOpensItsScreenOrLink() throws Exception {
        // A DE user's menu has eleven entries, including Privacy Settings. Each tap records the
        // short class name of the started screen, or the URL for entries that open a link.
        skippedUser("DE");
        MainActivity screen = home(true);
        List<String> opened = new ArrayList<>();
        for (String entry : menu(screen)) {
            tap(screen, entry);
            Intent next = shadowOf(screen).getNextStartedActivity();
            // getShortClassName drops the package part and gives, for example, ".EarnActivity".
            // Link intents have no component, so their data string is kept instead.
            opened.add(next.getComponent() != null ? next.getComponent().getShortClassName() : next.getDataString());
        }
        assertEquals(Arrays.asList(".EarnActivity", ".RedeemActivity", ".ChangeDetailsActivity", ".InviteActivity",
                ".CheckStats", "https://play.google.com/store/apps/details?id=lanteto.lanteto", ".ContactActivity",
                ".TermsActivity", "https://www.iubenda.com/privacy-policy/7877624", ".PrivacySettings",
                ".CreditsActivity"), opened);
    }

    @Test
    public void menuFollowsCountryAndDetailsChanged() throws Exception {
        ParseUser user = skippedUser("US");
        final MainActivity screen = home(true);
        assertEquals(Arrays.asList("Earn Points", "Redeem", "Change Details", "Invite Friends", "Earning Statistics",
                "Rate Us!", "Contact Us", "Terms and Conditions", "Privacy Policy", "Credits"), menu(screen));
        // detailsChanged is set on the server and refreshUser is handed the current user. The
        // screen then rebuilds the menu without Change Details, leaving nine entries.
        Backend.setUserField(user, "detailsChanged", "true");
        screen.refreshUser(ParseUser.getCurrentUser());
        Device.waitFor("the menu without Change Details", () -> !menu(screen).contains("Change Details"));
        assertEquals(9, menu(screen).size());
    }

    /** A general consent given for an older form than the current one. */
    private static void staleConsent() throws Exception {
        Backend.call("addGeneralGdprConsent");
        ParseObject consent = Backend.call("getUserGeneralConsent");
        // The record's formVersion is overwritten with "0" using the master key. The current form
        // is "1", as euUserAgreesToTheCurrentForm asserts, so home treats the consent as outdated.
        Backend.master("PUT", "/classes/UserConsent/" + consent.getObjectId(), "{\"formVersion\":\"0\"}");
    }

    @Test
    public void euUserAgreesToTheCurrentForm() throws Exception {
        skippedUser("DE");
        staleConsent();
        final MainActivity screen = home(false);
        GdprDialog form = dialog(screen, GdprDialog.class);
        // The dialog shows the current form's text, starting "Privacy consent". Agreeing moves the
        // stored consent to formVersion "1", and the earn screen then gets consent true.
        assertTrue(((TextView) form.findViewById(R.id.tv_gdpr_content)).getText().toString().startsWith("Privacy consent"));
        form.findViewById(R.id.btn_agree).performClick();
        Device.waitFor("the menu", () -> screen.findViewById(R.id.OptionList).isShown());
        assertEquals("1", ((ParseObject) Backend.call("getUserGeneralConsent")).getString("formVersion"));
        assertTrue(earnsWithConsent(screen));
    }

    @Test
    public void declineIsRememberedForTheFormVersion() throws Exception {
        skippedUser("DE");
        staleConsent();
        final MainActivity first = home(false);
        // Declining still lets the menu appear, but earn gets no consent. A second home for the
        // same user neither shows the form again nor passes consent.
        dialog(first, GdprDialog.class).findViewById(R.id.btn_disagree).performClick();
        Device.waitFor("the menu", () -> first.findViewById(R.id.OptionList).isShown());
        assertFalse(earnsWithConsent(first));
        MainActivity again = home(true);
        assertNull(shown(again, GdprDialog.class));
        assertFalse(earnsWithConsent(again));
    }

    private static CheckBox consentBox(final PrivacySettings screen) {
        Device.waitFor("the consents", () -> screen.findViewById(R.id.consent_recycler).isShown());
        // findViewById returns the first match in the view tree, so with several consents this is
        // the box of the first row.
        return screen.findViewById(R.id.cb_consent_granted);
    }

    /** Taps the box and waits until the list is set anew with the server's answer. */
    private static void toggle(PrivacySettings screen, CheckBox box) {
        // The observer is registered before the click, so the onChanged caused by the server's
        // answer is counted. The AtomicInteger lets the anonymous observer update a value the
        // lambda reads. Only full-change notifications reach onChanged; item-range notifications
        // call other methods and are not counted.
        final AtomicInteger refreshed = new AtomicInteger();
        ((RecyclerView) screen.findViewById(R.id.consent_recycler)).getAdapter()
                .registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        refreshed.incrementAndGet();
                    }
                });
        box.performClick();
        Device.waitFor("the answer", () -> refreshed.get() > 0);
    }

    @Test
    public void privacySettingsRevokeHandsConsentBackToHome() throws Exception {
        ParseUser user = skippedUser("DE");
        Backend.call("addGeneralGdprConsent");
        MainActivity home = home(true);
        // With a stored general consent, earn starts with consent true. Privacy Settings is
        // started for a result, and the screen for that request is launched here by hand.
        assertTrue(earnsWithConsent(home));
        tap(home, "Privacy Settings");
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        PrivacySettings screen = launch(PrivacySettings.class, request.intent).get();
        CheckBox box = consentBox(screen);
        assertTrue(box.isChecked());
        assertEquals("General Consent", text(screen, R.id.tv_consent_title));
        assertTrue(text(screen, R.id.tv_consent_text).startsWith("Privacy consent"));
        // Unchecking the box withdraws the consent on the server, which sets its withdrawalDate.
        toggle(screen, box);
        assertNotNull(((ParseObject) Backend.call("getUserGeneralConsent")).getDate("withdrawalDate"));
        // Back sets the screen's result. receiveResult hands that result to home as the answer to
        // the original request, after which earn no longer gets consent.
        screen.onBackPressed();
        shadowOf(home).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertFalse(earnsWithConsent(home));

        // A consent whose form the user may not read is left out, with a message.
        String hidden = new JSONObject(Backend.master("POST", "/classes/GdprForm", "{\"ACL\":{}}")).getString("objectId");
        try {
            Backend.master("POST", "/classes/UserConsent", "{\"user\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\""
                    + user.getObjectId() + "\"},\"consentDescription\":\"Offers\",\"consentForm\":{\"__type\":\"Pointer\",\"className\":\"GdprForm\",\"objectId\":\""
                    + hidden + "\"}}");
            PrivacySettings again = launch(PrivacySettings.class, new Intent()).get();
            RecyclerView consents = again.findViewById(R.id.consent_recycler);
            Device.waitFor("the message", () -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
            // Only the general consent from the first part stays readable, so the adapter holds
            // exactly one item.
            Device.waitFor("the readable consent", () -> consents.isShown() && consents.getAdapter().getItemCount() == 1);
        } finally {
            Backend.master("DELETE", "/classes/GdprForm/" + hidden, null);
        }
    }

    @Test
    public void privacySettingsOffersTheLatestFormWhenNoConsentIsStored() throws Exception {
        skippedUser("DE");
        // With no consent stored, the screen still offers the general consent, unchecked.
        PrivacySettings screen = launch(PrivacySettings.class, new Intent()).get();
        CheckBox box = consentBox(screen);
        assertFalse(box.isChecked());
        assertEquals("General Consent", text(screen, R.id.tv_consent_title));
        // Checking it creates a consent at formVersion "1" without a withdrawalDate, and going
        // back reports generalConsent true in the result intent.
        toggle(screen, box);
        ParseObject consent = Backend.call("getUserGeneralConsent");
        assertEquals("1", consent.getString("formVersion"));
        assertNull(consent.getDate("withdrawalDate"));
        screen.onBackPressed();
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("generalConsent", false));
    }

    /** Waits until the screen starts another one, and returns its intent. */
    private static Intent started(final Activity screen) {
        // Peeks while polling so the intent stays queued, then takes it.
        Device.waitFor("the next screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    /** Taps through the intro's four steps and returns the intent of the screen it opens. */
    private Intent throughIntro(Intent intro) {
        // The first three taps each record IntroText1 after moving on; the fourth finishes the
        // intro, and the intent it started is returned.
        IntroActivity screen = launch(IntroActivity.class, intro).get();
        TextView text = screen.findViewById(R.id.IntroText1);
        List<String> steps = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            screen.findViewById(R.id.nextButton).performClick();
            steps.add(text.getText().toString());
        }
        // Only the first two step texts are compared in full; the third is checked by its ending.
        assertEquals(Arrays.asList("OPEN the installed app", "Use the app for a few seconds and close it"), steps.subList(0, 2));
        assertTrue(steps.get(2).endsWith("your points should be awarded in a few seconds!"));
        screen.findViewById(R.id.nextButton).performClick();
        assertTrue(screen.isFinishing());
        return started(screen);
    }

    private static void waitForOffers(final AppCompatActivity screen) {
        // No running loaders means offer loading has ended, whether it got offers or failed, as in
        // the test without offers.
        Device.waitFor("the offers", () -> !screen.getSupportLoaderManager().hasRunningLoaders());
    }

    @Test
    public void newUserGoesThroughIntroAndOfferListToHome() throws Exception {
        // A user who has not skipped gets the intro from home, and the intro leads this US user to
        // the offer-list screen.
        ParseUser user = Backend.newUser("US");
        MainActivity home = launch(MainActivity.class, new Intent()).get();
        Intent v2 = throughIntro(started(home));
        assertEquals(FirstInstallActivityV2.class.getName(), v2.getComponent().getClassName());
        ActivityController<FirstInstallActivityV2> controller = launch(FirstInstallActivityV2.class, v2);
        FirstInstallActivityV2 screen = controller.get();
        waitForOffers(screen);
        // Offer rows carry the same tv_option_title view as menu rows, so rows() reads both.
        assertEquals(Arrays.asList("Word Garden", "Music Player Pro", "Quiz Rewards"), rows(screen, R.id.offersRecyclerView));
        ((RecyclerView) screen.findViewById(R.id.offersRecyclerView)).getChildAt(0).performClick();
        AlertDialog instructions = dialog(screen, AlertDialog.class);
        assertEquals("Instructions", title(instructions));
        ok(instructions);
        // The link opened after OK must end with the asserted suffix, which carries the signed-in
        // user's object id.
        String url = shadowOf(screen).getNextStartedActivity().getDataString();
        assertTrue(url, url.endsWith("&aff_sub5=fiENDSUB" + user.getObjectId()));
        // Backend.open visits the link. Pausing and resuming the screen then makes it show
        // CONTINUE and a "Yay!" dialog.
        Backend.open(url);
        controller.pause().resume();
        assertEquals("CONTINUE", ((TextView) screen.findViewById(R.id.SkipButton)).getText().toString());
        assertEquals("Yay!", title(dialog(screen, AlertDialog.class)));

        screen.findViewById(R.id.SkipButton).performClick();
        assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());
        // After skipping, the account is marked Skipped and holds 500 points.
        ParseObject account = Backend.call("fetchUser");
        assertTrue(account.getBoolean("Skipped"));
        assertEquals(500, account.getInt("points"));
    }

    /**
     * Extras the intro and first-install screens are launched with in these tests. installType 0
     * leads through the intro to the single-offer screen; 1 is used to open the list screen
     * directly.
     */
    private static Intent extras(int installType) {
        return new Intent().putExtra("installType", installType).putExtra("country", "US")
                .putExtra("ipAddress", Backend.US_ADDRESS);
    }

    @Test
    public void singleOfferScreenOpensTheOfferThenSkipsToHome() throws Exception {
        ParseUser user = Backend.newUser("US");
        Intent next = throughIntro(extras(0));
        assertEquals(FirstInstallActivity.class.getName(), next.getComponent().getClassName());
        FirstInstallActivity screen = launch(FirstInstallActivity.class, next).get();
        waitForOffers(screen);
        screen.findViewById(R.id.InstallButton).performClick();
        AlertDialog instructions = dialog(screen, AlertDialog.class);
        assertEquals("Instructions", title(instructions));
        ok(instructions);
        String url = shadowOf(screen).getNextStartedActivity().getDataString();
        // The opened link must contain offer=2001 and end with the user's suffix. Visiting it sets
        // FirstInstall on the account.
        assertTrue(url, url.contains("offer=2001&") && url.endsWith("&aff_sub5=fiENDSUB" + user.getObjectId()));
        Backend.open(url);
        ParseObject account = Backend.call("fetchUser");
        assertTrue(account.getBoolean("FirstInstall"));

        // Skipping goes home and marks the account Skipped.
        screen.findViewById(R.id.SkipButton).performClick();
        assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());
        assertTrue(((ParseObject) Backend.call("fetchUser")).getBoolean("Skipped"));
    }

    @Test
    public void onlyEuUsersWithConsentAreOnboarded() throws Exception {
        // A DE user without consent gets the menu and no intro. After addGeneralGdprConsent, a new
        // home starts the intro with country DE and installType 1.
        Backend.newUser("DE");
        MainActivity withoutConsent = home(true);
        assertNull(shadowOf(withoutConsent).getNextStartedActivity());
        Backend.call("addGeneralGdprConsent");
        Intent intro = started(launch(MainActivity.class, new Intent()).get());
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("DE", intro.getStringExtra("country"));
        assertEquals(1, intro.getIntExtra("installType", -1));
    }

    @Test
    public void continuingBeforeTheRewardAsksFirst() throws Exception {
        Backend.newUser("US");
        ActivityController<FirstInstallActivityV2> controller = launch(FirstInstallActivityV2.class, extras(1));
        FirstInstallActivityV2 screen = controller.get();
        waitForOffers(screen);
        ((RecyclerView) screen.findViewById(R.id.offersRecyclerView)).getChildAt(1).performClick();
        // OK opens the second offer with ACTION_VIEW, but the link is never visited, so no reward
        // is recorded.
        ok(dialog(screen, AlertDialog.class));
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        // After resuming, continuing asks a question that cannot be cancelled. Its OK goes home,
        // and FirstInstall stays false.
        controller.pause().resume();
        screen.findViewById(R.id.SkipButton).performClick();
        AlertDialog confirm = dialog(screen, AlertDialog.class);
        assertEquals("Have you installed the app?", title(confirm));
        assertFalse(shadowOf(confirm).isCancelable());
        ok(confirm);
        assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());
        assertFalse(((ParseObject) Backend.call("fetchUser")).getBoolean("FirstInstall"));
    }

    @Test
    public void withoutOffersOnlySkippingIsLeft() throws Exception {
        Backend.newUser("US");
        // The offer origin is pointed at Backend.SERVICES plus /gone, under which offer loading
        // fails. The saved value is set back in finally.
        String origin = System.getProperty("lanteto.mobverifyOrigin");
        System.setProperty("lanteto.mobverifyOrigin", Backend.SERVICES + "/gone");
        try {
            FirstInstallActivity single = launch(FirstInstallActivity.class, extras(0)).get();
            waitForOffers(single);
            single.findViewById(R.id.InstallButton).performClick();
            // The single-offer screen answers the install tap with a "Sorry" dialog and starts
            // nothing.
            AlertDialog sorry = dialog(single, AlertDialog.class);
            assertEquals("Sorry", title(sorry));
            ok(sorry);
            assertNull(shadowOf(single).getNextStartedActivity());

            FirstInstallActivityV2 list = launch(FirstInstallActivityV2.class, extras(1)).get();
            waitForOffers(list);
            // The list screen shows an unavailability toast and keeps its skip button shown, so
            // the user can still go on.
            assertTrue(ShadowToast.showedToast("Sorry, but this offer is unavailable at this time"));
            assertTrue(list.findViewById(R.id.SkipButton).isShown());
        } finally {
            System.setProperty("lanteto.mobverifyOrigin", origin);
        }
    }
}
