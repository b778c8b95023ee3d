package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.health.AboutYouActivity;
import cc.seltavik.com.chefchili.health.DailyActivities;

import com.seltavik.cc.vegetarian.R;

import base.BaseActivity;

/**
 * The screen after login: it leads to the app's other screens.
 */
public class HomeActivity extends BaseActivity {

	/** Set when the diet filters' usage counts changed, so that their order is read again. */
	public static boolean typeOfDietUsageChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolbar(getString(R.string.app_name), false, null, null);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Bundle filter = new Bundle();
		// No recipe ids: the filter searches every recipe.
		filter.putParcelable("recipe_from_parcelable", new RecipeFrom.Builder("fromHome").build());
		// Only the filter gets extras. The other screens start with an empty bundle.
		addButton(layout, R.string.sub_title_filter, FilterActivity.class, filter);
		addButton(layout, R.string.food_preference_text, PreferenceActivity.class, new Bundle());
		addButton(layout, R.string.about_you_text, AboutYouActivity.class, new Bundle());
		addButton(layout, R.string.home_daily_activity_text, DailyActivities.class, new Bundle());
		// The screen is built in code rather than from a layout resource, so no binding is made
		// for it.
		setContentView(layout);
	}

	private void addButton(LinearLayout layout, int title, Class<?> screen, Bundle extras) {
		Button button = new Button(this);
		button.setText(title);
		// Each click starts a new intent carrying the extras captured when the button was added.
		button.setOnClickListener(view -> startActivity(new Intent(this, screen).putExtras(extras)));
		layout.addView(button);
	}
}
