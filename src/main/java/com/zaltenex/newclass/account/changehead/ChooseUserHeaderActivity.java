/*
 * Lets the user replace their avatar. On start it opens a sheet offering camera, gallery or
 * cancel. A photo from the camera (request code 1 through ImageCaptureManager) or from PhotoPicker
 * goes to uploadHeader. uploadHeader uploads the file, sends the returned URL to the user API, and
 * on success updates the cached User, posts ON_CHANGE_USER_HEADER_SUCCESS, sets RESULT_OK and
 * finishes. A cancelled pick, a failed camera return or a failed upload reopens the sheet, while
 * the cancel button or a tap on the background finishes the activity.
 */
package com.zaltenex.newclass.account.changehead;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.studycenter.refund.CommonImgFilterView;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.FilterView;
import com.zaltenex.newclass.widget.photopicker.PhotoPicker;
import com.zaltenex.newclass.widget.photopicker.utils.ImageCaptureManager;
import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.repo.AccountRepoProvider;
import com.lorlanex.android.account.response.UserResponseRes;
import com.lorlanex.android.platform.AppBasePermissionivity;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 更换头像：拍照或从相册选一张照片，上传后把图片地址设为用户头像
 */
public class ChooseUserHeaderActivity extends AppBasePermissionivity {

    /**
     * The sheet container; a tap on its background finishes the activity.
     */
    private FilterView filterView;
    /**
     * Drives the sheet and performs the image upload; toggleFilterView is called again after each
     * cancel or failure to show the choices again.
     */
    private CommonImgFilterView imgFilterView;
    /**
     * Holds the camera output file between openCamera and onActivityResult, so it must exist
     * before any camera request.
     */
    private ImageCaptureManager captureManager;
    /**
     * Carries the uploaded image URL from the flatMap step to onNext, which only receives the API
     * response.
     */
    private String faceUrl;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChooseUserHeaderActivity.class);
        // 请求码 2，头像更换成功后返回 RESULT_OK
        activity.startActivityForResult(intent, 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_user_header);
        filterView = (FilterView) findViewById(R.id.choose_user_header_filter_view);
        captureManager = new ImageCaptureManager(this);

        imgFilterView = new CommonImgFilterView(this, filterView);
        imgFilterView.setOnFilterViewClickListener(new CommonImgFilterView.OnFilterViewClickListener() {
            @Override
            public void onTakeCameraClick() {
                requestCameraPermission(new OnPermissonAndDeniedGrantListener() {
                    @Override
                    public void onGrant() {
                        openCamera();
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
                finish();
            }
        });
        filterView.setFilterBgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Posting waits until after the current message, once the view is attached, before the
        // sheet is first toggled open.
        filterView.post(new Runnable() {
            @Override
            public void run() {
                imgFilterView.toggleFilterView();
            }
        });
    }

    private void openCamera() {
        try {
            // Request code 1 is the one onActivityResult checks. If creating the capture intent
            // throws, a toast is shown and no result ever arrives.
            startActivityForResult(captureManager.createCaptureIntent(), 1);
        } catch (IOException e) {
            Logger.error(this, e);
            ToastUtils.showToast(getApplicationContext(), "无法打开相机");
        }
    }

    private void pickFromGallery() {
        // Exactly one photo may be chosen, with multi-select off, so photos.get(0) is the whole
        // selection.
        PhotoPicker.getInstance()
                .setMaxCount(1)
                .setMultiSelect(false)
                .setCallback(new PhotoPicker.PhotoPickerCallback() {
                    @Override
                    public void onPhotoPick(boolean isCanceled, List<String> photos) {
                        // A cancelled or empty pick reopens the sheet so the user can choose
                        // again.
                        if (!isCanceled && photos != null && !photos.isEmpty()) {
                            uploadHeader(photos.get(0));
                        } else {
                            imgFilterView.toggleFilterView();
                        }
                    }

                    @Override
                    public void onPhotoCapture(String path) {
                        // An empty capture path is ignored without reopening the sheet.
                        if (!TextUtils.isEmpty(path)) {
                            uploadHeader(path);
                        }
                    }
                })
                .start(this);
    }

    /**
     * 上传照片，再把得到的图片地址提交为头像
     */
    private void uploadHeader(String path) {
        // The upload emits the image URL, and flatMap turns it into the header-update request. The
        // first subscribeOn (io), nearest the source, is where the upload chain is subscribed. The
        // later subscribeOn(mainThread) makes the doOnSubscribe progress dialog appear on the main
        // thread. Results are delivered on the main thread.
        imgFilterView.uploadImage(path, getApplicationContext())
                .flatMap(new Func1<String, Observable<UserResponseRes>>() {
                    @Override
                    public Observable<UserResponseRes> call(String url) {
                        faceUrl = url;
                        return AccountRepoProvider.getInstance().getUserApi()
                                .updateUserHeader(UserUtils.getUserId(), url, UserUtils.getToken());
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(ChooseUserHeaderActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserResponseRes>() {
                    @Override
                    public void onCompleted() {
                        // When the stream completes, the progress dialog is dismissed on both the
                        // success and server-failure paths.
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when either the upload or the update request fails; the sheet
                        // reopens for another attempt.
                        Logger.error(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                        ToastUtils.showToast(getApplicationContext(), "头像上传失败");
                        imgFilterView.toggleFilterView();
                    }

                    @Override
                    public void onNext(UserResponseRes res) {
                        if (res != null && res.isSuccessful()) {
                            // Writes the new URL into the cached user so screens reading UserUtils
                            // see it without a reload. A null cached user skips the save but still
                            // reports success.
                            User user = UserUtils.getUser();
                            if (user != null) {
                                user.setFace(faceUrl);
                                UserUtils.saveUser(getApplicationContext(), user);
                            }
                            ToastUtils.showToast(getApplicationContext(), "头像修改成功");
                            EventBus.getDefault().post(new MessageEvent(MessageType.ON_CHANGE_USER_HEADER_SUCCESS));
                            // The result the caller of start() receives for request code 2.
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            // Shows the server's own message when there is a response; the generic
                            // text is used only for a null response.
                            ToastUtils.showToast(getApplicationContext(), res != null ? res.getMessage() : "头像修改失败");
                            imgFilterView.toggleFilterView();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The capture result is handled before the path is read, since getCapturedPhotoPath is
            // read only after that call.
            captureManager.handleCaptureResult();
            String path = captureManager.getCapturedPhotoPath();
            if (!TextUtils.isEmpty(path)) {
                uploadHeader(path);
                return;
            }
        }
        // Any camera return that did not lead to an upload (cancelled, failed or with an empty
        // path) reopens the sheet; other request codes are left to super.
        if (requestCode == 1) {
            imgFilterView.toggleFilterView();
        }
    }
}
