/*
 * Placeholder pane for an app area, built from one inflated layout: a background with an image, a
 * loading spinner with text, and a failure view with a retry control. show, hide and showFail
 * switch which parts are visible. The loading flag decides whether show also brings up the
 * spinner.
 */
package com.zaltenex.edu.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.R;
import com.zaltenex.ghost.utils.DensityUtils;
import com.wang.avi.AVLoadingIndicatorView;

public class AppHolder extends LinearLayout {

    private View background;

    private ImageView image;

    private LinearLayout failView;

    private TextView retryView;

    /**
     * Starts true, so the first show() displays the spinner until setLoading(false) is called.
     * Neither hide nor showFail changes it.
     */
    private boolean loading = true;

    private AVLoadingIndicatorView loadingIndicator;

    private TextView loadingText;

    public AppHolder(Context context) {
        super(context);
        initView(context);
    }

    public AppHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflating with attachToRoot true returns this holder, so findViewById searches the new
     * children. Every field used by the other methods is set here.
     */
    public void initView(Context context) {
        EduLog.logVerbose("LC:AppHolder", "initView");
        View view = LayoutInflater.from(context).inflate(R.layout.lc_view_app_holder, this, true);
        background = view.findViewById(R.id.lc_app_holder_background);
        image = (ImageView)view.findViewById(R.id.lc_app_holder_image);
        loadingIndicator = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        failView = (LinearLayout)view.findViewById(R.id.lc_fail_view);
        retryView = (TextView)view.findViewById(R.id.lc_retry_view);
        loadingText = (TextView)view.findViewById(R.id.loadingTv);
    }

    public void setImage(int resourceId) {
        image.setImageResource(resourceId);
    }

    public void setLoadingMsg(String msg){
        loadingText.setText(msg);
    }

    public void showWithImage(int resourceId) {
        setImage(resourceId);
        show();
    }

    public void setLoading(boolean loading) {
        // Acts only on a change, and at once, whether or not the background is currently visible.
        if (this.loading != loading) {
            this.loading = loading;
            if (loading) {
                showLoading();
            } else {
                hideLoading();
            }
        }
    }

    //显示背景黑色区域
    public void show() {
        EduLog.logVerbose("LC:AppHolder", "show");
        background.setVisibility(VISIBLE);
        // After hide or showFail, the spinner comes back here if loading is still true.
        if (loading) {
            showLoading();
        }
    }

    //隐藏整个区域
    public void hide() {
        EduLog.logVerbose("LC:AppHolder", "hide");
        background.setVisibility(GONE);
        failView.setVisibility(GONE);
        hideLoading();
    }

    /**
     * Leaves loading untouched. A later show() while loading is still true brings the spinner
     * back, and the fail view stays visible unless hide ran in between.
     */
    public void showFail() {
        background.setVisibility(VISIBLE);
        failView.setVisibility(VISIBLE);
        hideLoading();
    }

    private void hideLoading() {
        loadingIndicator.setVisibility(GONE);
        loadingText.setVisibility(GONE);
        loadingIndicator.hide();
    }

    private void showLoading() {
        loadingIndicator.setVisibility(VISIBLE);
        loadingText.setVisibility(VISIBLE);
        loadingIndicator.show();
    }

    public void setRetryClick(OnClickListener listener){
        retryView.setOnClickListener(listener);
    }

    /**
     * Full screen uses a 48dp spinner with text size 12, otherwise 28dp with size 9;
     * setTextSize(float) takes scaled pixels. The params are set back so the new size is applied.
     */
    public void setProgressBarSize(boolean isFullScreen){
        ViewGroup.LayoutParams layoutParams = loadingIndicator.getLayoutParams();
        if(isFullScreen){
            layoutParams.width = DensityUtils.dpToPx(getContext(),48);
            layoutParams.height = DensityUtils.dpToPx(getContext(),48);
            loadingText.setTextSize(12);
        }else{
            layoutParams.width = DensityUtils.dpToPx(getContext(),28);
            layoutParams.height = DensityUtils.dpToPx(getContext(),28);
            loadingText.setTextSize(9);
        }
        loadingIndicator.setLayoutParams(layoutParams);
    }

}
