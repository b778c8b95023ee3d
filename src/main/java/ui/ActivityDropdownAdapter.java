package ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The activities offered by the dropdown, shown and filtered by title.
 */
public class ActivityDropdownAdapter extends ArrayAdapter<ActivityItem> {

    /**
     * Row text and filtering both come from ActivityItem.toString, the localized title.
     */
    public ActivityDropdownAdapter(Context context, int layout, List<ActivityItem> items) {
        super(context, layout, items);
    }
}
