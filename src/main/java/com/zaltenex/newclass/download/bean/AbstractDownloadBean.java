/*
 * Base for beans that wrap a data object of type B and an optional download task; the interface
 * methods it implements return fixed defaults (false, zero or null), and the rest are left to
 * subclasses. mapDownloadState converts a task status code and reason into the bean's own state
 * number.
 */
package com.zaltenex.newclass.download.bean;

import com.halzhang.android.download.DownloadTask;

/**
 * 抽象下载实体类
 */
public abstract class AbstractDownloadBean<B> implements IDownloadBean {

    protected B data;
    protected DownloadTask task;
    public boolean selected;

    public AbstractDownloadBean() {

    }

    public AbstractDownloadBean(B data) {
        this.data = data;
    }

    public AbstractDownloadBean(B data, DownloadTask task) {
        this.data = data;
        this.task = task;
    }

    public B getData() {
        return data;
    }

    public DownloadTask getTask() {
        return task;
    }

    public void setTask(DownloadTask task) {
        this.task = task;
    }

    // Maps a download status code (and reason) to the bean's state value
    public static int mapDownloadState(int downloadedState, int reason) {
        // Several codes share a result: 190, 194, 195 and 197 give 1, 193 gives 4 only when reason
        // is 1 and otherwise 1, and any code not listed, such as 196, gives 6.
        switch (downloadedState) {
            case 190:
            case 194:
            case 195:
            case 197:
                return 1;
            case 191:
                return 2;
            case 192:
                return 3;
            case 193:
                if (reason == 1) {
                    return 4;
                }
                return 1;
            case 200:
            case 201:
                return 5;
            default:
                return 6;
        }
    }

    @Override
    public boolean canDownload() {
        return false;
    }

    @Override
    public long getFileSize() {
        return 0L;
    }

    @Override
    public boolean isDownloadComplete(com.halzhang.android.download.DownloadManager manager) {
        return false;
    }

    @Override
    public long startDownload() {
        return 0L;
    }

    @Override
    public long startDownload(com.halzhang.android.download.DownloadManager manager, String folderName) {
        return 0L;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
