/*
 * Drives FilterActivity under Robolectric and checks the diet grid's tap cycle, the ingredient
 * rows, the filter that opens RecipeListActivity, and how diet usage is counted locally and, for a
 * signed-in user, in the cloud. Each test opens the screen through start, whose RecipeFrom carries
 * the recipe ids the search is limited to; with an empty list the search still finds recipes. The
 * helpers act on the activity held in the filter field, so start must run first.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.RecipeFrom;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.seltavik.cc.vegetarian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import model.TypeOfDiet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private FilterActivity filter;

    @Before
    public void runTasksInOrder() {
        // Each AsyncTask runs on the calling thread as soon as it is executed, so database work
        // the screen starts is finished before the test's next step. One test replaces this with a
        // queue it releases by hand.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private FilterActivity start(ArrayList<Integer> recipeIds) {
        Intent intent = new Intent(app, FilterActivity.class)
                .putExtra("recipe_from_parcelable", new RecipeFrom.Builder("fromHome").setRecipeIds(recipeIds).build());
        // setup takes the activity through create, start, resume and visible. Idling then runs
        // posted work such as the opening dialog, so assertions see the settled screen.
        filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return filter;
    }

    /** Taps the diet cell and returns the background it is left with. */
    private int tapDiet(int position) {
        GridView grid = filter.findViewById(R.id.type_of_diet_grid);
        // With no view to reuse, getView builds a fresh cell for the item's current state. The
        // background is read back from this same cell after the click, so the assertion checks
        // what the click handler left on the view it was given.
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
        // getCreatedFromResId gives the drawable resource the background came from, which the
        // tests compare with R.drawable ids.
        return shadowOf(cell.getBackground()).getCreatedFromResId();
    }

    private void type(String query) {
        ((SearchView) filter.findViewById(R.id.search_view)).setQuery(query, false);
        shadowOf(getMainLooper()).idle();
    }

    private void click(int id) {
        filter.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) filter.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingDietsAndIngredientsOpensTheMatchingRecipes() {
        FirebaseAuth.getInstance(app).signInAnonymously();
        // The flag is static and can keep a value from an earlier test, so it is cleared before
        // start; the later assertTrue then shows that this run set it.
        HomeActivity.typeOfDietUsageChanged = false;
        start(new ArrayList<>());
        assertEquals(app.getString(R.string.filter_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        GridView grid = filter.findViewById(R.id.type_of_diet_grid);
        // The grid order is fixed: position 0 holds Dairy free and position 1 Gluten free. The
        // later taps and the expected gluten_free id depend on this order.
        assertEquals("Dairy free", grid.getAdapter().getItem(0).toString());
        assertEquals("Gluten free", grid.getAdapter().getItem(1).toString());

        // The first tap moves a diet from the default state to selected and raises the
        // select-message dialog.
        assertEquals(R.drawable.fiter_item_selector_selected, tapDiet(1));
        assertEquals(app.getString(R.string.type_of_diet_filter_select_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Typing "tom" shows the suggestion list. Picking its first row copies "tomato" into the
        // search view, ready for the add button.
        type("tom");
        ListView suggestions = filter.findViewById(R.id.suggestion_list);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals("tomato", suggestions.getAdapter().getItem(0).toString());
        suggestions.performItemClick(null, 0, 0);
        assertEquals("tomato", ((SearchView) filter.findViewById(R.id.search_view)).getQuery().toString());
        click(R.id.add_ingredient_button);
        // A capital letter and a trailing space are dropped before the name is shown, so "Onion "
        // is listed as "onion".
        type("Onion ");
        click(R.id.exclude_ingredient_button);
        assertEquals("tomato", text(R.id.selected_ingredients_text));
        assertEquals("onion", text(R.id.excluded_ingredients_text));

        // Applying opens RecipeListActivity. The matching ids come in the RecipeFrom extra, and
        // the chosen diet ids and the included and excluded ingredient names come as three string
        // lists.
        click(R.id.apply_filter_button);
        Intent list = shadowOf(filter).getNextStartedActivity();
        assertEquals(RecipeListActivity.class.getName(), list.getComponent().getClassName());
        RecipeFrom found = list.getParcelableExtra("recipe_from_parcelable");
        // With the data the tests run on, recipe 7 is the only one with gluten_free and tomato and
        // without onion.
        assertEquals(Arrays.asList(7), found.getRecipeIds());
        assertEquals(Arrays.asList("gluten_free"), list.getStringArrayListExtra("typeOfDietIdList"));
        assertEquals(Arrays.asList("tomato"), list.getStringArrayListExtra("baseIngredientIdIngredientList"));
        assertEquals(Arrays.asList("onion"), list.getStringArrayListExtra("baseIngredientIdToExcludeList"));

        // The newly selected diet counts once, here and for the signed-in user in the cloud.
        assertTrue(HomeActivity.typeOfDietUsageChanged);
        // The tapped diet's count, read here under id 1, rose by exactly one both locally and
        // under the user's type_of_diet_count node.
        assertEquals(1, GlobalApplication.getLocalDatabase().getTypeOfDietCount(1));
        String user = "users/" + FirebaseAuth.getInstance(app).getUid();
        assertEquals(1, FirebaseDatabase.getInstance().get(user + "/type_of_diet_count/1"));
    }

    @Test
    public void resetBeforeTheDietsLoadAndTapsDuringUsageCountingAreSafe() {
        ArrayList<Runnable> held = new ArrayList<>();
        // Executed tasks are queued here instead of run, so the test can release them one at a
        // time and act in between. remove(0) takes the oldest, so each release assumes the step
        // before it queued one task.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        start(new ArrayList<>());
        // Reset is clicked while the first queued task has not yet run. That task is released
        // afterwards and its posted results are idled.
        click(R.id.reset_button);
        held.remove(0).run();
        shadowOf(getMainLooper()).idle();
        tapDiet(1);
        click(R.id.apply_filter_button);
        held.remove(0).run();
        shadowOf(getMainLooper()).idle();
        // This tap lands while the counting task started by apply is still held. The final counts
        // (1 for id 1, 0 for id 2) show that the tap did not change what that task counts.
        tapDiet(0);
        held.remove(0).run();
        assertEquals(1, GlobalApplication.getLocalDatabase().getTypeOfDietCount(1));
        assertEquals(0, GlobalApplication.getLocalDatabase().getTypeOfDietCount(2));
    }

    @Test
    public void tapsCycleTheDietStatesAndResetClearsThem() {
        start(new ArrayList<>());
        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
        start(new ArrayList<>());
        // The second opening raises no new dialog, so the intro is shown only once.
        assertSame(intro, ShadowAlertDialog.getLatestAlertDialog());
        // Repeated taps on one cell cycle through selected, excluded and back to default.
        assertEquals(R.drawable.fiter_item_selector_selected, tapDiet(0));
        assertEquals(R.drawable.fiter_item_selector_excluded, tapDiet(0));
        assertEquals(R.drawable.fiter_tem_selector_default, tapDiet(0));
        tapDiet(2);
        // After reset no diet is chosen, so apply shows the "choose" toast and starts no activity.
        click(R.id.reset_button);
        click(R.id.apply_filter_button);
        assertEquals(app.getString(R.string.choose_dietary_needs_or_ingredients), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(filter).getNextStartedActivity());
    }

    @Test
    public void ingredientRowsRefuseEmptyAndRepeatedNamesAndClearEmptiesThem() {
        start(new ArrayList<>());
        // Adding with an empty search text is refused with the enter-text toast.
        click(R.id.add_ingredient_button);
        assertEquals(app.getString(R.string.enter_text_msg), ShadowToast.getTextOfLatestToast());
        type("Salt ");
        click(R.id.add_ingredient_button);
        // "salt" is refused as a repeat of "Salt ", even in the excluded row, so the check ignores
        // case and the trailing space, and it spans both rows.
        type("salt");
        click(R.id.exclude_ingredient_button);
        assertEquals(app.getString(R.string.ingredient_already_added), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.excluded_ingredients_text));

        // Clearing empties the selected row and hides its layout, so apply then has nothing to
        // filter by.
        click(R.id.clear_ingredients_button);
        assertEquals("", text(R.id.selected_ingredients_text));
        assertEquals(View.GONE, filter.findViewById(R.id.selected_ingredients_layout).getVisibility());
        click(R.id.apply_filter_button);
        assertEquals(app.getString(R.string.choose_dietary_needs_or_ingredients), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchOutsideTheGivenRecipesFindsNothing() {
        // Only recipes 3 and 8 are searched, and neither has paneer, so apply shows the no-recipes
        // toast and starts no activity.
        start(new ArrayList<>(Arrays.asList(3, 8)));
        type("paneer");
        click(R.id.add_ingredient_button);
        click(R.id.apply_filter_button);
        assertEquals(app.getString(R.string.no_recipes_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(filter).getNextStartedActivity());
    }

    @Test
    public void aChangeOfDirectionRestartsTheUsageCount() {
        start(new ArrayList<>());
        TypeOfDiet diet = new TypeOfDiet();
        diet.setId(4);
        // Counts with the same sign add up: 0, then 1, then 2. A change of sign restarts the count
        // at the new delta, so -1 gives -1, -1 more gives -2, and +1 then gives 1.
        filter.updateItemCount(diet, 1);
        filter.updateItemCount(diet, 1);
        assertEquals(2, GlobalApplication.getLocalDatabase().getTypeOfDietCount(4));
        filter.updateItemCount(diet, -1);
        assertEquals(-1, GlobalApplication.getLocalDatabase().getTypeOfDietCount(4));
        filter.updateItemCount(diet, -1);
        filter.updateItemCount(diet, 1);
        assertEquals(1, GlobalApplication.getLocalDatabase().getTypeOfDietCount(4));
        // This test signs nobody in, so isLoggedIn is false and only the local count is checked.
        assertFalse(filter.isLoggedIn());
    }
}
