/*
 * A lazily created singleton that holds the grid picker's settings and preselected photos. start
 * hands those photos to PickerHelper and opens PhotoPickerActivity, which reads maxCount back from
 * this instance. Nothing here resets the settings, so values set for one launch carry over to the
 * next.
 */
package com.zaltenex.newclass.widget.photopicker;

import android.content.Context;
import android.content.Intent;

import com.zaltenex.newclass.widget.photopicker.model.PhotoItem;
import com.zaltenex.newclass.widget.photopicker.utils.PickerHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotoPicker {
    /**
     * Column count, preview and camera flags have no setters, so they keep these defaults.
     */
    private int maxCount = 9;
    private int columnCount = 3;
    private boolean multiSelect;
    private boolean previewEnabled;
    private boolean showCamera = true;
    /**
     * Stored so callers can fetch it through getCallback; start does not pass it on.
     */
    private PhotoPickerCallback callback;

    private List<PhotoItem> items = new ArrayList<>();

    private static PhotoPicker instance;

    private PhotoPicker() {
    }

    public static PhotoPicker getInstance() {
        if (instance == null) {
            instance = new PhotoPicker();
        }
        return instance;
    }

    public PhotoPicker setPhotos(List<String> photos) {
        // Replaces any photos from an earlier call, and indices restart at 0.
        items.clear();
        for (int i = 0; i < photos.size(); i++) {
            PhotoItem item = new PhotoItem(i, photos.get(i));
            // Paths passed here are marked selected, unlike PhotoPagerBuilder.setPhotos, which
            // marks them unselected.
            item.setSelected(true);
            items.add(item);
        }
        return this;
    }

    public PhotoPicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public PhotoPicker setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    public PhotoPicker setCallback(PhotoPickerCallback callback) {
        this.callback = callback;
        return this;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public PhotoPickerCallback getCallback() {
        return callback;
    }

    public void start(Context context) {
        PickerHelper.getInstance().replaceSelectedPhotos(items);
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        // Required because a non-Activity Context cannot start an activity without a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface PhotoPickerCallback {
        void onPhotoPick(boolean isCanceled, List<String> photos);

        void onPhotoCapture(String path);
    }
}
