/*
 * Syncs the recipe list with Firebase in the background. start enqueues work under job id 1008 and
 * saves the callback and app name in static fields. onHandleWork loads the recipes through an
 * AsyncTask, whose onPostExecute hands them to FirebaseSyncUtils.syncEdubank.
 */
package cc.seltavik.com.chefchili.services;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.core.app.JobIntentService;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.FirebaseSyncUtils;

import com.seltavik.cc.vegetarian.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import model.Recipe;

import callback.SyncResultCallback;

public class SyncEdubankWithFirebaseService extends JobIntentService {

  /**
   * Static, so each call to start replaces the callback and name that any pending work will use.
   */
  private static SyncResultCallback resultCallback;
  private static String appName;

  public static void start(final Context context, Intent intent, SyncResultCallback callback) {
    JobIntentService.enqueueWork(context, SyncEdubankWithFirebaseService.class, 1008,
        intent);
    resultCallback = callback;
    appName = context.getResources().getString(R.string.app_name);
  }

  @Override
  protected void onHandleWork(Intent intent) {
    // Waits for the recipes to load, so the job and its wake lock last until the sync is handed to
    // the main thread, where onPostExecute runs.
    try {
      new LoadRecipesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
    } catch (InterruptedException | ExecutionException e) {
      e.printStackTrace();
    }
  }

  private class LoadRecipesTask extends AsyncTask<Void, Void, ArrayList<Recipe>> {

    @Override
    protected ArrayList<Recipe> doInBackground(Void... voids) {
      // Runs on the AsyncTask thread pool, so the recipe load stays off the main thread.
      return (ArrayList) GlobalApplication.getInstance()
          .getEdubankRecipes();
    }

    @Override
    protected void onPostExecute(ArrayList<Recipe> recipesList) {
      super.onPostExecute(recipesList);
      // AsyncTask runs onPostExecute on the main thread, so the sync starts there with the loaded
      // list.
      FirebaseSyncUtils.syncEdubank(recipesList, resultCallback, appName);
    }
  }

}
