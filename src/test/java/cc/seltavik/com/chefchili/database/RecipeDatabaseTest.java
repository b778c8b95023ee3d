/*
 * Checks RecipeDatabase.getFilteredRecipeIds on the test data. A recipe must have every selected
 * ingredient and diet and none of the excluded ones, and when recipe ids are given it must be one
 * of them. applyFoodPreference decides which recipes any search sees. Results come back as
 * ascending ids.
 */
package cc.seltavik.com.chefchili.database;

import cc.seltavik.com.chefchili.dto.RecipeFrom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RecipeDatabaseTest {

    private final RecipeDatabase db = RecipeDatabase.getInstance(RuntimeEnvironment.getApplication());

    private List<Integer> search(List<String> ingredients, List<String> noIngredients, List<String> diets,
                                 List<String> noDiets, Integer... within) {
        // With no within ids the list is empty, and the search is then not limited to given
        // recipes.
        RecipeFrom from = new RecipeFrom.Builder("test").setRecipeIds(new ArrayList<>(Arrays.asList(within))).build();
        return db.getFilteredRecipeIds(ingredients, noIngredients, diets, noDiets, from);
    }

    @Test
    public void theSearchNeedsEverySelectedItemAndNoExcludedOneWithinTheGivenRecipes() {
        List<String> none = new ArrayList<>();
        assertEquals(Arrays.asList(1, 2, 12), search(Arrays.asList("garlic"), none, none, none));
        // "ONION" still matches, so names are compared ignoring case. Requiring both ingredients
        // narrows [1, 2, 12] to [1, 2].
        assertEquals(Arrays.asList(1, 2), search(Arrays.asList("garlic", "ONION"), none, none, none));
        assertEquals(Arrays.asList(3, 10, 12), search(none, none, Arrays.asList("dairy_free"), Arrays.asList("gluten_free")));
        // Only recipes 1 to 3 are searched, and of these only 2 has high_protein and no tomato.
        assertEquals(Arrays.asList(2), search(none, Arrays.asList("tomato"), Arrays.asList("high_protein"), none, 1, 2, 3));
    }

    @Test
    public void theFoodPreferenceDecidesWhichRecipesTheSearchSees() {
        List<String> none = new ArrayList<>();
        db.applyFoodPreference("foodPrefVegan");
        // Vegan leaves 6 recipes, veg 10 and non-veg all 12.
        assertEquals(Arrays.asList(1, 2, 3, 7, 8, 12), search(none, none, none, none));
        db.applyFoodPreference("foodPrefVeg");
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 11, 12), search(none, none, none, none));
        db.applyFoodPreference("foodPrefNonVeg");
        assertEquals(12, search(none, none, none, none).size());
    }
}
