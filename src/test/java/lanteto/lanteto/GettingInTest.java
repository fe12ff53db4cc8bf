/*
 * Drives the sign-in screens under Robolectric against the backend reached through the Backend
 * helper. Each test launches a screen through Device, taps its views, then checks toasts, dialogs,
 * started intents and the user record the server returns. Before each test the Parse user is
 * signed out, the location lookup is set to the US address and the device gets a fresh ANDROID_ID,
 * so device-bound checks start with no account on the device. The helpers poll with Device.waitFor
 * before reading a dialog, toast or started intent, so the assertions tolerate work that finishes
 * after the tap.
 */
package lanteto.lanteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.GdprDialog;

/**
 * Getting in: the welcome screen, the quick account, log-in, registration and forgotten details.
 */
@RunWith(RobolectricTestRunner.class)
public class GettingInTest {

    /**
     * The ANDROID_ID of the current test; the user's DeviceID field and the ForgotDetails extra
     * are compared with it.
     */
    private String deviceId;

    /**
     * Pauses the screens launched through Device once each test ends, whether it passed or failed.
     */
    @After
    public void leaveScreens() {
        Device.pauseAll();
    }

    @Before
    public void signedOutDevice() {
        ParseUser.logOut();
        Backend.lookUpAs(Backend.US_ADDRESS);
        // System.nanoTime gives each test its own device id, so an account that an earlier test
        // made on a device is not found here.
        useDevice("device-" + System.nanoTime());
    }

    private void useDevice(String id) {
        deviceId = id;
        // Writes the id into the secure settings of the Robolectric application; this is the value
        // the DeviceID assertions expect the screens to report.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** A device that already holds an account; the account is signed out again. */
    private ParseUser accountOnDevice() throws Exception {
        // Backend.newUser leaves the new user signed in, hence the logOut. The device id is
        // switched afterwards to "device-" plus the object id, and the refusal and
        // forgotten-details tests then find this account on the device.
        ParseUser user = Backend.newUser("US");
        ParseUser.logOut();
        useDevice("device-" + user.getObjectId());
        return user;
    }

    private static LoginV2 welcomeScreen() {
        LoginV2 screen = Device.launch(LoginV2.class, new Intent());
        // Waits for the create-account link to be shown, so the first tap lands on laid-out
        // welcome content.
        Device.waitFor("the welcome content", () -> screen.findViewById(R.id.tv_create_account).isShown());
        return screen;
    }

    private static GdprDialog dialog() {
        // The terms dialog and the GDPR consent dialog are both GdprDialog, so this returns
        // whichever is latest and showing. Callers that need the second one first wait for the
        // latest dialog to change.
        Device.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof GdprDialog && ShadowDialog.getLatestDialog().isShowing());
        return (GdprDialog) ShadowDialog.getLatestDialog();
    }

