/*
 * Holds the about-you screen's views, each found once by id under the root the binding wraps, so
 * screen code reads fields instead of repeating lookups.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.seltavik.cc.vegetarian.R;

/**
 * The views of layout home_about_you_activity.
 */
public class AboutYouBinding extends LayoutBinding {

    /**
     * Each field's declared class must match the view in the layout: findViewById infers its
     * return type from the assignment, so a mismatch fails with ClassCastException when the
     * binding is built.
     */
    public final View highlightView;
    public final LinearLayout summaryView;
    public final LinearLayout heightCard;
    public final TextView heightValue;
    public final LinearLayout weightCard;
    public final TextView weightValue;
    public final Button unitsCard;
    public final Button weightPickerButton;
    public final Button saveButton;
    public final LinearLayout pickersLayout;
    public final LinearLayout heightGroup;
    /**
     * Height uses one NumberPicker and weight two, weightPicker and weightDecimalPicker.
     */
    public final NumberPicker heightPicker;
    public final Button heightDoneButton;
    public final LinearLayout weightGroup;
    public final NumberPicker weightPicker;
    public final NumberPicker weightDecimalPicker;
    public final Button weightDoneButton;

    /**
     * Lookups run once here and the fields are final, so a view replaced later in the hierarchy is
     * not seen; an id absent from this root leaves its field null rather than throwing.
     */
    public AboutYouBinding(DataBindingComponent component, View root) {
        super(component, root);
        highlightView = root.findViewById(R.id.highlight_view);
        summaryView = root.findViewById(R.id.summary_view);
        heightCard = root.findViewById(R.id.height_card);
        heightValue = root.findViewById(R.id.height_value);
        weightCard = root.findViewById(R.id.weight_card);
        weightValue = root.findViewById(R.id.weight_value);
        unitsCard = root.findViewById(R.id.units_card);
        weightPickerButton = root.findViewById(R.id.weight_picker_button);
        saveButton = root.findViewById(R.id.save_button);
        pickersLayout = root.findViewById(R.id.pickers_layout);
        heightGroup = root.findViewById(R.id.height_group);
        heightPicker = root.findViewById(R.id.height_picker);
        heightDoneButton = root.findViewById(R.id.height_done_button);
        weightGroup = root.findViewById(R.id.weight_group);
        weightPicker = root.findViewById(R.id.weight_picker);
        weightDecimalPicker = root.findViewById(R.id.weight_decimal_picker);
        weightDoneButton = root.findViewById(R.id.weight_done_button);
    }
}
