/*
 * Holds the food-preference screen's views, found once by id under the wrapped root: a content
 * layout and four choices, all recipes, vegan, veg and non-veg, each a layout with its icon.
 */
package bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import com.seltavik.cc.vegetarian.R;

import bindings.LayoutBinding;

/**
 * The views of layout activity_preferences.
 */
public class PreferenceBinding extends LayoutBinding {

    public final LinearLayout contentLayout;
    public final LinearLayout allRecipesLayout;
    public final ImageView allRecipesIcon;
    public final LinearLayout veganLayout;
    public final ImageView veganIcon;
    public final LinearLayout vegLayout;
    public final ImageView vegIcon;
    public final LinearLayout nonVegLayout;
    public final ImageView nonVegIcon;

    /**
     * A missing id leaves its field null.
     */
    public PreferenceBinding(DataBindingComponent component, View root) {
        super(component, root);
        // content_layout is also looked up by DailyActivitiesBinding; ids may repeat across
        // layouts because each lookup searches only its own root.
        contentLayout = root.findViewById(R.id.content_layout);
        allRecipesLayout = root.findViewById(R.id.all_recipes_layout);
        allRecipesIcon = root.findViewById(R.id.all_recipes_icon);
        veganLayout = root.findViewById(R.id.vegan_layout);
        veganIcon = root.findViewById(R.id.vegan_icon);
        vegLayout = root.findViewById(R.id.veg_layout);
        vegIcon = root.findViewById(R.id.veg_icon);
        nonVegLayout = root.findViewById(R.id.non_veg_layout);
        nonVegIcon = root.findViewById(R.id.non_veg_icon);
    }
}
