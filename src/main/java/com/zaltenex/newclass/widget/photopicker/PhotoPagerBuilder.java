/*
 * A static builder for the photo pager. create replaces the shared instance, and the setters
 * configure it fluently. startForResult hands the items to PickerHelper and launches
 * PhotoPagerActivity, which reads this same instance back through getInstance. The callback is
 * stored here for later retrieval rather than passed in the Intent.
 */
package com.zaltenex.newclass.widget.photopicker;

import android.app.Activity;
import android.content.Intent;

import com.zaltenex.newclass.widget.photopicker.model.PhotoItem;
import com.zaltenex.newclass.widget.photopicker.utils.PickerHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerBuilder {

    private int position;
    /**
     * Defaults to true, which hides the confirm button in PhotoPagerActivity.
     */
    private boolean enabled = true;
    /**
     * Stays 0 unless set; any value up to 1 makes the pager show the plain complete label.
     */
    private int maxCount;

    private String title;
    private List<PhotoItem> items = new ArrayList<>();
    private PhotoPicker.PhotoPickerCallback callback;

    /**
     * Holds the latest instance from create and is null until create is first called.
     */
    private static PhotoPagerBuilder instance;

    private PhotoPagerBuilder() {

    }

    public static PhotoPagerBuilder create() {
        instance = new PhotoPagerBuilder();
        return instance;
    }

    public static PhotoPagerBuilder getInstance() {
        return instance;
    }

    public PhotoPagerBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public PhotoPagerBuilder setPosition(int position) {
        this.position = position;
        return this;
    }

    public List<PhotoItem> getItems() {
        return items;
    }

    public PhotoPagerBuilder setPhotos(List<String> photos) {
        List<PhotoItem> photoItems = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            // Each path becomes an item keyed by its list index and starts unselected.
            PhotoItem item = new PhotoItem(i, photos.get(i));
            item.setSelected(false);
            photoItems.add(item);
        }
        setItems(photoItems);
        return this;
    }

    public PhotoPagerBuilder setItems(List<PhotoItem> items) {
        // Copies the elements into this builder's own list, so later changes to the caller's list
        // do not show here.
        this.items.clear();
        this.items.addAll(items);
        return this;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public PhotoPagerBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public PhotoPagerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public PhotoPicker.PhotoPickerCallback getCallback() {
        return callback;
    }

    public void start(Activity activity, PhotoPicker.PhotoPickerCallback callback) {
        startForResult(activity, callback, 1);
    }

    public void startForResult(Activity activity, PhotoPicker.PhotoPickerCallback callback, int requestCode) {
        PickerHelper.getInstance().replaceSelectedPhotos(items);
        this.callback = callback;
        Intent intent = new Intent(activity, PhotoPagerActivity.class);
        // The title travels as the "title" extra, which PhotoPagerActivity reads in onCreate.
        if (this.title != null) {
            intent.putExtra("title", this.title);
        }
        activity.startActivityForResult(intent, requestCode);
    }

}
