/*
 * Lets the user attach one photo, taken with the camera or chosen from the gallery, then uploads
 * it and submits a restudy request. The request also carries the goods, order, buy-type and
 * category ids from the launch intent. The camera path and the gallery path both end in
 * showReportCardPicture, which sets picturePath and switches the layout through updateUploadState.
 * The submit view is enabled only while a photo is shown. After confirmation, submitPicture
 * uploads the photo, then showDeniedRationale sends the request; success posts an event and
 * finishes, while failure resets to the empty state. Back and the title bar's left button both go
 * through the same cancel dialog.
 */
package com.zaltenex.newclass.studycenter.refund;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrono.data.DataManager;
import com.velrono.data.server.refund.RefundRestudySubmitRes;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.AppBasePermissionivity;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.FilterView;
import com.zaltenex.newclass.widget.photopicker.PhotoPicker;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 重学申请界面
 */
public class RestudyRequestActivity extends AppBasePermissionivity implements View.OnClickListener {

    /**
     * The extra keys here must match the ones read in readIntentArgs. classId is stored under
     * "extra_order_id" and comes back as orderId, so start(a, 5, 900L, 2, 7) gives goodsId 5,
     * orderId 900, buyType 2 and secondCategoryId 7.
     */
    public static void start(Activity activity, int goodsId, long classId, int bt, int categoryId) {
        Intent intent = new Intent(activity, RestudyRequestActivity.class);
        intent.putExtra("extra_goods_id", goodsId);
        intent.putExtra("extra_order_id", classId);
        intent.putExtra("extra_buy_type", bt);
        intent.putExtra("extra_secondcategory_id", categoryId);
        activity.startActivity(intent);
    }

    /**
     * These four ids are filled only by readIntentArgs and fall back to 0 when an extra is absent;
     * they are sent unchanged with the submission.
     */
    private int goodsId;
    private long orderId;
    private int buyType;
    private int secondCategoryId;           // 学习大类
    /**
     * Created with this activity at field initialisation; openCamera gets its capture intent from
     * it, and onActivityResult reads the captured path back from it.
     */
    private com.zaltenex.newclass.widget.photopicker.utils.ImageCaptureManager captureManager =
            new com.zaltenex.newclass.widget.photopicker.utils.ImageCaptureManager(this);

    private TitleBar titleBar;
    private TextView reportCardSubmitImgView;
    private TextView reportNoticeView;
    private View reportCardSubmitView;
    private ImageView reportCardResultImgView;
    private ImageView reportCardCloseView;

    /**
     * Wrapped by imgFilterView in initListeners; its handler also schedules the delayed camera
     * launch.
     */
    private FilterView reportPicFilterView; // 你的报考凭证照片控件

    private CommonImgFilterView imgFilterView;
    /**
     * The only path submitPicture uploads; the gallery pick or camera result sets it, and
     * updateUploadState(false) clears it to null.
     */
    private String picturePath;                     // 所选的照片路径
    /**
     * Handed to the picker through setPhotos on each open and replaced wholesale after every
     * non-canceled pick.
     */
    private List<String> selectedPaths = new ArrayList<>(); // 所选的照片路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restudy_request);

        titleBar = (TitleBar) findViewById(R.id.title_bar);

        reportCardSubmitImgView = (TextView) findViewById(R.id.restudy_upload_report_card_submit_img_view);
        reportNoticeView = (TextView) findViewById(R.id.restudy_upload_report_notice_view);
        reportCardSubmitView = findViewById(R.id.restudy_upload_report_card_submit_view);
        reportCardResultImgView = (ImageView) findViewById(R.id.restudy_upload_report_card_result_img_view);
        reportCardCloseView = (ImageView) findViewById(R.id.restudy_upload_report_card_close_view);

        reportPicFilterView = (FilterView) findViewById(R.id.restudy_report_upload_pic);

        reportCardSubmitImgView.setOnClickListener(this);
        reportCardSubmitView.setOnClickListener(this);
        reportCardCloseView.setOnClickListener(this);

