/*
 * A daily job that zeroes the same five usage counters. When the recipe-of-the-day setting is on
 * (it is on by default), the job shows the notification and reschedules itself through
 * RecipeOfTheDayJobScheduler. It does all its work synchronously in onStartJob.
 */
package cc.seltavik.com.chefchili.services;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.SharedPreferences;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import java.util.List;

import notification.RecipeOfTheDayNotification;

import job.RecipeOfTheDayJobScheduler;

public class RecipeOfTheDayJobService extends JobService {

	@Override
	public boolean onStartJob(JobParameters params) {
		System.out.println("Daily alarm JobService");

		SharedPreferences preferences = GlobalApplication.getPreferences(getApplicationContext());

		preferences.edit()
				.putInt("nutrition_view_daily_value", 0)
				.putInt("handsfree_daily_value", 0)
				.putInt("menu_planner_daily_value", 0)
				.putInt("cook_with_daily_value", 0)
				.putInt("view_tips_daily_use_value", 0).apply();

		if (preferences.getBoolean("showRecipeOfTheDayNotification", true)) {
			new RecipeOfTheDayNotification(getApplicationContext()).show();
			System.out.println("Notification job scheduler in");

			JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
			try {
				List<JobInfo> jobInfoList = jobScheduler.getAllPendingJobs();
				// schedule is called only when some job is pending, so with an empty list nothing
				// is rescheduled. Only the pending job with id 1006 is cancelled before scheduling
				// again.
				if (jobInfoList.size() > 0) {
					for (JobInfo jobInfo : jobInfoList) {
						int jobId = jobInfo.getId();
						if (jobId == 1006) {
							jobScheduler.cancel(jobId);
							System.out.println("Notification jobId cancel- " + jobId);
							break;
						}
					}
					new RecipeOfTheDayJobScheduler(getApplicationContext()).schedule();
				}
			} catch (Exception e) {
				System.out.println("Notification jobId cancel error- " + e);
				e.printStackTrace();
			}
		}

		try {
			// Calling jobFinished and then returning false tells the system the work is done with
			// no reschedule. onStopJob's false likewise asks for no retry.
			jobFinished(params, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}
}
