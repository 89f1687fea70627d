/*
 * Load-more footer for the horizontal refresh layout, drawn as a rotated view. The constructor
 * inflates the icon and title and turns the view 90 degrees. onInitialized keeps the kernel and
 * turns off auto load more, and onReleased uses that kernel to end a release at once instead of
 * leaving a load running. The remaining RefreshFooter callbacks leave the view unchanged.
 */
package com.zaltenex.newclass.discover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class DiscoverRecommendHorizontalFooter extends ConstraintLayout implements RefreshFooter {

    private ImageView iconView;
    private TextView titleView;
    private RefreshKernel refreshKernel;

    public DiscoverRecommendHorizontalFooter(Context context) {
        this(context, null);
    }

    public DiscoverRecommendHorizontalFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverRecommendHorizontalFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.discover_recommend_horizontal_footer, this);
        iconView = findViewById(R.id.footer_icon);
        titleView = findViewById(R.id.footer_title);

        //noinspection ConstantConditions
        if (!isInEditMode() && getPaddingTop() == 0 && getPaddingBottom() == 0) {
            int padding = DensityUtils.dp2px(10);
            setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
        }
        // The rotation applies to the whole inflated layout, so the icon and title are laid out
        // normally and then drawn turned 90 degrees.
        setRotation(90);


    }

    /***********************************************************************************
     * RefreshFooter
     ***********************************************************************************/

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        this.refreshKernel = kernel;
        RefreshLayout refreshLayout = kernel.getRefreshLayout();
        // With auto load more off, reaching the end of the content does not start a load by
        // itself.
        refreshLayout.setEnableAutoLoadMore(false);
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // refreshKernel is set only in onInitialized, so a release before that does nothing.
        if (refreshKernel != null) {
            refreshKernel.setState(RefreshState.None);
            // Passing through None to LoadFinish ends the release immediately, without a loading
            // state.
            refreshKernel.setState(RefreshState.LoadFinish);
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // No extra delay is requested before finishing.
        return 0;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the footer along with the content instead of stretching it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case ReleaseToLoad:
                break;
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
