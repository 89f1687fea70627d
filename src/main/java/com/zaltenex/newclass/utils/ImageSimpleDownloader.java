/*
 * Downloads the image at one URL into a directory with OkHttp on a new thread and reports the
 * outcome through DownloadListener. start calls onStart on the calling thread, then a worker runs
 * download, which picks a file name, makes the directory, streams the response body to disk and
 * returns the absolute path. Both success and any Exception are posted through runOnUiThread, so
 * onCompleted and onError run on the activity's main thread.
 */
package com.zaltenex.newclass.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one image into a folder on a worker thread; the listener hears of the start, the saved
 * file's path or the error on the activity's main thread.
 */
public class ImageSimpleDownloader {

    /**
     * Callbacks for one download: onStart first, then one of onCompleted or onError.
     */
    public interface DownloadListener {
        void onStart();

        void onCompleted(String savePath);

        void onError(Throwable e);
    }

    private final String imageUrl;
    private final String saveDir;
    private final DownloadListener listener;
    private final Activity activity;

    public ImageSimpleDownloader(String imageUrl, String saveDir, DownloadListener listener, Activity activity) {
        this.imageUrl = imageUrl;
        this.saveDir = saveDir;
        this.listener = listener;
        this.activity = activity;
    }

    public void start() {
        // Runs synchronously on the calling thread, before the worker thread is created.
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String path = download();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompleted(path);
                        }
                    });
                } catch (final Exception e) {
                    // Catching Exception also routes runtime errors, such as a malformed URL
                    // rejected by the request builder, to onError.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private String download() throws IOException {
        // The file is named after the URL's last path segment; a URL without one gets the current
        // millisecond time plus ".jpg", and a file of the same name is overwritten.
        String name = Uri.parse(imageUrl).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = System.currentTimeMillis() + ".jpg";
        }
        File dir = new File(saveDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't create " + saveDir);
        }
        File file = new File(dir, name);
        // execute blocks until the response arrives, which is why download runs only on the worker
        // thread.
        Response response = new OkHttpClient().newCall(new Request.Builder().url(imageUrl).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            // Closing the response releases its body and connection even when the status check or
            // the copy throws.
            response.close();
        }
        return file.getAbsolutePath();
    }
}
