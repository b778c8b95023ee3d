/*
 * Binds a list of ActivityItem to RecyclerView rows, each a TextView built in code with the
 * activity's icon on its left. The list is kept as given, not copied. Each row's text comes from
 * text, which subclasses override.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.utils.AppUtils;

import java.util.List;

/**
 * Today's recorded activities: icon, title and the time each was recorded.
 */
public class RecentActivitiesAdapter extends RecyclerView.Adapter<RecentActivitiesAdapter.Holder> {

    private final Context context;
    private final List<ActivityItem> items;

    public RecentActivitiesAdapter(Context context, List<ActivityItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Title, two spaces, then the session date; a null date prints as "null".
     */
    protected String text(ActivityItem item) {
        return item.getTitle() + "  " + item.getDate();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // Eight density-independent pixels converted to pixels: at density 2.0 this is 16.
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setCompoundDrawablePadding(padding);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ActivityItem item = items.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(text(item));
        // The icon is chosen by English title, so it does not depend on the app's language; an
        // unlisted title gets the default icon.
        view.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getActivityIcon(item.getTitleEnglish()), 0, 0, 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
