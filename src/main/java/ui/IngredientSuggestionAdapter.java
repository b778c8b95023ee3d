package ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import model.IngredientSuggestion;

/**
 * The ingredient names offered under the filter's search box.
 */
public class IngredientSuggestionAdapter extends ArrayAdapter<IngredientSuggestion> {

    public IngredientSuggestionAdapter(List<IngredientSuggestion> suggestions, Context context) {
        // The platform's one-line row shows each suggestion's toString, which is its name.
        super(context, android.R.layout.simple_list_item_1, suggestions);
    }
}