        // Both calls come after the views are bound, because initListeners uses titleBar and
        // reportPicFilterView.
        readIntentArgs();
        initListeners();
    }

    private void readIntentArgs() {
        goodsId = getIntent().getIntExtra("extra_goods_id", 0);
        orderId = getIntent().getLongExtra("extra_order_id", 0);
        buyType = getIntent().getIntExtra("extra_buy_type", 0);
        secondCategoryId = getIntent().getIntExtra("extra_secondcategory_id", 0);
    }

    private void initListeners() {
        // The filter view's three choices: camera goes through the permission request first,
        // gallery opens the picker directly, and cancel does nothing here.
        imgFilterView = new CommonImgFilterView(this, reportPicFilterView);
        imgFilterView.setOnFilterViewClickListener(new CommonImgFilterView.OnFilterViewClickListener() {
            @Override
            public void onTakeCameraClick() {
                //申请 CAMERA 权限
                requestCameraPermission(new OnPermissonAndDeniedGrantListener() {
                    @Override
                    public void onGrant() {
                        // Runs only once camera permission is granted; toggles the filter view,
                        // then opens the camera after a delay.
                        onCameraResult(true);
                    }

                    @Override
                    public boolean onDenied() {
                        return false;
                    }
                });
            }

            @Override
            public void onChooseGalleryClick() {
                pickFromGallery();
            }

            @Override
            public void onCancelClick() {
            }
        });

        // The title bar's back button shares the same confirmation dialog as the system back key.
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v, TitleBar titleBar) {
                showCancelDialog();
            }
        });
    }

    private void showCancelDialog() {
        // The dialog cannot be dismissed by cancel; only the right button finishes the activity,
        // discarding any selected photo, while the left button has no listener.
        new CommonDialog.Builder(RestudyRequestActivity.this)
                .setTitle(R.string.tips)
                .setMessage(getString(R.string.restudy_request_cancel_notice))
                .setLeftButton(R.string.cancel, null)
                .setRightButton("确定", new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).create().show();
    }

    /**
     * 延迟打开相机
     *
     * @param granted true 时先切换照片选择控件
     */
    private void onCameraResult(boolean granted) {
        if (granted) {
            resetFilterView();
        }
        // The camera intent starts 300 ms later on the filter view's handler, and the isFinishing
        // check stops it from launching if the activity is already closing.
        reportPicFilterView.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                openCamera();
            }
        }, 300);
    }

    /*
     * 从相册选择照片
     * */
    private void pickFromGallery() {
        // Single selection with a max count of 1, so the first returned path is the chosen photo.
        PhotoPicker.getInstance()
                .setMaxCount(1)
                .setMultiSelect(false)
                .setPhotos(selectedPaths)
                .setCallback(new PhotoPicker.PhotoPickerCallback() {
                    @Override
                    public void onPhotoPick(boolean isCanceled, List<String> photos) {
                        // A canceled pick leaves selectedPaths, picturePath and the preview
                        // unchanged.
                        if (!isCanceled) {
                            selectedPaths.clear();
                            selectedPaths.addAll(photos);
                            picturePath = photos.get(0);
                            showReportCardPicture(picturePath);
                        }
                    }

                    @Override
                    public void onPhotoCapture(String path) {
                    }
                })
                .start(RestudyRequestActivity.this);
    }

    /**
     * 是否展示露出已拍照的picturePath
     */
    public void showReportCardPicture(String path) {
        // A null or empty path switches back to the empty upload state, which also clears
        // picturePath.
        if (!TextUtils.isEmpty(path)) {
            updateUploadState(true);
            // Glide loads with the application context rather than the activity.
            Glide.with(getApplicationContext()).load(path).into(reportCardResultImgView);
        } else {
            updateUploadState(false);
        }
    }

    private void resetFilterView() {
        // imgFilterView exists only after initListeners has run, hence the null check.
        if (imgFilterView != null) {
            imgFilterView.toggleFilterView();
        }
    }

    private void updateUploadState(boolean uploaded) {
        // Each flag value gives one of two layouts: preview with close button, or notice with
        // upload prompt. The submit view is enabled only in the preview layout. For example,
        // tapping close disables submit and nulls picturePath, so a later submitPicture call would
        // hit the empty-path toast.
        if (uploaded) {
            reportCardResultImgView.setVisibility(View.VISIBLE);
            reportCardCloseView.setVisibility(View.VISIBLE);

            reportNoticeView.setVisibility(View.INVISIBLE);
            reportCardSubmitImgView.setVisibility(View.INVISIBLE);

            reportCardSubmitView.setEnabled(true);
        } else {
            reportCardResultImgView.setVisibility(View.INVISIBLE);
            reportCardCloseView.setVisibility(View.INVISIBLE);

            reportNoticeView.setVisibility(View.VISIBLE);
            reportCardSubmitImgView.setVisibility(View.VISIBLE);

            reportCardSubmitView.setEnabled(false);
            picturePath = null;
        }
    }

    /**
     * 上传所选照片
     */
    private void submitPicture() {
        // Guards against submitting when no photo is selected or the last attempt reset the state.
        if (TextUtils.isEmpty(picturePath)) {
            ToastUtils.showToast(getApplicationContext(), "当前所选照片路径异常！");
            return;
        }
        if (imgFilterView == null) {
            return;
        }

        // The progress dialog appears when the upload is subscribed to. The uploaded path from
        // onNext goes to submitMaterial, and the dialog then stays up until showDeniedRationale
        // dismisses it. An upload error dismisses it right away.
        imgFilterView
                .uploadImage(picturePath, getApplicationContext())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(RestudyRequestActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(getApplicationContext(), "照片上传失败！");
                        Logger.error(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(String path) {
                        submitMaterial(path);
                    }
                });
    }

    private void showDeniedRationale(String deniedRationale) {
        // Sends the ids from the intent, the uploaded photo path and the user token to the refund
        // service. Results are observed on the main thread so they can touch the views.
        DataManager.getInstance()
                .getRefundService()
                .submitReStudyMaterial(goodsId, orderId, buyType, secondCategoryId, deniedRationale, UserUtils.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RefundRestudySubmitRes>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure dismisses the dialog and resets the layout, which
                        // clears picturePath, so the user must pick a photo again.
                        ProgressDialogUtils.dismissProgressDialog();
                        ToastUtils.showToast(getApplicationContext(), "重学申请提交申请失败，请重试！");
                        updateUploadState(false);
                    }

                    @Override
                    public void onNext(RefundRestudySubmitRes res) {
                        handleSubmitResult(res);
                    }
                });
    }

    /**
     * 照片上传成功后提交重学材料
     */
    private void submitMaterial(String path) {
        // An empty uploaded path skips the submission entirely.
        if (!TextUtils.isEmpty(path)) {
            showDeniedRationale(path);
        }
    }

    private void handleSubmitResult(RefundRestudySubmitRes res) {
        // Success shows a toast and closes the page; a rejected request resets to the empty state,
        // like a network failure.
        if (res.isSuccessful()) {
            ToastUtils.showToast(getApplicationContext(), "申请提交成功，请耐心等待！");
            onSubmitSuccess();
        } else {
            ToastUtils.showToast(getApplicationContext(), "重学申请提交失败！");
            updateUploadState(false);
        }
    }

    private void onSubmitSuccess() {
        // 发送申请成功广播
        postRestudySuccessEvent();
        // 关闭当前页面
        finish();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the upload prompt toggles the photo-source filter view.
            case R.id.restudy_upload_report_card_submit_img_view:
                // 点击上传报考凭证
                EventTracker.trackEvent(getApplicationContext(), "CourseService_Relearn_clickReport");
                resetFilterView();
                break;
            case R.id.restudy_upload_report_card_submit_view:
                EventTracker.trackEvent(getApplicationContext(), "CourseService_Relearn_clickSubmit");
                // 点击确定提交按钮
                new CommonDialog.Builder(this)
                        .setTitle(R.string.tips)
                        .setMessage(getString(R.string.restudy_request_sure_notice))
                        .setLeftButton(R.string.cancel, null)
                        .setRightButton("确定", new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, int which) {
                                submitPicture();
                            }
                        }).setCancelable(false).create().show();
                break;
            case R.id.restudy_upload_report_card_close_view:
                // Removes the preview and clears picturePath, disabling submit.
                updateUploadState(false);
                break;
        }
        // Runs after the switch, so every click is reported, including ids with no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openCamera uses; canceled captures and other requests are
        // ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (captureManager != null) {
                // The capture result is handled before the path is read; an empty path leaves the
                // current selection untouched.
                captureManager.handleCaptureResult();
                // 取拍照得到的照片路径
                String path = captureManager.getCapturedPhotoPath();
                if (!TextUtils.isEmpty(path)) {
                    picturePath = path;
                    showReportCardPicture(picturePath);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The capture manager's state is saved into the bundle, so the photo path can be restored
        // if the activity is recreated while the camera is open.
        if (captureManager != null) {
            captureManager.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (captureManager != null) {
            captureManager.restoreState(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 监听返回按键
     */
    @Override
    public void onBackPressed() {
        // Replaces the default finish with the cancel confirmation dialog.
        showCancelDialog();
    }

    //=========================================================================================

    /**
     * 发送申请成功广播
     */
    public void postRestudySuccessEvent() {
        // The event carries an isLogin flag set to true and is posted on the default EventBus.
        MessageEvent event = MessageEvent.obtain(MessageType.ON_REQUEST_REFUND_RESTUDY_SUCCESS);
        event.put("isLogin", true);
        EventBus.getDefault().post(event);
    }

    private void openCamera() {
        try {
            // createCaptureIntent can throw IOException; in that case the error is logged, a toast
            // is shown and no camera starts.
            startActivityForResult(captureManager.createCaptureIntent(), 1);
        } catch (java.io.IOException e) {
            com.yy.android.educommon.log.Logger.error(this, e);
            ToastUtils.show(getApplicationContext(), "无法打开相机");
        }
    }
}
