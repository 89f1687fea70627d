/*
 * Defines download callbacks: start with a url and md5 string, byte progress against a total,
 * completion, and error text.
 */
package com.yy.android.educommon.net;

public class BS2Downloader {
    private static final String TAG = "BS2Downloader";

    public interface OnDownloadListener {
        void onStart(String url, String md5);
        void onDownload(long bytesDownloaded, long bytesTotal);
        void onCompleted();
        void onError(String text);
    }
}
