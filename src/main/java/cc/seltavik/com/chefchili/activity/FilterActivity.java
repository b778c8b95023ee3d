/*
 * Lets the user build a recipe filter from diet types and typed ingredients, look up matching
 * recipe ids in RecipeDatabase, and open RecipeListActivity with the result and the choices made.
 * onCreate checks the session, binds the layout, and starts LoadFiltersTask. That task loads the
 * diet grid in the background, and only then does restoreSelections reapply any lists passed in
 * the intent extras. Grid taps and the ingredient buttons edit four shared id lists, which
 * SearchRecipesTask reads on a worker thread when Apply is pressed. After each search,
 * ApplySelectionsTask records diet usage through updateItemCount.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SearchView;

import androidx.databinding.DataBindingUtil;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.database.RecipeDatabase;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.SessionHelper;
import cc.seltavik.com.chefchili.utils.SyncUtils;

import com.seltavik.cc.vegetarian.R;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;

import ui.IngredientSuggestionAdapter;
import ui.TypeOfDietAdapter;

import db.LocalDatabase;

import bindings.ActivityFilterLayoutBinding;

import model.IngredientSuggestion;
import model.TypeOfDiet;

public class FilterActivity extends BaseActivity {

	/**
	 * Passed to RecipeDatabase.searchIngredients as its second argument on each keystroke search;
	 * this class never adds to it itself.
	 */
	private ArrayList<IngredientSuggestion> suggestions = new ArrayList<>();
	/**
	 * Included ingredient names, stored lowercased and trimmed. restoreSelections replaces this
	 * list with the extras' list, and it is forwarded under the same key when the result list
	 * opens.
	 */
	private ArrayList<String> selectedIngredients = new ArrayList<String>();
	/**
	 * Excluded ingredient names, normalised the same way; no name can be in both this list and the
	 * included one.
	 */
	private ArrayList<String> excludedIngredients = new ArrayList<String>();
	/**
	 * Diet ids the grid shows in state 1; they are added and removed as tapping cycles each item.
	 */
	private ArrayList<String> selectedDiets = new ArrayList<String>();
	/**
	 * Diet ids in state 2 (excluded).
	 */
	private ArrayList<String> excludedDiets = new ArrayList<String>();
	private TypeOfDietAdapter filterAdapter;
	private ActivityFilterLayoutBinding binding;
	/**
	 * Null until LoadFiltersTask.doInBackground fills it from the database; each item carries a
	 * state of 0, 1 or 2 that the adapter draws.
	 */
	private ArrayList<TypeOfDiet> filterItems;
	private LoadFiltersTask loadTask;
	private SearchRecipesTask searchTask;
	/**
	 * Diets that were taken to state 1 by a tap since the last search, kept for usage counting;
	 * items restored from extras are never added here.
	 */
	private ArrayList<TypeOfDiet> newlySelectedItems = new ArrayList<>();
	private ArrayList<TypeOfDiet> newlyExcludedItems = new ArrayList<>();
	private SharedPreferences.Editor prefsEditor;
	private Bundle extras;
	private SharedPreferences prefs;
	private RecipeFrom recipeFrom;

	/**
	 * Must run after initBinding, because it configures views on the binding; it starts the diet
	 * load last, once the grid and search hint are set up.
	 */
	private void initData() {
		extras = getIntent().getExtras();
		prefs = getAppPrefs(this);
		prefsEditor = prefs.edit();
		initToolbar(getString(R.string.sub_title_filter), true, null, null);
		recipeFrom = extras.getParcelable("recipe_from_parcelable");
		binding.typeOfDietGrid.setExpanded(true);
		binding.searchView.setQueryHint(getString(R.string.filter_ingredient_name_hint));
		// The flag is written as soon as the dialog is shown, not when OK is pressed, so this hint
		// appears on the first visit only.
		if (prefs.getBoolean("filter_page_opened_first_time", true)) {
			new AlertDialog.Builder(this).setMessage(R.string.filter_msg).setPositiveButton(R.string.ok_title_case, (dialog, which) -> dismissDialog(dialog, which)).show();
			prefsEditor.putBoolean("filter_page_opened_first_time", false).apply();
		}
		loadTask = new LoadFiltersTask(this);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * Returns true after restarting the app when the refreshed session status is 0, so onCreate
	 * can stop before any layout is inflated.
	 */
	private boolean finishIfUnavailable() {
		SessionHelper.refreshStatus();
		if (SessionHelper.status == 0) {
			AppUtils.restartApp(this);
			finish();
			return true;
		}
		return false;
	}

	private void bindListeners() {
		binding.typeOfDietGrid.setOnItemClickListener((parent, view, position, id) -> onFilterItemClick(parent, view, position, id));
		binding.resetButton.setOnClickListener(view -> onResetClick(view));
		binding.clearIngredientsButton.setOnClickListener(view -> onClearIngredientsClick(view));
		binding.suggestionList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Starting to drag the suggestion list takes focus away from the search field.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					binding.searchView.clearFocus();
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				// Returning false leaves submit to SearchView's default handling; ingredients are
				// only added through the add and exclude buttons.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				// Each non-empty change starts a new search task; clearing the text just hides the
				// list without querying.
				if (s != null && !s.equalsIgnoreCase("")) {
					new IngredientSearchTask(FilterActivity.this, s)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					binding.suggestionList.setVisibility(View.GONE);
				}
				return false;
			}
		});
		binding.addIngredientButton.setOnClickListener(view -> onAddIngredientClick(view));
		binding.excludeIngredientButton.setOnClickListener(view -> onAddExcludedIngredientClick(view));
		binding.applyFilterButton.setOnClickListener(view -> onSearchClick(view));
	}

	/**
	 * Called from LoadFiltersTask.onPostExecute, because it needs filterItems loaded. Null lists
	 * in the extras are replaced with empty ones so that later add, remove and clear calls work.
	 */
	private void restoreSelections() {
		if (extras != null) {
			selectedIngredients = extras.getStringArrayList("baseIngredientIdIngredientList");
			excludedIngredients = extras.getStringArrayList("baseIngredientIdToExcludeList");
			selectedDiets = extras.getStringArrayList("typeOfDietIdList");
			excludedDiets = extras.getStringArrayList("typeOfDietIdListExclude");
			StringBuilder selectedNames = new StringBuilder("");
			StringBuilder excludedNames = new StringBuilder("");
			boolean isDataUpdated = false;
			if (selectedDiets != null) {
				// Ids are matched case-insensitively, and only the first matching grid item is
				// marked.
				for (String dietId : selectedDiets) {
					for (TypeOfDiet fi : filterItems) {
						if (dietId.equalsIgnoreCase(fi.getTypeOfDietId())) {
							fi.setState(1);
							break;
						}
					}
				}
				// Set whenever the extras list exists, even if no id matched, so the grid is
				// redrawn.
				isDataUpdated = true;
			} else {
				selectedDiets = new ArrayList<String>();
			}
			if (excludedDiets != null) {
				for (String dietId : excludedDiets) {
					for (TypeOfDiet fi : filterItems) {
						if (dietId.equalsIgnoreCase(fi.getTypeOfDietId())) {
							fi.setState(2);
							break;
						}
					}

				}
				isDataUpdated = true;
			} else {
				excludedDiets = new ArrayList<String>();
			}
			if (isDataUpdated) {
				// Setting the adapter again makes the grid redraw with the states just assigned.
				binding.typeOfDietGrid.setAdapter(filterAdapter);
			}
			if (selectedIngredients != null && selectedIngredients.size() > 0) {
				// Names are joined with ", ", so ["rice","egg"] shows as "rice, egg".
				for (int index = 0; index < selectedIngredients.size(); index++) {
					if (index > 0) {
						selectedNames.append(", ");
					}
					selectedNames.append(selectedIngredients.get(index));
				}
				binding.searchView.setQuery("", false);
				binding.suggestionList.setVisibility(View.INVISIBLE);
				binding.selectedIngredientsLayout.setVisibility(View.VISIBLE);
			} else {
				selectedIngredients = new ArrayList<String>();
			}

			if (excludedIngredients != null && excludedIngredients.size() > 0) {
				for (int index = 0; index < excludedIngredients.size(); index++) {
					if (index > 0) {
						excludedNames.append(", ");
					}
					excludedNames.append(excludedIngredients.get(index));
				}
				binding.searchView.setQuery("", false);
				binding.suggestionList.setVisibility(View.INVISIBLE);
				binding.excludedIngredientsLayout.setVisibility(View.VISIBLE);
			} else {
				excludedIngredients = new ArrayList<String>();
			}

			binding.selectedIngredientsText.setText(selectedNames.toString());
			binding.excludedIngredientsText.setText(excludedNames.toString());

			// Both layouts are GONE only when both texts are empty. If just one is empty, that
			// layout is INVISIBLE and keeps its space.
			if (binding.selectedIngredientsText.getText().toString().equalsIgnoreCase("") && binding.excludedIngredientsText.getText().toString().equalsIgnoreCase("")) {
				binding.excludedIngredientsLayout.setVisibility(View.GONE);
				binding.selectedIngredientsLayout.setVisibility(View.GONE);
			} else {
				if (binding.excludedIngredientsText.getText().toString().equalsIgnoreCase("")) {
					binding.excludedIngredientsLayout.setVisibility(View.INVISIBLE);
				}

				if (binding.selectedIngredientsText.getText().toString().equalsIgnoreCase("")) {
					binding.selectedIngredientsLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
	}


	private void showEnterTextMessage() {
		AppUtils.showToast(this, R.string.enter_text_msg);
	}

	/**
	 * Clears the diet choices only; ingredients are cleared separately by onClearIngredientsClick.
	 * The pending usage lists are emptied too, so a reset choice is never counted.
	 */
	private void clearAllFilters() {
		// Before the diet list has loaded there are no grid items to clear.
		if (filterItems != null) {
			for (TypeOfDiet fi : filterItems) {
				fi.setState(0);
			}
		}
		binding.typeOfDietGrid.setAdapter(filterAdapter);
		selectedDiets.clear();
		excludedDiets.clear();
		newlySelectedItems.clear();
		newlyExcludedItems.clear();
	}

	private void initBinding() {
		binding = DataBindingUtil.setContentView(this, R.layout.activity_filter_layout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so these tasks cannot
		// touch the binding after the activity is destroyed.
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
		if (searchTask != null && !searchTask.isCancelled()) {
			searchTask.cancel(true);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// When the session check fails, no layout is bound and no listeners are set.
		if (finishIfUnavailable()) return;
		initBinding();
		initData();
		bindListeners();
	}

	/**
	 * The dialog it belongs to cannot be cancelled, so pressing OK is the only way this flag gets
	 * cleared.
	 */
	private void onFirstSelectionDialogOk(DialogInterface dialog, int which) {
		dialog.dismiss();
		prefsEditor.putBoolean("first_item_tod_filter_select", false).apply();
	}

	/**
	 * The hint dialog appears on every tap until its OK is pressed once. The tapped view's
	 * background is set directly, matching the new state. For example, two taps on an item in
	 * state 0 leave it in state 2, with its id only in excludedDiets and the item moved from
	 * newlySelectedItems to newlyExcludedItems.
	 */
	private void onFilterItemClick(AdapterView parent, View view, int position, long id) {
		if (prefs.getBoolean("first_item_tod_filter_select", true)) {
			new AlertDialog
					.Builder(FilterActivity.this)
					.setMessage(R.string.type_of_diet_filter_select_msg)
					.setPositiveButton(R.string.ok_title_case, (dialog, which) -> onFirstSelectionDialogOk(dialog, which))
					.setCancelable(false)
					.show();
		}
		// Each tap cycles the item: 0 (default) -> 1 (selected) -> 2 (excluded) -> 0
		switch (filterItems.get(position).getState()) {
			case 0:
				filterItems.get(position).setState(1);
				selectedDiets.add(filterItems.get(position).getTypeOfDietId());
				view.setBackgroundResource(R.drawable.fiter_item_selector_selected);
				newlySelectedItems.add(filterItems.get(position));
				break;
			case 1:
				filterItems.get(position).setState(2);
				// List.remove with a String removes only the first equal id.
				selectedDiets.remove(filterItems.get(position).getTypeOfDietId());
				excludedDiets.add(filterItems.get(position).getTypeOfDietId());
				view.setBackgroundResource(R.drawable.fiter_item_selector_excluded);
				newlySelectedItems.remove(filterItems.get(position));
				newlyExcludedItems.add(filterItems.get(position));
				break;
			case 2:
				filterItems.get(position).setState(0);
				excludedDiets.remove(filterItems.get(position).getTypeOfDietId());
				view.setBackgroundResource(R.drawable.fiter_tem_selector_default);
				newlyExcludedItems.remove(filterItems.get(position));
				break;
		}
	}

	private void onResetClick(View view) {
		clearAllFilters();
	}

	/**
	 * Leaves the diet choices alone; setIconified(true) collapses the search field after its text
	 * is cleared.
	 */
	private void onClearIngredientsClick(View view) {
		binding.selectedIngredientsText.setText("");
		binding.excludedIngredientsText.setText("");
		excludedIngredients.clear();
		selectedIngredients.clear();
		binding.selectedIngredientsLayout.setVisibility(View.GONE);
		binding.excludedIngredientsLayout.setVisibility(View.GONE);
		binding.searchView.setQuery("", false);
		binding.searchView.clearFocus();
		binding.searchView.setIconified(true);
		binding.suggestionList.setVisibility(View.GONE);
	}

	/**
	 * The query is lowercased and trimmed before every check and store. For example, with the text
	 * "rice" and a query of " Egg ", the text becomes "rice, egg" and "egg" is added. A name
	 * already in either list is rejected with a toast, and blank input shows the enter-text toast.
	 */
	private void onAddIngredientClick(View view) {
		if (!binding.searchView.getQuery().toString().toLowerCase().trim().equalsIgnoreCase("")) {
			if (!excludedIngredients.contains(binding.searchView.getQuery().toString().toLowerCase().trim()) && !selectedIngredients.contains(binding.searchView.getQuery().toString().toLowerCase().trim())
			) {
				String selectedText = binding.selectedIngredientsText.getText().toString().trim().toLowerCase();
				String query = binding.searchView.getQuery().toString().toLowerCase().trim();
				if (selectedText.equalsIgnoreCase("")) {
					binding.selectedIngredientsText.setText(query);
				} else {
					binding.selectedIngredientsText.setText(selectedText + ", " + query);
				}
				selectedIngredients.add(binding.searchView.getQuery().toString().toLowerCase().trim());
				binding.searchView.setQuery("", false);
				binding.suggestionList.setVisibility(View.GONE);
				binding.selectedIngredientsLayout.setVisibility(View.VISIBLE);
				if ((binding.excludedIngredientsText.getText().toString() == null) || (binding.excludedIngredientsText.getText().toString().equalsIgnoreCase(""))) {
					// An empty excluded row is made INVISIBLE rather than GONE, so it keeps its
					// space beside the now-visible included row.
					binding.excludedIngredientsLayout.setVisibility(View.INVISIBLE);
				}
			} else {
				AppUtils.showToast(this, R.string.ingredient_already_added);
			}
		} else {
			showEnterTextMessage();
			binding.searchView.setQuery("", false);
			binding.suggestionList.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirrors onAddIngredientClick for the excluded list, but hides the suggestion list as
	 * INVISIBLE instead of GONE.
	 */
	private void onAddExcludedIngredientClick(View view) {
		if (!binding.searchView.getQuery().toString().trim().toLowerCase().equalsIgnoreCase("")) {
			if (!excludedIngredients.contains(binding.searchView.getQuery().toString().toLowerCase().trim()) && !selectedIngredients.contains(binding.searchView.getQuery().toString().toLowerCase().trim())
			) {
				if (binding.excludedIngredientsText.getText().toString().toLowerCase().trim().equalsIgnoreCase("")) {
					binding.excludedIngredientsText.setText(binding.searchView.getQuery().toString().toLowerCase().trim());
				} else {
					// The existing excluded text is trimmed but not lowercased before the new name
					// is appended.
					binding.excludedIngredientsText.setText(binding.excludedIngredientsText.getText().toString().trim() + ", " + binding.searchView.getQuery().toString().toLowerCase().trim());
				}
				excludedIngredients.add(binding.searchView.getQuery().toString().toLowerCase().trim());
				binding.searchView.setQuery("", false);
				binding.suggestionList.setVisibility(View.INVISIBLE);
				binding.excludedIngredientsLayout.setVisibility(View.VISIBLE);
				if ((binding.selectedIngredientsText.getText().toString() == null) || (binding.selectedIngredientsText.getText().toString().equalsIgnoreCase(""))) {
					binding.selectedIngredientsLayout.setVisibility(View.INVISIBLE);
				}
			} else {
				AppUtils.showToast(this, R.string.ingredient_already_added);
			}
		} else {
			showEnterTextMessage();
			binding.searchView.setQuery("", false);
			binding.suggestionList.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The empty-filter check is skipped when bk_title_filter already equals the filter subtitle,
	 * which is the value SearchRecipesTask puts in the bundle it sends on. In that case a search
	 * with nothing chosen goes ahead.
	 */
	private void onSearchClick(View view) {
		if (!extras.getString("bk_title_filter", "").equalsIgnoreCase(getString(R.string.sub_title_filter))) {
			if ((selectedIngredients == null || selectedIngredients.size() <= 0)
					&& (excludedIngredients == null || excludedIngredients.size() <= 0)
					&& (selectedDiets == null || selectedDiets.size() <= 0)
					&& (excludedDiets == null || excludedDiets.size() <= 0)) {
				AppUtils.showToast(this, R.string.choose_dietary_needs_or_ingredients);
				return;
			}
		}

		searchTask = new SearchRecipesTask(this);
		searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * A raw AsyncTask: doInBackground assigns filterItems on a worker thread, and onPostExecute
	 * builds the adapter and restores the selections on the main thread.
	 */
	private class LoadFiltersTask extends AsyncTask {
		private final Context context;

		public LoadFiltersTask(Context context) {
			this.context = context;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// This boolean resource is passed straight through as the ordering argument of
			// getTypesOfDiet.
			boolean order = context.getResources().getBoolean(R.bool.filterTypeOfDietOrder);
			filterItems = RecipeDatabase.getInstance(context).getTypesOfDiet(AppUtils.getLanguage(context), order);
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			filterAdapter = new TypeOfDietAdapter(context, filterItems);
			binding.typeOfDietGrid.setAdapter(filterAdapter);
			restoreSelections();
		}
	}

	/**
	 * The inner recipeFrom field holds the object built in onPostExecute. The query instead uses
	 * the activity's recipeFrom, which was read from the extras.
	 */
	private class SearchRecipesTask extends AsyncTask<Void, Void, ArrayList<Integer>> {
		RecipeFrom recipeFrom;
		private final Context context;

		public SearchRecipesTask(Context context) {
			this.context = context;
		}

		@Override
		protected ArrayList<Integer> doInBackground(Void... voids) {
			// Reads the four shared lists on the worker thread, at the moment the task runs.
			return RecipeDatabase.getInstance(context).getFilteredRecipeIds(selectedIngredients, excludedIngredients, selectedDiets, excludedDiets, FilterActivity.this.recipeFrom);
		}

		@Override
		protected void onPostExecute(ArrayList<Integer> recipeList) {
			super.onPostExecute(recipeList);
			binding.progressBar.setVisibility(View.GONE);
			// Usage recording starts after every search, whether or not any recipes matched;
			// execute() runs it on AsyncTask's default serial executor.
			new ApplySelectionsTask().execute();
			if (recipeList != null && recipeList.size() > 0) {
				Bundle bundle = new Bundle();
				// When nothing is chosen, which onSearchClick allows only in the bk_title_filter
				// case, an empty id list is sent instead of the query result.
				if (selectedIngredients.size() == 0 && excludedIngredients.size() == 0 && selectedDiets.size() == 0 && excludedDiets.size() == 0)
					recipeFrom = new RecipeFrom.Builder("fromFilter").setRecipeIds(new ArrayList<>()).build();
				else
					recipeFrom = new RecipeFrom.Builder("fromFilter").setRecipeIds(recipeList).build();
				bundle.putParcelable("recipe_from_parcelable", recipeFrom);
				// Uses the same keys that restoreSelections reads, so a filter screen opened with
				// these extras shows the same choices.
				bundle.putStringArrayList("baseIngredientIdIngredientList", selectedIngredients);
				bundle.putStringArrayList("baseIngredientIdToExcludeList", excludedIngredients);
				bundle.putStringArrayList("typeOfDietIdList", selectedDiets);
				bundle.putStringArrayList("typeOfDietIdListExclude", excludedDiets);
				bundle.putString("title", FilterActivity.this.extras.getString("title"));
				// This is the value that onSearchClick compares against to decide whether an empty
				// filter is allowed.
				bundle.putString("bk_title_filter", getString(R.string.sub_title_filter));
				Intent intent = new Intent(context, RecipeListActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				AppUtils.showToast(context, R.string.no_recipes_found);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			binding.progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One instance is created for each text change. The suggestions list starts empty, so
	 * onPostExecute still works when the query was blank.
	 */
	private class IngredientSearchTask extends AsyncTask<Void, Void, Void> {

		private final Context context;
		private final String query;
		private List<IngredientSuggestion> suggestions = new ArrayList<>();

		public IngredientSearchTask(Context context, String query) {
			this.context = context;
			this.query = query;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			if (query != null && !query.equalsIgnoreCase("")) {
				suggestions = RecipeDatabase.getInstance(context).searchIngredients(query, FilterActivity.this.suggestions);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// No matches clears the adapter and hides the list; otherwise a new adapter is built
			// from this task's results.
			if (suggestions.size() == 0) {
				binding.suggestionList.setAdapter(null);
				binding.suggestionList.setVisibility(View.GONE);
			} else {
				binding.suggestionList.setAdapter(new IngredientSuggestionAdapter(suggestions, context));
				binding.suggestionList.setVisibility(View.VISIBLE);
			}
			// The listener is set again each time a task finishes, so a click indexes the same
			// list the current adapter was built from.
			binding.suggestionList.setOnItemClickListener((parent, view, position, id) -> onSuggestionClick(parent, view, position, id));
		}

		private void onSuggestionClick(AdapterView parent, View view, int position, long id) {
			AppUtils.hideKeyboard((Activity) context);
			// Puts the chosen suggestion's name into the search field without submitting, ready
			// for the add or exclude button.
			binding.searchView.setQuery(suggestions.get(position).getName(), false);
			binding.suggestionList.setVisibility(View.GONE);
		}

	}

	/**
	 * Runs after every search to record usage of the diets chosen since the last search. It only
	 * sets the home screen's changed flag when at least one item was newly selected or excluded.
	 */
	private class ApplySelectionsTask extends AsyncTask<Void, Void, Void> {

		// Copied on the main thread, so taps during the work leave the lists it reads alone.
		private final ArrayList<TypeOfDiet> selectedItems = new ArrayList<>(newlySelectedItems);
		private final ArrayList<TypeOfDiet> excludedItems = new ArrayList<>(newlyExcludedItems);

		@Override
		protected void onPreExecute() {
			// Each choice is counted by one search only.
			newlySelectedItems.clear();
			newlyExcludedItems.clear();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// Each selected diet moves its count by +1 and each excluded diet by -1, through
			// updateItemCount.
			if (selectedItems.size() > 0 || excludedItems.size() > 0) {
				HomeActivity.typeOfDietUsageChanged = true;
				for (TypeOfDiet sel : selectedItems) {
					updateItemCount(sel, 1);
				}
				for (TypeOfDiet ex : excludedItems) {
					updateItemCount(ex, -1);
				}
			}
			return null;
		}

	}

	/**
	 * Runs on ApplySelectionsTask's worker thread. If the user is logged in, the change is first
	 * sent through SyncUtils, and a failure there is only printed, so the local update still
	 * happens. The local row is rebuilt from the item's id, diet id and current state, then saved
	 * with the new count.
	 */
	public void updateItemCount(TypeOfDiet it, int num) {
		if (isLoggedIn()) {
			try {
				SyncUtils.updateTypeOfDietCount(this, it.getId(), num, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LocalDatabase database = GlobalApplication.getLocalDatabase();
		try {
			TypeOfDiet obj = new TypeOfDiet();
			obj.setId(it.getId());
			obj.setTypeOfDietId(it.getTypeOfDietId());
			obj.setState(it.getState());
			// Worked examples: a stored count of -3 with num 1 gives 1; 2 with -1 gives -1; 2 with
			// 1 gives 3; 0 with -1 gives -1.
			int count = database.getTypeOfDietCount(it.getId());
			// A change of direction restarts the count instead of adding to it
			if (count < 0 && num > 0) {
				obj.setCount(num);
			} else if (count > 0 && num < 0) {
				obj.setCount(num);
			} else
				obj.setCount(count + num);
			database.saveTypeOfDiet(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
