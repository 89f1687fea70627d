/*
 * Hosts the portrait control bar: mic, camera and hand-raise buttons, plus picture and camera send
 * actions that are shown only for the consultation tab. The presenter must be bound before
 * onCreateView; it attaches this fragment as its view and drives the setters here, while user
 * input travels the other way as events posted on the default EventBus. The bar is shown and
 * hidden by animating the root view's layout height between zero and a dimension resource. Picked
 * or captured images are posted as a SendImageEvent for the consultation tab once onActivityResult
 * reports success.
 */
package com.zaltenex.edu.module.controlbar.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.R;
import com.zaltenex.edu.component.handup.event.HandEnabledEvent;
import com.zaltenex.edu.component.handup.event.HandEvent;
import com.zaltenex.edu.component.tabs.type.TabType;
import com.zaltenex.edu.module.camcontrol.event.CameraCloseEvent;
import com.zaltenex.edu.module.consultation.event.SendImageEvent;
import com.zaltenex.edu.module.miccontrol.event.MicControlEvent;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.image.picker.ImagePicker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ControlBarView extends Fragment implements ValueAnimator.AnimatorUpdateListener,
        View.OnClickListener, ControlBarContract.View {

    /**
     * Request code for the image picker; both request codes are matched in onActivityResult, so
     * they must stay distinct.
     */
    public static final int REQUEST_SELECT_IMAGE = 2334;
    private static final int REQUEST_TAKE_PHOTO = 100;

    private View rootView;
    private ValueAnimator heightAnimator;
    /**
     * Last height requested through animateToHeight; -1 means none yet, which makes the first
     * switchVisible open the bar.
     */
    private int targetHeight = -1;
    private View micButton, cameraButton, handButton, handUpView;
    /**
     * photoUri and photoPath describe the file handed to the camera app; handleTakePhoto posts
     * photoPath and does not read the result intent.
     */
    private Uri photoUri;
    private String photoPath;
    /**
     * The four send-action views, the picture and camera entries with their dividers, shown or
     * hidden together.
     */
    private List<View> sendActionViews;

    private ControlBarContract.Presenter presenter;

    public void bindPresenter(ControlBarContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPresenter(ControlBarContract.Presenter presenter) {
        bindPresenter((ControlBarContract.Presenter) presenter);
    }

    @Override
    public void destroy() {
        // Releases the hand button's touch listener; the null check covers destroy being called
        // before onCreateView.
        if (handButton != null) {
            handButton.setOnTouchListener(null);
        }
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.lc_p_fragment_control, container, false);
        this.rootView = fragmentView;
        sendActionViews = new ArrayList<>();
        int[] ids = {
                R.id.lc_p_control_btn_send_pic_layout,
                R.id.lc_p_control_btn_send_pic_divider,
                R.id.lc_p_control_btn_send_cam_layout,
                R.id.lc_p_control_btn_send_cam_divider,
        };
        for (int id : ids) {
            View view = fragmentView.findViewById(id);
            sendActionViews.add(view);
        }

        fragmentView.findViewById(R.id.lc_p_control_btn_send_pic).setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Opens the picker in portrait for up to 9 images with no camera entry;
                        // the result comes back to this fragment under REQUEST_SELECT_IMAGE.
                        ImagePicker.create().setOrientation(ScreenOrientation.Portrait)
                                .setMaxCount(9)
                                .setMultiChoice(true)
                                .setShowCamera(false)
                                .setConfirmText("发送")
                                .start(getActivity(), ControlBarView.this, REQUEST_SELECT_IMAGE);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        fragmentView.findViewById(R.id.lc_p_control_btn_send_cam).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                takePhoto();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        micButton = fragmentView.findViewById(R.id.lc_p_control_btn_mic_with_guide);
        micButton.setClickable(true);
        micButton.setOnClickListener(this);
        cameraButton = fragmentView.findViewById(R.id.lc_p_control_btn_cam_with_guide);
        cameraButton.setClickable(true);
        cameraButton.setOnClickListener(this);
        handButton = fragmentView.findViewById(R.id.lc_p_control_btn_hand_with_guide);
        // The hand button works as press-and-hold. A press raises the hand, and a release or
        // cancel lowers it; each one updates the indicator and the selected state and posts
        // HandEnabledEvent. Returning true on the press consumes the gesture so the matching
        // release or cancel arrives here; other actions return false.
        handButton.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handUpView.setVisibility(android.view.View.VISIBLE);
                    handButton.setSelected(true);
                    EventBus.getDefault().post(new HandEnabledEvent(true));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    handUpView.setVisibility(android.view.View.INVISIBLE);
                    handButton.setSelected(false);
                    EventBus.getDefault().post(new HandEnabledEvent(false));
                    return true;
                }
                return false;
            }
        });
        // Assigned after the listener is set, which works because the listener only runs on later
        // touch events.
        handUpView = fragmentView.findViewById(R.id.lc_p_control_btn_has_hand_up);

        // Attaching makes the presenter replay mic, camera and tab state into the views found
        // above, so it must come after they are assigned, and presenter must already be set.
        presenter.attachView(this);
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any height animation and detaches, so neither the animator nor the presenter keeps
        // writing to the destroyed view.
        cancelAnimation();
        presenter.detachView();
    }

    @Override
    public void switchVisible() {
        int targetHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.lc_portrait_control_height);
        // The bar counts as open when the last requested height is positive; then it closes to 0,
        // otherwise it opens to full height. For example, starting from -1 the first call opens
        // the bar, the next targets 0, and the one after opens it again.
        if (this.targetHeight >= 0 && this.targetHeight != 0) {
            targetHeight = 0;
        }
        animateToHeight(targetHeight);
    }

    @Override
    public void setVisible(boolean visible) {
        int targetHeight =
                visible ? getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.lc_portrait_control_height) : 0;
        animateToHeight(targetHeight);
    }

    @Override
    public void setMicOpen() {
        // Enabled plus selected shows the open state; close keeps the button enabled but
        // unselected, and disable clears both. The camera setters below follow the same pattern.
        micButton.setEnabled(true);
        micButton.setSelected(true);
    }

    @Override
    public void setMicClose() {
        micButton.setEnabled(true);
        micButton.setSelected(false);
    }

    @Override
    public void setMicDisable() {
        micButton.setEnabled(false);
        micButton.setSelected(false);
    }

    @Override
    public void setCameraOpen() {
        cameraButton.setEnabled(true);
        cameraButton.setSelected(true);
    }

    @Override
    public void setCameraClose() {
        cameraButton.setEnabled(true);
        cameraButton.setSelected(false);
    }

    @Override
    public void setCameraDisable() {
        cameraButton.setEnabled(false);
        cameraButton.setSelected(false);
    }

    @Override
    public void showSendAction() {
        for (View view : sendActionViews) {
            view.setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    public void hideSendAction() {
        for (View view : sendActionViews) {
            view.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(android.view.View v) {
        // Mic and camera clicks become events for other code; this method does not change its own
        // buttons, whose look changes only through the presenter's setters.
        int id = v.getId();
        if (id == R.id.lc_p_control_btn_mic_with_guide) {
            EventBus.getDefault().post(new MicControlEvent());
        } else if (id == R.id.lc_p_control_btn_cam_with_guide) {
            EventBus.getDefault().post(new CameraCloseEvent());
        } else if (id == R.id.lc_p_control_btn_hand_with_guide) {
            EventBus.getDefault().post(new HandEvent());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void animateToHeight(int target) {
        // A request made while an animation runs is dropped, not queued.
        if (heightAnimator != null && heightAnimator.isRunning()) {
            return;
        }
        // A repeat of the last requested target is ignored too.
        if (target == targetHeight) {
            return;
        }
        // The target is recorded before the height check, so when the view already has that height
        // the request is remembered without animating.
        targetHeight = target;
        int currentHeight = rootView.getLayoutParams().height;
        if (currentHeight == target) return;
        EduLog.logVerbose("LC:ControlBarView", "start more animation");
        // Animates from the current layout height to the target over 200 ms, with
        // onAnimationUpdate applying each frame.
        heightAnimator = ValueAnimator.ofInt(currentHeight, targetHeight);
        heightAnimator.setDuration(200L);
        heightAnimator.addUpdateListener(this);
        heightAnimator.setTarget(this);
        heightAnimator.start();
    }

    private void cancelAnimation() {
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.cancel();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Writes each animated value into the root's layout height and reassigns the params so the
        // new height takes effect.
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        lp.height = (int) animation.getAnimatedValue();
        rootView.setLayoutParams(lp);
    }

    private void handlePickImage(Intent data) {
        EduLog.logDebug("LC:ControlBarView", "handlePickImage");
        // Reads the selected paths and the original-quality flag from the picker result and posts
        // them for the consultation tab.
        ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
        boolean isOrigin = data.getBooleanExtra("ORIGIN_PHOTO", false);
        EventBus.getDefault()
                .post(new SendImageEvent(TabType.Consultation, photos, isOrigin));
    }

    private void takePhoto() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Type 1 is the only type createImageFile turns into a file; when no URI can be made, the
        // camera app is not started.
        photoUri = createImageUri(1);
        if (photoUri != null) {
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takePhotoIntent, REQUEST_TAKE_PHOTO);
        }
    }

    private Uri createImageUri(int type) {
        File imageFile = createImageFile(type);
        if (imageFile == null) {
            return null;
        }
        photoPath = imageFile.getAbsolutePath();
        // From Android N on, file URIs cannot be shared with another app, so the camera gets a
        // FileProvider content URI under the package name plus .edu.provider; older versions get a
        // plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = getActivity().getPackageName() + ".edu.provider";
            return FileProvider
                    .getUriForFile(getActivity().getApplicationContext(), authority, imageFile);
        } else {
            return Uri.fromFile(imageFile);
        }
    }

    private File createImageFile(int type) {
        // Photos go under liveclass/cam in the app's external cache directory, which is created on
        // first use; if it cannot be created, the method returns null.
        File storageDir = new File(getActivity().getExternalCacheDir().getAbsolutePath(), "liveclass/cam");
        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) {
                EduLog.logInfo("LC:ControlBarView", "failed to create directory");
                return null;
            }
        }
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Names take the form IMG_yyyyMMdd_HHmmss.jpg, so two captures in the same second map to
        // the same file.
        if (type == 1) {
            return new File(storageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        }
        return null;
    }

    private void handleTakePhoto(Intent data) {
        EduLog.logDebug("LC:ControlBarView", "handleTakePhoto " + photoUri);
        // Without a stored path nothing is posted; otherwise the single path goes out as a
        // non-original image for the consultation tab.
        if (TextUtils.isEmpty(photoPath)) {
            return;
        }
        String photos = photoPath;
        List<String> photoList = new ArrayList<>();
        photoList.add(photos);
        EventBus.getDefault()
                .post(
                        new SendImageEvent(TabType.Consultation, photoList, false));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EduLog.logDebug("LC:ControlBarView", "onActivityResult " + requestCode + ", " + resultCode);
        // Picker results need RESULT_OK and a data intent; camera results need only RESULT_OK,
        // because the photo is found through photoPath.
        if (requestCode == REQUEST_SELECT_IMAGE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                handlePickImage(data);
            }
        }
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                handleTakePhoto(data);
            }
        }
    }

    /**
     * These lifecycle overrides call the base class first and then report the event to the
     * analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this,
                hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,
                isVisibleToUser);
    }
}
