/*
 * Lets the user set their height and weight with number pickers and saves both to shared
 * preferences. onCreate runs a fixed order: checkAccess sets up prefs and editor, bindLayout
 * creates the binding, and setupToolbar calls loadSavedValues, which needs both. Picker "done"
 * buttons write the height and weight fields and switch back to the summary view. Save runs
 * SubmitCallback, which sends the pair to ServerApi only when it differs from the stored values.
 * saveAndFinish then stores the pair, sets the submitted flag and finishes with RESULT_OK.
 */
package cc.seltavik.com.chefchili.health;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ServerApi;
import cc.seltavik.com.chefchili.utils.SessionHelper;

import com.seltavik.cc.vegetarian.R;

import java.util.ArrayList;

import base.BaseActivity;

import bindings.AboutYouBinding;

import callbacks.ActionCallback;
import callbacks.SimpleCallback;

public class AboutYouActivity extends BaseActivity {

    /**
     * Created once in checkAccess from prefs and reused by saveAndFinish for every write.
     */
    private SharedPreferences.Editor editor;
    SharedPreferences prefs;
    private AboutYouBinding binding;
    /**
     * Zero means "not entered yet"; the pickers fall back to defaults and the summary and submit
     * checks treat zero as missing.
     */
    float weight = 0, height = 0;
    /**
     * Set only by saveAndFinish; finish() reads it to decide whether the caller gets RESULT_OK.
     */
    private boolean submitted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkAccess();
        bindLayout();
        setupToolbar();
        bindListeners();
    }

    private void setupHeightPicker() {
        binding.heightPicker.setMinValue(30);
        binding.heightPicker.setMaxValue(242);
        // Uses the stored height, cut to whole centimetres, when one exists, otherwise 170.
        binding.heightPicker.setValue(height > 0 ? (int) height : 170);
        binding.heightPicker.setDisplayedValues(heightLabels());
    }

    private void setupPickers() {
        setupHeightPicker();
        setupWeightPickers();
    }

    /**
     * Example: a stored weight of 72.3f becomes "72.3", so whole is 72 and decimal is 3; with no
     * weight both stay 0 and the pickers show 70 and 0.
     */
    private void setupWeightPickers() {
        // Split the stored weight into its whole and first decimal digit
        int whole = 0, decimal = 0;
        try {
            if (weight > 0) {
                String w = String.valueOf(weight);
                decimal = Integer.parseInt(w.substring(w.indexOf(".") + 1));
                whole = Integer.parseInt(w.substring(0, w.indexOf(".")));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        binding.weightPicker.setMinValue(20);
        binding.weightPicker.setMaxValue(449);
        // A parse failure leaves whole at 0, so the picker falls back to 70 in the same way as
        // when no weight is stored.
        binding.weightPicker.setValue(whole > 0 ? whole : 70);
        binding.weightPicker.setDisplayedValues(numberLabels(true));
        binding.weightDecimalPicker.setMinValue(0);
        binding.weightDecimalPicker.setMaxValue(9);
        binding.weightDecimalPicker.setValue(decimal);
        binding.weightDecimalPicker.setDisplayedValues(numberLabels(false));
    }

    private void showSummary() {
        binding.summaryView.setVisibility(View.VISIBLE);
        binding.pickersLayout.setVisibility(View.GONE);
        binding.weightGroup.setVisibility(View.GONE);
        binding.heightGroup.setVisibility(View.GONE);
        binding.heightPicker.setVisibility(View.GONE);
        // Each label is rewritten only while it is visible and its value is positive, so a zero
        // value keeps whatever text the label already had. Height 170 shows as "170.0" followed by
        // the cm unit string.
        if (binding.heightValue.getVisibility() == View.VISIBLE && height > 0) {
            String h = height +
                    " " +
                    getString(R.string.height_unit_cm);
            binding.heightValue.setText(h);
        }
        if (binding.weightValue.getVisibility() == View.VISIBLE && weight > 0) {
            String wt = weight +
                    " " +
                    getString(R.string.weight_unit_kg);
            binding.weightValue.setText(wt);
        }
    }

    private void setupSaveListener() {
        binding.saveButton.setOnClickListener(this::onSaveClicked);
    }

    private void setCardHighlight(boolean highlight) {
        binding.highlightView.setBackgroundColor(ContextCompat.getColor(this,
                highlight ? R.color.white
                        : R.color.transparent
        ));
    }

    private void bindListeners() {
        bindHeightCard();
        bindHeightPicker();
        bindWeightCard();
        bindWeightPicker();
        bindUnitsCard();
        bindPickerShown();
        setupSaveListener();
    }

    /**
     * Builds one "<n> <cm unit>" label per integer, starting at 30 to line up with the picker's
     * minimum value.
     */
    private String[] heightLabels() {
        ArrayList<String> list = new ArrayList<>();
        String unit = getString(R.string.height_unit_cm);
        for (int i = 30; i < 273; i++) {
            list.add(i + " " + unit);
        }
        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * Whole-kilogram labels run 20 to 450 and decimal labels 0 to 9, each label being the plain
     * number.
     */
    private String[] numberLabels(boolean wholePart) {
        ArrayList<String> list = new ArrayList<>();
        int min, max;
        if (wholePart) {
            min = 20;
            max = 451;
        } else {
            min = 0;
            max = 10;
        }
        for (int i = min; i < max; i++) {
            list.add(String.valueOf(i));
        }
        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this,
                R.layout.home_about_you_activity);
    }

    /**
     * Runs when the save button's click animation reaches onStart; it needs both values to be
     * positive before it saves anything.
     */
    final class SubmitCallback implements ActionCallback {
        final AboutYouActivity activity;

        SubmitCallback(AboutYouActivity aboutYouActivity) {
            activity = aboutYouActivity;
        }

        @Override
        public void onStart() {
            if (activity.height > 0 && activity.weight > 0) {
                // Exact float comparison against the stored values; if nothing changed, the server
                // call is skipped and the values are stored again locally.
                if (activity.prefs.getFloat("sp_user_height", 0) == activity.height &&
                        activity.prefs.getFloat("sp_user_weight", 0) == activity.weight) {
                    saveAndFinish();
                } else {
                    // The local save happens only once the server reports success; onError does
                    // nothing, so the screen stays open.
                    ServerApi.saveHeightWeight(activity.height, activity.weight, new SaveCallback(this));
                }
            } else {
                AppUtils.showToast(activity,
                        R.string.about_you_enter_detail_msg);
            }
        }

        @Override
        public void onEnd() {}

        final class SaveCallback implements SimpleCallback {
            final SubmitCallback submitCallback;

            SaveCallback(SubmitCallback callback) {
                submitCallback = callback;
            }

            @Override
            public void onSuccess() {
                saveAndFinish();
            }

            @Override
            public void onError(Exception e) {}
        }
    }

    private void onHeightCardClicked(View view) {
        showSummary();
    }

    private void onWeightCardClicked(View view) {
        showSummary();
    }

    /**
     * Opens the height picker in place of the summary and hides the weight pickers, then refreshes
     * the picker from the current height.
     */
    private void onUnitsCardClicked(View view) {
        binding.summaryView.setVisibility(View.GONE);
        binding.pickersLayout.setVisibility(View.VISIBLE);
        binding.weightGroup.setVisibility(View.GONE);
        binding.weightDecimalPicker.setVisibility(View.GONE);
        binding.weightPicker.setVisibility(View.GONE);
        binding.heightGroup.setVisibility(View.VISIBLE);
        binding.heightPicker.setVisibility(View.VISIBLE);
        setupHeightPicker();
    }

    private void onHeightPicked(View view) {
        height = binding.heightPicker.getValue();
        showSummary();
    }

    private void onWeightPicked(View view) {
        // The decimal picker gives tenths. Example: 72 and 3 give 72 + 3/10f = 72.3. The 10f
        // forces float division, because 3/10 in ints would be 0.
        weight = binding.weightPicker.getValue() +
                (binding.weightDecimalPicker.getValue() / 10f);
        showSummary();
    }

    private void onWeightPickerShown(View view) {
        binding.summaryView.setVisibility(View.GONE);
        binding.pickersLayout.setVisibility(View.VISIBLE);
        binding.weightGroup.setVisibility(View.VISIBLE);
        binding.weightDecimalPicker.setVisibility(View.VISIBLE);
        binding.weightPicker.setVisibility(View.VISIBLE);
        binding.heightGroup.setVisibility(View.GONE);
        binding.heightPicker.setVisibility(View.GONE);
        setupWeightPickers();
    }

    private void onSaveClicked(View view) {
        // The click animation and submit run only when AppUtils.checkLogin passes.
        if (AppUtils.checkLogin(this, true)) {
            AppUtils.animateClick(view, 300, new SubmitCallback(this));
        }
    }

    private void setupToolbar() {
        initToolbar(getString(R.string.about_you_text), true, null, null);
        // Needs prefs from checkAccess and binding from bindLayout, which is why onCreate calls
        // this last but one.
        loadSavedValues();
    }

    /**
     * The three writes go into one apply() call. submitted must be set before finish() so the
     * override returns RESULT_OK.
     */
    final void saveAndFinish() {
        editor.putFloat("sp_user_height",
                height)
                .putFloat("sp_user_weight",
                        weight)
                .putBoolean("is_user_height_submitted",
                        true
                ).apply();
        submitted = true;
        System.out.println("AboutYouActivity finished on submit");
        finish();
    }

    private void checkAccess() {
        SessionHelper.refreshStatus();
        // With status 0 the app is restarted and this screen finishes, but prefs are still loaded
        // so the rest of onCreate has what it needs.
        if (SessionHelper.status == 0) {
            AppUtils.restartApp(this);
            finish();
        }
        prefs = getAppPrefs(this);
        editor = prefs.edit();
    }

    private void loadSavedValues() {
        height = prefs.getFloat("sp_user_height",
                0);
        weight = prefs.getFloat("sp_user_weight",
                0);
        // Values count as already entered only when the submitted flag is set and both numbers are
        // positive. Otherwise the pickers are also prepared, using the stored values or the
        // defaults of 170 cm and 70.0 kg.
        if (prefs.getBoolean("is_user_height_submitted",
                false) &&
                height > 0 &&
                weight > 0) {
            showSummary();
        } else {
            setCardHighlight(false);
            binding.summaryView.setVisibility(View.VISIBLE);
            showSummary();
            setupPickers();
        }
    }

    private void bindHeightCard() {
        binding.heightCard.setOnClickListener(this::onHeightCardClicked);
    }

    private void bindWeightCard() {
        binding.weightCard.setOnClickListener(this::onWeightCardClicked);
    }

    private void bindUnitsCard() {
        binding.unitsCard.setOnClickListener(this::onUnitsCardClicked);
    }

    private void bindHeightPicker() {
        binding.heightDoneButton.setOnClickListener(this::onHeightPicked);
    }

    private void bindWeightPicker() {
        binding.weightDoneButton.setOnClickListener(this::onWeightPicked);
    }

    private void bindPickerShown() {
        binding.weightPickerButton.setOnClickListener(this::onWeightPickerShown);
    }

    /**
     * Only a submitted save reports RESULT_OK; any other exit leaves the result as it was.
     */
    @Override
    public void finish() {
        if (submitted) {
            setResult(RESULT_OK,
                    new Intent());
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode,
                resultCode,
                data);
        // For either handled request code, success reloads the stored values and any other result
        // closes the screen.
        if (requestCode == 4097) {
            if (resultCode == RESULT_OK) {
                loadSavedValues();
            } else {
                System.err.println("GoogleSignIn.requestPermissions error aboutYou");
                finish();
            }
        } else if (requestCode == 919) {
            if (resultCode == RESULT_OK) {
                loadSavedValues();
            } else {
                System.out.println("AboutYou: REFRESH_DATA_CODE error");
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults);
        if (requestCode == 811 ||
                requestCode == 812) {
            // An empty grantResults array ends the request with no reload, as does a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadSavedValues();
            }
        }
    }
}
