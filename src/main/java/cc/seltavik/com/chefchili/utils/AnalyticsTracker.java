package cc.seltavik.com.chefchili.utils;

import android.content.Context;
import android.util.Log;

/**
 * Usage analytics. The analytics service is not part of this build, so each call is written to the
 * device log under the tag "Analytics".
 */
public class AnalyticsTracker {

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    /**
     * Every caller gets the same instance, whatever context it passes.
     */
    public static AnalyticsTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void logScreen(String screen) {
        Log.i("Analytics", "screen: " + screen);
    }

    public void logEvent(String event, String key, String value) {
        // logEvent("open", "id", "5") logs "event: open id=5".
        Log.i("Analytics", "event: " + event + " " + key + "=" + value);
    }

    public void setUserProperty(String key, String value) {
        Log.i("Analytics", "user property: " + key + "=" + value);
    }
}
