/*
 * Keeps the photo picker's selection state in one shared, lazily created instance: the selected
 * photos, the photos on display, and two listener lists. togglePhoto is the main entry point. It
 * reads the limit from PhotoPicker if that instance exists, otherwise from PhotoPagerBuilder, then
 * flips the item's selected flag, tells the state listeners and updates the selected list. Adding
 * to or removing from that list tells the count listeners. finishPicking and notifyPhotoCapture
 * pass paths to the same builder's callback, and release empties everything and drops the
 * instance, so getInstance must run again afterwards.
 */
package com.zaltenex.newclass.widget.photopicker.utils;

import android.content.Context;
import android.widget.Toast;

import com.zaltenex.newclass.widget.photopicker.PhotoPagerBuilder;
import com.zaltenex.newclass.widget.photopicker.PhotoPicker;
import com.zaltenex.newclass.widget.photopicker.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择器帮助类
 */
public class PickerHelper {

    /**
     * Kept in selection order; addSelectedPhoto skips duplicates, while replaceSelectedPhotos
     * takes entries as given.
     */
    private List<PhotoItem> selectedPhotos = new ArrayList<>();

    /**
     * setDisplayPhotos swaps the whole list, so a reference taken earlier from getDisplayPhotos
     * keeps pointing at the old list.
     */
    private List<PhotoItem> displayPhotos = new ArrayList<>();

    private static PickerHelper instance;

    private List<OnSelectedPhotoCountChangeListener> photoCountListeners = new ArrayList<>();

    private List<OnSelectedStateChangeListener> selectedStateListeners = new ArrayList<>();

    private PickerHelper() {
    }

    /**
     * Dereferences instance directly, so getInstance must have run since the last release.
     */
    public static void release(){
        instance.photoCountListeners.clear();
        instance.selectedPhotos.clear();
        instance.displayPhotos.clear();
        instance.selectedStateListeners.clear();
        instance = null;
    }

