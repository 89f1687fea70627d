package com.zaltenex.edu.module.feedback;

import android.os.Handler;
import android.os.Looper;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.EduManager;
import com.zaltenex.edu.LiveLauncher;
import com.zaltenex.edu.component.storage.StoragePaths;
import com.yy.android.educommon.feedback.FeedbackController;
import com.yy.android.educommon.feedback.FeedbackLevel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Collects the class logs (edu, signalling, IM, whiteboard, metrics and media) of the running
 * class into one zip file under the class user directory, named after the request, and uploads it
 * through the app's log feedback (FeedbackController). The upload's answer is reported on the main
 * thread.
 *
 * The app's own feedback prompts are turned off while a class runs (disableCallbacks) and on
 * again when it ends (enableCallbacks).
 */
public class FeedbackHelper {
    private static final String TAG = "LC:FeedbackHelper";

    private static volatile boolean callbacksEnabled = true;

    public static void disableCallbacks() {
        callbacksEnabled = false;
    }

    public static void enableCallbacks() {
        callbacksEnabled = true;
    }

    public static boolean isCallbacksEnabled() {
        return callbacksEnabled;
    }

    /**
     * Packs and uploads the logs on a worker thread. success is false when there is no running
     * class, no log file, the zip could not be written or the upload did not succeed.
     */
    public static void send(final FeedbackCallback callback, final String requestId) {
        final LiveLauncher launcher = EduManager.INSTANCE.getLauncher();
        final String appId = launcher != null ? launcher.getAppId() : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = appId != null && upload(pack(appId, requestId), requestId, launcher);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(success);
                        }
                    }
                });
            }
        }, "lc-feedback").start();
    }

    /**
     * The log feedback's answer for the zip: false without a zip or when the upload fails.
     */
    static boolean upload(File zip, String requestId, LiveLauncher launcher) {
        if (zip == null) {
            return false;
        }
        try {
            return FeedbackController.getInstance().sendFeedback(requestId, zip.getPath(),
                    launcher.getAppUsername(), launcher.getAppUid(), FeedbackLevel.INFO, 0);
        } catch (Exception e) {
            EduLog.logInfo(TAG, "upload logs failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns the zip written, or null.
     */
    static File pack(String appId, String requestId) {
        List<String> files = EduLog.getLogFiles(appId);
        if (files.isEmpty()) {
            return null;
        }
        String name = (requestId == null ? "" : requestId).replaceAll("[^A-Za-z0-9_-]", "_");
        File zip = new File(StoragePaths.getUserDir(appId),
                "feedback_" + name + "_" + System.currentTimeMillis() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (String path : files) {
                File file = new File(path);
                out.putNextEntry(new ZipEntry(file.getParentFile().getName() + "/" + file.getName()));
                try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            EduLog.logInfo(TAG, "pack logs failed: " + e.getMessage());
            zip.delete();
            return null;
        }
        return zip;
    }
}
