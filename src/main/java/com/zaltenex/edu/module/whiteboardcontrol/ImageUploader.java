/*
 * Uploads image files as whiteboard slides one at a time with a multipart POST, queueing any
 * further requests. upload starts an UploadTask if none is running, and otherwise appends the path
 * and listener to two parallel pending lists. Each task hashes the file and posts it in the
 * background, then reads a slide path from the response. On the main thread it reports to its
 * listener and calls uploadNext, which starts the next queued entry or clears uploadTask. Both
 * methods synchronize on the uploader.
 */
package com.zaltenex.edu.module.whiteboardcontrol;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zaltenex.edu.EduLog;
import com.zaltenex.ghost.net.request.ContentType;
import com.zaltenex.ghost.net.request.HttpRequest;
import com.zaltenex.ghost.utils.FileUtils;
import com.zaltenex.ghost.utils.Md5Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class ImageUploader {
    /** Host of the whiteboard slide upload. Property "edu.upload_host". */
    public static String UPLOAD_HOST = System.getProperty("edu.upload_host", "https://upload.example");
    /**
     * Non-null while an upload runs; it decides between starting a task now and queueing.
     */
    private UploadTask uploadTask;
    /**
     * Parallel FIFO queues: entry i of pendingPaths belongs to entry i of pendingListeners, so
     * both are always added and removed together.
     */
    private List<String> pendingPaths = new LinkedList<String>();
    private List<Listener> pendingListeners = new LinkedList<Listener>();
    private long presenterId;
    private long channelId;
    private long subchannelId;

    public ImageUploader(long presenterId, long channelId, long subchannelId) {
        this.presenterId = presenterId;
        this.channelId = channelId;
        this.subchannelId = subchannelId;
    }

    public void upload(String filePath, Listener listener) {
        synchronized (this) {
            // When FileUtils.getFile returns null, the call returns without notifying the
            // listener.
            if (FileUtils.getFile(filePath) == null) {
                return;
            }
            // Only queued paths are compared, not the file currently uploading, so a second
            // request for the running file is still queued.
            for (String path : pendingPaths) {
                if (path.compareTo(filePath) == 0) {
                    return;
                }
            }

            if (uploadTask == null) {
                uploadTask = new UploadTask(this, presenterId, channelId, subchannelId, filePath, listener);
                uploadTask.execute();
            } else {
                pendingPaths.add(filePath);
                pendingListeners.add(listener);
            }
        }
    }

    /**
     * Called from a finished task's onPostExecute; it dequeues the head of both lists, or sets
     * uploadTask to null so the next upload call starts at once.
     */
    private synchronized void uploadNext() {
        if (pendingPaths.size() > 0) {
            String slidePath = pendingPaths.remove(0);
            Listener listener = pendingListeners.remove(0);
            uploadTask = new UploadTask(this, presenterId, channelId, subchannelId, slidePath, listener);
            uploadTask.execute();
        } else {
            uploadTask = null;
        }
    }

    /**
     * Static, so it holds no implicit outer reference; if the WeakReference to the uploader has
     * been cleared, the queue is not advanced.
     */
    private static class UploadTask extends AsyncTask<Void, Void, Void> {
        private String filePath;
        private long presenterId;
        private long channelId;
        private long subchannelId;
        /**
         * Written by uploadImage in the background and read in onPostExecute; it stays null on
         * every failure path.
         */
        private String slidePath;
        private WeakReference<ImageUploader> uploaderRef;
        private Listener listener;

        public UploadTask(ImageUploader uploader, long presenterId, long channelId, long subchannelId, String filePath, Listener listener) {
            this.uploaderRef = new WeakReference<ImageUploader>(uploader);
            this.presenterId = presenterId;
            this.channelId = channelId;
            this.subchannelId = subchannelId;
            this.filePath = filePath;
            this.listener = listener;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            updateProgress(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            notifyResult(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return uploadImage(params);
        }

        protected void notifyResult(Void result) {
            // Null or empty slidePath covers an empty MD5, an IOException, and a response without
            // the slide_path= marker.
            if (TextUtils.isEmpty(slidePath)) {
                listener.onFailed(filePath, "上传失败");
            } else {
                listener.onSucceed(filePath, slidePath);
            }
            ImageUploader uploader = uploaderRef.get();
            if (uploader != null) {
                uploader.uploadNext();
            }
        }

        protected void updateProgress(Void... values) {

        }

        /**
         * Always returns null; the outcome travels through slidePath.
         */
        protected Void uploadImage(Void... params) {
            String md5 = Md5Utils.getFileMd5(filePath);
            if (TextUtils.isEmpty(md5)) {
                return null;
            }

            try {
                // session_id joins the presenter id and the current millis, for example 42_
                // followed by the timestamp for presenter 42.
                String ret = new HttpRequest.Builder().url(UPLOAD_HOST + "/whiteboard/servlet/whiteboard/SlideUpload").method("POST")
                        .contentType(ContentType.multipart_form_data)
                        .addFormParam("channel_id", channelId + "")
                        .addFormParam("subchannel_id", subchannelId + "")
                        .addFormParam("md5", md5)
                        .addFormParam("presenter_id", presenterId + "")
                        .addFormParam("session_id", presenterId + "_" + System.currentTimeMillis())
                        .addFile("whiteboard", filePath)
                        .build()
                        .execute();

                EduLog.logDebug("ImageUploader", "image upload ret " + ret);
                // replace strips every occurrence of the marker and keeps all other text, so the
                // response slide_path=/s/a.png yields /s/a.png.
                if (ret.indexOf("slide_path=") >= 0) {
                    slidePath = ret.replace("slide_path=", "");
                }
            } catch (IOException e) {
                // The failure is only logged; slidePath stays unset, so the listener receives
                // onFailed.
                EduLog.logInfo("ImageUploader", "upload fail: " + e.getMessage());
            }
            return null;
        }
    }

    /**
     * Each completed task calls onSucceed or onFailed with the original file path.
     */
    public interface Listener {
        void onProgress(String filePath, long totalSize, long uploadedSize);
        void onSucceed(String filePath, String slidePath);
        void onFailed(String filePath, String message);

    }
}