    /**
     * 用于指示单例
     */
    public static PickerHelper getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (PickerHelper.class) {
                if (instance == null) {
                    instance = new PickerHelper();
                }
            }
        }
        return instance;
    }

    public List<PhotoItem> getSelectedPhotos() {
        // Returns the live list; edits made through it fire no listeners.
        return selectedPhotos;
    }

    public void addSelectedPhoto(PhotoItem photoItem) {
        if (!selectedPhotos.contains(photoItem)) {
            selectedPhotos.add(photoItem);
            notifyCountChanged();
        }
    }

    private void notifyCountChanged() {
        for (OnSelectedPhotoCountChangeListener listener : photoCountListeners) {
            listener.selectedCount(selectedPhotos.size());
        }
    }

    public void removeSelectedPhoto(PhotoItem photoItem) {
        // Count listeners are told even if the item was absent, so they can receive an unchanged
        // total.
        selectedPhotos.remove(photoItem);
        notifyCountChanged();
    }

    /**
     * 添加图片个数变化事件监听
     */
    public void addPhotoCountListener(OnSelectedPhotoCountChangeListener listener) {
        if (!photoCountListeners.contains(listener)) {
            photoCountListeners.add(listener);
        }
    }

    public void removePhotoCountListener(OnSelectedPhotoCountChangeListener listener) {
        photoCountListeners.remove(listener);
    }

    public List<PhotoItem> getDisplayPhotos() {
        return displayPhotos;
    }

    public void setDisplayPhotos(List<PhotoItem> photos) {
        displayPhotos = photos;
    }

    public void addSelectedStateListener(OnSelectedStateChangeListener listener) {
        if (!selectedStateListeners.contains(listener)) {
            selectedStateListeners.add(listener);
        }
    }

    public void removeSelectedStateListener(OnSelectedStateChangeListener listener) {
        selectedStateListeners.remove(listener);
    }

    /**
     * 选择或取消选择图片
     *
     * @param photoItem 图片
     * @return true表示操作成功 false 是超过可选择个数, 操作失败
     */
    public boolean togglePhoto(Context context, PhotoItem photoItem) {
        // PhotoPicker wins; PhotoPagerBuilder is asked only when no PhotoPicker instance exists.
        int maxCount = PhotoPicker.getInstance() != null ? PhotoPicker.getInstance().getMaxCount() : PhotoPagerBuilder.getInstance().getMaxCount();
        // A zero or negative limit refuses every toggle without a toast.
        if(maxCount <= 0){
            return false;
        }

        // 单选模式
        if (maxCount == 1) {
            // 重复选择--自动取消
            if (selectedPhotos.contains(photoItem)) {
                photoItem.setSelected(false);
                removeSelectedPhoto(photoItem);
                notifyStateChanged(photoItem);
            } else {
                // 选择图片
                photoItem.setSelected(true);
                notifyStateChanged(photoItem);
                // 从选择中取消之前选择的图片
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    PhotoItem item = selectedPhotos.get(i);
                    item.setSelected(false);
                    notifyStateChanged(item);
                }
                selectedPhotos.clear();
                // The list was just cleared, so this adds the item and fires one count
                // notification with total 1.
                addSelectedPhoto(photoItem);
            }
            return true;
        } else {
            // 选择模式
            int count = selectedPhotos.size();
            // Whether this toggle adds or removes depends on the item's own flag, not on list
            // membership.
            boolean selected = photoItem.isSelected();
            // Example with maxCount 9 and 9 selected: an unselected photo gives 9 + 1 = 10 > 9 and
            // is refused with a toast, while a selected one gives 8 and is allowed.
            if((count + (selected ? -1 : 1)) > maxCount){
                Toast.makeText(context, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_LONG).show();
                return false;
            }else{
                // The flag flips and state listeners run before the list changes, so state
                // listeners fire ahead of count listeners.
                photoItem.setSelected(!selected);
                notifyStateChanged(photoItem);
                if (selected) {
                    removeSelectedPhoto(photoItem);
                } else {
                    addSelectedPhoto(photoItem);
                }
                return true;
            }
        }
    }

    private void notifyStateChanged(PhotoItem photoItem) {
        for (OnSelectedStateChangeListener listener : selectedStateListeners) {
            listener.onSelectedChanged(photoItem);
        }
    }

    /**
     * 当完整图片浏览的时候，选择结果会发生变化，需要同步主界面的选择状态
     */
    public void replaceSelectedPhotos(List<PhotoItem> list) {
        // Fires no listeners and leaves item flags untouched.
        selectedPhotos.clear();
        selectedPhotos.addAll(list);
    }

    /**
     * 结束选择并回调选择结果
     *
     * @param canceled 是否取消选择
     */
    public void finishPicking(boolean canceled) {
        // A cancel still delivers an empty, non-null list.
        List<String> list = new ArrayList<>();
        if(!canceled){
            for (PhotoItem photoItem : selectedPhotos) {
                list.add(photoItem.getPath());
            }
        }

        // Only one callback runs: PhotoPicker's if that instance exists, even when its callback is
        // null, otherwise PhotoPagerBuilder's.
        if (PhotoPicker.getInstance() != null) {
            if (PhotoPicker.getInstance().getCallback() != null) {
                PhotoPicker.getInstance().getCallback().onPhotoPick(canceled, list);
            }
        } else {
            if (PhotoPagerBuilder.getInstance() != null && PhotoPagerBuilder.getInstance().getCallback() != null) {
                PhotoPagerBuilder.getInstance().getCallback().onPhotoPick(canceled, list);
            }
        }
    }

    /**
     * 通知拍照
     */
    public void notifyPhotoCapture(String realPath) {
        // Only PhotoPicker's callback receives captures; nothing is sent when no PhotoPicker
        // instance exists.
        if (PhotoPicker.getInstance() != null && PhotoPicker.getInstance().getCallback() != null) {
            PhotoPicker.getInstance().getCallback().onPhotoCapture(realPath);
        }
    }

    /**
     * 已经选择图片数量变化
     */
    public interface OnSelectedPhotoCountChangeListener {
        void selectedCount(int total);
    }

    /**
     * 被选中状态发生了变化
     */
    public interface OnSelectedStateChangeListener {
        void onSelectedChanged(PhotoItem item);
    }
}
