/*
 * Robolectric test that registers a result callback through start, runs the sync work item, and
 * then checks both the reported list and the in-memory cloud tree. Twelve recipes are expected
 * under edubank/Vegetarian Recipes/recipes, with each field stored at a path below the recipe id.
 */
package cc.seltavik.com.chefchili.services;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import callback.SyncResultCallback;

import model.Recipe;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncEdubankWithFirebaseServiceTest {

    @Test
    public void theRecipesAreWrittenUnderTheAppNameAndReported() {
        Context app = RuntimeEnvironment.getApplication();
        ArrayList<Recipe> written = new ArrayList<>();
        Intent intent = new Intent(app, SyncEdubankWithFirebaseService.class);
        SyncEdubankWithFirebaseService.start(app, intent, new SyncResultCallback() {
            @Override
            public void onSuccess(ArrayList<Recipe> recipes) {
                written.addAll(recipes);
            }

            @Override
            public void onFailure(Exception e) {
                // Any reported failure fails the test, instead of leaving written empty without a
                // clear cause.
                throw new AssertionError(e);
            }
        });
        Robolectric.buildService(SyncEdubankWithFirebaseService.class).create().get().onHandleWork(intent);
        // Runs anything posted to the main looper, so a callback delivered there has reached
        // written before the assertions run.
        shadowOf(getMainLooper()).idle();

        assertEquals(12, written.size());
        FirebaseDatabase cloud = FirebaseDatabase.getInstance();
        // children lists the distinct node names directly below the path, so this counts recipes,
        // not stored fields.
        assertEquals(12, cloud.children("edubank/Vegetarian Recipes/recipes").size());
        assertEquals("Chickpea curry", cloud.get("edubank/Vegetarian Recipes/recipes/1/title"));
        assertEquals("vegan", cloud.get("edubank/Vegetarian Recipes/recipes/1/food_type"));
    }
}
