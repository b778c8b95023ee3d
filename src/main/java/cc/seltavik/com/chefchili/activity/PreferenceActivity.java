/*
 * Lets the user choose a food preference, stores it, applies it to the recipe database and then
 * leaves the screen. onCreate checks the session status, binds the layout, restores the
 * highlighted option from the User_Pref_Food setting and wires the four option icons. Every icon
 * click calls savePreference. An unchanged choice just closes the screen or restarts the app,
 * while a new one is written to preferences and applied to the database on a background thread
 * before closing or restarting. The screen restarts the app only when the intentFromPage extra
 * equals bk_from_Settings_page, and otherwise it finishes. In setupSelection only the all-recipes
 * option is left visible, and it is clicked automatically 300 ms after setup.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.database.RecipeDatabase;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.SessionHelper;

import com.seltavik.cc.vegetarian.R;

import base.BaseActivity;

import bindings.PreferenceBinding;

public class PreferenceActivity extends BaseActivity implements DialogInterface.OnDismissListener {

    private PreferenceBinding binding;

    /**
     * Non-cancelable dialog shown for the whole save; it is created in setupSelection, so the null
     * checks cover any call made before that.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Caller marker from the intentFromPage extra, defaulted to empty so that the equalsIgnoreCase
     * calls made on it never run on null.
     */
    String fromPage;
    /**
     * Assigned in setupSelection; savePreference and onBackPressed both read it, so they depend on
     * setupSelection having run.
     */
    private SharedPreferences prefs;

    private void initBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_preferences);
        getActionBar().setDisplayShowHomeEnabled(false);
    }

    /**
     * Restarts the app and finishes when the refreshed session status is 0; onCreate then returns
     * before the layout is bound.
     */
    private boolean shouldExitApp() {
        SessionHelper.refreshStatus();
        if (SessionHelper.status == 0) {
            AppUtils.restartApp(this);
            finish();
            return true;
        }
        return false;
    }

    private void restartAppDelayed() {
        System.out.println("Restart app on PreferenceActivity to SplashActivity");
        // After a 1000 ms delay, the app restart and finish are run through runOnUiThread.
        new Handler().postDelayed(this::navigateToSplashOnUiThread, 1000);
    }

    private void navigateToSplashOnUiThread() {
        runOnUiThread(this::navigateToSplash);
    }

    private void navigateToSplash() {
        AppUtils.restartApp(PreferenceActivity.this);
        finish();
    }

    private void setupClickListeners() {
        binding.veganIcon.setOnClickListener(this::onVeganClick);
        binding.vegIcon.setOnClickListener(this::onVegetarianClick);
        binding.nonVegIcon.setOnClickListener(this::onNonVegClick);
        binding.allRecipesIcon.setOnClickListener(this::onAllRecipesClick);
    }

    /**
     * Marks vegan as selected and dims all recipes and vegetarian; the non-veg option keeps full
     * opacity with its unselected icon. Then foodPrefVegan is saved.
     */
    private void onVeganClick(View v) {
        setOptionState(binding.allRecipesLayout, 0.5F, binding.allRecipesIcon,
                R.drawable.pref_all_recipes);
        setOptionState(binding.veganLayout, 1.0F, binding.veganIcon,
                R.drawable.pref_vegan_sel);
        setOptionState(binding.vegLayout, 0.5F, binding.vegIcon,
                R.drawable.pref_veg);
        setOptionState(binding.nonVegLayout, 1.0F, binding.nonVegIcon,
                R.drawable.pref_non_veg);
        savePreference("foodPrefVegan");
    }

    /**
     * Highlights vegetarian and dims the other three options before saving foodPrefVeg; the
     * non-veg and all-recipes handlers follow the same pattern for their own option.
     */
    private void onVegetarianClick(View v) {
        setOptionState(binding.allRecipesLayout, 0.5F, binding.allRecipesIcon,
                R.drawable.pref_all_recipes);
        setOptionState(binding.veganLayout, 0.5F, binding.veganIcon,
                R.drawable.pref_vegan);
        setOptionState(binding.vegLayout, 1.0F, binding.vegIcon,
                R.drawable.pref_veg_sel);
        setOptionState(binding.nonVegLayout, 0.5F, binding.nonVegIcon,
                R.drawable.pref_non_veg);
        savePreference("foodPrefVeg");
    }

    private void onNonVegClick(View v) {
        setOptionState(binding.allRecipesLayout, 0.5F, binding.allRecipesIcon,
                R.drawable.pref_all_recipes);
        setOptionState(binding.veganLayout, 0.5F, binding.veganIcon,
                R.drawable.pref_vegan);
        setOptionState(binding.vegLayout, 0.5F, binding.vegIcon,
                R.drawable.pref_veg);
        setOptionState(binding.nonVegLayout, 1.0F, binding.nonVegIcon,
                R.drawable.pref_non_veg_sel);
        savePreference("foodPrefNonVeg");
    }

    private void onAllRecipesClick(View v) {
        setOptionState(binding.allRecipesLayout, 1.0F, binding.allRecipesIcon,
                R.drawable.pref_all_recipes_sel);
        setOptionState(binding.veganLayout, 0.5F, binding.veganIcon,
                R.drawable.pref_vegan);
        setOptionState(binding.vegLayout, 0.5F, binding.vegIcon,
                R.drawable.pref_veg);
        setOptionState(binding.nonVegLayout, 0.5F, binding.nonVegIcon,
                R.drawable.pref_non_veg);
        savePreference("foodPrefAll");
    }

    /**
     * In this class, alpha 1.0 with a _sel drawable marks the chosen option, and alpha 0.5 with
     * the plain drawable marks the others.
     */
    private void setOptionState(LinearLayout layout, float alpha,
                                ImageView icon, int drawableRes) {
        layout.setAlpha(alpha);
        icon.setImageResource(drawableRes);
    }

    private void setupSelection() {
        prefs = getAppPrefs(this);

        initToolbar(getString(R.string.app_name), true, null, null);

        Intent intent = getIntent();
        fromPage = intent.getStringExtra("intentFromPage");
        if (fromPage == null) fromPage = "";

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.preference_updating_msg));

        // Ads load only when the app is not ad-free; any exception from loading is printed and
        // setup continues.
        if (!GlobalApplication.isAdFree(prefs)) {
            try {
                loadAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String food = prefs.getString("User_Pref_Food", null);
        // A stored value first dims all four options and then highlights the matching one, so a
        // value matching none of the four cases leaves all of them dimmed. With nothing stored,
        // all recipes is shown as selected.
        if (food != null) {
            setOptionState(binding.allRecipesLayout, 0.5F, binding.allRecipesIcon,
                    R.drawable.pref_all_recipes);
            setOptionState(binding.veganLayout, 0.5F, binding.veganIcon,
                    R.drawable.pref_vegan);
            setOptionState(binding.vegLayout, 0.5F, binding.vegIcon,
                    R.drawable.pref_veg);
            setOptionState(binding.nonVegLayout, 0.5F, binding.nonVegIcon,
                    R.drawable.pref_non_veg);

            switch (food) {
                case "foodPrefAll":
                    setOptionState(binding.allRecipesLayout, 1.0F, binding.allRecipesIcon,
                            R.drawable.pref_all_recipes_sel);
                    break;
                case "foodPrefVegan":
                    setOptionState(binding.veganLayout, 1.0F, binding.veganIcon,
                            R.drawable.pref_vegan_sel);
                    break;
                case "foodPrefVeg":
                    setOptionState(binding.vegLayout, 1.0F, binding.vegIcon,
                            R.drawable.pref_veg_sel);
                    break;
                case "foodPrefNonVeg":
                    setOptionState(binding.nonVegLayout, 1.0F, binding.nonVegIcon,
                            R.drawable.pref_non_veg_sel);
                    break;
            }
        } else {
            setOptionState(binding.allRecipesLayout, 1.0F, binding.allRecipesIcon,
                    R.drawable.pref_all_recipes_sel);
            setOptionState(binding.veganLayout, 0.5F, binding.veganIcon,
                    R.drawable.pref_vegan);
            setOptionState(binding.vegLayout, 0.5F, binding.vegIcon,
                    R.drawable.pref_veg);
            setOptionState(binding.nonVegLayout, 0.5F, binding.nonVegIcon,
                    R.drawable.pref_non_veg);
        }

        // Whatever was restored above, only the all-recipes option stays visible, and it is forced
        // to the selected look.
        binding.vegLayout.setVisibility(View.GONE);
        binding.veganLayout.setVisibility(View.GONE);
        binding.nonVegLayout.setVisibility(View.GONE);
        binding.allRecipesLayout.setVisibility(View.VISIBLE);

        setOptionState(binding.allRecipesLayout, 1.0F, binding.allRecipesIcon,
                R.drawable.pref_all_recipes_sel);

        // The delayed click goes through onAllRecipesClick, so savePreference("foodPrefAll") runs
        // without user input. For example, with foodPrefAll already stored, the screen closes, or
        // restarts the app when opened from settings, about 300 ms after opening.
        new Handler().postDelayed(this::clickAllRecipes, 300);
    }

    private void clickAllRecipes() {
        binding.allRecipesIcon.performClick();
    }

    public void savePreference(final String pref) {

        if (progressDialog != null) {
            progressDialog.show();
        }

        // The comparison below ignores case; with no stored value, the new choice is always
        // written.
        final String previousPref = prefs.getString("User_Pref_Food", null);

        if (previousPref != null && previousPref.equalsIgnoreCase(pref)) {
            // No database work is done in this branch; the progress dialog shown above stays up
            // until the activity is destroyed, where onDestroy cancels it.
            if (fromPage.equalsIgnoreCase("bk_from_Settings_page")) {
                restartAppDelayed();
            } else {
                finish();
            }
        } else {
            GlobalApplication.setFoodPreference(prefs, pref);

            // The first-time flag is written only while it is still true, and it stays false from
            // then on.
            if (prefs.getBoolean("first_time_preference_toast", true)) {
                prefs.edit().putBoolean("first_time_preference_toast", false).apply();
            }

            // Database updates run off the main thread on the thread-pool executor, and the views
            // are touched only in onPostExecute.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    RecipeDatabase.getInstance(PreferenceActivity.this).applyFoodPreference(pref);

                    // Keto builds also recount the keto phases after the preference has been
                    // applied.
                    if (GlobalApplication.isKetoApp(PreferenceActivity.this)) {
                        RecipeDatabase.getInstance(PreferenceActivity.this).updateKetoPhaseCounts();
                        System.out.println("Keto phase count updated in category tables on pref change");
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    // All four icons are disabled before leaving, so no click during the finish or
                    // the one-second restart delay can start another save.
                    binding.allRecipesIcon.setEnabled(false);
                    binding.nonVegIcon.setEnabled(false);
                    binding.vegIcon.setEnabled(false);
                    binding.veganIcon.setEnabled(false);

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }

                    if (fromPage.equalsIgnoreCase("bk_from_Settings_page")) {
                        restartAppDelayed();
                    } else {
                        finish();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onBackPressed() {
        // With no preference stored yet, going back stores foodPrefAll and clears the first-time
        // flag, so a value always exists after this screen; super.onBackPressed runs in both
        // cases.
        String pref = prefs.getString("User_Pref_Food", null);
        if (pref == null) {
            if (prefs.getBoolean("first_time_preference_toast", true)) {
                prefs.edit().putBoolean("first_time_preference_toast", false).apply();
            }
            GlobalApplication.setFoodPreference(prefs, "foodPrefAll");
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // When used as a dialog dismiss listener, this puts the content layout back to full
        // opacity.
        binding.contentLayout.setAlpha(1.0F);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops here when shouldExitApp has already restarted the app.
        if (shouldExitApp()) return;

        initBinding();
        setupSelection();
        setupClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a progress dialog that is still showing when the activity is destroyed, such as
        // the one left up by the unchanged-preference branch of savePreference.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
