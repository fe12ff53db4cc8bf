/*
 * Drives the redeem flow on Robolectric screens against the backend. Before each test a US user
 * with 3000 points is created there. Tests then either walk from the home menu into the redeem
 * list, or launch the claim screen directly with the extras the redeem list sends. Helpers tap
 * rows by visible title, read option names from the adapter, fill and submit the e-mail field, and
 * re-fetch the user's points so a test can check what a claim took. Asynchronous answers are
 * awaited through Device.waitFor before toasts or finishing state are asserted.
 */
package lanteto.lanteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.OptionItem;
import unnamed.OptionsAdapter;

/**
 * Spending points: the redeem options of each region, and claiming one with an e-mail address.
 */
@RunWith(RobolectricTestRunner.class)
public class SpendingTest {

    /**
     * Replaced before every test; the test that lowers points after setup writes through this
     * reference.
     */
    private ParseUser user;

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void leaveScreens() {
        Device.pauseAll();
    }

    @Before
    public void userWith3000Points() throws Exception {
        user = Backend.newUser("US");
        Backend.setUserField(user, "Skipped", "true");
        // Points are written as a string like the other fields; 3000 is the figure the claim
        // helper repeats in its points extra.
        Backend.setUserField(user, "points", "3000");
    }

    /** Scrolls a list of option rows to the one with this title and taps it. */
    private static void tap(RecyclerView list, String title) {
        // RecyclerView only lays out rows near the visible area, so each position is scrolled to
        // and the main looper idled before findViewByPosition can return a view for it.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.getLayoutManager().findViewByPosition(i);
            // Titles must match exactly, currency sign included.
            if (((TextView) row.findViewById(R.id.tv_option_title)).getText().toString().equals(title)) {
                row.performClick();
                return;
            }
        }
        // Reached only when no row's title matched, so the test fails and names the title it
        // looked for.
        throw new AssertionError("no row " + title);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Names come from the adapter's items rather than from laid-out rows, so options that are
        // off screen are included.
        for (OptionItem item : ((OptionsAdapter) list.getAdapter()).getItems()) {
            names.add(item.getName());
        }
        return names;
    }

    /** The claim screen as Redeem opens it for a user who had 3000 points. */
    private static ClaimActivity claim(int price, String option, String type, String country, boolean consent) {
        // The keys are the ones the redeem test reads from the intent Redeem starts, and points is
        // fixed at 3000 to agree with the setup.
        Intent intent = new Intent().putExtra("price", price).putExtra("option", option).putExtra("short", type)
                .putExtra("generalConsent", consent).putExtra("country", country).putExtra("points", 3000);
        return Device.launch(ClaimActivity.class, intent);
    }

    private static void submit(ClaimActivity claim, String email) {
        ((EditText) claim.findViewById(R.id.emailEditText)).setText(email);
        // The text is set before the click so the handler reads the new address.
        claim.findViewById(R.id.sumbitButton).performClick();
    }

    private static int backendPoints() throws Exception {
        // The user is fetched from the backend again, so the value is the server's count after a
        // claim and not the local object's.
        return ((ParseObject) Backend.call("fetchUser")).getInt("points");
    }

    @Test
    public void redeemFromHomeShowsEachRegionsOptionsAndOpensClaimForAnAffordableOne() {
        MainActivity home = Device.launch(MainActivity.class, new Intent());
        RecyclerView menu = home.findViewById(R.id.OptionList);
        // The menu fills asynchronously, and tapping before any row exists would fail with no row
        // found.
        Device.waitFor("the home menu", () -> menu.isShown() && menu.getChildCount() > 0);
        tap(menu, "Redeem");
        Activity redeem = Device.next(home);
        RecyclerView list = redeem.findViewById(R.id.OptionList);
        Device.waitFor("the options", list::isShown);
        // The list opens on five options for a user created with country "US".
        assertEquals(Arrays.asList("$5 PayPal Cash", "$5 Starbucks Card", "$10 Amazon Gift Card", "$10 Google Play Card",
                "$20 Steam Wallet Code"), names(list));

        Spinner regions = redeem.findViewById(R.id.spinner);
        // Index 5 selects the region whose list is the two worldwide options, and the wait covers
        // the asynchronous reload.
        regions.setSelection(5);
        Device.waitFor("the worldwide options", () -> names(list).equals(Arrays.asList("$5 PayPal Cash", "$20 Steam Wallet Code")));
        tap(list, "$20 Steam Wallet Code");
        // The $20 code is refused with a toast and no screen starts, while the £10 card below,
        // priced 2500, does open the claim because 2500 fits within 3000.
        assertEquals("Not enough points", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(redeem).getNextStartedActivity());

        regions.setSelection(1);
        Device.waitFor("the UK options", () -> names(list).equals(Arrays.asList("£5 Amazon.co.uk Gift Card", "£10 Google Play Card")));
        tap(list, "£10 Google Play Card");
        Intent claim = shadowOf(redeem).getNextStartedActivity();
        assertEquals(ClaimActivity.class.getName(), claim.getComponent().getClassName());
        assertEquals(2500, claim.getIntExtra("price", 0));
        assertEquals("£10 Google Play Card", claim.getStringExtra("option"));
        assertEquals("google", claim.getStringExtra("short"));
        assertEquals(3000, claim.getIntExtra("points", 0));
        // The country extra stays the user's "US" even though the UK region is selected.
        assertEquals("US", claim.getStringExtra("country"));
    }

    @Test
    public void anAcceptedClaimClosesAndTheBackendTakesThePoints() throws Exception {
        ClaimActivity claim = claim(2500, "$10 Amazon Gift Card", "amazon", "US", false);
        // The price is shown as the number followed by " Points".
        assertEquals("2500 Points", ((TextView) claim.findViewById(R.id.price)).getText().toString());
        // The spaces around the address do not stop the claim from going through.
        submit(claim, " me@example.com ");
        Device.waitFor("the backend's answer", claim::isFinishing);
        assertEquals("We will review your request and process it within 48 hours!", ShadowToast.getTextOfLatestToast());
        // 3000 minus the price of 2500 leaves 500 on the server.
        assertEquals(500, backendPoints());
    }

    @Test
    public void claimRefusesMissingOrMalformedAddressesAndSendsNothingForEuUsersWithoutConsent() {
        ClaimActivity claim = claim(1250, "$5 PayPal Cash", "paypal", "US", false);
        // An address of only spaces counts as missing, not as malformed.
        submit(claim, "  ");
        assertEquals("You haven't entered your email address", ShadowToast.getTextOfLatestToast());
        submit(claim, "me.example.com");
        assertEquals("Incorrect email format", ShadowToast.getTextOfLatestToast());
        // After either refusal the button stays enabled for another try.
        assertTrue(claim.findViewById(R.id.sumbitButton).isEnabled());

        // With country DE and consent false, the claim stops at the privacy toast and the screen
        // stays open. The US claim above, with the same false consent, got past this to the
        // address checks.
        ClaimActivity eu = claim(1250, "€5 Amazon.de Gift Card", "amazon", "DE", false);
        submit(eu, "me@example.com");
        assertEquals("Unfortunately, due to your privacy settings we cannot collect your email address. Please contact the support.",
                ShadowToast.getTextOfLatestToast());
        assertFalse(eu.isFinishing());
    }

    @Test
    public void claimClosesWhenTheBackendCountsTooFewPointsAndOtherwiseSendsToSupport() throws Exception {
        Backend.setUserField(user, "points", "1000"); // spent since the redeem screen opened
        // The intent still says 3000, but the server now holds 1000, below the price of 1250, so
        // only the backend refuses it, and the screen then closes.
        ClaimActivity claim = claim(1250, "$5 PayPal Cash", "paypal", "US", false);
        submit(claim, "me@example.com");
        Device.waitFor("the backend's answer", claim::isFinishing);
        assertEquals("You don't have enough points!", ShadowToast.getTextOfLatestToast());

        ClaimActivity refused = claim(1250, "$5 PayPal Cash", "paypal", "US", false);
        submit(refused, "me@example"); // the backend answers 2: not an address
        String support = "Please contact support regarding this error.";
        // This refusal leaves the screen open, so the wait is on the toast text instead of on
        // finishing.
        Device.waitFor("the backend's answer", () -> support.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
        // Neither claim took points, so the 1000 set above is unchanged.
        assertEquals(1000, backendPoints());
    }
}
