/*
 * Tests AboutYouActivity, where height and weight are picked with number pickers. Saving writes
 * both to the user's cloud node and to shared preferences, marks them submitted, and closes with
 * RESULT_OK. Values already stored but not submitted are saved again without a cloud write. A
 * missing value, or nobody signed in, stops the save with a toast. storeLocally writes the same
 * keys the screen reads at start.
 */
package cc.seltavik.com.chefchili.health;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.seltavik.cc.vegetarian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutYouActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = GlobalApplication.getPreferences(app);
    private AboutYouActivity screen;

    private void start() {
        screen = Robolectric.buildActivity(AboutYouActivity.class).setup().get();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // Each click then advances 400 ms so that animations and delayed posts end before the next
        // assertion.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private NumberPicker picker(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void storeLocally(float height, float weight, boolean submitted) {
        prefs.edit().putFloat("sp_user_height", height).putFloat("sp_user_weight", weight)
                .putBoolean("is_user_height_submitted", submitted).apply();
    }

    @Test
    public void pickedHeightAndWeightAreSavedForTheUserAndTheScreenCloses() {
        String uid = FirebaseAuth.getInstance(app).signInAnonymously();
        start();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.summary_view).getVisibility());
        // With nothing stored the pickers start at 170 and 70.
        assertEquals(170, picker(R.id.height_picker).getValue());
        assertEquals(70, picker(R.id.weight_picker).getValue());

        // The units card opens the height picker. Done shows the value with one decimal and its
        // unit, e.g. 182 as "182.0 cm".
        click(R.id.units_card);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.height_group).getVisibility());
        picker(R.id.height_picker).setValue(182);
        click(R.id.height_done_button);
        assertEquals("182.0 cm", text(R.id.height_value));
        click(R.id.weight_picker_button);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.weight_group).getVisibility());
        picker(R.id.weight_picker).setValue(72);
        // The decimal picker adds tenths, so 72 and 5 give 72.5.
        picker(R.id.weight_decimal_picker).setValue(5);
        click(R.id.weight_done_button);
        assertEquals("72.5 kg", text(R.id.weight_value));

        click(R.id.save_button);
        // Both values are stored as floats under users/<uid>.
        assertEquals(182f, FirebaseDatabase.getInstance().get("users/" + uid + "/height"));
        assertEquals(72.5f, FirebaseDatabase.getInstance().get("users/" + uid + "/weight"));
        assertEquals(182f, prefs.getFloat("sp_user_height", 0), 0);
        assertTrue(prefs.getBoolean("is_user_height_submitted", false));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Reopened, it shows the saved values in the summary only.
        start();
        assertEquals("182.0 cm", text(R.id.height_value));
        assertEquals(View.GONE, screen.findViewById(R.id.pickers_layout).getVisibility());
    }

    @Test
    public void storedValuesSavedAgainSkipTheCloud() {
        String uid = FirebaseAuth.getInstance(app).signInAnonymously();
        storeLocally(160, 55.5f, false);
        start();
        assertEquals(160, picker(R.id.height_picker).getValue());
        // A stored 55.5 is split back into 55 on the weight picker and 5 on the decimal picker.
        assertEquals(5, picker(R.id.weight_decimal_picker).getValue());
        click(R.id.save_button);
        // Values loaded from local storage are not written to the cloud again, though they are
        // still marked submitted.
        assertNull(FirebaseDatabase.getInstance().get("users/" + uid + "/height"));
        assertTrue(prefs.getBoolean("is_user_height_submitted", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nothingIsSavedWithAValueMissingOrNobodySignedIn() {
        storeLocally(160, 0, false);
        start();
        // The sign-in check comes first, so the login toast shows even though the weight is
        // missing.
        click(R.id.save_button);
        assertEquals(app.getString(R.string.login_required_msg), ShadowToast.getTextOfLatestToast());

        FirebaseAuth.getInstance(app).signInAnonymously();
        // Once signed in, the weight of 0 counts as missing: nothing is marked submitted and the
        // screen stays open.
        click(R.id.save_button);
        assertEquals(app.getString(R.string.about_you_enter_detail_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("is_user_height_submitted", false));
        assertFalse(screen.isFinishing());
    }
}
