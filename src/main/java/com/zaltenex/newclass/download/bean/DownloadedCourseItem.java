package com.zaltenex.newclass.download.bean;

import java.util.ArrayList;

/**
 * One downloaded course of a goods: its lessons, their download ids and the size on disk.
 */
public class DownloadedCourseItem {
    public int goodsId;
    public int categoryId;
    public int courseId;
    public String courseName;
    public int courseType;
    public int lessonType;
    public int lessonCount;
    public long downloadedSize;
    public ArrayList<Integer> lessonIds = new ArrayList<>();
    public ArrayList<Long> lessonDownloadIds = new ArrayList<>();
}
