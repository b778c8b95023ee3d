package cc.seltavik.com.chefchili.utils;

import android.content.Context;

import com.google.firebase.database.FirebaseDatabase;

import callbacks.SimpleCallback;

/**
 * Keeps the signed-in user's diet filter usage in the cloud database.
 */
public class SyncUtils {

    /** Adds num to the diet's usage count under "users/<uid>/type_of_diet_count/<id>". */
    public static void updateTypeOfDietCount(Context context, int id, int num, SimpleCallback callback) {
        String user = ServerApi.userPath();
        if (user == null) {
            if (callback != null) callback.onError(new IllegalStateException("Not signed in"));
            return;
        }
        String path = user + "/type_of_diet_count/" + id;
        FirebaseDatabase cloud = FirebaseDatabase.getInstance();
        // Locking the shared instance keeps two calls in this process from reading the same count
        // and losing one addition.
        synchronized (cloud) {
            Object count = cloud.get(path);
            // A missing count starts from 0; a negative num lowers it.
            cloud.put(path, (count == null ? 0 : (Integer) count) + num);
        }
        // Unlike ServerApi, this callback runs on the calling thread.
        if (callback != null) callback.onSuccess();
    }
}
