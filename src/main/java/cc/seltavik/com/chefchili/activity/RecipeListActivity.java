/*
 * Builds the list screen in code: the title extra or a default names the toolbar, then visible
 * recipes are matched against the passed ids and their titles fill a plain ListView.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.seltavik.com.chefchili.database.RecipeDatabase;
import cc.seltavik.com.chefchili.dto.RecipeFrom;

import com.seltavik.cc.vegetarian.R;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;

import model.Recipe;

/**
 * Lists the titles of the recipes named by the RecipeFrom extra, or of every shown recipe when it
 * names none.
 */
public class RecipeListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		initToolbar(title != null ? title : getString(R.string.sub_title_filter), true, null, null);
		// The intent must carry a RecipeFrom under this key; without it the cast yields null and
		// getRecipeIds throws.
		List<Integer> ids = ((RecipeFrom) getIntent().getParcelableExtra("recipe_from_parcelable")).getRecipeIds();
		ArrayList<String> titles = new ArrayList<>();
		for (Recipe recipe : RecipeDatabase.getInstance(this).getRecipes(true)) {
			// An empty id list keeps every visible recipe; titles follow id order from getRecipes,
			// not the order of ids.
			if (ids.isEmpty() || ids.contains(recipe.getId())) titles.add(recipe.getTitle());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
		setContentView(list);
	}
}
