/*
 * Sends locally stored viewing records to the server from an Android started service.
 * onStartCommand reads the intent action and extras, requires a connection and a non-empty token,
 * then picks one path: one stored row by key, one row found by lesson or source plus start time,
 * or a batch run of four uploads. Database rows are parsed from JSON with Gson, sent through
 * RxJava calls on the io scheduler and deleted only when the response reports success, while
 * download and task-finish ids come from preferences instead. The lesson, download and task-finish
 * calls are added to the subscriptions field, which onDestroy clears.
 */
package com.zaltenex.newclass.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.IDBApi;
import com.velrono.data.db.entity.DBUploadVideoLog;
import com.velrono.data.db.entity.DBUploadVideoLogDao;
import com.velrono.data.server.cspro.entity.CSProVideoDPLog;
import com.velrono.data.server.cspro.response.CSProSaveVideoRecordRes;
import com.velrono.data.server.entity.VideoDPLog;
import com.velrono.data.server.response.SaveVideoLogRes;
import com.velrono.data.server.response.TaskFinishBatchUploadRes;
import com.velrono.data.server.response.VideoLogBatchUploadRes;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.NetworkInfoHelper;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * log上传服务
 */
public class UploadService extends Service {

    /**
     * Pending upload subscriptions. It is created in onCreate, which Android runs before any
     * onStartCommand, so the upload methods can add to it, and onDestroy clears it.
     */
    private CompositeSubscription subscriptions;

