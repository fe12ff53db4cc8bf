/*
 * Drives the home menu's account entries under Robolectric against a local backend. Each test
 * signs up a fresh user, opens a screen by tapping its menu title or by launching it directly,
 * runs the main looper until backend replies arrive, and then checks texts, dialogs, toasts or
 * started intents. The helpers chain: home waits for the menu, open scrolls to the row and taps
 * it, then starts the activity that the tap requested, change fills the details form and answers
 * its confirm dialog, and answerAfter waits for the dialog that follows. leaveScreens pauses every
 * started screen so that refresh timers stay within their own test.
 */
package lanteto.lanteto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import unnamed.SimpleOptionItem;

/**
 * The account pages of the home menu: earning statistics, change of details, contact, invitation,
 * terms and credits.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The signed-in user for the test, set in signedInUser; the statistics test replaces it with a
     * second account.
     */
    private ParseUser user;

    /**
     * Runs after every test, including failed ones, so screens started through Device are paused
     * before the next test signs up its user.
     */
    @After
    public void leaveScreens() {
        Device.pauseAll();
    }

    @Before
    public void signedInUser() throws Exception {
        // newUser leaves this account signed in, so the app's cloud calls act as this user.
        user = Backend.newUser("US");
        // Sets the Skipped flag with the master key before any screen starts, so each screen reads
        // it on its first load.
        Backend.setUserField(user, "Skipped", "true");
    }

    /**
     * Returns only once the menu list is shown and has a laid-out row, because open reads rows by
     * position.
     */
    private static MainActivity home(ActivityController<MainActivity> controller) {
        MainActivity home = controller.get();
        RecyclerView menu = home.findViewById(R.id.OptionList);
        Device.waitFor("the home menu", () -> menu.isShown() && menu.getChildCount() > 0);
        return home;
    }

    private static Activity open(String title) {
        // Starts a fresh home screen on each call; Device records its controller so that
        // leaveScreens pauses it.
        return open(home(Device.start(MainActivity.class, new Intent())), title);
    }

    /** Taps the home menu's entry with this title and starts the screen it opens. */
    private static Activity open(MainActivity home, String title) {
        RecyclerView menu = home.findViewById(R.id.OptionList);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            // Rows are laid out only near the visible range, so the list scrolls to each position
            // and the looper idles before findViewByPosition can return that row.
            menu.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = menu.getLayoutManager().findViewByPosition(i);
            if (((TextView) row.findViewById(R.id.tv_option_title)).getText().toString().equals(title)) {
                row.performClick();
                // Device.next launches the intent that the click just started from home, so the
                // click must come first.
                return Device.next(home);
            }
        }
        // Reached when no title matches exactly, for example an entry that the user's flags hide.
        throw new AssertionError("no menu entry " + title);
    }

    private static String text(Activity screen, int id) {
        // Assumes the id is a TextView on this screen; an id that is absent gives a
        // NullPointerException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Fills the change-of-details form, taps the button and answers the confirm dialog. */
    private static AlertDialog change(Activity screen, String username, String password, String repeat, int answer) {
        ((EditText) screen.findViewById(R.id.et_username)).setText(username);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_repeat_password)).setText(repeat);
        screen.findViewById(R.id.btn_change_details).performClick();
        // The confirm dialog comes before any check of the form; the refused-details test shows
        // that validation runs only after a positive answer.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This can only be done once, are you sure?", shadowOf(confirm).getMessage().toString());
        // answer is an AlertDialog button constant: BUTTON_POSITIVE goes on and BUTTON_NEGATIVE
        // cancels.
        confirm.getButton(answer).performClick();
        // Idles so that the click's handlers run; callers read toasts and button state right after
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
        // Returned so that answerAfter can tell the backend's later dialog apart from this one.
        return confirm;
    }

    private static AlertDialog answerAfter(AlertDialog confirm) {
        // Compares by identity: the wait ends when a different dialog becomes the latest, which is
        // the reply to the request.
        Device.waitFor("the backend's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void statisticsShowTheTotalsTheBackendCountsFromTheUsersRecords() throws Exception {
        // This first account exists only for its invitation code; while it is signed in, fetchUser
        // returns it.
        Backend.newUser("US");
        String inviterCode = ((ParseObject) Backend.call("fetchUser")).getString("InvCode");
        user = Backend.newUser("US");
        Backend.setUserField(user, "Skipped", "true");
        // Check-in, the code entry and the followed link give the totals below: 5 + 225 + 500 =
        // 730.
        Backend.call("CheckIn");
        Backend.call("AddReferrer", Collections.singletonMap("InvCode", inviterCode));
        String id = user.getObjectId();
        // The aff_sub5 value tags this click as the first install, which the 500-point line then
        // shows.
        Backend.open(Backend.SERVICES + "/click?net=1&offer=2001&aff_sub4=" + id + "&aff_sub5=fiENDSUB" + id);

        Activity stats = open("Earning Statistics");
        // The menu passes the user's object id to the statistics screen in the UserObjectId extra.
        assertEquals(id, stats.getIntent().getStringExtra("UserObjectId"));
        // Loading.. is the placeholder text until the backend answers.
        Device.waitFor("the statistics", () -> !text(stats, R.id.CheckStats3).equals("Loading.."));
        assertEquals("730 Points", text(stats, R.id.CheckStats3));
        assertEquals("Check In: 5 Points", text(stats, R.id.CheckStats5));
        assertEquals("First Install: 500 Points", text(stats, R.id.CheckStats6));
        assertEquals("Invitation Code Entry: 225 Points", text(stats, R.id.CheckStats7));
    }

    @Test
    public void detailsChangeOnceAndTheMenuEntryGoesAway() throws Exception {
        ActivityController<MainActivity> controller = Device.start(MainActivity.class, new Intent());
        MainActivity home = home(controller);
        Activity screen = open(home, "Change Details");
        // The username is c plus 14 hex characters, 15 in all, the top of the accepted 6 to 15
        // range.
        String username = "c" + UUID.randomUUID().toString().replace("-", "").substring(0, 14); // 15: the longest
        // Password and repeat differ only by surrounding spaces, so the pair is accepted after
        // trimming; the login with abc123 below confirms it.
        AlertDialog done = answerAfter(change(screen, username, " abc123", "abc123 ", AlertDialog.BUTTON_POSITIVE));
        assertEquals("Your details have been changed!", shadowOf(done).getMessage().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the success dialog closes the change screen.
        assertTrue(screen.isFinishing());
        assertEquals(username, ((ParseObject) Backend.call("fetchUser")).getString("username"));
        ParseUser.logIn(username, "abc123");

        // Lets the home screen's first-load fade end before the menu is reloaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the home's first-load fade ends
        // Pause and resume make the home screen reload its entries, now with the user's changed
        // flag.
        controller.pause().resume();
        Device.waitFor("the menu without Change Details", () -> {
            // Reads menuItems straight from the activity; the wait ends once no entry carries this
            // title.
            for (SimpleOptionItem item : home.menuItems) {
                if (item.getTitle().equals("Change Details")) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void detailsAreCheckedAfterConfirmingAndTheBackendRefusesASecondChange() throws Exception {
        // Launched directly without the menu, so the form can be tried many times on one screen.
        Activity screen = Device.launch(ChangeDetailsActivity.class, new Intent());
        View button = screen.findViewById(R.id.btn_change_details);
        // Cancelling sends nothing and leaves the button enabled.
        change(screen, "abcdef", "secret1", "secret1", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(button.isEnabled());
        // Each row holds username, password, repeat and the expected toast; 5 and 16 characters
        // fall on each side of the 6 to 15 range.
        String[][] refused = {
            {"abcdef", "secret1", "secret2", "Your entered passwords don't match"},
            {"abcde", "secret1", "secret1", "Your username should be between 6 and 15 characters long"},
            {"abcdefghijklmnop", "secret1", "secret1", "Your username should be between 6 and 15 characters long"},
            {"abcdef", "12345", "12345", "Your password should be between 6 and 15 characters long"},
            {"abcdef", "1234567890123456", "1234567890123456", "Your password should be between 6 and 15 characters long"},
        };
        for (String[] details : refused) {
            change(screen, details[0], details[1], details[2], AlertDialog.BUTTON_POSITIVE);
            assertEquals(details[3], ShadowToast.getTextOfLatestToast());
            assertTrue(button.isEnabled());
        }
        // No refused attempt reached the backend, because detailsChanged is still false.
        assertFalse(((ParseObject) Backend.call("fetchUser")).getBoolean("detailsChanged"));

        // With the flag set on the server, the form passes its own checks at the 15-character
        // limit, and only the backend refuses.
        Backend.setUserField(user, "detailsChanged", "true"); // changed once already
        AlertDialog error = answerAfter(change(screen, "abcdef", "123456789012345", "123456789012345", AlertDialog.BUTTON_POSITIVE));
        assertEquals("Your details can only be changed once.", shadowOf(error).getMessage().toString());
        // The button stays disabled while the error dialog is up and is enabled again once that
        // dialog is dismissed.
        assertFalse(button.isEnabled());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.isEnabled());
    }

    @Test
    public void contactUsStartsAnEmailToSupportWithTheUsername() {
        // Registers an app that handles ACTION_SEND of any type, so the test device has a handler
        // for the email intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("*/*"), ShadowResolveInfo.newResolveInfo("Mail", "mail.app", "mail.app.Compose"));
        Activity contact = open("Contact Us");
        contact.findViewById(R.id.btn_email).performClick();
        // The shadow records the intent that the button started instead of running another app.
        Intent email = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {"support@rewards.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The mail body ends with the signed-in user's username.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("Username - " + user.getUsername()));
    }

    @Test
    public void inviteFriendsSharesTheUsersCode() throws Exception {
        // Read before the screen opens, so the code the screen loads can be compared with it.
        String code = ((ParseObject) Backend.call("fetchUser")).getString("InvCode");
        Activity invite = open("Invite Friends");
        Device.waitFor("the code", () -> text(invite, R.id.tv_invite_code).equals(code));
        invite.findViewById(R.id.btn_share).performClick();
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does.
        Intent share = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }

    @Test
    public void termsShowTheGeneralTermsDocument() {
        Activity terms = open("Terms and Conditions");
        // The terms load behind a progress bar; the wait ends when no visible ProgressBar remains.
        Device.waitFor("the terms", () -> !Device.loading(terms.getWindow().getDecorView()));
        assertTrue(text(terms, R.id.tv_terms).startsWith("General Terms"));
        assertTrue(text(terms, R.id.tv_terms).contains("One account per device."));
    }

    @Test
    public void termsOfAnUnknownKindShowTheError() {
        // The type extra selects which terms to load; an unknown value is answered with the error
        // string.
        Activity terms = Device.launch(TermsActivity.class, new Intent().putExtra("type", "No Such Terms"));
        Device.waitFor("the answer", () -> !Device.loading(terms.getWindow().getDecorView()));
        assertEquals(terms.getString(R.string.error), text(terms, R.id.tv_terms));
    }

    @Test
    public void creditsShowTheirPage() {
        Activity credits = open("Credits");
        // Device.texts joins the shown texts in layout order, so the page's heading comes first.
        assertTrue(Device.texts(credits.getWindow().getDecorView()).startsWith("Credits"));
    }
}
