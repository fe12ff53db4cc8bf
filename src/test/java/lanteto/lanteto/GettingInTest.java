package lanteto.lanteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.GdprDialog;

/**
 * Getting in: the welcome screen, the quick account, log-in, registration and forgotten details.
 */
@RunWith(RobolectricTestRunner.class)
public class GettingInTest {

    private String deviceId;

    @Before
    public void signedOutDevice() {
        ParseUser.logOut();
        Backend.lookUpAs(Backend.US_ADDRESS);
        deviceId = "device-" + System.nanoTime();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
    }

    private static LoginV2 welcomeScreen() {
        final LoginV2 screen = Device.launch(LoginV2.class, new Intent());
        Device.waitFor("the welcome content", () -> screen.findViewById(R.id.tv_create_account).isShown());
        return screen;
    }

    private static GdprDialog openDialog() {
        Device.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof GdprDialog && ShadowDialog.getLatestDialog().isShowing());
        return (GdprDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void quickAccountOutsideTheEuSignsUpAndOpensHome() throws Exception {
        LoginV2 screen = welcomeScreen();
        screen.findViewById(R.id.tv_create_account).performClick();
        openDialog().findViewById(R.id.btn_agree).performClick();
        Device.waitFor("home", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        com.parse.ParseObject user = Backend.call("fetchUser");
        assertEquals("US", user.getString("Country"));
        assertEquals(deviceId, user.getString("DeviceID"));
    }
}
