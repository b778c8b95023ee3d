/*
 * Opens a screen whose toolbar is titled with the daily activity string resource.
 */
package cc.seltavik.com.chefchili.health;

import android.os.Bundle;

import com.seltavik.cc.vegetarian.R;

import base.BaseActivity;

/**
 * The screen the recent button opens.
 */
public class DailyRecentActivities extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar(getString(R.string.home_daily_activity_text), true, null, null);
    }
}
