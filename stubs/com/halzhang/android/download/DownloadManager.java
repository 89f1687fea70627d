/*
 * Stand-in for DownloadManager of the halzhang download library (fork), written from this app's
 * callers. It keeps every download in its own SQLite table
 * (downloads), fetches each one over HTTP (OkHttp) into its file with progress and status in the
 * table, and answers the cursor and list queries the callers read. Status codes are those the
 * callers map: 190 pending, 192 running, 193 paused (control 1 = paused by the app),
 * 195 waiting for network, 200 success, 4xx/5xx failed. A finished download is broadcast as
 * "download.intent.action.SUCCESS", the action the callers' receivers listen for.
 */
package com.halzhang.android.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.halzhang.android.download.utils.DLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {
    static final String TAG = "DownloadManager";
    static final String TABLE = "downloads";

    static final int STATUS_PENDING = 190;
    static final int STATUS_RUNNING = 192;
    static final int STATUS_PAUSED = 193;
    static final int STATUS_WAITING_FOR_NETWORK = 195;
    static final int STATUS_SUCCESS = 200;
    static final int STATUS_FILE_ERROR = 492;
    static final int STATUS_HTTP_DATA_ERROR = 495;
    static final int CONTROL_RUN = 0;
    static final int CONTROL_PAUSED = 1;

    private static DownloadManager instance;

    private final Context context;
    private final Helper helper;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Map<Long, Boolean> running = new ConcurrentHashMap<>();
    private volatile OkHttpClient client;
    boolean wifiOnly;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.helper = new Helper(this.context);
    }

    public static synchronized DownloadManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /** Reads the row under the cursor into a task. */
    public static DownloadTask readTask(Context context, Cursor cursor) {
        DownloadTask t = new DownloadTask();
        t.fill(cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                cursor.getInt(cursor.getColumnIndexOrThrow("status")),
                cursor.getInt(cursor.getColumnIndexOrThrow("control")),
                cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes")),
                cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes")),
                cursor.getLong(cursor.getColumnIndexOrThrow("speed")),
                cursor.getString(cursor.getColumnIndexOrThrow("title")),
                cursor.getString(cursor.getColumnIndexOrThrow("_data")),
                cursor.getString(cursor.getColumnIndexOrThrow("mimetype")));
        return t;
    }

    public void setHttpClient(OkHttpClient client) {
        this.client = client;
    }

    private OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    // ---- enqueue ----

    public long enqueue(String url, String mimeType, String fileName, String dir, String title, String notificationClass) {
        return enqueue(url, mimeType, fileName, dir, title, notificationClass, 0);
    }

    public long enqueue(String url, String mimeType, String fileName, String dir, String title, String notificationClass, int extra) {
        File folder = new File(dir == null ? context.getFilesDir().getPath() : dir);
        String path = new File(folder, fileName).getPath();
        ContentValues v = new ContentValues();
        v.put("uri", url);
        v.put("mimetype", mimeType);
        v.put("hint", fileName);
        v.put("_data", path);
        v.put("title", title);
        v.put("notificationclass", notificationClass);
        v.put("extra", extra);
        v.put("status", STATUS_PENDING);
        v.put("control", CONTROL_RUN);
        v.put("total_bytes", 0L);
        v.put("current_bytes", 0L);
        v.put("speed", 0L);
        v.put("lastmod", System.currentTimeMillis());
        long id = helper.getWritableDatabase().insert(TABLE, null, v);
        if (id > 0) {
            DLog.d(TAG, "enqueue " + id + " " + url);
            start(id);
        }
        return id;
    }

    // ---- single task ----

    public DownloadTask getTask(long id) {
        Cursor cursor = query("_id=?", new String[]{String.valueOf(id)});
        try {
            return cursor.moveToFirst() ? readTask(context, cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** The task that downloads the given url, or null. */
    public DownloadTask getTaskByUrl(String url) {
        Cursor cursor = query("uri=?", new String[]{url});
        try {
            return cursor.moveToFirst() ? readTask(context, cursor) : null;
        } finally {
            cursor.close();
        }
    }

    // ---- cursors ----

    public Cursor queryAll() {
        return query(null, null);
    }

    /** All downloads of one type. */
    public Cursor queryByType(String mimeType) {
        return query("mimetype=?", new String[]{mimeType});
    }

    /** Downloads of one type that have finished successfully (the downloaded list). */
    public Cursor queryFinished(String mimeType) {
        return query("mimetype=? AND status=?", new String[]{mimeType, String.valueOf(STATUS_SUCCESS)});
    }

    /** All downloads of these types. */
    public Cursor queryByTypes(String[] mimeTypes) {
        return query(inTypes(mimeTypes), mimeTypes);
    }

    /** Downloads of these four types that have not finished successfully. */
    public Cursor queryUnfinished(String t1, String t2, String t3, String t4) {
        String[] types = {t1, t2, t3, t4};
        return query(inTypes(types) + " AND status<>" + STATUS_SUCCESS, types);
    }

    // ---- lists ----

    /** Unfinished downloads of these types. */
    public List<DownloadTask> getUnfinishedTasks(String[] mimeTypes) {
        return list(query(inTypes(mimeTypes) + " AND status<>" + STATUS_SUCCESS, mimeTypes));
    }

    /** Finished downloads of one type. */
    public List<DownloadTask> getFinishedTasks(String mimeType) {
        return list(query("mimetype=? AND status=?", new String[]{mimeType, String.valueOf(STATUS_SUCCESS)}));
    }

    /** All downloads of one type. */
    public List<DownloadTask> getTasks(String mimeType) {
        return list(queryByType(mimeType));
    }

    /** All downloads. */
    public List<DownloadTask> getAllTasks() {
        return list(queryAll());
    }

    /** Number of downloads of one type. */
    public int getCount(String mimeType) {
        Cursor cursor = queryByType(mimeType);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    // ---- control ----

    /** Pauses one download. */
    public void pause(long id) {
        ContentValues v = new ContentValues();
        v.put("control", CONTROL_PAUSED);
        v.put("status", STATUS_PAUSED);
        v.put("speed", 0L);
        helper.getWritableDatabase().update(TABLE, v, "_id=? AND status<>?",
                new String[]{String.valueOf(id), String.valueOf(STATUS_SUCCESS)});
    }

    /** Resumes one paused or failed download. */
    public void resume(long id) {
        ContentValues v = new ContentValues();
        v.put("control", CONTROL_RUN);
        v.put("status", STATUS_PENDING);
        int n = helper.getWritableDatabase().update(TABLE, v, "_id=? AND status<>?",
                new String[]{String.valueOf(id), String.valueOf(STATUS_SUCCESS)});
        if (n > 0) {
            start(id);
        }
    }

    /** Removes one download: its row and its file. Returns the number of rows removed. */
    public int delete(long id) {
        DownloadTask t = getTask(id);
        int n = helper.getWritableDatabase().delete(TABLE, "_id=?", new String[]{String.valueOf(id)});
        if (t != null && t.filePath != null) {
            new File(t.filePath).delete();
        }
        return n;
    }

    /** Resumes every unfinished download of these types. */
    public void resumeAll(String t1, String t2, String t3, String t4) {
        for (DownloadTask t : getUnfinishedTasks(new String[]{t1, t2, t3, t4})) {
            resume(t.id);
        }
    }

    /** Pauses every unfinished download of these types. */
    public void pauseAll(String t1, String t2, String t3, String t4) {
        for (DownloadTask t : getUnfinishedTasks(new String[]{t1, t2, t3, t4})) {
            pause(t.id);
        }
    }

    /** Pauses every unfinished download. */
    public void pauseAll() {
        for (DownloadTask t : getAllTasks()) {
            if (t.status != STATUS_SUCCESS) {
                pause(t.id);
            }
        }
    }

    // ---- other names for the calls above, and further calls ----

    public DownloadTask getDownloadTask(long id) {
        return getTask(id);
    }

    public DownloadTask getTask(String url) {
        return getTaskByUrl(url);
    }

    public DownloadTask findTask(String url) {
        return getTaskByUrl(url);
    }

    public List<DownloadTask> getTasksByType(String mimeType) {
        return getTasks(mimeType);
    }

    /** Downloads in the queue: every one that has not finished (also those just paused). */
    public List<DownloadTask> getDownloadingTasks() {
        return list(query("status<>?", new String[]{String.valueOf(STATUS_SUCCESS)}));
    }

    /** Downloads that are pending, running or waiting for the network. */
    private List<DownloadTask> waitingTasks() {
        return list(query("status IN (?,?,?)", new String[]{String.valueOf(STATUS_PENDING),
                String.valueOf(STATUS_RUNNING), String.valueOf(STATUS_WAITING_FOR_NETWORK)}));
    }

    /** Number of downloads that are waiting to run or running (not paused by the app). */
    public int getPendingCount() {
        return waitingTasks().size();
    }

    /**
     * 0 when there is no such download, 1 when it has finished, 2 while it is pending, running or
     * paused, 3 when it failed.
     */
    public int getDownloadStatus(long id) {
        DownloadTask t = getTask(id);
        if (t == null) {
            return 0;
        }
        if (DownloadUtils.isStatusSuccess(t.status)) {
            return 1;
        }
        return t.status >= 400 ? 3 : 2;
    }

    public void deleteDownload(long id) {
        delete(id);
    }

    public void removeTask(long id) {
        delete(id);
    }

    /** Stops every unfinished download (they stay paused until resumed). */
    public void stopAll() {
        pauseAll();
    }

    /** Resumes every download that is paused, waiting or failed. */
    public void resumeAll() {
        for (DownloadTask t : list(query("status<>?", new String[]{String.valueOf(STATUS_SUCCESS)}))) {
            resume(t.id);
        }
    }

    /** true: downloads may also run on a mobile network. */
    public void setDownloadType(boolean mobileAllowed) {
        wifiOnly = !mobileAllowed;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    /** Starts every download that is pending or waiting for the network. */
    void startWaiting() {
        for (DownloadTask t : waitingTasks()) {
            if (t.reasonCode == CONTROL_RUN) {
                start(t.id);
            }
        }
    }

    // ---- internals ----

    Cursor query(String where, String[] args) {
        return helper.getReadableDatabase().query(TABLE, null, where, args, null, null, "_id ASC");
    }

    List<DownloadTask> list(Cursor cursor) {
        List<DownloadTask> out = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                out.add(readTask(context, cursor));
            }
        } finally {
            cursor.close();
        }
        return out;
    }

    private static String inTypes(String[] types) {
        StringBuilder sb = new StringBuilder("mimetype IN (");
        for (int k = 0; k < types.length; k++) {
            sb.append(k == 0 ? "?" : ",?");
        }
        return sb.append(")").toString();
    }

    Context context() {
        return context;
    }

    void start(final long id) {
        if (running.putIfAbsent(id, Boolean.TRUE) != null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(id);
                } finally {
                    running.remove(id);
                }
            }
        });
    }

    private void update(long id, ContentValues v) {
        helper.getWritableDatabase().update(TABLE, v, "_id=?", new String[]{String.valueOf(id)});
    }

    private void setStatus(long id, int status) {
        ContentValues v = new ContentValues();
        v.put("status", status);
        v.put("speed", 0L);
        v.put("lastmod", System.currentTimeMillis());
        update(id, v);
    }

    /** The control value of the row, or -1 when the row is gone. */
    private int control(long id) {
        Cursor cursor = query("_id=?", new String[]{String.valueOf(id)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow("control")) : -1;
        } finally {
            cursor.close();
        }
    }

    private void download(long id) {
        Cursor cursor = query("_id=?", new String[]{String.valueOf(id)});
        String url;
        String path;
        int control;
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            url = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
            path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            control = cursor.getInt(cursor.getColumnIndexOrThrow("control"));
        } finally {
            cursor.close();
        }
        if (control != CONTROL_RUN) {
            return;
        }
        if (wifiOnly && !onWifi()) {
            setStatus(id, STATUS_WAITING_FOR_NETWORK);
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
            setStatus(id, STATUS_FILE_ERROR);
            return;
        }
        long have = file.exists() ? file.length() : 0L;
        Request.Builder rb = new Request.Builder().url(url);
        if (have > 0) {
            rb.header("Range", "bytes=" + have + "-");
        }
        ContentValues v = new ContentValues();
        v.put("status", STATUS_RUNNING);
        update(id, v);
        Response response = null;
        try {
            response = client().newCall(rb.build()).execute();
            int code = response.code();
            if (code != 200 && code != 206) {
                DLog.w(TAG, "download " + id + " http " + code);
                setStatus(id, code >= 400 && code < 600 ? code : STATUS_HTTP_DATA_ERROR);
                return;
            }
            if (code == 200) {
                have = 0L;
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            long total = length >= 0 ? have + length : -1L;
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                out.setLength(have);
                out.seek(have);
                InputStream in = body.byteStream();
                byte[] buf = new byte[16 * 1024];
                long current = have;
                long lastTime = System.currentTimeMillis();
                long lastBytes = current;
                long speed = 0L;
                int r;
                while ((r = in.read(buf)) != -1) {
                    out.write(buf, 0, r);
                    current += r;
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= 500) {
                        speed = (current - lastBytes) * 1000L / (now - lastTime);
                        lastTime = now;
                        lastBytes = current;
                        int ctl = control(id);
                        if (ctl != CONTROL_RUN) {
                            // paused or removed while running
                            if (ctl >= 0) {
                                ContentValues p = new ContentValues();
                                p.put("current_bytes", current);
                                p.put("speed", 0L);
                                update(id, p);
                            }
                            return;
                        }
                        ContentValues p = new ContentValues();
                        p.put("current_bytes", current);
                        p.put("total_bytes", total);
                        p.put("speed", speed);
                        update(id, p);
                    }
                }
                ContentValues done = new ContentValues();
                done.put("current_bytes", current);
                done.put("total_bytes", current);
                done.put("speed", 0L);
                done.put("status", STATUS_SUCCESS);
                done.put("lastmod", System.currentTimeMillis());
                if (control(id) >= 0) {
                    update(id, done);
                    DLog.i(TAG, "download " + id + " done, " + current + " bytes");
                    context.sendBroadcast(new android.content.Intent("download.intent.action.SUCCESS"));
                } else {
                    file.delete();
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            DLog.e(TAG, "download " + id + " failed", e);
            if (control(id) == CONTROL_RUN) {
                setStatus(id, STATUS_WAITING_FOR_NETWORK);
            }
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private boolean onWifi() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "halzhang_downloads.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, mimetype TEXT,"
                    + " hint TEXT, _data TEXT, title TEXT, notificationclass TEXT, extra INTEGER,"
                    + " status INTEGER, control INTEGER, total_bytes INTEGER, current_bytes INTEGER,"
                    + " speed INTEGER, lastmod INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
