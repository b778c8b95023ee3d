package base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ServerApi;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import callbacks.LoginListener;

/**
 * What every screen shares: the app's preferences, the action bar, sign-in and the user's data.
 */
public class BaseActivity extends Activity {

    /** The account signed in on this device; the sign-in service asks for nothing more. */
    private static final String DEVICE_ACCOUNT = "device";

    /**
     * Returns the same single preferences file as GlobalApplication.getPreferences, whatever the
     * context.
     */
    public static SharedPreferences getAppPrefs(Context context) {
        return GlobalApplication.getPreferences(context);
    }

    /** Titles the action bar; the subtitle and icon are set only when given. */
    public void initToolbar(String title, boolean showBack, String subtitle, Drawable icon) {
        ActionBar actionBar = getActionBar();
        // With no action bar, for example under a theme without one, nothing is set.
        if (actionBar == null) return;
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(showBack);
        if (subtitle != null) actionBar.setSubtitle(subtitle);
        if (icon != null) actionBar.setIcon(icon);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow, shown when initToolbar's showBack is set, acts as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isLoggedIn() {
        return AppUtils.checkLogin(this, false);
    }

    /** Ads come from an outside service that this build does not include, so none are shown. */
    public void loadAds() {
    }

    /** Reads the signed-in user's height and weight from the cloud and marks the app initialized. */
    public void refreshUserData() {
        SharedPreferences.Editor editor = getAppPrefs(this).edit();
        String user = ServerApi.userPath();
        // Height and weight are stored only when both are read. The initialized flag below is set
        // even with no user or no data, so it marks that a read was tried, not that values exist.
        if (user != null) {
            Object height = FirebaseDatabase.getInstance().get(user + "/height");
            Object weight = FirebaseDatabase.getInstance().get(user + "/weight");
            if (height != null && weight != null) {
                editor.putFloat("sp_user_height", (Float) height).putFloat("sp_user_weight", (Float) weight);
            }
        }
        // A single apply writes the two values and the flag together.
        editor.putBoolean("is_app_initialized", true).apply();
    }

    /** Signs in with this device's account, creating it first on sign-up. */
    public void startAccountLogin(boolean first, boolean second, boolean third, boolean signUp, LoginListener listener) {
        // start always comes before any sign-in work, the steps and the outcome.
        listener.start();
        FirebaseAuth auth = FirebaseAuth.getInstance(this);
        // On sign-up the account is created before it is signed in with.
        if (signUp) auth.createUser(DEVICE_ACCOUNT);
        finishLogin(auth.signIn(DEVICE_ACCOUNT) != null, first, second, third, listener);
    }

    public void startAnonymousLogin(boolean first, boolean second, boolean third, LoginListener listener) {
        listener.start();
        finishLogin(FirebaseAuth.getInstance(this).signInAnonymously() != null, first, second, third, listener);
    }

    /** Reports each step whose flag is set, then how the login ended. */
    private static void finishLogin(boolean success, boolean first, boolean second, boolean third, LoginListener listener) {
        // Every flagged step gets the same total: 100 on success, -1 on failure. Example: success
        // with first and third set gives onStepResult(101, 100), onStepResult(103, 100), then
        // onLoginSuccess.
        int total = success ? 100 : -1;
        if (first) listener.onStepResult(101, total);
        if (second) listener.onStepResult(102, total);
        if (third) listener.onStepResult(103, total);
        if (success) {
            listener.onLoginSuccess();
        } else {
            listener.onLoginFailed();
        }
    }
}
