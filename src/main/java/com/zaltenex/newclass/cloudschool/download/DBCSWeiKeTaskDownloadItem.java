/*
 * Adapts a DBCSWeiKeTask database row to AbstractDownloadBean. It uses the same status mapping and
 * once-at-construction DownloadTask lookup as CSWeiKeDownloadItem, but keyed by getSafeDownloadId.
 * startDownload first looks up the task's lesson detail in the database by getSafeLessonId, then
 * downloads that record's pak_url under the task title.
 */
package com.zaltenex.newclass.cloudschool.download;

import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBCSWeiKeTask;
import com.velrono.data.db.entity.DBCSWeiKeTaskLessonDetail;
import com.velrono.data.db.entity.DBCSWeiKeTaskLessonDetailDao;
import com.zaltenex.newclass.download.DownloadingActivity;
import com.zaltenex.newclass.download.bean.AbstractDownloadBean;
import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;
import com.halzhang.android.download.DownloadUtils;

import java.util.List;

public class DBCSWeiKeTaskDownloadItem extends AbstractDownloadBean<DBCSWeiKeTask> {

    public DBCSWeiKeTask taskBean;
    private DownloadManager downloadManager;
    private DownloadTask downloadTask;

    public DBCSWeiKeTaskDownloadItem(DBCSWeiKeTask bean, DownloadManager downloadManager) {
        super(bean);
        this.taskBean = bean;
        this.downloadManager = downloadManager;

        if (downloadManager != null) {
            // Looked up once, so later progress is only seen through a newly built item.
            this.downloadTask = downloadManager.getTask(this.taskBean.getSafeDownloadId());
        }
    }

    @Override
    public int getState() {
        DownloadTask task = downloadTask;
        // Without a task, a positive download id reports state 3, and none reports 0.
        if (task == null) {
            if (taskBean.getSafeDownloadId() > 0) {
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
        // The list id is the task id, unboxed and passed through int before being returned as
        // long.
        return taskBean.getTaskId().intValue();
    }

    @Override
    public long getDownloadId() {
        return taskBean.getSafeDownloadId();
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
        return taskBean.getTaskTitle();
    }

    @Override
    public boolean isDownloadComplete() {
        return downloadTask != null && DownloadUtils.isStatusSuccess(downloadTask.status);
    }

    @Override
    public long startDownload(String filePath) {
        // Several detail rows can share a lesson id; only the first one returned is used.
        List<DBCSWeiKeTaskLessonDetail> beanList = DatabaseManager.getInstance().getCSWeiKeTaskLessonDetailDao().queryBuilder()
                .where(DBCSWeiKeTaskLessonDetailDao.Properties.LessonId.eq(taskBean.getSafeLessonId()))
                .list();

        if (beanList != null && beanList.size() > 0) {
            DBCSWeiKeTaskLessonDetail lessonDetailBean = beanList.get(0);
            // Needs a non-null manager; the file name is the last path segment of pak_url, and the
            // title comes from the task rather than the detail row.
            return downloadManager.enqueue(
                    lessonDetailBean.getPak_url(),
                    "video/weike",
                    org.apache.commons.io.FilenameUtils.getName(lessonDetailBean.getPak_url()),
                    filePath,
                    taskBean.getTaskTitle(),
                    DownloadingActivity.class.getName());
        }

        // 0 means no lesson detail was found, so nothing was queued.
        return 0L;
    }

    @Override
    public boolean hasDownloaded() {
        // True once a positive download id is stored on the task, whether or not the transfer has
        // completed.
        return taskBean.getDownloadId() > 0;
    }
}
