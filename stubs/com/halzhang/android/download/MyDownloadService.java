/*
 * Stand-in for MyDownloadService of the halzhang download library: the service that runs the
 * downloads waiting in the table (started by the app when DownloadManager reports pending ones).
 */
package com.halzhang.android.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class MyDownloadService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, MyDownloadService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadManager.getInstance(this).startWaiting();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
