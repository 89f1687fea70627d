/*
 * Adapts a CSWeiKeDownloadBean to the AbstractDownloadBean interface used by download lists. The
 * DownloadTask is fetched once, at construction, by csDownloadId, so state, path, length and
 * progress reflect that snapshot until a new item is built. startDownload hands the bean's URL to
 * the DownloadManager and returns the id the manager assigns.
 */
package com.zaltenex.newclass.cloudschool.download;

import com.velrono.data.server.entity.CSWeiKeDownloadBean;
import com.zaltenex.newclass.download.DownloadingActivity;
import com.zaltenex.newclass.download.bean.AbstractDownloadBean;
import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;
import com.halzhang.android.download.DownloadUtils;

public class CSWeiKeDownloadItem extends AbstractDownloadBean<CSWeiKeDownloadBean> {

    public CSWeiKeDownloadBean bean;
    private DownloadManager downloadManager;
    private DownloadTask downloadTask;

    public CSWeiKeDownloadItem(CSWeiKeDownloadBean bean, DownloadManager downloadManager) {
        super(bean);
        this.bean = bean;
        this.downloadManager = downloadManager;

        if (downloadManager != null) {
            // With a null manager the task stays null and every getter answers from the bean
            // alone.
            this.downloadTask = downloadManager.getTask(bean.csDownloadId);
        }
    }

    @Override
    public int getState() {
        DownloadTask task = downloadTask;
        // Without a task, an assigned download id still reports state 3, and no id reports 0.
        if (task == null) {
            if (bean.csDownloadId > 0) {
                return 3;
            }
            return 0;
        }

        int downloadState;
        // 下载库状态码转换为列表状态
        switch (task.status) {
            case 190:
            case 194:
            case 195:
            case 197:
                downloadState = 1;
                break;
            case 191:
                downloadState = 2;
                break;
            case 192:
                downloadState = 3;
                break;
            case 193:
                downloadState = 4;
                break;
            case 200:
            case 201:
                downloadState = 5;
                break;
            default:
                downloadState = 6;
                break;
        }
        return downloadState;
    }

    @Override
    public long getId() {
        // The list id is the lesson id, not the download id.
        return bean.csLessonId;
    }

    @Override
    public long getDownloadId() {
        return bean.csDownloadId;
    }

    @Override
    public String getFilePath() {
        return downloadTask == null ? null : downloadTask.filePath;
    }

    @Override
    public long getFileLength() {
        return downloadTask == null ? 0 : downloadTask.fileLength;
    }

    @Override
    public long getProgress() {
        return downloadTask == null ? 0 : downloadTask.downloadedLength;
    }

    @Override
    public String getFileName() {
        return bean.csDownloadTitle;
    }

    @Override
    public boolean isDownloadComplete() {
        return downloadTask != null && DownloadUtils.isStatusSuccess(downloadTask.status);
    }

    @Override
    public long startDownload(String filePath) {

        // Needs a non-null manager; the saved file is named after the URL's last path segment. For
        // a later item to find this task, the returned id has to be stored as csDownloadId.
        return downloadManager.enqueue(
                bean.csDownloadUrl,
                "video/weike",
                org.apache.commons.io.FilenameUtils.getName(bean.csDownloadUrl),
                filePath,
                bean.csDownloadTitle,
                DownloadingActivity.class.getName());
    }

    @Override
    public boolean hasDownloaded() {
        // True as soon as an id exists, whether or not the transfer has finished;
        // isDownloadComplete is the check for completion.
        return bean.csDownloadId > 0;
    }
}
