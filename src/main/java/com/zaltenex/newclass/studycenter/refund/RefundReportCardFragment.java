/*
 * Runs the refund step where the user attaches a report-card image, using the host
 * RefundRequestActivity (captured in onAttach) to start the upload and to switch refund pages.
 * Outside code passes the uploaded image URL to setImageUrl, which keeps it, previews it with
 * Glide and swaps the upload button for the preview and its close button. updateViewState is the
 * single place that ties the preview's visibility to whether the next-step button is enabled. The
 * close button only resets the views; the stored URL is kept and still returned by getImageUrl.
 */
package com.zaltenex.newclass.studycenter.refund;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 描述：申请退款上传学习成绩反馈界面
 */
public class RefundReportCardFragment extends BaseScreenFragment implements View.OnClickListener {
    /**
     * 上传按钮
     */
    private TextView submitImageView;

    /**
     * 上传的凭证图片结果反馈
     */
    private ImageView resultImageView;

    /**
     * 成绩单图片关闭按钮
     */
    private ImageView closeView;

    /**
     * 进入下一页view按钮
     */
    private View nextStepView;

    /**
     * 上一步按钮
     */
    private TextView lastStepView;

    /**
     * 父级容器Activity
     */
    private RefundRequestActivity refundActivity;

    /**
     * 图片地址
     */
    private String imageUrl;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity, so
        // this fragment can only live inside RefundRequestActivity.
        this.refundActivity = (RefundRequestActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout_* attributes on the layout's root are not
        // applied against the container.
        View rootView = inflater.inflate(R.layout.frg_refund_upload_report_card_layout, null);
        submitImageView = rootView.findViewById(R.id.refund_upload_report_card_submit_img_view);
        resultImageView = rootView.findViewById(R.id.refund_upload_report_card_result_img_view);
        closeView = rootView.findViewById(R.id.refund_upload_report_card_close_view);
        nextStepView = rootView.findViewById(R.id.refund_upload_report_card_next_step_view);
        lastStepView = rootView.findViewById(R.id.refund_upload_report_card_last_step_view);

        lastStepView.setOnClickListener(this);
        submitImageView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        nextStepView.setOnClickListener(this);
        return rootView;
    }

    /**
     * 设置图片地址，为空时恢复未上传状态
     */
    public void setImageUrl(String imageUrl) {
        // A null or empty URL leaves the previously stored imageUrl untouched and only returns the
        // views to the not-uploaded state.
        if (!TextUtils.isEmpty(imageUrl)) {
            this.imageUrl = imageUrl;
            updateViewState(true);
            // Needs the fragment attached and onCreateView already run, since both the context and
            // resultImageView are used here.
            Glide.with(getContext())
                    .load(imageUrl)
                    .into(resultImageView);
        } else {
            updateViewState(false);
        }
    }

    /**
     * 更新当前的ImageView的可见性
     */
    private void updateViewState(boolean visible) {
        if (visible) {
            resultImageView.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the upload button's space, so the layout does not
            // shift when the preview appears.
            submitImageView.setVisibility(View.INVISIBLE);
            // 设置下一步按钮可用
            nextStepView.setEnabled(true);
        } else {
            resultImageView.setVisibility(View.INVISIBLE);
            closeView.setVisibility(View.INVISIBLE);
            submitImageView.setVisibility(View.VISIBLE);
            // 设置下一步按钮不可用
            nextStepView.setEnabled(false);
        }
    }

    /**
     * 获取当前界面的图片地址
     */
    public String getImageUrl() {
        // Returns the last non-empty URL given to setImageUrl, or null if none was ever given;
        // pressing close does not clear it.
        return imageUrl;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // All four buttons share this listener, so the view id selects the action.
        switch (v.getId()) {
            case R.id.refund_upload_report_card_submit_img_view:
                EventTracker.trackEvent(getContext(),"CourseService_Refund_clickReport");
                if (refundActivity != null) {
                    // The upload itself is left to the activity's hideImgFilter; this fragment
                    // only learns the result through setImageUrl.
                    refundActivity.hideImgFilter();
                }
                break;
            case R.id.refund_upload_report_card_close_view:
                // Hides the preview and disables next step, but imageUrl keeps its value.
                updateViewState(false);
                break;
            case R.id.refund_upload_report_card_last_step_view:
                EventTracker.trackEvent(getContext(),"CourseService_Refund_clickLastStep");
                if (refundActivity != null) {
                    // Page index 0 is the first page of the activity's refund pager; the next-step
                    // case below moves to index 2.
                    refundActivity.selectPage(0);
                }
                break;
            case R.id.refund_upload_report_card_next_step_view:
                if (refundActivity != null) {
                    refundActivity.selectPage(2);
                }
                break;
        }
        // Reports the click to the Sensors analytics SDK for every button, after the switch has
        // handled it.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
