/*
 * Frame layout that inflates a status layout with an error area (icon plus description) and a
 * loading area, and switches between them with showLoading and showError. The icon, the text and
 * the icon's top margin can be changed at any time after construction. A click listener given to
 * this view is forwarded to the no-data container instead of being set on the view itself.
 */
package com.lorlanex.android.platform.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlanex.android.platform.R;

public class CommonDataStatusView extends FrameLayout {

    private View noDataView;
    private ImageView errorIcon;
    private TextView errorDescText;
    private View loadingView;
    private ProgressBar loadingProgressBar;
    private TextView loadingTipsText;


    /**
     * Whatever this field holds is attached to noDataView. The initializer runs before initView in
     * each constructor.
     */
    private OnClickListener clickListener = null;

    public CommonDataStatusView(Context context) {
        super(context);
        initView();
    }

    public CommonDataStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating with a null parent drops the root's XML layout params. addView then uses
        // FrameLayout defaults, which are match_parent in both directions.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_data_status_view, null);
        noDataView = rootView.findViewById(R.id.rl_no_data);
        errorIcon = rootView.findViewById(R.id.iv_error_page);
        errorDescText = rootView.findViewById(R.id.tv_error_page_desc);

        loadingView = rootView.findViewById(R.id.loading_view);
        loadingProgressBar = rootView.findViewById(R.id.loading_progress_bar);
        loadingTipsText = rootView.findViewById(R.id.text_loading_tips);

        addView(rootView);
        if (clickListener != null) {
            noDataView.setOnClickListener(clickListener);
        }
    }

    /**
     * 隐藏ERROR，显示loading
     */
    public void showLoading() {
        // Only the icon and text are hidden. noDataView itself keeps its visibility, so whether
        // the loading view shows through depends on the layout.
        errorIcon.setVisibility(View.GONE);
        errorDescText.setVisibility(View.GONE);

        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏loading，显示ERROR
     */
    public void showError() {
        errorIcon.setVisibility(View.VISIBLE);
        errorDescText.setVisibility(View.VISIBLE);

        loadingView.setVisibility(View.GONE);
    }

    public void setStatusIcon(int resId) {
        if (errorIcon != null) {
            errorIcon.setImageResource(resId);
        }
    }

    public void setStatusTips(String text) {
        if (errorDescText != null) {
            errorDescText.setText(text);

        }
    }

    public void setMarginTop(int marginTop) {
        if (errorIcon != null) {
            // The cast requires errorIcon's parent to be a RelativeLayout, otherwise it throws
            // ClassCastException. The icon is centred, and the top margin then pushes it down from
            // that centre.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) errorIcon.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.topMargin = marginTop;
            errorIcon.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        if (noDataView != null) {
            noDataView.setOnClickListener(clickListener);
        }
    }

}
