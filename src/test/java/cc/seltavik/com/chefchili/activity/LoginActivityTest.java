/*
 * Exercises LoginActivity under Robolectric. The primary, guest and skip routes each log an
 * analytics line, open HomeActivity and finish the login screen. Other tests cover a device with
 * no network, where every route is refused, and a screen that is signed in on arrival or left
 * while signed out. assertOpenedHome is the shared check that a route ended at home.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.cc.vegetarian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private static LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static String analytics() {
        // Joins every message logged under the Analytics tag, one per line, so a test can look for
        // one event with contains whatever else was logged.
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) sb.append(item.msg).append('\n');
        return sb.toString();
    }

    private static void assertOpenedHome(Activity login) {
        // Advancing the main looper by 200 ms runs the delayed posts within that time, which is
        // when home must have opened. If nothing started, next is null and the following line
        // throws.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void accountLoginShowsTheTitleSignsInAndOpensHome() {
        LoginActivity login = start();
        TextView message = login.findViewById(R.id.login_message_text);
        // The title has more text after "Vegetarian Recipes ", so only the prefix is checked.
        assertTrue(message.getText().toString().startsWith("Vegetarian Recipes "));

        login.findViewById(R.id.primary_login_button).performClick();

        // While sign-in runs, the loading layout shows and the options are made INVISIBLE, not
        // GONE, so they keep their space in the layout.
        assertEquals(View.VISIBLE, login.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.login_options_layout).getVisibility());
        assertTrue(analytics().contains("Login type=Primary"));
        // The uid is already set right after the click, so in these tests sign-in completes
        // without idling.
        assertTrue(FirebaseAuth.getInstance(app).getUid() != null);
        assertOpenedHome(login);
    }

    @Test
    public void guestLoginShowsItsStepsAndSignsInAnonymously() {
        LoginActivity login = start();
        login.findViewById(R.id.guest_login_button).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.progress_steps_layout).getVisibility());

        // 80 ms into the guest flow the step display has finished: the loading layout is gone, the
        // third step's icon shows and the first step's spinner is gone.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(80));
        assertEquals(View.GONE, login.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.third_step_icon).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.first_step_progress).getVisibility());
        assertTrue(analytics().contains("Login type=Guest"));
        assertOpenedHome(login);
    }

    @Test
    public void skipDialogGivesTheOptionsBackUnlessAChoiceIsMade() {
        LoginActivity login = start();
        View options = login.findViewById(R.id.login_options_layout);
        // Skip hides the options and opens a dialog. Dismissing that dialog without a choice makes
        // the options visible again.
        login.findViewById(R.id.skip_button).performClick();
        assertEquals(View.INVISIBLE, options.getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, options.getVisibility());

        login.findViewById(R.id.skip_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing to log in later closes the dialog, keeps the options hidden, logs the skip
        // event and goes home.
        dialog.findViewById(R.id.login_later_ll).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(View.INVISIBLE, options.getVisibility());
        assertTrue(analytics().contains("Login type=Login skip"));
        assertOpenedHome(login);
    }

    @Test
    public void withoutNetworkNoButtonSignsAnybodyIn() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the screen is made to see no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        LoginActivity login = start();
        // Each of the three buttons only shows the no-connection toast, and the guest choice in
        // the skip dialog does the same.
        for (int id : new int[]{R.id.primary_login_button, R.id.sign_up_button, R.id.guest_login_button}) {
            login.findViewById(id).performClick();
            assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        }
        login.findViewById(R.id.skip_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_guest_ll).performClick();
        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance(app).getUid());
        // Nobody is signed in afterwards and the skip button is still visible, so a refused
        // attempt leaves the screen as it was.
        assertEquals(View.VISIBLE, login.findViewById(R.id.skip_button).getVisibility());
    }

    @Test
    public void signedInUserGoesStraightHomeAndASignedOutOneLeavesWithTheExitResult() {
        LoginActivity signedOut = start();
        signedOut.finish();
        // Finishing while signed out sets a result whose is_to_app_exit extra is true.
        assertTrue(shadowOf(signedOut).getResultIntent().getBooleanExtra("is_to_app_exit", false));

        FirebaseAuth.getInstance(app).signInAnonymously();
        LoginActivity signedIn = start();
        // A user already signed in is sent home without any click, and no result is set.
        assertOpenedHome(signedIn);
        assertNull(shadowOf(signedIn).getResultIntent());
    }
}
