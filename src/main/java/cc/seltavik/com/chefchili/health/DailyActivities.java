/*
 * Shows the daily activity screen, which has three parts: a dropdown of all activities, a
 * horizontal row of suggestions, and a list of recent activity records. Suggestions are built on a
 * background thread from the database's recent titles, topped up with default activities, and
 * posted back to the main thread. The recent list loads in two stages: ServerApi first returns
 * activity names for the start of the range from AppUtils.getTimeRange, then one details request
 * goes out per name. The pendingRequests and completedRequests counters decide when every response
 * has arrived, and then the collected items are sorted and shown. Opening an activity starts
 * DailyPerformActivity, logs an analytics event and adds one to that activity's open count in
 * ActivityDatabase off the main thread.
 */
package cc.seltavik.com.chefchili.health;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ServerApi;
import cc.seltavik.com.chefchili.utils.SessionHelper;

import com.seltavik.cc.vegetarian.R;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import base.BaseActivity;

import db.ActivityDatabase;

import bindings.DailyActivitiesBinding;

import model.ActivityCount;

import ui.ActivityDropdownAdapter;
import ui.ActivityItem;
import ui.ActivitySuggestionAdapter;
import ui.DateRange;
import ui.RecentActivitiesAdapter;

import callbacks.ActionCallback;
import callbacks.ActivityItemsCallback;
import callbacks.ActivityNamesCallback;

public class DailyActivities extends BaseActivity {
    private SharedPreferences prefs;
    private DailyActivitiesBinding binding;
    /**
     * Collects items from every details response; each ItemsCallback success appends to it.
     */
    private final ArrayList<ActivityItem> activities = new ArrayList<>();

