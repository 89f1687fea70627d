/*
 * Bottom sheet offering camera, gallery and cancel choices for picking a photo source. Each source
 * tap first notifies the optional EventListener, then dismisses the sheet and reports the click to
 * analytics, while cancel only dismisses.
 */
package com.zaltenex.newclass.mall.goodsdetail.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.BaseBottomDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 选择图片来源底部弹窗
 *
 */

public class PhotoBottomListDialog extends BaseBottomDialog {

    private TextView mCameraView;
    private TextView mFromGallery;
    private TextView mCancelBtn;
    /**
     * Read at click time rather than in onCreate, so it may be set or replaced after the sheet is
     * shown; null means taps only dismiss.
     */
    private EventListener mEventListener;

    public PhotoBottomListDialog(@NonNull Context context) {
        super(context);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_bottom_list_dialog);

        mCameraView = findViewById(R.id.text_camera);
        mCameraView.setOnClickListener(v -> {
            if (mEventListener != null) {
                mEventListener.onTaskCamera();
            }
            PhotoBottomListDialog.this.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mFromGallery = findViewById(R.id.text_from_gallery);
        mFromGallery.setOnClickListener(v -> {
            if (mEventListener != null) {
                mEventListener.onTaskFromGallery();
            }
            PhotoBottomListDialog.this.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mCancelBtn = findViewById(R.id.text_cancel);
        mCancelBtn.setOnClickListener(v -> {
            PhotoBottomListDialog.this.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Full screen width, with the height wrapping the three options.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    /**
     * Callback for the two source choices; a cancel tap produces no callback.
     */
    public interface EventListener {
        void onTaskCamera();

        void onTaskFromGallery();
    }
}
