package cc.seltavik.com.chefchili.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cc.seltavik.com.chefchili.database.RecipeDatabase;

import com.seltavik.cc.vegetarian.R;

import java.io.File;
import java.util.List;

import db.ActivityDatabase;

import job.RecipeOfTheDayJobScheduler;

import model.Recipe;

import db.LocalDatabase;

/**
 * The app's process-wide state: its one preferences file and its two local databases.
 */
public class GlobalApplication extends Application {

    private static GlobalApplication instance;
    private ActivityDatabase activityDatabase;
    private LocalDatabase localDatabase;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that the static getters work. They depend on this onCreate having run.
        instance = this;
        // The daily job resets the counters and shows the recipe of the day; it schedules itself
        // again each day once started here.
        new RecipeOfTheDayJobScheduler(this).schedule();
    }

    public static GlobalApplication getInstance() {
        return instance;
    }

    /**
     * Every caller gets the same private file, so all preferences live in one place.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("chefchili_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Created on first use and then shared. synchronized so that two threads cannot each create
     * one.
     */
    public static synchronized ActivityDatabase getDatabase() {
        if (instance.activityDatabase == null) {
            instance.activityDatabase = new ActivityDatabase(instance);
        }
        return instance.activityDatabase;
    }

    public static synchronized LocalDatabase getLocalDatabase() {
        if (instance.localDatabase == null) {
            instance.localDatabase = new LocalDatabase(instance);
        }
        return instance.localDatabase;
    }

    /** True only once the ad-free purchase is recorded; nothing in this app records it. */
    public static boolean isAdFree(SharedPreferences prefs) {
        return prefs.getBoolean("is_ad_free_purchased", false);
    }

    public static void setFoodPreference(SharedPreferences prefs, String pref) {
        prefs.edit().putString("User_Pref_Food", pref).apply();
    }

    /**
     * Read from a resource, so it is fixed by the build's resources, not at run time.
     */
    public static boolean isKetoApp(Context context) {
        return context.getResources().getBoolean(R.bool.is_keto_app);
    }

    /** Set by BaseActivity.refreshUserData once the user's data has been read. */
    public static boolean isInitialized(SharedPreferences prefs) {
        return prefs.getBoolean("is_app_initialized", false);
    }

    public static String getLocalImagePath(Context context) {
        return new File(context.getFilesDir(), "images").getPath();
    }

    /**
     * Returns every recipe, including those the food preference hides.
     */
    public List<Recipe> getEdubankRecipes() {
        return RecipeDatabase.getInstance(this).getRecipes(false);
    }
}
