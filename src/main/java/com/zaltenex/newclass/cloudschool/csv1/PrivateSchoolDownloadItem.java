/*
 * Wraps a private-school task as the download bean used by the download screens, linked to a
 * download-manager task through the download id stored on its dbDetailTask. The constructors
 * resolve that DownloadTask. Size, progress, path and state are read from it, falling back to 0 or
 * null when there is none. isDownloadComplete looks the task up again so its answer follows the
 * manager's current record. startDownload enqueues the task's package URL and returns the
 * manager's id.
 */
package com.zaltenex.newclass.cloudschool.csv1;

import android.text.TextUtils;

import com.velrono.data.server.entity.PrivateSchoolTask;
import com.zaltenex.newclass.download.DownloadingActivity;
import com.zaltenex.newclass.download.bean.AbstractDownloadBean;
import com.halzhang.android.download.DownloadUtils;

public class PrivateSchoolDownloadItem extends AbstractDownloadBean<PrivateSchoolTask> {
    private com.halzhang.android.download.DownloadManager downloadManager;
    public boolean checked; // 选择框是否选中
    public PrivateSchoolDownloadItem(PrivateSchoolTask data, com.halzhang.android.download.DownloadManager downloadManager) {
        super(data);
        this.downloadManager = downloadManager;
        if (data.dbDetailTask != null) {
            task = this.downloadManager.getTask(data.dbDetailTask.getSafeFkDownloadId());
        }
    }

    public PrivateSchoolDownloadItem(PrivateSchoolTask data, com.halzhang.android.download.DownloadManager downloadManager,
                                     com.halzhang.android.download.DownloadTask downloadTask) {
        // This runs the lookup constructor first, then replaces the looked-up task with the one
        // passed in, so the caller's task wins even when it is null.
        this(data, downloadManager);

        this.task = downloadTask;
    }

    @Override
    public long getId() {
        return data.id;
    }

    public int getIdAsInt() {
        // The narrowing cast keeps only the low 32 bits: an id of 4294967297 becomes 1.
        return (int) getId();
    }

    @Override
    public String getFileName() {
        return getData().categoryName;
    }

    public PrivateSchoolTask getPrivateSchoolTask() {
        return getData();
    }

    @Override
    public long getDownloadId() {
        // 0 stands for no recorded download. hasDownloaded uses the same id and treats any value
        // above 0 as a submitted download.
        if (getData().dbDetailTask != null) {
            return getData().dbDetailTask.getSafeFkDownloadId();
        } else {
            return 0;
        }
    }

    @Override
    public int getState() {
        if (task != null) {
            return mapDownloadState(task.status, task.reasonCode);
        }
        return 0;
    }

    @Override
    public long getFileLength() {
        if (task != null) {
            return task.fileLength;
        }
        return 0;
    }

    @Override
    public long getProgress() {
        if (task != null) {
            return task.downloadedLength;
        }
        return 0;
    }

    @Override
    public String getFilePath() {
        if (task != null) {
            return task.filePath;
        }
        return null;
    }

    @Override
    public long startDownload(String namePrefix) {
        // Returns 0 without enqueueing when the package URL is null or empty. Otherwise the third
        // argument is the URL's last path segment, e.g. lesson1.zip for a URL ending in
        // /pkg/lesson1.zip.
        if (TextUtils.isEmpty(getPrivateSchoolTask().mTaskDetail.pak_url)) {
            return 0;
        }

        return downloadManager.enqueue(getPrivateSchoolTask().mTaskDetail.pak_url,
                "video/school_task",
                org.apache.commons.io.FilenameUtils.getName(getPrivateSchoolTask().mTaskDetail.pak_url),
                namePrefix,
                getPrivateSchoolTask().title,
                DownloadingActivity.class.getName());
    }

    @Override
    public boolean hasDownloaded() {
        if (getData().dbDetailTask != null) {
            return getData().dbDetailTask.getSafeFkDownloadId() > 0;
        }
        return false;
    }

    @Override
    public boolean isDownloadComplete() {
        // Refreshes the cached task from the manager before checking, so a download that finished
        // after construction reads as complete. Without a manager or detail task, the previously
        // cached task is checked.
        if (downloadManager != null && getData().dbDetailTask != null) {
            task = downloadManager.getTask(getData().dbDetailTask.getSafeFkDownloadId());
        }
        return task != null && DownloadUtils.isStatusSuccess(task.status);
    }

}
