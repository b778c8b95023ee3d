/*
 * Tests PreferenceActivity, which stores the food preference under User_Pref_Food, applies it to
 * RecipeDatabase with a progress dialog, and then closes, or restarts the app at LoginActivity
 * when opened from settings. visibleRecipes counts what the database lets a search see after each
 * step. Background tasks run inline, so database work is done when the looper is advanced.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.database.RecipeDatabase;

import com.seltavik.cc.vegetarian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferenceActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = GlobalApplication.getPreferences(app);

    @Before
    public void runTasksInOrder() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private PreferenceActivity start(Intent intent) {
        return Robolectric.buildActivity(PreferenceActivity.class, intent).setup().get();
    }

    private int visibleRecipes() {
        // Passing null for every filter and for the recipe source counts every recipe the current
        // food preference leaves visible.
        return RecipeDatabase.getInstance(app).getFilteredRecipeIds(null, null, null, null, null).size();
    }

    @Test
    public void theScreenStoresAllRecipesShowsEveryRecipeAndCloses() {
        // The database is put on vegan first, so that 12 visible recipes afterwards proves the
        // screen applied all recipes.
        RecipeDatabase.getInstance(app).applyFoodPreference("foodPrefVegan");
        PreferenceActivity screen = start(new Intent(app, PreferenceActivity.class));
        // Only the all-recipes option is shown, with its selected icon.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.all_recipes_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.vegan_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.veg_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.non_veg_layout).getVisibility());
        assertEquals(R.drawable.pref_all_recipes_sel,
                shadowOf(((android.widget.ImageView) screen.findViewById(R.id.all_recipes_icon)).getDrawable()).getCreatedFromResId());

        // After 300 ms the progress dialog has been shown, foodPrefAll is stored, all 12 recipes
        // are visible and the screen is finishing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals("foodPrefAll", prefs.getString("User_Pref_Food", null));
        assertEquals(12, visibleRecipes());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void openedFromSettingsTheScreenRestartsTheApp() {
        PreferenceActivity screen = start(new Intent(app, PreferenceActivity.class)
                .putExtra("intentFromPage", "bk_from_Settings_page"));
        // From settings, after 1400 ms LoginActivity starts with FLAG_ACTIVITY_CLEAR_TASK, which
        // clears the task's other activities, and this screen finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1400));
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theStoredPreferenceAgainSkipsTheDatabase() {
        // The stored preference already equals the one the screen stores, so the database keeps
        // the veg setting made just before: 10 recipes, not 12.
        GlobalApplication.setFoodPreference(prefs, "foodPrefAll");
        RecipeDatabase.getInstance(app).applyFoodPreference("foodPrefVeg");
        PreferenceActivity screen = start(new Intent(app, PreferenceActivity.class));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(10, visibleRecipes());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backWithNothingStoredStoresAllRecipes() {
        PreferenceActivity screen = start(new Intent(app, PreferenceActivity.class));
        // Back with no preference stored stores foodPrefAll before closing.
        screen.onBackPressed();
        assertEquals("foodPrefAll", prefs.getString("User_Pref_Food", null));
        assertTrue(screen.isFinishing());
    }
}
