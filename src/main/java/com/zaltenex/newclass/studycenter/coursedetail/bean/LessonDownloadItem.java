/*
 * Wraps a DBLesson as a downloadable entry and links it to a DownloadTask held by the halzhang
 * DownloadManager. The download id comes from DBLessonRelation, and the task is either passed in
 * or looked up by that id; isDownloadComplete retries that lookup lazily. getState turns the
 * task's status code into the small set of item states that the download list switches on. Length,
 * progress and file path are read from the task, with defaults when no task exists.
 */
package com.zaltenex.newclass.studycenter.coursedetail.bean;

import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBLessonRelation;
import com.zaltenex.newclass.download.DownloadingActivity;
import com.zaltenex.newclass.download.bean.AbstractDownloadBean;
import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;
import com.halzhang.android.download.DownloadUtils;

public class LessonDownloadItem extends AbstractDownloadBean<DBLesson> implements Comparable<LessonDownloadItem> {
    public DBLesson lesson;
    public DBLessonRelation lessonRelation;
    private DownloadManager downloadManager;

    public LessonDownloadItem(DBLesson lesson, DownloadManager downloadManager, DBLessonRelation lessonRelation) {
        super(lesson);
        this.lesson = lesson;
        this.downloadManager = downloadManager;
        this.lessonRelation = lessonRelation;
        // lessonRelation is assigned before this lookup because getDownloadId reads it; without it
        // the id would be 0.
        if (this.downloadManager != null) {
            task = this.downloadManager.getTask(getDownloadId());
        }
    }

    /**
     * No relation is stored here, so getDownloadId returns 0 and hasDownloaded is false for items
     * built this way.
     */
    public LessonDownloadItem(DBLesson lesson, DownloadManager downloadManager, DownloadTask downloadTask) {
        super(lesson);
        this.lesson = lesson;
        this.downloadManager = downloadManager;
        task = downloadTask;
    }

    public LessonDownloadItem(DBLesson lesson, DownloadManager downloadManager, DownloadTask downloadTask, DBLessonRelation lessonRelation) {
        super(lesson);
        this.lesson = lesson;
        this.downloadManager = downloadManager;
        task = downloadTask;
        this.lessonRelation = lessonRelation;
    }

    public LessonDownloadItem(DBLesson lesson, DownloadTask task) {
        // Delegates with a null manager, so a missing task cannot be looked up later by
        // isDownloadComplete.
        this(lesson, null, task);
    }

    @Override
    public boolean isDownloadComplete() {
        // Fetches the task and caches it in the inherited field the first time it is needed, when
        // none was supplied.
        if (task == null && downloadManager != null) {
            task = downloadManager.getTask(getDownloadId());
        }
        return task != null && DownloadUtils.isStatusSuccess(task.status);
    }

    @Override
    public String getFilePath() {
        if (task == null) {
            return null;
        }

        return task.filePath;
    }

    @Override
    public long startDownload(String savePath) {
        // Uses downloadManager directly. The file name is the last path segment of the package
        // URL, and the lesson title and the DownloadingActivity class name are passed along with
        // the save path.
        return downloadManager.enqueue(lesson.getPak_url(), "video/edu5",
                org.apache.commons.io.FilenameUtils.getName(lesson.getPak_url()),
                savePath, lesson.getTitle(), DownloadingActivity.class.getName());
    }

    @Override
    public boolean hasDownloaded() {
        // True only when the relation carries a positive download id.
        return getDownloadId() > 0;
    }


    /**
     * task.status is reached only when isDownloadComplete returned true, and that requires a non-null
     * task.
     */
    public boolean needsVerification() {
        return !isDownloadComplete() || task.status == 201;
    }

    public int getShortId() {
        // The narrowing cast keeps only the low 32 bits of the lesson id.
        return (int) getId();
    }

    @Override
    public String getFileName() {
        return lesson.getTitle();
    }

    public DBLesson getLesson() {
        return lesson;
    }

    @Override
    public long getFileLength() {
        return task == null ? 0 : task.fileLength;
    }

    @Override
    public long getProgress() {
        return task == null ? 0 : task.downloadedLength;
    }

    @Override
    public long getDownloadId() {
        // No relation, or a zero or negative id, yields 0.
        if (lessonRelation != null && lessonRelation.getSafeLessonDownloadId() > 0) {
            return lessonRelation.getSafeLessonDownloadId();
        }
        return 0;
    }

    @Override
    public int getState() {
        // Without a task, a known download id yields 3, the same state as task status 192;
        // otherwise the state is 0.
        if (task == null) {
            if (getDownloadId() > 0) {
                return 3;
            }
            return 0;
        }
        // 将下载任务的状态码映射为条目状态
        switch (task.status) {
            // Example: status 194 maps to 1, 201 maps to 5, and any code not listed, such as 196,
            // maps to 6.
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
                return 4;
            case 200:
            case 201:
                return 5;
            default:
                return 6;
        }
    }

    @Override
    public long getId() {
        // data is the lesson passed to the superclass constructor.
        return data.getSafeLesson_id();
    }

    @Override
    public void setTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public int compareTo(LessonDownloadItem o) {
        return compare(o);
    }

    public int compare(LessonDownloadItem another) {
        return 0;
    }
}
