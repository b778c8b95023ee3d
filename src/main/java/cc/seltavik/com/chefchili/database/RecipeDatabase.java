/*
 * Keeps the recipe data in one SQLite file built on first open from the bundled script, and serves
 * diet names, ingredient suggestions, filtered recipe ids and recipe lists. applyFoodPreference
 * rewrites the visible flag that getRecipes(true), getFilteredRecipeIds and updateKetoPhaseCounts
 * read, so a new preference shows there only after it runs.
 */
package cc.seltavik.com.chefchili.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cc.seltavik.com.chefchili.dto.RecipeFrom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import model.Recipe;

import model.IngredientSuggestion;
import model.TypeOfDiet;

/**
 * The recipes, their ingredients and diets, created from the recipes.sql asset on first use.
 */
public class RecipeDatabase extends SQLiteOpenHelper {

    /**
     * One shared helper; getInstance swaps it when a different application context appears.
     */
    private static RecipeDatabase instance;
    private final Context context;

    private RecipeDatabase(Context context) {
        // With version 1 and an empty onUpgrade, the script runs only when recipes.db does not
        // exist.
        super(context, "recipes.db", null, 1);
        this.context = context;
    }

    public static synchronized RecipeDatabase getInstance(Context context) {
        // The application context avoids holding an activity; one Application always gets the same
        // helper.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new RecipeDatabase(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (Scanner in = new Scanner(context.getAssets().open("recipes.sql"), "UTF-8")) {
            // \A matches only at input start, so next() returns the whole asset.
            String script = in.useDelimiter("\\A").next();
            // Statements end with ";" at the end of a line.
            for (String statement : script.split(";\\s*\n")) {
                // Whitespace-only pieces, such as the one after the final statement, are skipped.
                if (!statement.trim().isEmpty()) db.execSQL(statement);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Missing asset recipes.sql", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The diets named in the language (English when it has none), by name or as stored. */
    public ArrayList<TypeOfDiet> getTypesOfDiet(String language, boolean byName) {
        ArrayList<TypeOfDiet> diets = new ArrayList<>();
        // The CASE falls back to 'en' when no row has the language, e.g. 'fr' with no French rows
        // gives English names; ORDER BY takes one of two fixed columns.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, type_of_diet_id, name FROM type_of_diet"
                + " WHERE language = (CASE WHEN EXISTS (SELECT 1 FROM type_of_diet WHERE language = ?) THEN ? ELSE 'en' END)"
                + " ORDER BY " + (byName ? "name" : "id"), new String[]{language, language})) {
            while (c.moveToNext()) {
                TypeOfDiet diet = new TypeOfDiet();
                diet.setId(c.getInt(0));
                diet.setTypeOfDietId(c.getString(1));
                diet.setName(c.getString(2));
                diets.add(diet);
            }
        }
        return diets;
    }

