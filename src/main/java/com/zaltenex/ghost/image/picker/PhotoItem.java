/*
 * One picker entry: its path never changes, and selection starts false and is toggled through
 * setSelected.
 */
package com.zaltenex.ghost.image.picker;

/**
 * 图片选择列表中的一张图片及其选中状态。
 */
public class PhotoItem {
    private final String path;
    private boolean selected;

    public PhotoItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
