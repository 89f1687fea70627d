package com.zaltenex.newclass.workers;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zaltenex.newclass.utils.UserUtils;
import com.yy.android.educommon.feedback.FeedbackController;
import com.yy.android.educommon.feedback.FeedbackLevel;
import com.yy.android.educommon.log.Logger;

/**
 * Sends one crash report (the message and the crash log file that CrashHandler wrote) to the
 * feedback server; run once by WorkManager when the network is up, retried on failure.
 */
public class ReportCrashLogWorker extends Worker {

    public static final String KEY_CRASH_MESSAGE = "key_crash_message";
    public static final String KEY_LOG_PATH = "key_log_path";

    public ReportCrashLogWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String message = getInputData().getString(KEY_CRASH_MESSAGE);
        String path = getInputData().getString(KEY_LOG_PATH);
        try {
            boolean sent = FeedbackController.getInstance().sendFeedback(
                    TextUtils.isEmpty(message) ? "crash" : message, path,
                    String.valueOf(UserUtils.getUid()), 0, FeedbackLevel.CRASH, 0);
            return sent ? Result.success() : Result.retry();
        } catch (Exception e) {
            Logger.e(this, "report crash log failed", e);
            return Result.retry();
        }
    }
}
