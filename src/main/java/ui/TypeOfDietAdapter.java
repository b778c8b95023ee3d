/*
 * Supplies the cells of a grid of TypeOfDiet items: the stock one-text layout shows each item's
 * toString text, and getView then picks the cell's background from the item's integer state.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.seltavik.cc.vegetarian.R;

import java.util.List;

import model.TypeOfDiet;

/**
 * The diet grid: each cell shows a diet's name, on a background for its state.
 */
public class TypeOfDietAdapter extends ArrayAdapter<TypeOfDiet> {

    public TypeOfDietAdapter(Context context, List<TypeOfDiet> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses convertView and fills its text. The background is
        // set on every call because a reused view still carries the background of the item it
        // showed before.
        View view = super.getView(position, convertView, parent);
        switch (getItem(position).getState()) {
            case 1:
                view.setBackgroundResource(R.drawable.fiter_item_selector_selected);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.fiter_item_selector_excluded);
                break;
            // Every state other than 1 or 2, including 0, gets the default background.
            default:
                view.setBackgroundResource(R.drawable.fiter_tem_selector_default);
        }
        return view;
    }
}
