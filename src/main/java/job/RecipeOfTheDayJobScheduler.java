/*
 * Builds a one-shot JobScheduler job for RecipeOfTheDayJobService whose earliest run is the next
 * local midnight.
 */
package job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import cc.seltavik.com.chefchili.services.RecipeOfTheDayJobService;

import java.time.ZonedDateTime;

/**
 * Schedules job 1006, the daily reset, to run once at the start of the next day.
 */
public class RecipeOfTheDayJobScheduler {

    private final Context context;

    public RecipeOfTheDayJobScheduler(Context context) {
        this.context = context;
    }

    public void schedule() {
        ZonedDateTime now = ZonedDateTime.now();
        // Milliseconds from now to the start of tomorrow in the device's zone; at 18:00 on a
        // 24-hour day this is 6 hours, or 21,600,000 ms.
        long untilTomorrow = now.toLocalDate().plusDays(1).atStartOfDay(now.getZone()).toInstant().toEpochMilli()
                - now.toInstant().toEpochMilli();
        // Scheduling with an id that is already pending replaces that job, so calling schedule
        // again does not stack runs.
        JobInfo job = new JobInfo.Builder(1006, new ComponentName(context, RecipeOfTheDayJobService.class))
                .setMinimumLatency(untilTomorrow)
                .build();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
    }
}
