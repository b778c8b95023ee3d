package cc.seltavik.com.chefchili.health;

import android.os.Bundle;

import base.BaseActivity;

/**
 * The activity tracker's screen, titled with the chosen activity. Recording itself needs the
 * device's sensors and is not part of this build.
 */
public class DailyPerformActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from the intent's "title" extra, which the opening screen must set.
        initToolbar(getIntent().getStringExtra("title"), true, null, null);
    }
}
