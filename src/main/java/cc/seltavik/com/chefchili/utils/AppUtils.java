package cc.seltavik.com.chefchili.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cc.seltavik.com.chefchili.database.RecipeDatabase;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.cc.vegetarian.R;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import callbacks.ActionCallback;

import ui.ActivityItem;
import ui.DateRange;

/**
 * Helpers shared by the screens and services.
 */
public class AppUtils {

    public static void showToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token works whichever view currently holds focus.
        manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /** "vegetarian recipes" becomes "Vegetarian Recipes". */
    public static String capitalizeWords(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        boolean wordStart = true;
        // The first character and every one after whitespace is upper-cased; the rest keep their
        // case, so "iPHONE case" becomes "IPHONE Case". Empty text gives "".
        for (char c : text.toCharArray()) {
            sb.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return sb.toString();
    }

    /** True when a network is connected; otherwise false, with a message when show is set. */
    public static boolean checkConnection(Context context, boolean show) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as not connected.
        NetworkInfo network = manager.getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        if (!connected && show) {
            showToast(context, R.string.no_internet_connection);
        }
        return connected;
    }

    /** True when a user is signed in; otherwise false, with a message when show is set. */
    public static boolean checkLogin(Context context, boolean show) {
        // A null uid means nobody is signed in.
        boolean loggedIn = FirebaseAuth.getInstance(context).getUid() != null;
        if (!loggedIn && show) {
            showToast(context, R.string.login_required_msg);
        }
        return loggedIn;
    }

    /** Starts the app again from its launch screen, in a new task that replaces the old one. */
    public static void restartApp(Activity activity) {
        Intent intent = getLaunchIntent(activity);
        // CLEAR_TASK only takes effect together with NEW_TASK; with both set, the old screens are
        // dropped and Back cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /** Dims the view for the given time; the callback hears when the animation starts and ends. */
    public static void animateClick(View view, int millis, ActionCallback callback) {
        view.animate().alpha(0.5f).setDuration(millis)
                .withStartAction(callback::onStart)
                .withEndAction(() -> {
                    // Full opacity is restored before onEnd runs, so the callback sees the view as
                    // it normally looks.
                    view.setAlpha(1f);
                    callback.onEnd();
                });
    }

    /** 1250 seconds become "20 min 50 s"; hours and minutes show only from the first non-zero. */
    public static String formatDuration(Context context, float seconds) {
        // Rounded first, so 59.6 seconds shows as "1 min 0 s".
        int total = Math.round(seconds);
        int hours = total / 3600, minutes = total % 3600 / 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append(' ').append(context.getString(R.string.hour_short)).append(' ');
        }
        // Minutes still show when zero if there are hours: 3605 seconds becomes "1 h 0 min 5 s".
        if (hours > 0 || minutes > 0) {
            sb.append(minutes).append(' ').append(context.getString(R.string.minute_short)).append(' ');
        }
        return sb.append(total % 60).append(' ').append(context.getString(R.string.second_short)).toString();
    }

    public static int getActivityIcon(String titleEnglish) {
        // Matched in lower case; a title that is not listed gets the default icon.
        switch (titleEnglish.toLowerCase()) {
            case "walking": return R.drawable.activity_walking;
            case "running": return R.drawable.activity_running;
            case "running jogging": return R.drawable.activity_running_jogging;
            case "biking road": return R.drawable.activity_biking_road;
            case "biking mountain": return R.drawable.activity_biking_mountain;
            case "yoga": return R.drawable.activity_yoga;
            default: return R.drawable.activity_default;
        }
    }

    /** From the start of today to now, in this device's time zone. */
    public static DateRange getTimeRange() {
        ZonedDateTime now = ZonedDateTime.now();
        // atStartOfDay with the zone gives the first valid instant, even on a day when a clock
        // change skips midnight.
        return new DateRange(now.toLocalDate().atStartOfDay(now.getZone()), now);
    }

    /** Every listed activity, titled in the app's language, sorted by title. */
    public static ArrayList<ActivityItem> loadActivities(Context context) {
        String[] titles = context.getResources().getStringArray(R.array.activity_names);
        String[] english = context.getResources().getStringArray(R.array.activity_names_english);
        ArrayList<ActivityItem> items = new ArrayList<>();
        // Both arrays must list the same activities in the same order, and titles needs at least
        // as many entries as english.
        for (int i = 0; i < english.length; i++) {
            items.add(new ActivityItem(titles[i], english[i]));
        }
        // Sorted by the localized title, so the order differs between languages.
        Collections.sort(items, (a, b) -> a.getTitle().compareTo(b.getTitle()));
        return items;
    }

    /** The activity's title in the app's language; a name that is not listed stays as it is. */
    public static String getActivityName(Context context, String english) {
        List<String> names = Arrays.asList(context.getResources().getStringArray(R.array.activity_names_english));
        int index = names.indexOf(english);
        // The position found among the English names picks the same position in the localized
        // array.
        return index < 0 ? english : context.getResources().getStringArray(R.array.activity_names)[index];
    }

    /** Opens what a service started without any screen needs: the recipe database. */
    public static void initialize(Context context) {
        RecipeDatabase.getInstance(context).getWritableDatabase();
    }

    public static boolean isNotEmpty(String text) {
        // Null and whitespace-only text both count as empty.
        return text != null && !text.trim().isEmpty();
    }

    public static Intent getLaunchIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    public static int getPendingIntentFlags() {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching intent; FLAG_IMMUTABLE
        // keeps receivers from changing it.
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }

    public static boolean isAtLeastOreo() {
        // Notification channels exist only from this level on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static int getNotificationIcon() {
        return R.drawable.ic_notification;
    }
}
