/*
 * Load-more footer that starts hidden and switches between a loading spinner, a no-more-data
 * message and a tap-to-retry message as the frame calls its PtuUIHandler methods. A tap calls
 * loadMore on the frame passed to setPtrFrameLayout, so that frame must be set before the footer
 * can be clicked.
 */
package com.zaltenex.newclass.widget.ptr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PtrDefaultFooter extends RelativeLayout implements View.OnClickListener, PtuUIHandler {

    private ProgressBar progressBar;
    private TextView tipText;
    private ImageView uploadIcon;

    private PtrFrameLayout frameLayout;

    public PtrDefaultFooter(Context context){
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ptr_default_footer, this);
        uploadIcon = (ImageView) findViewById(R.id.upload_default);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        tipText = (TextView) findViewById(R.id.tv_refresh);
        setBackgroundColor(getResources().getColor(R.color.common_white_grey_bg));
        setVisibility(GONE);
    }

    public void setPtrFrameLayout(PtrFrameLayout frameLayout){
        this.frameLayout = frameLayout;
    }

    @Override
    public void onNoMoreData() {
        // Leaves any click listener that is already set in place, so taps still work here after a
        // failure or a finish.
        uploadIcon.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        tipText.setText("没有啦！");
    }

    @Override
    public void onUploadFailured() {
        uploadIcon.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        tipText.setText("点击重新加载");
        // Only the failure and finish states make the footer tappable; a tap triggers onClick to
        // load again.
        setOnClickListener(this);
    }

    @Override
    public void onUploading() {
        setOnClickListener(null);
        showLoading();
    }

    @Override
    public void onUploadFinish() {
        // Shows the loading look, then turns taps back on after showLoading has cleared them.
        showLoading();
        setOnClickListener(this);
    }

    /**
     * Also clears the click listener, so a tap while loading does not start loadMore again.
     */
    private void showLoading() {
        uploadIcon.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        tipText.setText("加载中...");
        setOnClickListener(null);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        frameLayout.loadMore();
        showLoading();
        // Reports the click to the SensorsData analytics SDK after the footer's own handling.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
