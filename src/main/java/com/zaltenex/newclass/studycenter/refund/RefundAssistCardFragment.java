/*
 * Runs the refund request step where the user supplies a supporting-document image. Tapping the
 * choose prompt calls the host RefundRequestActivity's hideImgFilter. showImage then receives a
 * URL, stores it, loads it into the preview with Glide and enables the next-step button. The close
 * icon returns the screen to the empty state. getImageUrl returns the stored URL, and the previous
 * and next buttons ask the activity for pages 1 and 3.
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
 * 学习中心-退费申请-上传辅助凭证
 *
 */

public class RefundAssistCardFragment extends BaseScreenFragment implements View.OnClickListener{
    private TextView tvChooseImage;
    private TextView tvNextStep;
    private ImageView ivResult;
    private ImageView ivClose;
    /**
     * Set in onAttach by casting the host, so attaching to any other Activity throws
     * ClassCastException; each click branch still checks it for null before calling it.
     */
    private RefundRequestActivity activity;
    private View lastStepView;
    /**
     * Holds the last non-empty URL given to showImage; tapping close hides the preview but leaves
     * this value in place, so getImageUrl keeps returning it.
     */
    private String imageUrl;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (RefundRequestActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout_* attributes are not
        // applied by the inflater.
        View assistView = inflater.inflate(R.layout.frg_refund_upload_assist_card_layout,null);

        tvChooseImage = assistView.findViewById(R.id.refund_upload_assist_card_choose_img_view);
        ivResult = assistView.findViewById(R.id.refund_upload_assist_card_result_img_view);
        ivClose = assistView.findViewById(R.id.refund_upload_assist_card_close_view);
        tvNextStep = assistView.findViewById(R.id.refund_upload_assist_card_next_setp_view);
        lastStepView = assistView.findViewById(R.id.refund_upload_assist_card_last_step_view);

        tvChooseImage.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvNextStep.setOnClickListener(this);
        lastStepView.setOnClickListener(this);
        return assistView;
    }

    /**
     * Touches the views and calls getContext, so it needs onCreateView to have run and the
     * fragment to be attached. A null or empty URL only resets the views and leaves imageUrl
     * unchanged. Glide loads the image asynchronously after the state switch.
     */
    public void showImage(String url){
        if (!TextUtils.isEmpty(url)){
            imageUrl = url;
            setImageState(true);
            Glide.with(getContext()).load(url).into(ivResult);
        }else {
            setImageState(false);
        }
    }

    /**
     * Toggles between two exclusive states: preview plus close icon with next enabled, or the
     * choose prompt with next disabled. INVISIBLE keeps the hidden views' space, so the layout
     * does not shift.
     */
    private void setImageState(boolean visibility){
        if (visibility){
            ivResult.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
            tvChooseImage.setVisibility(View.INVISIBLE);
            tvNextStep.setEnabled(true);
        }else {
            ivResult.setVisibility(View.INVISIBLE);
            ivClose.setVisibility(View.INVISIBLE);
            tvChooseImage.setVisibility(View.VISIBLE);
            tvNextStep.setEnabled(false);
        }
    }

    /**
     * @return 辅助凭证的上传链接地址
     */
    public String getImageUrl(){
        return imageUrl;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.refund_upload_assist_card_choose_img_view:
                EventTracker.trackEvent(getContext(), "CourseService_Refund_clickAdmissionTicke");
                if (null != activity){
                    activity.hideImgFilter();
                }
                break;
            case R.id.refund_upload_assist_card_close_view:
                setImageState(false);
                break;
            case R.id.refund_upload_assist_card_next_setp_view:
                if (null != activity){
                    activity.selectPage(3);
                }
                break;
            case R.id.refund_upload_assist_card_last_step_view:
                if (null != activity){
                    activity.selectPage(1);
                }
                break;
        }
        // Sits after the switch so every click, including unmatched ids, is reported to the
        // analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
