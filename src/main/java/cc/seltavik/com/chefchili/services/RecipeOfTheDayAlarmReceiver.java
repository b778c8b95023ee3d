/*
 * Runs when the daily alarm fires and zeroes five daily usage counters in shared preferences. On
 * API 21 and later it only cancels the alarm that targets this receiver. On older versions it
 * shows the recipe-of-the-day notification if that setting is on, which it is by default. Any
 * exception is printed and not rethrown.
 */
package cc.seltavik.com.chefchili.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;

import notification.RecipeOfTheDayNotification;

public class RecipeOfTheDayAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			System.out.println("daily alarm call");

			SharedPreferences preferences = GlobalApplication.getPreferences(context);

			preferences.edit()
					.putInt("nutrition_view_daily_value", 0)
					.putInt("handsfree_daily_value", 0)
					.putInt("menu_planner_daily_value", 0)
					.putInt("cook_with_daily_value", 0)
					.putInt("view_tips_daily_use_value", 0).apply();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				AlarmManager alarmManager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);

				Intent alarmIntent = new Intent(context,
						RecipeOfTheDayAlarmReceiver.class);
				// The cancel matches only if request code 1011912 and an intent for this receiver
				// equal those of the PendingIntent the alarm was set with.
				PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(
						context, 1011912,
						alarmIntent, AppUtils.getPendingIntentFlags());

				alarmManager.cancel(alarmPendingIntent);

				System.out.println("daily alarm canceled");
			} else {
				if (preferences.getBoolean("showRecipeOfTheDayNotification", true)) {
					new RecipeOfTheDayNotification(context).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
