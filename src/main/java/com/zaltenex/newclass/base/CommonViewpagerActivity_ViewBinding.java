/*
 * Binds CommonViewpagerActivity's view fields: the constructor looks up the title bar, tab layout,
 * divider view and pager in the source view and stores them on the activity, and unbind clears
 * them again.
 */
package com.zaltenex.newclass.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;

public class CommonViewpagerActivity_ViewBinding implements Unbinder {
    private CommonViewpagerActivity target;

    @UiThread
    public CommonViewpagerActivity_ViewBinding(CommonViewpagerActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has the wrong type,
        // naming the field in the message.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mCommonTabLayout = Utils.findRequiredViewAsType(source, R.id.common_tab_layout, "field 'mCommonTabLayout'",
            TabLayout.class);
        target.mIvLine = Utils.findRequiredView(source, R.id.iv_line, "field 'mIvLine'");
        target.mCommonViewPager = Utils.findRequiredViewAsType(source, R.id.common_view_pager, "field 'mCommonViewPager'",
            ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonViewpagerActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes the binding single-use before the fields are nulled.
        this.target = null;

        target.mTitleBar = null;
        target.mCommonTabLayout = null;
        target.mIvLine = null;
        target.mCommonViewPager = null;
    }
}
