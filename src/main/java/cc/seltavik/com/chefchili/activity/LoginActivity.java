/*
 * Shows the sign-in screen and sends the user to HomeActivity once signed in. onCreate checks the
 * session status first and restarts the app if it is 0. Otherwise it binds the layout, skips
 * straight to home if the user is already logged in, and wires four buttons. Every login choice,
 * whether from the main buttons or the skip dialog, goes through startLogin with a type of 1
 * (account), 2 (guest) or 3 (skip). startLogin builds a LoginListener that drives the loading and
 * step-progress views and, on success, logs the type to analytics and opens home. The finish
 * override reports an exit request to the caller whenever the user is not logged in.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import cc.seltavik.com.chefchili.database.RecipeDatabase;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.SessionHelper;

import com.seltavik.cc.vegetarian.R;

import base.BaseActivity;

import bindings.LoginBinding;

import callbacks.LoginListener;

public class LoginActivity extends BaseActivity {

    private LoginBinding binding;
    /**
     * Intent extras captured in setupContent and forwarded to HomeActivity; openHome replaces null
     * with an empty Bundle.
     */
    private Bundle extras;
    /**
     * Set to true when a skip-dialog choice starts a login, so the dismiss listener does not bring
     * the login options back; reset to false each time the dialog opens.
     */
    private boolean fromSkipDialog;

    private void bindViews() {
        binding = DataBindingUtil.setContentView(this, R.layout.dialog_app_login);
    }

    private void setupContent() {
        extras = getIntent().getExtras();
        // An existing login bypasses the screen entirely; the fonts, message and analytics screen
        // log are set up only when the user still has to choose.
        if (isLoggedIn()) {
            openHome();
        } else {
            setupFonts();
            String appName = AppUtils.capitalizeWords(
                    RecipeDatabase.getInstance(this).getAppTitle()
            );
            binding.loginMessageText.setText(appName + " " + getString(R.string.app_login_message));
            AnalyticsTracker.getInstance(this).logScreen("Login Page");
        }
    }

    private void setupClickListeners() {
        binding.primaryLoginButton.setOnClickListener(v -> onPrimaryLoginClick(v));
        binding.signUpButton.setOnClickListener(v -> onSignUpClick(v));
        binding.guestLoginButton.setOnClickListener(v -> onGuestLoginClick(v));
        binding.skipButton.setOnClickListener(v -> onSkipClick(v));
    }

    private void openHome() {
        Intent i = new Intent(LoginActivity.this, HomeActivity.class);
        // putExtras is given an empty Bundle rather than null when the launching intent carried no
        // extras.
        if (extras == null) extras = new Bundle();
        i.putExtras(extras);
        startActivityForResult(i, 310);
        // The activity finishes right after launching home, so the finish override also runs here
        // and adds the exit flag only if isLoggedIn is false.
        finish();
    }

    private void hideLoadingBar() {
        binding.loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Each of these helpers reports one step code (101 to 103) with a total of 100; since 100 is
     * not negative, onStepResult shows the step's icon without the cross.
     */
    private static void sendProgressThird(LoginListener listener) {
        listener.onStepResult(103, 100);
    }

    private static void sendProgressSecond(LoginListener listener) {
        listener.onStepResult(102, 100);
    }

    private static void sendProgressFirst(LoginListener listener) {
        listener.onStepResult(101, 100);
    }

    /**
     * show=true hides loadingLayout and restores the options and skip button, as used after a
     * failure; show=false shows loadingLayout and hides them, as used at start. The step-progress
     * row is visible only when show is false and the type is not 1, meaning guest or skip logins.
     */
    private void showLoading(boolean show, int loginType) {
        binding.loadingLayout.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        binding.loginOptionsLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        binding.skipButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        binding.progressStepsLayout.setVisibility(loginType == 1 || show ? View.GONE : View.VISIBLE);
    }

    private void startLogin(int loginType, boolean signUp) {
        LoginListener listener = new LoginListener() {

            @Override
            public void start() {
                System.out.println("Login activity: login start");
                showLoading(false, loginType);
            }

            @Override
            public void onLoginSuccess() {
                System.out.println("Login activity: login success");
                // Type 3 comes only from the skip dialog's later choice; any other value leaves
                // the label empty.
                String type = "";
                switch (loginType) {
                    case 1: type = "Primary"; break;
                    case 2: type = "Guest"; break;
                    case 3: type = "Login skip"; break;
                }
                AnalyticsTracker.getInstance(LoginActivity.this)
                        .logEvent("login_behaviour", "Login type", type);
                AnalyticsTracker.getInstance(LoginActivity.this)
                        .setUserProperty("Login type", type);
                // Home is opened 100 ms after the analytics calls rather than immediately.
                new Handler().postDelayed(this::proceedHome, 100);
            }

            private void proceedHome() {
                openHome();
            }

            // A negative result marks the step as failed
            @Override
            public void onStepResult(int progress, int total) {
                // Codes 101, 102 and 103 map to the first, second and third step, and any other
                // code is ignored. For a matched step, the spinner is replaced by the icon, which
                // becomes a cross only when total is negative.
                switch (progress) {
                    case 101:
                        binding.firstStepProgress.setVisibility(View.GONE);
                        binding.firstStepIcon.setVisibility(View.VISIBLE);
                        if (total < 0) binding.firstStepIcon.setImageResource(R.drawable.cross);
                        break;
                    case 102:
                        binding.secondStepProgress.setVisibility(View.GONE);
                        binding.secondStepIcon.setVisibility(View.VISIBLE);
                        if (total < 0) binding.secondStepIcon.setImageResource(R.drawable.cross);
                        break;
                    case 103:
                        binding.thirdStepProgress.setVisibility(View.GONE);
                        binding.thirdStepIcon.setVisibility(View.VISIBLE);
                        if (total < 0) binding.thirdStepIcon.setImageResource(R.drawable.cross);
                        break;
                }
            }

            @Override
            public void onLoginFailed() {
                showLoading(true, loginType);
            }
        };

        // Type 1 uses the account flow and passes signUp through. Types 2 and 3 both use the
        // anonymous flow, and its step row is then completed on timers: the loading bar is hidden
        // at 10 ms, and steps three, two and one are marked done at 30, 50 and 70 ms, in that
        // order.
        if (loginType == 1) {
            startAccountLogin(true, true, true, signUp, listener);
        } else {
            startAnonymousLogin(false, false, false, listener);
            new Handler().postDelayed(() -> sendProgressThird(listener), 30);
            new Handler().postDelayed(() -> sendProgressSecond(listener), 50);
            new Handler().postDelayed(() -> sendProgressFirst(listener), 70);
            new Handler().postDelayed(this::hideLoadingBar, 10);
        }
    }

    private void onPrimaryLoginClick(View v) {
        // A login starts only when checkConnection returns true.
        if (AppUtils.checkConnection(this, true)) {
            startLogin(1, false);
        }
    }

    private void onSignUpClick(View v) {
        if (AppUtils.checkConnection(this, true)) {
            startLogin(1, true);
        }
    }

    private void onGuestLoginClick(View v) {
        if (AppUtils.checkConnection(this, true)) {
            startLogin(2, false);
        }
    }

    /**
     * Runs on every dismissal, including the dismiss() after a choice; the options come back only
     * when the dialog was closed without a choice.
     */
    private void onSkipDialogDismissed(DialogInterface dialog) {
        if (!fromSkipDialog) {
            binding.loginOptionsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onEmailSkipChoice(Dialog dlg, View v) {
        // Without a connection the dialog stays open and fromSkipDialog stays false.
        if (AppUtils.checkConnection(this, true)) {
            fromSkipDialog = true;
            startLogin(1, false);
            dlg.dismiss();
        }
    }

    private void onGuestSkipChoice(Dialog dlg, View v) {
        if (AppUtils.checkConnection(this, true)) {
            fromSkipDialog = true;
            startLogin(2, false);
            dlg.dismiss();
        }
    }

    private void onLaterSkipChoice(Dialog dlg, View v) {
        if (AppUtils.checkConnection(this, true)) {
            fromSkipDialog = true;
            startLogin(3, false);
            dlg.dismiss();
        }
    }

    private void onSkipClick(View v) {
        // The options are hidden while the dialog is up; fromSkipDialog is reset so that a plain
        // dismissal restores them.
        binding.loginOptionsLayout.setVisibility(View.INVISIBLE);
        fromSkipDialog = false;

        Dialog dlg = new Dialog(new ContextThemeWrapper(
                LoginActivity.this,
                R.style.dialogThemeWithParentWidth));
        dlg.setContentView(R.layout.dialog_firebase_login_skip);

        dlg.setOnDismissListener(this::onSkipDialogDismissed);

        LinearLayout btnEmail = dlg.findViewById(R.id.login_email_ll);
        LinearLayout btnGuest = dlg.findViewById(R.id.login_guest_ll);
        LinearLayout btnLater = dlg.findViewById(R.id.login_later_ll);

        btnEmail.setOnClickListener(view -> onEmailSkipChoice(dlg, view));
        btnGuest.setOnClickListener(view -> onGuestSkipChoice(dlg, view));
        btnLater.setOnClickListener(view -> onLaterSkipChoice(dlg, view));

        dlg.show();
    }

    /**
     * Returns true after restarting the app and finishing when the refreshed session status is 0,
     * so onCreate stops before any view is bound.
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

    private void setupFonts() {
        // The typeface file name comes from a string resource and is looked up under the assets
        // font folder.
        Typeface font = Typeface.createFromAsset(
                getAssets(),
                "font/" + getString(R.string.font_chefchili_text)
        );
        binding.byLineText.setTypeface(font);
        binding.byLineText.setText(R.string.by_chefchili);
        binding.trademarkText.setTypeface(font);
        binding.trademarkText.setText(R.string.trademark_text);
    }

    @Override
    public void finish() {
        // A caller that started this screen for a result receives is_to_app_exit = true when the
        // screen closes with no login.
        if (!isLoggedIn()) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("is_to_app_exit", true);
            setResult(RESULT_OK, resultIntent);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and bindViews.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);

        if (shouldExitApp()) return;

        bindViews();
        setupContent();
        setupClickListeners();
    }
}
