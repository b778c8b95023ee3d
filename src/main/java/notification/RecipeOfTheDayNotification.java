/*
 * Picks one recipe from RecipeDatabase.getRecipes(true) by the day number and posts it as a
 * notification whose tap opens the app's launch screen. show creates the channel first on Android
 * 8 and later, then builds and posts the notification under a fixed id.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import cc.seltavik.com.chefchili.database.RecipeDatabase;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.vegetarian.R;

import java.time.LocalDate;
import java.util.List;

import model.Recipe;

/**
 * Posts today's recipe, one of the shown recipes in turn by day, as a notification that opens the
 * app.
 */
public class RecipeOfTheDayNotification {

    private static final String CHANNEL = "recipe_of_the_day";
    private final Context context;

    public RecipeOfTheDayNotification(Context context) {
        this.context = context;
    }

    public void show() {
        List<Recipe> recipes = RecipeDatabase.getInstance(context).getRecipes(true);
        // With no recipes there is nothing to show, and returning here also keeps the modulo below
        // from dividing by zero.
        if (recipes.isEmpty()) return;
        // The epoch day modulo the list size moves through the list one step per day; with 7
        // recipes, day 100 picks index 2.
        Recipe recipe = recipes.get((int) (LocalDate.now().toEpochDay() % recipes.size()));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8 on, and creating a channel that already
        // exists leaves it in place.
        if (AppUtils.isAtLeastOreo()) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.recipe_of_the_day), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent open = PendingIntent.getActivity(context, 0, AppUtils.getLaunchIntent(context),
                AppUtils.getPendingIntentFlags());
        Notification notification = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(AppUtils.getNotificationIcon())
                .setContentTitle(context.getString(R.string.recipe_of_the_day))
                .setContentText(recipe.getTitle())
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        // A fixed id makes each new notification replace the previous one instead of stacking.
        manager.notify(1006, notification);
    }
}
