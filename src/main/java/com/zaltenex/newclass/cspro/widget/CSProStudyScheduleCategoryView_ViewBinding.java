/*
 * Connects the three layout children of the category row to its fields when the row is bound, and
 * clears them on unbind. Each lookup requires a view of the given type, so a missing or
 * wrong-typed id fails at bind time rather than later.
 */
package com.zaltenex.newclass.cspro.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;

public class CSProStudyScheduleCategoryView_ViewBinding implements Unbinder {
    private CSProStudyScheduleCategoryView target;

    @UiThread
    public CSProStudyScheduleCategoryView_ViewBinding(CSProStudyScheduleCategoryView target, View source) {
        this.target = target;

        target.mTvCategoryName = Utils.findRequiredViewAsType(source, R.id.tv_category_name, "field 'mTvCategoryName'", TextView.class);
        target.mIvLine = Utils.findRequiredViewAsType(source, R.id.iv_line, "field 'mIvLine'", ImageView.class);
        target.mTvDailyStudyLength = Utils.findRequiredViewAsType(source, R.id.tv_daily_study_length, "field 'mTvDailyStudyLength'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CSProStudyScheduleCategoryView target = this.target;
        // A second unbind call throws, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvCategoryName = null;
        target.mIvLine = null;
        target.mTvDailyStudyLength = null;
    }
}
