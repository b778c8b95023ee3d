/*
 * Holds the login dialog's views, found once by id under the wrapped root: a message, four
 * buttons, loading, options and step layouts, three progress-bar and icon pairs, and the by-line
 * and trademark texts.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.seltavik.cc.vegetarian.R;

import bindings.LayoutBinding;

/**
 * The views of layout dialog_app_login.
 */
public class LoginBinding extends LayoutBinding {

    public final TextView loginMessageText;
    public final Button primaryLoginButton;
    public final Button signUpButton;
    public final Button guestLoginButton;
    public final Button skipButton;
    /**
     * loadingLayout, loginOptionsLayout and progressStepsLayout are three separate containers in
     * the dialog.
     */
    public final LinearLayout loadingLayout;
    public final LinearLayout loginOptionsLayout;
    public final LinearLayout progressStepsLayout;
    /**
     * By their names, one ProgressBar and one ImageView per step, first to third; each pair is two
     * fields, so code that shows one step's state touches two views.
     */
    public final ProgressBar firstStepProgress;
    public final ProgressBar secondStepProgress;
    public final ProgressBar thirdStepProgress;
    public final ImageView firstStepIcon;
    public final ImageView secondStepIcon;
    public final ImageView thirdStepIcon;
    public final TextView byLineText;
    public final TextView trademarkText;

    /**
     * All sixteen lookups run once here; the fields are final, so views swapped in later are not
     * seen, and an id missing from this root leaves its field null.
     */
    public LoginBinding(DataBindingComponent component, View root) {
        super(component, root);
        loginMessageText = root.findViewById(R.id.login_message_text);
        primaryLoginButton = root.findViewById(R.id.primary_login_button);
        signUpButton = root.findViewById(R.id.sign_up_button);
        guestLoginButton = root.findViewById(R.id.guest_login_button);
        skipButton = root.findViewById(R.id.skip_button);
        loadingLayout = root.findViewById(R.id.loading_layout);
        loginOptionsLayout = root.findViewById(R.id.login_options_layout);
        progressStepsLayout = root.findViewById(R.id.progress_steps_layout);
        firstStepProgress = root.findViewById(R.id.first_step_progress);
        secondStepProgress = root.findViewById(R.id.second_step_progress);
        thirdStepProgress = root.findViewById(R.id.third_step_progress);
        firstStepIcon = root.findViewById(R.id.first_step_icon);
        secondStepIcon = root.findViewById(R.id.second_step_icon);
        thirdStepIcon = root.findViewById(R.id.third_step_icon);
        byLineText = root.findViewById(R.id.by_line_text);
        trademarkText = root.findViewById(R.id.trademark_text);
    }
}
