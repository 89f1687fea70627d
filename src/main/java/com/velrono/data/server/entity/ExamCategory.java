/*
 * Describes an exam category with its class, its first and second categories and its download
 * figures.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class ExamCategory implements Serializable {
    public String classes;
    public String first_category;
    public int mDownloadCount;
    /**
     * mTotalSize is an int, while totalSize, reached through its accessors, is a long; they are
     * separate fields, and nothing here keeps them in step.
     */
    public int mTotalSize;
    public int second_category;
    public String second_category_name;
    private long totalSize;

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
