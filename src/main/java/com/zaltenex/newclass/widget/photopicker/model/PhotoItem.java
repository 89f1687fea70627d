/*
 * One picker image identified by its file path; the id and selected flag only carry data.
 */
package com.zaltenex.newclass.widget.photopicker.model;

/**
 * 选择器中的一张图片；同一路径的图片视为同一张
 */
public class PhotoItem {

    private int id;
    private String path;
    private boolean selected;

    public PhotoItem(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PhotoItem)) return false;
        PhotoItem other = (PhotoItem) o;
        // Two items are equal when their paths match, whatever their id or selection, and two null
        // paths are equal. hashCode follows the same rule, so equal items hash alike.
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