    /**
     * pendingRequests is the number of details requests sent and completedRequests the number
     * answered, whether they succeeded or failed; the list is shown when the two are equal.
     */
    private int completedRequests, pendingRequests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPrefs();
        // loadPrefs may already have called finish(), so the layout is not built for a screen that
        // is closing.
        if (isFinishing()) return;
        bindLayout();
        setupScreen();
    }

    void openActivity(ActivityItem activity) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this,
                DailyPerformActivity.class);

        // DailyPerformActivity gets both the displayed title and the English title, and the
        // English title is also the analytics label.
        bundle.putString("title",
                activity.getTitle());
        bundle.putString("title_english",
                activity.getTitleEnglish());
        intent.putExtras(bundle);
        startActivity(intent);

        AnalyticsTracker.getInstance(this).logEvent("health_fitness",
                "Activity tracker",
                activity.getTitleEnglish()
        );
    }

    @Override
    public void finish() {
        // Every exit reports RESULT_OK to the caller.
        setResult(RESULT_OK,
                new Intent());
        super.finish();
    }

    private void setupScreen() {
        if (!GlobalApplication.isInitialized(prefs)) {
            try {
                refreshUserData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String title = getIntent().getStringExtra("title");
        initToolbar(title != null
                        ? title
                        : getString(R.string.home_daily_activity_text),
                true,
                null,
                null);
        // Both lists use a one-column grid, which lays items out as a vertical list.
        binding.recentList.setHasFixedSize(true);
        binding.recentList.setLayoutManager(new GridLayoutManager(this, 1));
        binding.activityList.setHasFixedSize(true);
        binding.activityList.setLayoutManager(new GridLayoutManager(this, 1));
        // The dropdown fills at once and suggestions fill later from the background task.
        // loadToday starts the server requests for the recent list.
        setupDropdown();
        loadInBackground();
        bindListeners();
        loadToday();
    }

    private void loadPrefs() {
        SessionHelper.refreshStatus();
        if (SessionHelper.status == 0) {
            AppUtils.restartApp(this);
            finish();
        }
        prefs = getAppPrefs(this);
    }

    private void showSuggestions(ArrayList<ActivityItem> list) {
        binding.suggestionList.setHasFixedSize(false);
        binding.suggestionList.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        binding.suggestionList.setMotionEventSplittingEnabled(false);
        // The click lambda holds on to the same list as the adapter, so a position maps straight
        // to an item.
        binding.suggestionList.setAdapter(new ActivitySuggestionAdapter(this, list, (view, position) -> onSuggestionClicked(
                list,
                view,
                position
        )));
    }

    final class ActivityPerformCallback implements ActionCallback {
        final DailyActivities activity;
        final ArrayList<ActivityItem> list;
        final int position;

        ActivityPerformCallback(
                DailyActivities activity,
                ArrayList<ActivityItem> list,
                int position
        ) {
            this.activity = activity;
            this.list = list;
            this.position = position;
        }

        @Override
        public void onStart() {}

        /**
         * Opening and count recording wait until the click animation ends.
         */
        @Override
        public void onEnd() {
            activity.openActivity(list.get(position));
            activity.recordOpen(list.get(position));
        }
    }

    private void showRecentList() {
        try {
            // Collections.sort is stable, so sorting by title first and then by date orders items
            // by date and, where dates match, by title. Both comparators put o2 before o1, so both
            // orders are reversed. Example: two items with the same date, Yoga and Walking, keep
            // Yoga first after the date sort.
            if (activities.size() > 0) {
                binding.recentButton.setVisibility(View.VISIBLE);
                Collections.sort(activities,
                        (o1, o2) -> compareByTitle(
                                o1,
                                o2
                        )
                );
                Collections.sort(activities,
                        (o1, o2) -> compareByDate(
                                o1,
                                o2
                        )
                );
                RecentActivitiesAdapter recentActivitiesAdapter = new RecentActivitiesAdapter(this, activities);
                binding.recentList.setAdapter(recentActivitiesAdapter);
                binding.contentLayout.setVisibility(View.VISIBLE);
                binding.emptyText.setVisibility(View.GONE);
                recentActivitiesAdapter.notifyDataSetChanged();
            } else {
                binding.emptyText.setVisibility(View.VISIBLE);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    final class RecentActivitiesCallback implements ActionCallback {
        final DailyActivities activity;
        final View view;

        RecentActivitiesCallback(DailyActivities dailyActivities,
                                 View view) {
            activity = dailyActivities;
            this.view = view;
        }

        /**
         * The view stays disabled while the animation runs, so repeated taps cannot stack up more
         * launches; it is enabled again before DailyRecentActivities opens.
         */
        @Override
        public void onStart() {
            view.setEnabled(false);
        }

        @Override
        public void onEnd() {
            view.setEnabled(true);
            activity.startActivity(new Intent(view.getContext(), DailyRecentActivities.class));
        }
    }

    private static int compareByDate(ActivityItem o1,
                                     ActivityItem o2) {
        return o2.getDate().compareTo(o1.getDate());
    }

    private static int compareByTitle(ActivityItem o1,
                                      ActivityItem o2) {
        return o2.getTitle().compareTo(o1.getTitle());
    }

    private static void recordActivityCount(ActivityItem activity) {
        try {
            ActivityDatabase database = GlobalApplication.getDatabase();
            // The pre-increment saves old + 1. Example: a stored count of 4 saves 5. A
            // post-increment would save 4 again.
            int old = database.getCount(activity.getTitleEnglish());
            database.save(new ActivityCount(activity.getTitleEnglish(),
                    ++old));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void recordOpen(ActivityItem activity) {
        // Creates a new single-thread executor on each open, keeping database work off the main
        // thread; shutting it down lets its thread end once the count is saved.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> recordActivityCount(activity));
        executor.shutdown();
    }

    /**
     * Adds at most one title per call: the first of walking, running jogging, biking road and yoga
     * not already in the list. Example: with walking and yoga present, it adds running jogging.
     */
    private void addDefaultActivity(ArrayList<String> closest) {
        if (!closest.contains("walking")) {
            closest.add("walking");
        } else if (!closest.contains("running jogging")) {
            closest.add("running jogging");
        } else if (!closest.contains("biking road")) {
            closest.add("biking road");
        } else if (!closest.contains("yoga")) {
            closest.add("yoga");
        }
    }

    final class NamesCallback implements ActivityNamesCallback {
        final String date;

        NamesCallback(String date) {
            this.date = date;
        }

        @Override
        public void onError(Exception e) {
            binding.loadingIndicator.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(ArrayList<String> names) {
            // Each non-empty name list starts the details stage. A null or empty list shows the
            // empty text, and the loading indicator keeps its current state.
            if (names != null && names.size() > 0) {
                binding.loadingIndicator.setVisibility(View.VISIBLE);
                loadActivityDetails(date, names);
            } else {
                binding.emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindDropdownClick() {
        binding.activityDropdown.setOnItemClickListener(this::onDropdownItemClicked);
    }

    private void bindListeners() {
        bindDropdownClick();
        bindRecentClick();
    }

    private void bindRecentClick() {
        binding.recentButton.setOnClickListener(this::onRecentClicked);
    }

    private void loadSuggestions(ZonedDateTime start,
                                 ZonedDateTime end) {
        // Locale.ENGLISH keeps the formatted date in ASCII digits whatever the device locale is.
        // The start of the range is both the server query and the date that NamesCallback uses for
        // the details requests.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String date = start.format(formatter);
        ServerApi.fetchActivityNames(
                date,
                new NamesCallback(
                        date
                )
        );
    }

    final class ItemsCallback implements ActivityItemsCallback {
        final DailyActivities activity;

        ItemsCallback(DailyActivities activity) {
            this.activity = activity;
        }

        /**
         * A failed request still counts as completed, so one error does not stop the list from
         * appearing with the items that did arrive.
         */
        @Override
        public void onError(Exception e) {
            activity.completedRequests++;
            if (activity.pendingRequests == activity.completedRequests) {
                binding.loadingIndicator.setVisibility(View.GONE);
                activity.showRecentList();
            }
        }

        @Override
        public void onSuccess(ArrayList<ActivityItem> items) {
            activity.completedRequests++;
            activity.activities.addAll(items);
            if (activity.pendingRequests == activity.completedRequests) {
                binding.loadingIndicator.setVisibility(View.GONE);
                activity.showRecentList();
            }
        }
    }

    private void loadToday() {
        DateRange today = AppUtils.getTimeRange();
        binding.contentLayout.setVisibility(View.VISIBLE);
        binding.hintText.setVisibility(View.GONE);
        loadSuggestions(
                today.getStart(),
                today.getEnd()
        );
    }

    private void loadActivityDetails(String date,
                                     ArrayList<String> names) {
        // Both counters restart for each batch. Example: three names give pendingRequests 3, and
        // the list appears on the third response in any order of arrival.
        pendingRequests = 0;
        completedRequests = 0;
        for (String name : names) {
            // The increment comes before the fetch so that pendingRequests has been raised by the
            // time that request can be counted as completed.
            ++pendingRequests;
            ServerApi.fetchActivityDetails(
                    this,
                    date,
                    name,
                    new ItemsCallback(this)
            );
        }
    }

    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.daily_activities);
    }

    private void setupDropdown() {
        ArrayList<ActivityItem> sorted = AppUtils.loadActivities(this);
        ActivityDropdownAdapter activityDropdownAdapter = new ActivityDropdownAdapter(this, R.layout.one_item_activities_dropdown, sorted);
        binding.activityDropdown.setAdapter(activityDropdownAdapter);
    }

    private void loadInBackground() {
        // Runs buildSuggestions on one background thread. The main-looper handler lets the result
        // reach the views, which Android allows to be touched only from the main thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> buildSuggestions(handler));
        executor.shutdown();
    }

    private void onDropdownItemClicked(AdapterView adapterView,
                                       View view,
                                       int position,
                                       long id) {
        Object item = adapterView.getItemAtPosition(position);
        // Only ActivityItem entries react; the field shows the chosen title before the activity
        // opens and its open is recorded.
        if (item instanceof ActivityItem) {
            ActivityItem activity = (ActivityItem) item;
            binding.activityDropdown.setText(activity.getTitle());
            openActivity(activity);
            recordOpen(activity);
        }
    }

    private void onRecentClicked(View view) {
        AppUtils.animateClick(view, 300, new RecentActivitiesCallback(this, view));
    }

    private void onSuggestionsReady(ArrayList<ActivityItem> suggestions) {
        // Without suggestions, the suggestion list gets no adapter or layout manager.
        if (suggestions.size() > 0) {
            showSuggestions(suggestions);
        }
    }

    private void buildSuggestions(Handler handler) {
        ActivityDatabase database = GlobalApplication.getDatabase();
        // The cast requires getRecentTitles to return an ArrayList at runtime, and
        // addDefaultActivity then adds to that same list.
        ArrayList<String> closest = (ArrayList<String>) database.getRecentTitles();
        // Top up the recent list with default activities, up to four entries
        if (closest.size() < 4) {
            addDefaultActivity(closest);
            if (closest.size() < 4) {
                addDefaultActivity(closest);
            }
            if (closest.size() < 4) {
                addDefaultActivity(closest);
            }
            if (closest.size() < 4) {
                addDefaultActivity(closest);
            }
        }
        ArrayList<ActivityItem> suggestions = new ArrayList<>();
        for (String item : closest) {
            // Each stored title becomes an item whose display name comes from
            // AppUtils.getActivityName, with the raw title as the second value.
            suggestions.add(new ActivityItem(AppUtils.getActivityName(
                    this,
                    item
            ), item));
        }
        handler.post(() -> onSuggestionsReady(suggestions));
    }

    private void onSuggestionClicked(ArrayList<ActivityItem> list,
                                     View view,
                                     int position) {
        AppUtils.animateClick(view, 300, new ActivityPerformCallback(
                this,
                list,
                position
        ));
    }
}
