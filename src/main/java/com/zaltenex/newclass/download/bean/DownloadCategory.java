package com.zaltenex.newclass.download.bean;

/**
 * One exam category of the downloaded lessons: lesson count and size on disk.
 */
public class DownloadCategory {
    public int categoryId;
    public String categoryName;
    public int lessonCount;
    public long downloadedSize;
}
