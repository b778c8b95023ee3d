/*
 * Holds the views of one performed-activity result, found once by id under the wrapped root: an
 * icon, title, date, duration and calories, plus distance and speed values each inside its own
 * row.
 */
package bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.seltavik.cc.vegetarian.R;

/**
 * The views of layout daily_perform_result.
 */
public class DailyPerformResultBinding extends LayoutBinding {

    public final ImageView iconView;
    public final TextView titleView;
    public final TextView dateView;
    public final TextView durationView;
    public final TextView caloriesView;
    /**
     * Distance and speed each have both a row layout and a text view, so screen code can reach the
     * row as well as its value.
     */
    public final LinearLayout distanceRow;
    public final TextView distanceView;
    public final LinearLayout speedRow;
    public final TextView speedView;

    /**
     * Missing ids leave fields null.
     */
    public DailyPerformResultBinding(DataBindingComponent component, View root) {
        super(component, root);
        iconView = root.findViewById(R.id.icon_view);
        titleView = root.findViewById(R.id.title_view);
        dateView = root.findViewById(R.id.date_view);
        durationView = root.findViewById(R.id.duration_view);
        caloriesView = root.findViewById(R.id.calories_view);
        distanceRow = root.findViewById(R.id.distance_row);
        distanceView = root.findViewById(R.id.distance_view);
        speedRow = root.findViewById(R.id.speed_row);
        speedView = root.findViewById(R.id.speed_view);
    }
}
