/*
 * A load-more footer for the PTU list. It inflates its layout, turns its background grey and
 * starts hidden (GONE); PtuFrameLayout's bindFooter makes it visible later. The PtuUIHandler
 * callbacks switch it between three displays: an icon with no-more-data text, an icon with retry
 * text, and a spinner with loading text. A tap is accepted only after onUploadFailured or
 * onUploadFinish. It calls back into the PtuFrameLayout set by setPtuFrameLayout, so that setter
 * must run before any tap.
 */
package com.zaltenex.newclass.widget.ptu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.widget.ptr.PtuUIHandler;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PtuDefaultFooter extends RelativeLayout implements PtuUIHandler, View.OnClickListener {


    private PtuFrameLayout frameLayout;

    public PtuDefaultFooter(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Footer view
        LayoutInflater.from(getContext()).inflate(R.layout.ptr_default_footer, this);
        uploadIcon = (ImageView) findViewById(R.id.upload_default);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        tipText = (TextView) findViewById(R.id.tv_refresh);
        setBackgroundColor(getResources().getColor(R.color.common_white_grey_bg));
        // Stays hidden until PtuFrameLayout binds this view as the last list child and sets it
        // VISIBLE.
        setVisibility(View.GONE);
    }

    public void setPtuFrameLayout(PtuFrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    @Override
    public void onNoMoreData() {
        uploadIcon.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        tipText.setText("没有啦！");
    }

    @Override
    public void onUploadFailured() {
        uploadIcon.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        tipText.setText("点击重新加载");
        // Only the failure and finish states listen for taps, so a tap here retries the upload.
        setOnClickListener(this);
    }

    @Override
    public void onUploading() {
        setOnClickListener(null);
        showLoading();
    }

    @Override
    public void onUploadFinish() {
        // The order matters: showLoading clears the click listener, so it is set again afterwards.
        showLoading();
        setOnClickListener(this);
    }

    private void showLoading() {
        uploadIcon.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        tipText.setText("加载中...");
        setOnClickListener(null);
    }

    private ImageView uploadIcon;
    private ProgressBar progressBar;
    private TextView tipText;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // frameLayout must already be set, or this throws a NullPointerException. performUpload
        // also calls onUploading, so the footer already shows loading before the showLoading call
        // below.
        frameLayout.performUpload();
        showLoading();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
