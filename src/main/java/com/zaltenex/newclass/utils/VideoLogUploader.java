/*
 * A single instance is created lazily through a volatile field and a double-checked lock. Its
 * removal methods read the current user's pending logs from DataManager's database storage and
 * delete the matching ones in one batch.
 */
package com.zaltenex.newclass.utils;

import com.velrono.data.DataManager;
import com.velrono.data.db.IDBApi;
import com.velrono.data.db.entity.DBUploadVideoLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the pending (not yet uploaded) video play logs of the logged-in user; a lesson's logs are
 * dropped when its download is deleted.
 */
public class VideoLogUploader {

    private static volatile VideoLogUploader instance;

    public static VideoLogUploader getInstance() {
        if (instance == null) {
            synchronized (VideoLogUploader.class) {
                if (instance == null) {
                    instance = new VideoLogUploader();
                }
            }
        }
        return instance;
    }

    private VideoLogUploader() {
    }

    public void removeLog(int lessonId) {
        removeLogs(Collections.singletonList(lessonId));
    }

    public void removeLogs(Collection<Integer> lessonIds) {
        if (lessonIds == null || lessonIds.isEmpty()) {
            return;
        }
        IDBApi db = DataManager.getInstance().getDbStorage();
        // Logs are read for the current user id, which is 0 when no one is logged in.
        List<DBUploadVideoLog> logs = db.getListUploadLogs(UserUtils.getUserId());
        if (logs == null || logs.isEmpty()) {
            return;
        }
        List<DBUploadVideoLog> toDelete = new ArrayList<>();
        for (DBUploadVideoLog log : logs) {
            // Logs with no lesson id are always kept. Example: ids {5, 7} against logs of lessons
            // 5 and 6 and one with no lesson deletes only the lesson-5 log.
            if (log.getUpLessonId() != null && lessonIds.contains(log.getUpLessonId())) {
                toDelete.add(log);
            }
        }
        if (!toDelete.isEmpty()) {
            db.batchDeleteUploadLogs(toDelete);
        }
    }
}