    private static Intent started(Activity screen, Class<?> expected) {
        // peekNextStartedActivity leaves the intent queued while polling; getNextStartedActivity
        // then takes it off, so a later call sees only later starts.
        Device.waitFor(expected.getSimpleName(), () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void toast(String text) {
        // Only the latest toast counts, and its text must match in full.
        Device.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Sets the field's text directly, without key events or focus changes.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void quickAccountOutsideTheEuSignsUpAtOnce() throws Exception {
        LoginV2 screen = welcomeScreen();
        screen.findViewById(R.id.tv_create_account).performClick();
        dialog().findViewById(R.id.btn_agree).performClick();
        started(screen, MainActivity.class);
        // Outside the EU no GDPR dialog follows the terms. The record keeps the looked-up country
        // and this device's id, and no general consent is stored.
        ParseObject user = Backend.call("fetchUser");
        assertEquals("US", user.getString("Country"));
        assertEquals(deviceId, user.getString("DeviceID"));
        assertNull(Backend.call("getUserGeneralConsent"));
    }

    /** An EU quick account: agrees to the terms, then answers the GDPR dialog with the button. */
    private static void euQuickAccount(int button) {
        // Switches the lookup to the EU address before the welcome screen is launched, so the
        // account's country comes out as DE.
        Backend.lookUpAs(Backend.EU_ADDRESS);
        LoginV2 screen = welcomeScreen();
        screen.findViewById(R.id.tv_create_account).performClick();
        GdprDialog terms = dialog();
        terms.findViewById(R.id.btn_agree).performClick();
        // The GDPR dialog is also a GdprDialog, so the wait first requires the latest dialog to
        // differ from the terms one; dialog() then waits until that one is showing.
        Device.waitFor("the GDPR dialog", () -> ShadowDialog.getLatestDialog() != terms && dialog() != null);
        dialog().findViewById(button).performClick();
        started(screen, MainActivity.class);
    }

    @Test
    public void quickAccountInTheEuAsksForConsentAndRecordsIt() throws Exception {
        euQuickAccount(R.id.btn_agree);
        // Agreeing keeps the country and stores a general consent record.
        assertEquals("DE", Backend.<ParseObject>call("fetchUser").getString("Country"));
        assertNotNull(Backend.call("getUserGeneralConsent"));
    }

    @Test
    public void declinedConsentSignsUpWithoutDeviceAndPlace() throws Exception {
        euQuickAccount(R.id.btn_disagree);
        ParseObject user = Backend.call("fetchUser");
        // Declining still creates the account, but DeviceID, IPAddress and Country are stored as
        // empty strings and no consent record exists.
        assertEquals("", user.getString("DeviceID"));
        assertEquals("", user.getString("IPAddress"));
        assertEquals("", user.getString("Country"));
        assertNull(Backend.call("getUserGeneralConsent"));
    }

    @Test
    public void quickAccountRefusals() throws Exception {
        LoginV2 screen = welcomeScreen();
        screen.findViewById(R.id.tv_create_account).performClick();
        // Declining the terms only shows a toast and leaves the welcome content in place, with no
        // account made.
        dialog().findViewById(R.id.btn_disagree).performClick();
        toast("In order to register an account, you must agree with the terms and conditions");
        assertTrue(screen.findViewById(R.id.tv_create_account).isShown());

        // Second case: with an account already on the device, tapping create account is refused
        // with a toast and nobody is signed in.
        accountOnDevice();
        LoginV2 again = welcomeScreen();
        again.findViewById(R.id.tv_create_account).performClick();
        toast("You already have an account on this device");
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void welcomeScreenComesBackWhenTheBackendFails() throws Exception {
        // The session ends during the lookup, so the device check and then the terms query fail.
        ParseUser user = Backend.newUser("US");
        // Backend.relay starts a local HttpServer that runs the given action when it is reached.
        // The lookup URL is pointed at it, so the signed-in user's session ends while the lookup
        // is in flight.
        HttpServer ending = Backend.relay(() -> Backend.endSession(user));
        try {
            System.setProperty("lanteto.ipLookupUrl", Backend.origin(ending) + "/json/" + Backend.US_ADDRESS);
            LoginV2 screen = welcomeScreen();
            screen.findViewById(R.id.tv_create_account).performClick();
            // The failure surfaces as a generic toast, and the welcome content stays shown so the
            // user can try again.
            toast("Something went wrong. Please try again.");
            assertTrue(screen.findViewById(R.id.tv_create_account).isShown());
        } finally {
            // Stops the relay with no delay and resets the lookup whatever the outcome, so later
            // tests do not go through the ending session.
            ending.stop(0);
            Backend.lookUpAs("");
        }
    }

    @Test
    public void welcomeScreenHandsOffToLogIn() throws Exception {
        LoginV2 screen = welcomeScreen();
        screen.findViewById(R.id.tv_login).performClick();
        Intent login = started(screen, LoginActivity.class);
        // The hand-off passes regOn false, which hides the register link on the login screen it
        // opens.
        assertFalse(login.getBooleanExtra("regOn", true));
        LoginActivity loginScreen = Device.launch(LoginActivity.class, login);
        assertFalse(loginScreen.findViewById(R.id.tv_register).isShown());

        // With loginFlowType 0 in the server config, LoginV2 opens login directly and finishes
        // itself. The finally block sets the value back to 1, which the other tests need to get
        // the welcome content.
        Backend.master("PUT", "/config", "{\"params\":{\"loginFlowType\":0}}");
        try {
            LoginV2 direct = Device.launch(LoginV2.class, new Intent());
            started(direct, LoginActivity.class);
            assertTrue(direct.isFinishing());
        } finally {
            Backend.master("PUT", "/config", "{\"params\":{\"loginFlowType\":1}}");
        }
    }

    @Test
    public void logInWithTheRightPasswordOpensHome() throws Exception {
        ParseUser user = accountOnDevice();
        LoginActivity screen = Device.launch(LoginActivity.class, new Intent());
        type(screen, R.id.et_login_username, user.getUsername());
        // A wrong password gives a toast and starts nothing. The same screen is then reused with
        // the password the account was created with.
        type(screen, R.id.et_login_password, "wrong-password");
        screen.findViewById(R.id.btn_login).performClick();
        toast("Invalid username/password.");
        assertNull(shadowOf(screen).getNextStartedActivity());

        type(screen, R.id.et_login_password, "secret1");
        screen.findViewById(R.id.btn_login).performClick();
        started(screen, MainActivity.class);
        assertEquals(user.getObjectId(), ParseUser.getCurrentUser().getObjectId());
    }

    @Test
    public void logInLeadsToRegistrationAndForgottenDetails() {
        LoginActivity screen = Device.launch(LoginActivity.class, new Intent());
        // Both links start their screens from the same login screen; the forgotten-details intent
        // carries this device's id as its DeviceID extra.
        screen.findViewById(R.id.tv_register).performClick();
        started(screen, RegisterActivity.class);
        screen.findViewById(R.id.tv_forgot_details).performClick();
        assertEquals(deviceId, started(screen, ForgotDetails.class).getStringExtra("DeviceID"));
    }

    private RegisterActivity registerScreen(String username, String password, String repeat) {
        RegisterActivity screen = Device.launch(RegisterActivity.class, new Intent());
        // Waits while the screen's country field equals "Error" before typing, so the register tap
        // below runs after the lookup has set a country.
        Device.waitFor("the lookup", () -> !"Error".equals(screen.country));
        type(screen, R.id.usernameEditText, username);
        type(screen, R.id.passwordEditText, password);
        type(screen, R.id.repeatPasswordEditText, repeat);
        return screen;
    }

    @Test
    public void registrationOpensHome() throws Exception {
        String name = "r" + System.nanoTime();
        RegisterActivity screen = registerScreen(name, "secret2", "secret2");
        ((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
        // The terms box has to be checked first, as registrationRefusals shows. The new record
        // takes the typed username, the looked-up country and this device's id.
        screen.findViewById(R.id.registerButton).performClick();
        started(screen, MainActivity.class);
        ParseObject user = Backend.call("fetchUser");
        assertEquals(name, user.getString("username"));
        assertEquals("US", user.getString("Country"));
        assertEquals(deviceId, user.getString("DeviceID"));
    }

    @Test
    public void registrationRefusals() throws Exception {
        // Creating the account whose name is taken signs it in, so it is signed out before
        // registering anew.
        String taken = Backend.newUser("US").getUsername();
        ParseUser.logOut();
        RegisterActivity screen = registerScreen("r" + System.nanoTime(), "secret2", "secret2");
        // The refusals come in this order: an unchecked terms box, then passwords that differ,
        // then a username already in use. Each one is fixed before the next is tried.
        screen.findViewById(R.id.registerButton).performClick();
        toast("You must agree with Terms and Conditions");

        ((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
        type(screen, R.id.repeatPasswordEditText, "other2");
        screen.findViewById(R.id.registerButton).performClick();
        toast("Your entered passwords don't match");
        assertNull(ParseUser.getCurrentUser());

        type(screen, R.id.usernameEditText, taken);
        type(screen, R.id.repeatPasswordEditText, "secret2");
        screen.findViewById(R.id.registerButton).performClick();
        // The server refuses a taken username through an alert dialog rather than a toast; after
        // its OK button the register button becomes enabled again.
        Device.waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitFor("the register button", () -> screen.findViewById(R.id.registerButton).isEnabled());
    }

    @Test
    public void registrationInTheEuGoesThroughTheGdprDialog() throws Exception {
        Backend.lookUpAs(Backend.EU_ADDRESS);
        RegisterActivity screen = registerScreen("someone@mail.example", "secret2", "secret2");
        ((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
        screen.findViewById(R.id.registerButton).performClick();
        // In the EU the GDPR dialog comes before the username check. Declining lets sign-up go on,
        // and the email-like username is then rejected with a toast, leaving the form shown and
        // the button enabled.
        dialog().findViewById(R.id.btn_disagree).performClick();
        toast("Username should not contain an email address");
        assertNull(ParseUser.getCurrentUser());
        assertTrue(screen.findViewById(R.id.register_content_layout).isShown());
        assertTrue(screen.findViewById(R.id.registerButton).isEnabled());

        type(screen, R.id.usernameEditText, "r" + System.nanoTime());
        screen.findViewById(R.id.registerButton).performClick();
        // The declined dialog may still be the latest one, so the wait requires a different dialog
        // before dialog() picks it up.
        GdprDialog declined = (GdprDialog) ShadowDialog.getLatestDialog();
        Device.waitFor("a new GDPR dialog", () -> ShadowDialog.getLatestDialog() != declined);
        dialog().findViewById(R.id.btn_agree).performClick();
        started(screen, MainActivity.class);
        assertEquals("DE", Backend.<ParseObject>call("fetchUser").getString("Country"));
        // The consent is polled instead of read once after home starts. Backend.call throws a
        // checked exception, which the waitFor condition cannot pass on, so it is wrapped in an
        // AssertionError.
        Device.waitFor("the consent", () -> {
            try {
                return Backend.call("getUserGeneralConsent") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void forgottenDetailsShowTheDevicesUsername() throws Exception {
        ParseUser user = accountOnDevice();
        // The screen gets the device id as an extra and shows the username of the account on that
        // device.
        ForgotDetails screen = Device.launch(ForgotDetails.class, new Intent().putExtra("DeviceID", deviceId));
        TextView username = screen.findViewById(R.id.ForgotDetailsText2);
        Device.waitFor("the username", () -> username.isShown());
        assertEquals(user.getUsername(), username.getText().toString());
        // The first button copies the device id itself to the clipboard, as the clip's first item
        // shows.
        screen.findViewById(R.id.ForgotDetailsButton1).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(deviceId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // For a device id with no account, the title gives that answer and the copy button is
        // hidden.
        ForgotDetails other = Device.launch(ForgotDetails.class, new Intent().putExtra("DeviceID", "device-without-account"));
        TextView title = other.findViewById(R.id.ForgotDetailsText1);
        Device.waitFor("the answer", () -> title.getText().toString().equals("You don't have an account on this device."));
        assertFalse(other.findViewById(R.id.ForgotDetailsButton1).isShown());
    }
}
