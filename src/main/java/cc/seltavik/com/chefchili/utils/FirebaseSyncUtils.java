/*
 * Writes each recipe's title and food type to the cloud database under a path built from the app
 * name and recipe id, then reports the outcome to an optional callback.
 */
package cc.seltavik.com.chefchili.utils;

import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

import callback.SyncResultCallback;

import model.Recipe;

/**
 * Copies the recipes to the cloud database, under "edubank/<app name>/recipes/<id>".
 */
public class FirebaseSyncUtils {

    public static void syncEdubank(ArrayList<Recipe> recipes, SyncResultCallback callback, String appName) {
        try {
            FirebaseDatabase cloud = FirebaseDatabase.getInstance();
            for (Recipe recipe : recipes) {
                String path = "edubank/" + appName + "/recipes/" + recipe.getId();
                cloud.put(path + "/title", recipe.getTitle());
                cloud.put(path + "/food_type", recipe.getFoodType());
            }
            // Success is reported only after every recipe has been written, and the callback
            // receives the same list it was given.
            if (callback != null) callback.onSuccess(recipes);
        } catch (RuntimeException e) {
            if (callback != null) callback.onFailure(e);
        }
    }
}