    /** A new list of the ingredient names containing the query, without those already listed. */
    public List<IngredientSuggestion> searchIngredients(String query, List<IngredientSuggestion> listed) {
        ArrayList<IngredientSuggestion> found = new ArrayList<>();
        // The trimmed query is wrapped in %, so ' pea ' matches 'peanut' and 'chickpea'; an empty
        // query matches every name.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT name FROM recipe_ingredient"
                + " WHERE name LIKE '%' || ? || '%' ORDER BY name", new String[]{query.trim()})) {
            while (c.moveToNext()) {
                IngredientSuggestion suggestion = new IngredientSuggestion(c.getString(0));
                // List.contains compares by IngredientSuggestion.equals, so only names equal under
                // that method are dropped.
                if (!listed.contains(suggestion)) found.add(suggestion);
            }
        }
        return found;
    }

    /**
     * Ids of the visible recipes that have every selected ingredient and diet and none of the
     * excluded ones, among recipeFrom's ids when it has any.
     */
    public ArrayList<Integer> getFilteredRecipeIds(List<String> selectedIngredients, List<String> excludedIngredients,
                                                   List<String> selectedDiets, List<String> excludedDiets, RecipeFrom recipeFrom) {
        // Each condition appends one ? and adds its value to args in the same order, keeping
        // bindings aligned.
        StringBuilder sql = new StringBuilder("SELECT id FROM recipe WHERE visible = 1");
        ArrayList<String> args = new ArrayList<>();
        // Each value gets its own subquery, so two selected ingredients require both, and each
        // excluded one drops recipes having it.
        addCondition(sql, args, selectedIngredients, "IN", "recipe_ingredient", "name");
        addCondition(sql, args, excludedIngredients, "NOT IN", "recipe_ingredient", "name");
        addCondition(sql, args, selectedDiets, "IN", "recipe_type_of_diet", "type_of_diet_id");
        addCondition(sql, args, excludedDiets, "NOT IN", "recipe_type_of_diet", "type_of_diet_id");
        List<Integer> from = recipeFrom == null ? null : recipeFrom.getRecipeIds();
        if (from != null && !from.isEmpty()) {
            // A null RecipeFrom or empty list adds nothing; ids [3, 7] append ' AND id IN (?, ?)'
            // with args '3' and '7'.
            sql.append(" AND id IN (").append(TextUtils.join(", ", Collections.nCopies(from.size(), "?"))).append(")");
            for (Integer id : from) args.add(String.valueOf(id));
        }
        ArrayList<Integer> ids = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql + " ORDER BY id", args.toArray(new String[0]))) {
            while (c.moveToNext()) ids.add(c.getInt(0));
        }
        return ids;
    }

    private static void addCondition(StringBuilder sql, List<String> args, List<String> values, String operator,
                                     String table, String column) {
        // A null or empty list adds no condition.
        if (values == null) return;
        for (String value : values) {
            // COLLATE NOCASE lets 'Tofu' match 'tofu'.
            sql.append(" AND id ").append(operator).append(" (SELECT recipe_id FROM ").append(table)
                    .append(" WHERE ").append(column).append(" = ? COLLATE NOCASE)");
            args.add(value);
        }
    }

    public String getAppTitle() {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT title FROM app_info LIMIT 1", null)) {
            // Empty string when app_info has no row.
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    /** Shows only vegan recipes for foodPrefVegan, vegan and vegetarian ones for foodPrefVeg, else all. */
    public void applyFoodPreference(String pref) {
        // Each comparison stores 1 or 0, e.g. 'foodPrefVeg' gives vegan and veg recipes 1 and
        // others 0; any other preference, null included, shows all, and a null food_type under the
        // first two stores null, hiding the recipe.
        getWritableDatabase().execSQL("UPDATE recipe SET visible = CASE"
                + " WHEN ? = 'foodPrefVegan' THEN food_type = 'vegan'"
                + " WHEN ? = 'foodPrefVeg' THEN food_type IN ('vegan', 'veg') ELSE 1 END", new Object[]{pref, pref});
    }

    /** Recounts the visible recipes of each category. */
    public void updateKetoPhaseCounts() {
        // A category with no visible recipes gets 0, since COUNT never yields null.
        getWritableDatabase().execSQL("UPDATE category SET recipe_count ="
                + " (SELECT COUNT(*) FROM recipe WHERE recipe.category_id = category.id AND visible = 1)");
    }

    public void updateRecord(String id, String table, String column, String value) {
        // Names are quoted identifiers while value and id are bound; an unknown id changes
        // nothing.
        getWritableDatabase().execSQL("UPDATE " + quote(table) + " SET " + quote(column) + " = ? WHERE id = ?",
                new Object[]{value, id});
    }

    public void deleteRecord(String id, String table) {
        getWritableDatabase().execSQL("DELETE FROM " + quote(table) + " WHERE id = ?", new Object[]{id});
    }

    public String getImageName(String id, String table) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT image_name FROM " + quote(table) + " WHERE id = ?",
                new String[]{id})) {
            // Null when no row has that id.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The recipes in id order: every one, or only those the food preference shows. */
    public List<Recipe> getRecipes(boolean visibleOnly) {
        ArrayList<Recipe> recipes = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, title, food_type FROM recipe"
                + (visibleOnly ? " WHERE visible = 1" : "") + " ORDER BY id", null)) {
            while (c.moveToNext()) recipes.add(new Recipe(c.getInt(0), c.getString(1), c.getString(2)));
        }
        return recipes;
    }

    /** A table or column name from an update message, as a quoted identifier. */
    private static String quote(String name) {
        // Doubling embedded quotes keeps the name one identifier: my"t becomes "my""t".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
