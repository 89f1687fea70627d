/*
 * Holds the picker options and turns them into the extras that PhotoPickerActivity reads, then
 * starts that page for a result. The fields keep their defaults until a setter changes them:
 * portrait, up to 9 photos, multiple choice, original photo allowed, preview off. The start
 * overloads differ only in which component receives onActivityResult.
 */
package com.zaltenex.ghost.image.picker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.zaltenex.ghost.display.ScreenOrientation;

/**
 * 打开图片选择页（PhotoPickerActivity）的参数构建器；选中的路径在 onActivityResult 中以
 * PhotoPickerActivity.SELECTED_PHOTOS 返回。
 */
public class ImagePicker {

    private ScreenOrientation orientation = ScreenOrientation.Portrait;
    private int maxCount = 9;
    private boolean multiChoice = true;
    private boolean showCamera;
    private boolean previewEnabled;
    private boolean originPhotoEnabled = true;
    private String confirmText;

    public static ImagePicker create() {
        return new ImagePicker();
    }

    public ImagePicker setOrientation(ScreenOrientation orientation) {
        this.orientation = orientation;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** 单选时最多选 1 张。 */
    public ImagePicker setMultiChoice(boolean multiChoice) {
        this.multiChoice = multiChoice;
        return this;
    }

    /** 选择页本身不提供拍照，拍照由调用方另行处理。 */
    public ImagePicker setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
        return this;
    }

    public ImagePicker setOriginPhotoEnabled(boolean originPhotoEnabled) {
        this.originPhotoEnabled = originPhotoEnabled;
        return this;
    }

    public ImagePicker setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    Intent buildIntent(Activity activity) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra("isLandscape", orientation == ScreenOrientation.Landscape);
        // With single choice maxCount is ignored, so setMaxCount(5).setMultiChoice(false) still
        // sends 1.
        intent.putExtra("maxSelectedNumber", multiChoice ? maxCount : 1);
        intent.putExtra("previewEnable", previewEnabled);
        intent.putExtra("originPhotoEnable", originPhotoEnabled);
        // The extra is left out when no text was set, so the page sees no actionName at all.
        if (confirmText != null) {
            intent.putExtra("actionName", confirmText);
        }
        return intent;
    }

    /** 由 fragment 打开选择页，结果回到 fragment.onActivityResult。 */
    public void start(Activity activity, Fragment fragment, int requestCode) {
        Intent intent = buildIntent(activity);
        // With a null fragment this falls back to the activity, so the result goes to
        // activity.onActivityResult.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(buildIntent(activity), requestCode);
    }
}
