/*
 * Runs the identity-card step of the refund request, working like the supporting-document step.
 * Tapping the choose prompt calls the activity's hideImgFilter. showImage stores a non-empty URL,
 * loads it into the preview with Glide and enables next. The close icon restores the empty state
 * but keeps the stored URL. Previous asks the activity for page 2. Next opens a confirmation
 * dialog, and only its right button calls the activity's submitRefund.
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
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 学习中心-退费申请-上传身份证
 *
 */

public class RefundIdentifyCardFragment extends BaseScreenFragment implements View.OnClickListener{
    private TextView tvChooseImage;
    private TextView tvNextStep;
    private ImageView ivResult;
    private ImageView ivClose;
    private View lastStepView;
    /**
     * Set by casting the host in onAttach, so any host other than RefundRequestActivity throws
     * ClassCastException; click branches check it for null.
     */
    private RefundRequestActivity activity;
    /**
     * Last non-empty URL passed to showImage; it is not cleared when the preview is closed, so
     * getImageUrl can still return it.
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
        // Inflated with a null parent, so the root's layout_* attributes are not applied by the
        // inflater.
        View cardView = inflater.inflate(R.layout.frg_refund_identify_card_layout,null);

        tvChooseImage = cardView.findViewById(R.id.refund_upload_identify_card_choose_img_view);
        tvNextStep = cardView.findViewById(R.id.refund_upload_identify_card_next_setp_view);
        ivResult = cardView.findViewById(R.id.refund_upload_identify_card_result_img_view);
        ivClose = cardView.findViewById(R.id.refund_upload_identify_card_close_img_view);
        lastStepView = cardView.findViewById(R.id.refund_upload_identify_card_last_step_view);

        tvChooseImage.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        lastStepView.setOnClickListener(this);
        tvNextStep.setOnClickListener(this);

        return cardView;
    }

    /**
     * Needs the views from onCreateView and an attached context. A null or empty URL only resets
     * the views and does not touch imageUrl.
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
     * Keeps preview, close icon and choose prompt mutually exclusive and ties the next button's
     * enabled state to whether a preview is shown. INVISIBLE keeps the layout from shifting.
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
     * @return 身份证的上传链接地址
     */
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.refund_upload_identify_card_choose_img_view:
                EventTracker.trackEvent(getContext(), "CourseService_Refund_clickIdentityCard");
                if (null != activity){
                    activity.hideImgFilter();
                }
                break;

            case R.id.refund_upload_identify_card_close_img_view:
                setImageState(false);
                break;

            case R.id.refund_upload_identify_card_last_step_view:
                if (null != activity){
                    activity.selectPage(2);
                }
                break;
            case R.id.refund_upload_identify_card_next_setp_view:
                EventTracker.trackEvent(getContext(), "CourseService_Refund_clickSubmit");
                // A new dialog is built on each tap of next. Tapping next by itself submits
                // nothing; submission waits for the dialog's right button.
                CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
                builder.setTitle(R.string.tips);
                builder.setMessage(getString(R.string.refund_request_sure_notice));
                builder.setLeftButton(R.string.cancel, null);
                builder.setRightButton("", new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int button) {
                        // The null check means a detached host simply drops the submission.
                        if (null != activity) {
                            activity.submitRefund();
                        }
                    }
                });
                CommonDialog orderCancelDialog = builder.setCancelable(false).create();
                orderCancelDialog.show();
                break;
        }
        // Placed after the switch so every click, matched or not, is reported to the analytics
        // helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
