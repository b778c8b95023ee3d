/*
 * Reuses the recent-activities rows to show suggested activities by title alone, and forwards each
 * tap to a listener.
 */
package ui;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The suggested activities: each shows its icon and title, and reports a tap with its position.
 */
public class ActivitySuggestionAdapter extends RecentActivitiesAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;

    public ActivitySuggestionAdapter(Context context, List<ActivityItem> items, OnItemClickListener listener) {
        super(context, items);
        this.listener = listener;
    }

    @Override
    protected String text(ActivityItem item) {
        return item.getTitle();
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The listener is set on every bind because holders are reused. It reads the position at
        // tap time, so the position stays correct after items move. The listener must not be null.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
    }
}
