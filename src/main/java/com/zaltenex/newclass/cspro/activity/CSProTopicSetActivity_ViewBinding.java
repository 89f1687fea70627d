/*
 * Connects the tab strip, the pager and the back button frame to the topic set activity's fields,
 * and sends debounced back clicks to its no-argument onViewClicked(). unbind nulls those fields,
 * detaches the listener and throws if called a second time.
 */
package com.zaltenex.newclass.cspro.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.widget.HackyViewPager;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;

public class CSProTopicSetActivity_ViewBinding implements Unbinder {
    private CSProTopicSetActivity activity;
    private View flBackView;

    @UiThread
    public CSProTopicSetActivity_ViewBinding(CSProTopicSetActivity activity, View view) {
        this.activity = activity;
        activity.mTabLayout = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        activity.mViewpager = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'mViewpager'", HackyViewPager.class);
        View flBackView = butterknife.internal.Utils.findRequiredView(view, R.id.fl_back, "field 'mFlBack' and method 'onViewClicked'");
        activity.mFlBack = butterknife.internal.Utils.castView(flBackView, R.id.fl_back, "field 'mFlBack'", FrameLayout.class);
        this.flBackView = flBackView;
        // Drops repeated clicks that arrive before the first is handled, so the screen is not
        // finished twice. The clicked view is not passed on.
        flBackView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CSProTopicSetActivity activity = this.activity;
        // A null activity means unbind already ran, so a second call throws instead of silently
        // doing nothing.
        if (activity == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.mTabLayout = null;
        activity.mViewpager = null;
        activity.mFlBack = null;
        flBackView.setOnClickListener(null);
        flBackView = null;
    }
}
