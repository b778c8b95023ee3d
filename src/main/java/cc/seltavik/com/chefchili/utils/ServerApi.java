/*
 * Reads and writes the signed-in user's height, weight and recorded activity sessions in the cloud
 * database. Each public method resolves the user's path through userPath and makes its cloud calls
 * on the calling thread, then posts the result to the main looper. fetchActivityNames and
 * fetchActivityDetails both filter sessions through sessionsSince, which keeps those whose stored
 * date is at or after the given one.
 */
package cc.seltavik.com.chefchili.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

import callbacks.ActivityItemsCallback;
import callbacks.ActivityNamesCallback;
import callbacks.SimpleCallback;

import ui.ActivityItem;

/**
 * The signed-in user's data in the cloud database, under "users/<uid>". Recorded activities are
 * kept as "activities/<english name>/<session>/date". Callbacks run on the main thread.
 */
public class ServerApi {

    /**
     * Handler on the main looper through which every callback is posted.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** "users/<uid>", or null when nobody is signed in. */
    public static String userPath() {
        String uid = FirebaseAuth.getInstance(GlobalApplication.getInstance()).getUid();
        return uid == null ? null : "users/" + uid;
    }

    public static void saveHeightWeight(float height, float weight, SimpleCallback callback) {
        String user = userPath();
        if (user == null) {
            // The error is delivered on the main thread as well, and nothing is written.
            MAIN.post(() -> callback.onError(new IllegalStateException("Not signed in")));
            return;
        }
        FirebaseDatabase.getInstance().put(user + "/height", height);
        FirebaseDatabase.getInstance().put(user + "/weight", weight);
        MAIN.post(callback::onSuccess);
    }

    /** Names of the activities recorded since the date ("yyyy-MM-dd HH:mm:ss"). */
    public static void fetchActivityNames(String date, ActivityNamesCallback callback) {
        String user = userPath();
        ArrayList<String> names = new ArrayList<>();
        // With nobody signed in, the loop is skipped and the callback still runs, with an empty
        // list.
        if (user != null) {
            for (String name : FirebaseDatabase.getInstance().children(user + "/activities")) {
                // An activity name is kept only when at least one of its sessions passes the date
                // filter.
                if (!sessionsSince(user, date, name).isEmpty()) names.add(name);
            }
        }
        MAIN.post(() -> callback.onSuccess(names));
    }

    /** The sessions of one activity recorded since the date, titled in the app's language. */
    public static void fetchActivityDetails(Context context, String date, String name, ActivityItemsCallback callback) {
        String user = userPath();
        ArrayList<ActivityItem> items = new ArrayList<>();
        if (user != null) {
            for (String sessionDate : sessionsSince(user, date, name)) {
                // Each passing session becomes its own item, titled through
                // AppUtils.getActivityName, which returns the English name unchanged when it is
                // not listed.
                ActivityItem item = new ActivityItem(AppUtils.getActivityName(context, name), name);
                item.setDate(sessionDate);
                items.add(item);
            }
        }
        MAIN.post(() -> callback.onSuccess(items));
    }

    private static ArrayList<String> sessionsSince(String user, String date, String name) {
        FirebaseDatabase cloud = FirebaseDatabase.getInstance();
        String path = user + "/activities/" + name;
        ArrayList<String> dates = new ArrayList<>();
        for (String session : cloud.children(path)) {
            Object sessionDate = cloud.get(path + "/" + session + "/date");
            // Dates are compared as strings. In the fixed-width "yyyy-MM-dd HH:mm:ss" form,
            // character order matches time order, and a session at exactly the given time is kept
            // because equal strings compare as 0. Sessions with no stored date are skipped.
            if (sessionDate != null && sessionDate.toString().compareTo(date) >= 0) {
                dates.add(sessionDate.toString());
            }
        }
        return dates;
    }
}
