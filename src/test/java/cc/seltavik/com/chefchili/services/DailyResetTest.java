/*
 * Robolectric tests for the daily reset. It is reached two ways: through the alarm receiver, and
 * through the job service with id 1006. Both are expected to set the five daily-use counters back
 * to 0. The job also posts a recipe-of-the-day notification and schedules itself again within a
 * day, unless that notification is switched off in the preferences.
 */
package cc.seltavik.com.chefchili.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cc.seltavik.com.chefchili.activity.LoginActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyResetTest {

    private static final String[] COUNTERS = {"nutrition_view_daily_value", "handsfree_daily_value",
            "menu_planner_daily_value", "cook_with_daily_value", "view_tips_daily_use_value"};
    /**
     * 2 × 24 × 3600 × 1000 = 172,800,000 ms. The final 1000L makes the product a long.
     */
    private static final long TWO_DAYS = 2 * 24 * 3600 * 1000L;

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = GlobalApplication.getPreferences(app);
    private final JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);

    private void useCounters() {
        for (String counter : COUNTERS) prefs.edit().putInt(counter, 4).apply();
    }

    private void assertCountersReset() {
        // The default of -1 makes a counter that was removed fail the check. The reset must write
        // 0.
        for (String counter : COUNTERS) assertEquals(0, prefs.getInt(counter, -1));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * The two-day job is scheduled first so the tests can see whether the job replaced it. A
     * latency of one day or less means it was rescheduled; an unchanged TWO_DAYS means it was not.
     * onStartJob is called with null job parameters.
     */
    private void runJobWithJob1006Pending() {
        jobs.schedule(new JobInfo.Builder(1006, new ComponentName(app, RecipeOfTheDayJobService.class))
                .setMinimumLatency(TWO_DAYS).build());
        useCounters();
        Robolectric.buildService(RecipeOfTheDayJobService.class).create().get().onStartJob(null);
        assertCountersReset();
    }

    @Test
    public void theReceiverResetsTheCountersAndCancelsItsAlarm() {
        Intent broadcast = new Intent(app, RecipeOfTheDayAlarmReceiver.class);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm list is expected to be empty afterwards. That means the receiver cancelled a
        // PendingIntent matching this one, with request code 1011912 and the same flags.
        alarms.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
                PendingIntent.getBroadcast(app, 1011912, broadcast, AppUtils.getPendingIntentFlags()));
        useCounters();
        new RecipeOfTheDayAlarmReceiver().onReceive(app, broadcast);
        assertCountersReset();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void theJobPostsTheRecipeOfTheDayAndSchedulesItselfForTomorrow() {
        runJobWithJob1006Pending();
        Notification notification = notifications().get(0);
        assertEquals("Recipe of the day", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).length() > 0);
        // getSavedIntent returns the intent wrapped in the content PendingIntent, which is the
        // screen a tap on the notification opens.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), opens.getComponent().getClassName());

        JobInfo next = jobs.getPendingJob(1006);
        // The next run must be later than now and no more than 24 × 3600 × 1000 = 86,400,000 ms
        // away.
        assertTrue(next.getMinLatencyMillis() > 0 && next.getMinLatencyMillis() <= 24 * 3600 * 1000L);
    }

    @Test
    public void withTheNotificationSwitchedOffTheJobOnlyResetsTheCounters() {
        prefs.edit().putBoolean("showRecipeOfTheDayNotification", false).apply();
        runJobWithJob1006Pending();
        assertTrue(notifications().isEmpty());
        assertEquals(TWO_DAYS, jobs.getPendingJob(1006).getMinLatencyMillis());
    }
}
