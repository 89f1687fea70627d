/*
 * Plain mutable record describing one downloaded video; every field is a private value with a
 * getter and setter, and nothing is checked or derived, so fields never set stay 0 or null. The
 * presenter fills one record per video that still has a download task and groups the records by
 * date.
 */
package com.zaltenex.newclass.download.bean;

public class DownloadRecord {
    private int category;
    /* record id in database */
    private long recordId;
    private long timestamp;

    private String fileName;
    private long fileSize;
    /* video name */
    private String name;
    /**
     * Independent of fileSize; the two are set separately and nothing here ties them together.
     */
    private long size;
    private long progress;
    private int state;
    private String path;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
