/*
 * Holds the daily-activities screen's views, found once by id under the wrapped root: the activity
 * dropdown, three RecyclerViews, hint and empty texts, a recent button and a loading indicator.
 */
package bindings;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.vegetarian.R;

/**
 * The views of layout daily_activities.
 */
public class DailyActivitiesBinding extends LayoutBinding {

    public final AutoCompleteTextView activityDropdown;
    public final RecyclerView suggestionList;
    public final TextView hintText;
    public final LinearLayout contentLayout;
    public final Button recentButton;
    public final ProgressBar loadingIndicator;
    public final TextView emptyText;
    public final RecyclerView recentList;
    public final RecyclerView activityList;

    /**
     * An id absent from this root leaves its field null.
     */
    public DailyActivitiesBinding(DataBindingComponent component, View root) {
        super(component, root);
        activityDropdown = root.findViewById(R.id.activity_dropdown);
        // suggestion_list also names a ListView in the filter layout; the lookup searches only
        // this root, so the view must be a RecyclerView in daily_activities or the inferred cast
        // fails.
        suggestionList = root.findViewById(R.id.suggestion_list);
        hintText = root.findViewById(R.id.hint_text);
        contentLayout = root.findViewById(R.id.content_layout);
        recentButton = root.findViewById(R.id.recent_button);
        loadingIndicator = root.findViewById(R.id.loading_indicator);
        emptyText = root.findViewById(R.id.empty_text);
        recentList = root.findViewById(R.id.recent_list);
        activityList = root.findViewById(R.id.activity_list);
    }
}
