/*
 * Holds the filter screen's views, found once by id under the wrapped root: the diet grid, the
 * ingredient search with its suggestions, the include, exclude, clear, reset and apply buttons,
 * and the progress bar.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.seltavik.cc.vegetarian.R;

import bindings.LayoutBinding;

import ui.ExpandableHeightGridView;

/**
 * The views of layout activity_filter_layout.
 */
public class ActivityFilterLayoutBinding extends LayoutBinding {

    /**
     * The one field of an app-defined view class; the layout must declare that same class under
     * this id, or the lookup's inferred cast fails when the binding is built.
     */
    public final ExpandableHeightGridView typeOfDietGrid;
    public final SearchView searchView;
    public final ListView suggestionList;
    public final Button resetButton;
    public final Button clearIngredientsButton;
    public final Button addIngredientButton;
    public final Button excludeIngredientButton;
    public final Button applyFilterButton;
    /**
     * Selected and excluded ingredients each have a layout and a text view.
     */
    public final LinearLayout selectedIngredientsLayout;
    public final LinearLayout excludedIngredientsLayout;
    public final TextView selectedIngredientsText;
    public final TextView excludedIngredientsText;
    public final ProgressBar progressBar;

    /**
     * Fields are final and set only here, so later changes to the hierarchy are not reflected; an
     * id missing from this root leaves its field null.
     */
    public ActivityFilterLayoutBinding(DataBindingComponent component, View root) {
        super(component, root);
        typeOfDietGrid = root.findViewById(R.id.type_of_diet_grid);
        searchView = root.findViewById(R.id.search_view);
        suggestionList = root.findViewById(R.id.suggestion_list);
        resetButton = root.findViewById(R.id.reset_button);
        clearIngredientsButton = root.findViewById(R.id.clear_ingredients_button);
        addIngredientButton = root.findViewById(R.id.add_ingredient_button);
        excludeIngredientButton = root.findViewById(R.id.exclude_ingredient_button);
        applyFilterButton = root.findViewById(R.id.apply_filter_button);
        selectedIngredientsLayout = root.findViewById(R.id.selected_ingredients_layout);
        excludedIngredientsLayout = root.findViewById(R.id.excluded_ingredients_layout);
        selectedIngredientsText = root.findViewById(R.id.selected_ingredients_text);
        excludedIngredientsText = root.findViewById(R.id.excluded_ingredients_text);
        progressBar = root.findViewById(R.id.progress_bar);
    }
}
