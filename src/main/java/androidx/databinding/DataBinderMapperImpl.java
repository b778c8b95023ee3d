/*
 * Picks, by layout resource id, the binding class that wraps an inflated root view. Only the
 * single-root lookup is filled in; the view-array, tag and BR-name lookups return null or 0, so
 * nothing is resolved through them.
 */
package androidx.databinding;

import android.view.View;

import com.seltavik.cc.vegetarian.R;

import bindings.AboutYouBinding;
import bindings.DailyActivitiesBinding;
import bindings.DailyPerformResultBinding;

import bindings.ActivityFilterLayoutBinding;
import bindings.LoginBinding;
import bindings.PreferenceBinding;

/**
 * The layout-to-binding map that the data binding compiler would generate, which
 * DataBindingUtil.setContentView uses.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Six layouts are checked in turn, and each hit builds a new binding over the given root;
        // any other id, such as a layout added without a branch here, falls through to null.
        if (layoutId == R.layout.activity_filter_layout) return new ActivityFilterLayoutBinding(component, view);
        if (layoutId == R.layout.dialog_app_login) return new LoginBinding(component, view);
        if (layoutId == R.layout.activity_preferences) return new PreferenceBinding(component, view);
        if (layoutId == R.layout.home_about_you_activity) return new AboutYouBinding(component, view);
        if (layoutId == R.layout.daily_activities) return new DailyActivitiesBinding(component, view);
        if (layoutId == R.layout.daily_perform_result) return new DailyPerformResultBinding(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
