/*
 * Builds the IDownloadBean wrappers used in download lists, pairing a lesson or school task with
 * its DownloadTask looked up by download id.
 */
package com.zaltenex.newclass.download;

import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.server.entity.PrivateSchoolTask;
import com.zaltenex.newclass.cloudschool.csv1.PrivateSchoolDownloadItem;
import com.zaltenex.newclass.download.bean.IDownloadBean;
import com.zaltenex.newclass.studycenter.coursedetail.bean.LessonDownloadItem;
import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;

/**
 * 生成downloadBean
 */
public class DownloadBeanFactory {

    /**
     * Returns null only when dbLesson is null; the task from getDownloadTask is passed on even if
     * the lookup finds nothing.
     */
    public static IDownloadBean createLessonBean(DownloadManager downloadManager, DBLesson dbLesson, long downloadId) {
        if (dbLesson != null) {
            //由downloadId得到DownloadTask
            DownloadTask task = downloadManager.getDownloadTask(downloadId);
            IDownloadBean downloadBean = new LessonDownloadItem(dbLesson, downloadManager, task);
            return downloadBean;
        }
        return null;
    }

    /**
     * Returns null when downloadTask is null or when no DownloadTask exists for its detail task's
     * download id, so callers must check the result.
     */
    public static IDownloadBean createSchoolTaskBean(DownloadManager downloadManager, PrivateSchoolTask downloadTask) {
        if (downloadTask != null) {
            DownloadTask task = downloadManager.getDownloadTask(downloadTask.dbDetailTask.getSafeFkDownloadId());
            IDownloadBean downloadBean = null;
            if (task != null) {
                downloadBean = new PrivateSchoolDownloadItem(downloadTask, downloadManager, task);
                return downloadBean;
            }
        }
        return null;
    }
}