    /**
     * The service is only started, never bound, so binding clients receive a null binder.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        subscriptions = new CompositeSubscription();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android can redeliver a null intent when it restarts the service; with no action there
        // is nothing to upload, so the default result is returned.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        if ("command_upload_lesson_log".equals(action)) {
            Logger.info(this, "upload lesson log");
            // 网络不良或者未登录就不执行上传
            if (!NetworkInfoHelper.isConnected(this) || TextUtils.isEmpty(UserUtils.getToken())) {
                return super.onStartCommand(intent, flags, startId);
            }
            // 优先做单条处理
            long id = intent.getLongExtra("extra_upload_key_id", 0);
            if (id > 0) {
                Logger.info(this, "upload single lesson by upload id ,id=" + id);
                uploadLogById(id);
            } else {
                int lessonId = intent.getIntExtra("extra_lesson_id", 0);
                if (lessonId > 0) {
                    Logger.info(this, "upload single lesson,id=" + lessonId);
                    // When the start time extra is missing, the current time is used for the
                    // lookup instead.
                    long timeMills = intent.getLongExtra("extra_lesson_start_time", System.currentTimeMillis());
                    uploadLessonLogByTime(lessonId, timeMills);
                } else {
                    // Each batch call reads its local source on this thread and then starts its
                    // request; none waits for another's response, so the four requests may finish
                    // in any order.
                    Logger.info(this, "batch upload cspro video log");
                    uploadAllCSProLogs();
                    Logger.info(this, "batch upload lessons");
                    uploadAllLessonLogs();
                    Logger.info(this, "batch upload download");
                    uploadDownloadLogs();
                    Logger.info(this, "batch upload tasks");
                    uploadTaskFinishLogs();
                }
            }
        } else if ("command_upload_cspro_video_log".equals(action)) {
            Logger.info(this, "upload cspro video log");
            // 网络不良或者未登录就不执行上传
            if (!NetworkInfoHelper.isConnected(this) || TextUtils.isEmpty(UserUtils.getToken())) {
                return super.onStartCommand(intent, flags, startId);
            }
            // 优先做单条处理
            long id = intent.getLongExtra("extra_upload_key_id", 0);
            if (id > 0) {
                uploadCSProLogById(id);
            } else {
                long sourceId = intent.getLongExtra("extra_source_id", 0);
                int sourceType = intent.getIntExtra("extra_source_type", 0);
                long timeMills = intent.getLongExtra("extra_lesson_start_time", System.currentTimeMillis());
                uploadCSProLogBySource(sourceId, sourceType, timeMills);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Clearing unsubscribes every call added to the set, so their callbacks no longer run
        // after the service is gone.
        subscriptions.clear();
        super.onDestroy();
    }

    /**
     * Loads one stored row by its key, parses its JSON into a VideoDPLog and sends every field
     * through saveVideoLog. A missing row sends nothing; an error is only logged, so the row stays
     * for a later batch run.
     */
    private void uploadLogById(long id) {
        final DBUploadVideoLog uploadVideoLog = DataManager.getInstance().getDbApi()
                .getDBUploadVideoLogById(id);
        if (uploadVideoLog == null) return;
        Gson gson = new Gson();
        VideoDPLog videoDPLog = gson.fromJson(uploadVideoLog.getUpLoadJson(), VideoDPLog.class);

        // The request runs on the io scheduler and the result arrives on the main thread, where
        // the local row is deleted.
        subscriptions.add(DataManager.getInstance().getServerApi()
                .saveVideoLog(com.zaltenex.newclass.utils.UserUtils.getToken(),
                        videoDPLog.lessonId, videoDPLog.length, videoDPLog.status, videoDPLog.tutorType,
                        videoDPLog.position, videoDPLog.startTime,
                        videoDPLog.video_src, videoDPLog.type, videoDPLog.goods_id, videoDPLog.startPosition, videoDPLog.classes
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SaveVideoLogRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(SaveVideoLogRes saveVideoLogRes) {
                        handleSaveResult(saveVideoLogRes);
                    }

                    // Only status code 0 deletes the row, matched by getSafeId; any other code
                    // keeps it so it is sent again later.
                    public void handleSaveResult(SaveVideoLogRes res) {
                        if (res.mStatus.code == 0) {
                            // 提交成功
                            // 删除本地记录
                            DataManager.getInstance().getDbApi().deleteDBUploadLogById(uploadVideoLog.getSafeId());
                        }
                    }
                }));
    }


    /**
     * Finds the row by current user id, lesson id and start time, then sends it like
     * uploadLogById, except that the lesson id passed in is sent in place of the parsed one.
     */
    private void uploadLessonLogByTime(int lessonId, long timeMills) {
        final DBUploadVideoLog uploadVideoLog = DataManager.getInstance().getDbApi()
                .getDBUploadVideoLog(com.zaltenex.newclass.utils.UserUtils.getUserId(), lessonId, timeMills);
        if (uploadVideoLog == null) return;
        Gson gson = new Gson();
        VideoDPLog videoDPLog = gson.fromJson(uploadVideoLog.getUpLoadJson(), VideoDPLog.class);

        subscriptions.add(DataManager.getInstance().getServerApi()
                .saveVideoLog(UserUtils.getToken(),
                        lessonId, videoDPLog.length, videoDPLog.status, videoDPLog.tutorType,
                        videoDPLog.position, videoDPLog.startTime,
                        videoDPLog.video_src, videoDPLog.type, videoDPLog.goods_id, videoDPLog.startPosition, videoDPLog.classes
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SaveVideoLogRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(SaveVideoLogRes saveVideoLogRes) {
                        handleSaveResult(saveVideoLogRes);
                    }

                    public void handleSaveResult(SaveVideoLogRes res) {
                        if (res.mStatus.code == 0) {
                            // 提交成功
                            // 删除本地记录
                            DataManager.getInstance().getDbApi().deleteDBUploadLogById(uploadVideoLog.getSafeId());
                        }
                    }
                }));
    }

    /**
     * Collects every stored row of the current user, parses each into a VideoDPLog and sends the
     * whole list as one JSON array in a single batch request; the response decides which of the
     * sent rows are deleted.
     */
    private void uploadAllLessonLogs() {
        IDBApi dbApi = DataManager.getInstance().getDbApi();
        // Without a database API there is nothing to read, so nothing is sent.
        if (dbApi == null) return;

        Gson gson = new Gson();

        List<DBUploadVideoLog> uploadVideoLogs;
        try {
            // If the full query throws, the fallback greenDAO query reads at most 10 rows for the
            // same user, so a batch still goes out.
            uploadVideoLogs = dbApi.getListUploadLogs(com.zaltenex.newclass.utils.UserUtils.getUserId());
        } catch (RuntimeException e) {
            // 查询失败时按用户最多取10条
            uploadVideoLogs = DatabaseManager.getInstance().getUploadVideoLogDao().queryBuilder().where(
                        DBUploadVideoLogDao.Properties.UpUserId.eq(com.zaltenex.newclass.utils.UserUtils.getUserId())
                ).limit(10).list();
            Logger.error(this, e);
        }

        // A null or empty result sends no request.
        if (uploadVideoLogs != null && uploadVideoLogs.size() > 0) {
            List<VideoDPLog> uploadLogs = new ArrayList<>();
            for (DBUploadVideoLog uploadVideoLog : uploadVideoLogs) {
                Gson uploadGson = new Gson();
                VideoDPLog videoDPLog = uploadGson.fromJson(uploadVideoLog.getUpLoadJson(), VideoDPLog.class);
                uploadLogs.add(videoDPLog);
            }

            String uploadJson = gson.toJson(uploadLogs);

            // Final copy so the subscriber can use it; deletion works on these same row objects,
            // not on a new query.
            final List<DBUploadVideoLog> logsToDelete = uploadVideoLogs;
            subscriptions.add(DataManager.getInstance().getServerApi()
                    .batchUploadVideoLog(UserUtils.getToken(), uploadJson)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<VideoLogBatchUploadRes>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error(this, e);
                        }

                        @Override
                        public void onNext(VideoLogBatchUploadRes videoLogBatchUploadRes) {
                            handleBatchResult(videoLogBatchUploadRes);
                        }

                        public void handleBatchResult(VideoLogBatchUploadRes res) {
                            // Code 0 deletes the whole sent list. Code 50001 with data present
                            // lists the lesson ids the server did not accept; those rows stay in
                            // the database to be sent again, and the other sent rows are deleted.
                            if (res.mStatus.code == 0) {
                                // 全部提交成功
                                // 删除本地记录
                                DataManager.getInstance().getDbApi().batchDeleteUploadLogs(logsToDelete);
                            } else if(res.mStatus.code == 50001 && res.data != null){
                                // 部分提交成功
                                // 删除本地记录
                                List<DBUploadVideoLog> accepted = new ArrayList<>();
                                // Example: rows for lessons 5, 7 and 9 were sent and data holds 7;
                                // contains compares by equals, so the rows for 5 and 9 go to
                                // accepted and are deleted while the row for 7 stays.
                                for (DBUploadVideoLog log : logsToDelete) {
                                    if (!res.data.contains(log.getUpLessonId())) accepted.add(log);
                                }
                                DataManager.getInstance().getDbApi().batchDeleteUploadLogs(accepted);
                            }
                        }
                    }));
        }
    }

    /**
     * Reads the stored download ids, turns each into a VideoDPLog carrying only a lesson id and
     * type 2, and sends them as one batch. Every failure path appends ids back to preferences so a
     * later run resends them.
     */
    private void uploadDownloadLogs() {
        Logger.debug(this, "uploadDownloadLog called");
        // The onError and response handlers append these same ids back, so this read is treated as
        // taking them out of storage.
        final String[] downloadIds = CommonPreferences.getInstance().popDownloadIds();
        if (downloadIds == null || downloadIds.length <= 0) {
            // 无需要上传的内容则直接返回
            return;
        }
        Logger.debug(this, "download log size: %d", downloadIds.length);
        // 将下载Id转成VideoDPLog
        List<VideoDPLog> logs = new ArrayList<>(downloadIds.length);
        for (int i = 0; i < downloadIds.length; i++) {
            VideoDPLog log = new VideoDPLog();
            try {
                // Non-numeric ids are skipped. Example: ids "12", "x" and "30" give two logs, with
                // lesson ids 12 and 30.
                log.lessonId = Integer.valueOf(downloadIds[i]);
            } catch (NumberFormatException e) {
                continue;
            }
            log.type = 2;
            logs.add(log);
        }
        if (logs.isEmpty()) {
            // 无需要上传的内容则直接返回
            return;
        }

        Gson gson = new Gson();
        String json = gson.toJson(logs);
        // No observeOn here, so the callbacks and their preference writes run on the io thread.
        subscriptions.add(DataManager.getInstance()
                .getServerApi()
                .batchUploadVideoLog(UserUtils.getToken(), json)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<VideoLogBatchUploadRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request every id read above is appended back, skipped ones
                        // included.
                        Logger.error(this, e);
                        // 批量提交失败则存起来以后继续提交
                        CommonPreferences.getInstance().appendDownloadIds(downloadIds);
                    }

                    @Override
                    public void onNext(VideoLogBatchUploadRes videoLogBatchUploadRes) {
                        handleBatchResult(videoLogBatchUploadRes);
                    }

                    public void handleBatchResult(VideoLogBatchUploadRes res) {
                        // Success needs no cleanup: the sent ids were already popped, and ids
                        // stored after the pop above stay for the next upload.
                        if (res != null && res.isSuccessful()) {
                            // 提交成功，已取出的下载记录无需再存
                        }
                        // For code 50001 only the ids the response lists in data are stored again.
                        if (res != null && res.mStatus.code == 50001) {
                            // 部分提交成功,将提交失败的存储起来，下次重新提交
                            CommonPreferences.getInstance().appendDownloadIds(res.data);
                        }
                        // Any other outcome appends all popped ids back for the next upload.
                        if (res == null || (!res.isSuccessful() && res.mStatus.code != 50001)) {
                            CommonPreferences.getInstance().appendDownloadIds(downloadIds);
                        }
                    }

                }));
    }

    /**
     * Reads the comma-separated task ids, builds one TaskFinishLog per numeric id and sends them
     * in one batch. Unlike the download ids, the stored string is not removed on read; it is
     * cleared only after a response with data equal to 1.
     */
    private void uploadTaskFinishLogs() {
        Logger.debug(this, "uploadTaskFinishLog called");
        String videoIds = CommonPreferences.getInstance().getBatchUpFinishVideoIds();
        if (TextUtils.isEmpty(videoIds)) {
            // 无需要上传的内容则直接返回
            return;
        }
        // Example: "3,8,x" splits into "3", "8" and "x"; "x" is logged and skipped, and the JSON
        // sent is [{"task_id":3,"type":2},{"task_id":8,"type":2}].
        String[] taskIds = TextUtils.split(videoIds, ",");
        if (taskIds == null || taskIds.length <= 0) {
            // 无需要上传的内容则直接返回
            return;
        }
        Logger.debug(this, "uploadTaskFinishLog log size: %d", taskIds.length);
        // 将任务Id转成TaskFinishLog
        List<TaskFinishLog> logs = new ArrayList<>(taskIds.length);
        for (int i = 0; i < taskIds.length; i++) {
            try {
                logs.add(new TaskFinishLog(Integer.valueOf(taskIds[i]), 2));
            } catch (NumberFormatException e) {
                Logger.warn(this, "upload task finish log number format error " + e.getMessage());
            }

        }
        if (logs.isEmpty()) {
            // 无需要上传的内容则直接返回
            return;
        }

        Gson gson = new Gson();
        String json = gson.toJson(logs);
        // No observeOn, so the result handler and the clear run on the io thread.
        subscriptions.add(DataManager.getInstance()
                .getServerApi()
                .batchUploadTaskFinishVideoLog(UserUtils.getToken(), json)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<TaskFinishBatchUploadRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request leaves the stored ids untouched, so the next batch run
                        // sends them again.
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(TaskFinishBatchUploadRes videoLogBatchUploadRes) {
                        handleTaskFinishResult(videoLogBatchUploadRes);
                    }

                    public void handleTaskFinishResult(TaskFinishBatchUploadRes res) {
                        // Any data value other than 1 keeps the ids. Clearing removes every stored
                        // id, including any stored after the read above.
                        if (res != null && res.data == 1) {
                            // 提交成功，清空所有任务完成记录
                            CommonPreferences.getInstance().clearBatchUpFinishVideoIds();
                        }
                    }

                }));
    }

    /**
     * Sends one stored row by key, parsed as a CSProVideoDPLog, through saveCSProVideoRecord with
     * the video length as a string. This subscription is not added to the subscriptions set.
     */
    private void uploadCSProLogById(long id) {
        final DBUploadVideoLog uploadVideoLog = DataManager.getInstance().getDbApi().getDBUploadVideoLogById(id);
        if (uploadVideoLog == null) return;
        Gson gson = new Gson();
        CSProVideoDPLog csProVideoDPLog = gson.fromJson(uploadVideoLog.getUpLoadJson(), CSProVideoDPLog.class);

        DataManager.getInstance().getCSProApi()
                .saveCSProVideoRecord(UserUtils.getToken(), csProVideoDPLog.categoryId, csProVideoDPLog.resourceId,
                        csProVideoDPLog.resourceType, csProVideoDPLog.startTime, csProVideoDPLog.status, csProVideoDPLog.length,
                        csProVideoDPLog.position, csProVideoDPLog.type, csProVideoDPLog.speed, String.valueOf(csProVideoDPLog.videoLength))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSProSaveVideoRecordRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(CSProSaveVideoRecordRes resRes) {
                        handleCSProResult(resRes);
                    }

                    public void handleCSProResult(CSProSaveVideoRecordRes res) {
                        // Success here is the response's success flag, not a status code. The
                        // study-status event is posted before the local row is deleted.
                        if (res.success) {
                            // 提交成功
                            // 删除本地记录
                            EventBus.getDefault().post(new MessageEvent(MessageType.CSPRO_UPDATE_STUDY_STATUS));
                            DataManager.getInstance().getDbApi().deleteDBUploadLogById(uploadVideoLog.getSafeId());
                        }
                    }
                });
    }

    /**
     * Finds the row by current user id, source id, source type and start time, then sends and
     * handles it exactly as uploadCSProLogById does.
     */
    private void uploadCSProLogBySource(long sourceId, int sourceType, long timeMills) {
        final DBUploadVideoLog uploadVideoLog = DataManager.getInstance().getDbApi()
                .getCSProDBUploadVideoLog(com.zaltenex.newclass.utils.UserUtils.getUserId(), sourceId, sourceType, timeMills);
        if (uploadVideoLog == null) return;
        Gson gson = new Gson();
        CSProVideoDPLog csProVideoDPLog = gson.fromJson(uploadVideoLog.getUpLoadJson(), CSProVideoDPLog.class);

        DataManager.getInstance().getCSProApi()
                .saveCSProVideoRecord(UserUtils.getToken(), csProVideoDPLog.categoryId, csProVideoDPLog.resourceId,
                        csProVideoDPLog.resourceType, csProVideoDPLog.startTime, csProVideoDPLog.status, csProVideoDPLog.length,
                        csProVideoDPLog.position, csProVideoDPLog.type, csProVideoDPLog.speed, String.valueOf(csProVideoDPLog.videoLength))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSProSaveVideoRecordRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(CSProSaveVideoRecordRes resRes) {
                        handleCSProResult(resRes);
                    }

                    public void handleCSProResult(CSProSaveVideoRecordRes res) {
                        if (res.success) {
                            // 提交成功
                            // 删除本地记录
                            EventBus.getDefault().post(new MessageEvent(MessageType.CSPRO_UPDATE_STUDY_STATUS));
                            DataManager.getInstance().getDbApi().deleteDBUploadLogById(uploadVideoLog.getSafeId());
                        }
                    }
                });
    }

    /**
     * Sends each stored row of the current user with its own saveCSProVideoRecord request, not as
     * one batch. Each row is deleted on its own success, and this path posts no study-status
     * event.
     */
    private void uploadAllCSProLogs() {
        List<DBUploadVideoLog> uploadVideoLogs;
        try {
            // If the full query throws, the fallback reads at most 10 rows, filtered by source
            // type 2 and the current user.
            uploadVideoLogs = DataManager.getInstance().getDbApi().getAllCSProUploadVideoLogs(com.zaltenex.newclass.utils.UserUtils.getUserId());
        } catch (RuntimeException e) {
            // 查询失败时按来源类型和用户最多取10条
            uploadVideoLogs = DatabaseManager.getInstance().getUploadVideoLogDao().queryBuilder().where(
                    DBUploadVideoLogDao.Properties.SourceType.eq(2), DBUploadVideoLogDao.Properties.UpUserId.eq(com.zaltenex.newclass.utils.UserUtils.getUserId())
            ).limit(10).list();
            Logger.error(this, e);
        }

        if (uploadVideoLogs != null && uploadVideoLogs.size() > 0) {
            // The loop variable is final so each subscriber deletes its own row when its own
            // request succeeds.
            for (final DBUploadVideoLog uploadVideoLog : uploadVideoLogs) {
                Gson gson = new Gson();
                CSProVideoDPLog csProVideoDPLog = gson.fromJson(uploadVideoLog.getUpLoadJson(), CSProVideoDPLog.class);

                DataManager.getInstance().getCSProApi()
                        .saveCSProVideoRecord(UserUtils.getToken(), csProVideoDPLog.categoryId, csProVideoDPLog.resourceId,
                                csProVideoDPLog.resourceType, csProVideoDPLog.startTime, csProVideoDPLog.status, csProVideoDPLog.length,
                                csProVideoDPLog.position, csProVideoDPLog.type, csProVideoDPLog.speed, String.valueOf(csProVideoDPLog.videoLength))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<CSProSaveVideoRecordRes>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.error(this, e);
                            }

                            @Override
                            public void onNext(CSProSaveVideoRecordRes resRes) {
                                handleCSProResult(resRes);
                            }

                            public void handleCSProResult(CSProSaveVideoRecordRes res) {
                                if (res.success) {
                                    // 提交成功
                                    // 删除本地记录
                                    DataManager.getInstance().getDbApi().deleteDBUploadLogById(uploadVideoLog.getSafeId());
                                }
                            }
                        });
            }
        }
    }

    /**
     * One element of the task-finish batch JSON. Gson writes taskId under the name "task_id" and
     * type under "type"; the upload above always sets type to 2.
     */
    private static class TaskFinishLog {
        @SerializedName("task_id")
        int taskId;
        int type;

        public TaskFinishLog(int taskId, int type) {
            this.taskId = taskId;
            this.type = type;
        }
    }
}
