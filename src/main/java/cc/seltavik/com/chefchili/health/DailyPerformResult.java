/*
 * Shows the result of one performed activity from intent extras: title, date, calories, duration,
 * distance and speed, each followed by its unit string. Distance and speed rows appear only for a
 * fixed set of English activity titles. The icon comes from the English title, and a preference
 * flag is set each time results are shown. Back returns to DailyActivities instead of the default
 * back behaviour.
 */
package cc.seltavik.com.chefchili.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.SessionHelper;

import com.seltavik.cc.vegetarian.R;

import base.BaseActivity;

import bindings.DailyPerformResultBinding;

import resources.DrawableLoader;

public class DailyPerformResult extends BaseActivity {

    private DailyPerformResultBinding binding;
    private String title, titleEnglish, duration, date, distance, speed, calories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readExtras returns true when the session check fails or there are no extras; the screen
        // is then not built.
        if (readExtras()) return;
        bindLayout();
        showResults();
    }

    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.daily_perform_result);
        initToolbar(title, true, null, null);
    }

    private void showResults() {
        if (!GlobalApplication.isInitialized(getAppPrefs(this))) {
            try {
                refreshUserData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        binding.titleView.setText(title);
        binding.dateView.setText(date);
        binding.caloriesView.setText(calories + " " + getString(R.string.calorie_text_sort));
        String time;
        try {
            // Commas are stripped before parsing, so "1,250" becomes 1250.0 and is passed to
            // AppUtils.formatDuration. A null or unparsable duration falls back to the raw text
            // followed by the short seconds string.
            time = AppUtils.formatDuration(
                    this,
                    Float.parseFloat(
                            duration.replaceAll(",", "")
                    )
            );
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
            time = duration + " " + getString(R.string.second_short);
        }
        binding.durationView.setText(time);
        binding.distanceView.setText(distance + " " + getString(R.string.kilometer_short));
        binding.speedView.setText(speed + " " + getString(R.string.kilometer_per_hour_short));
        setTrackerVisibility();
        loadIcon();
        // Sets this flag to true every time results are displayed.
        getAppPrefs(this).edit().putBoolean("sp_show_activity_tracker_interstitial", true).apply();
    }

    private boolean readExtras() {
        SessionHelper.refreshStatus();
        if (SessionHelper.status == 0) {
            AppUtils.restartApp(this);
            finish();
            return true;
        }
        Bundle bundle = getIntent().getExtras();
        // Every extra is read as a String, so a missing key leaves its field null and the text
        // shown becomes "null".
        if (bundle == null) return true;
        title = bundle.getString("title");
        titleEnglish = bundle.getString("title_english");
        duration = bundle.getString("bk_result_duration");
        date = bundle.getString("bk_result_date");
        calories = bundle.getString("bk_result_calories_burned");
        distance = bundle.getString("bk_result_distance");
        speed = bundle.getString("bk_result_speed");
        return false;
    }

    private void loadIcon() {
        binding.iconView.setImageDrawable(
                DrawableLoader.getDrawable(
                        this,
                        AppUtils.getActivityIcon(
                                titleEnglish
                        )
                )
        );
    }

    private void setTrackerVisibility() {
        // The English title is compared in lower case, and only these five activities show the
        // distance and speed rows.
        switch (titleEnglish.toLowerCase()) {
            case "biking mountain":
            case "biking road":
            case "walking":
            case "running":
            case "running jogging":
                binding.distanceRow.setVisibility(View.VISIBLE);
                binding.speedRow.setVisibility(View.VISIBLE);
                break;
            default:
                binding.distanceRow.setVisibility(View.GONE);
                binding.speedRow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,
                DailyActivities.class);
        // With CLEAR_TOP, an existing DailyActivities in the task comes forward and the screens
        // above it, this one included, are closed. The back press does not go through the default
        // handling.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
