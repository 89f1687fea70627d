/*
 * Stores serializable values as one file per key, in a subdirectory of the app cache dir named by
 * the MD5 hex of the key. put writes to a side file, renames it into place, then trims the
 * directory. get deserializes the value and refreshes the file's modification time, which trim
 * uses as the recency order. Every method that touches files synchronizes on the instance.
 * getInstance and open hand out one shared instance, while the public constructor makes separate
 * instances over the same directory.
 */
package com.yy.android.educommon.cache;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 简单的磁盘缓存：每个键存为缓存目录下的一个文件（值须可序列化，字符串亦可），
 * 写入即落盘；总大小超过上限时删除最久未用的文件。
 */
public class SimpleDiskLruCache {

    private static final String TAG = "SimpleDiskLruCache";
    private static final String DIR_NAME = "simple_disk_cache";
    /**
     * Size limit of 20 MiB (20 × 1024 × 1024 = 20,971,520 bytes), checked against the summed
     * length of every file in the directory.
     */
    private static final long MAX_SIZE = 20L * 1024 * 1024;

    private static SimpleDiskLruCache instance;

    private final File dir;

    public SimpleDiskLruCache(Context context) {
        dir = new File(context.getCacheDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static synchronized SimpleDiskLruCache getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context where available so the singleton does not hold an
            // activity. Later calls ignore their context argument.
            instance = new SimpleDiskLruCache(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public static SimpleDiskLruCache open(Context context) {
        return getInstance(context);
    }

    private File fileOf(String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashing gives a fixed 32-character file name for any key, so keys with slashes or
            // other characters a file name cannot hold still map to a plain name.
            byte[] d = md.digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Each byte becomes two lowercase hex digits, high nibble first. Masking with 0xf
                // drops the sign bits, so byte -1 yields "ff" rather than a negative digit.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return new File(dir, sb.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 保存 value（null 则删除该键）；写入失败时记录日志并返回 false。 */
    public synchronized boolean put(String key, Object value) {
        File file = fileOf(key);
        if (value == null) {
            // A null value means delete, and a key that is already absent counts as success.
            return !file.exists() || file.delete();
        }
        // Writing to a side file first means a failed or partial write never takes the real name.
        File tmp = new File(dir, file.getName() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
            out.writeObject(value);
        } catch (IOException e) {
            Log.w(TAG, "put " + key + " failed", e);
            tmp.delete();
            return false;
        }
        // renameTo reports failure by returning false instead of throwing, so the result is
        // checked, the side file is deleted and put returns false.
        if (!tmp.renameTo(file)) {
            tmp.delete();
            return false;
        }
        // Trimming runs only after a successful write, since only a write can grow the directory.
        trim();
        return true;
    }

    /** 取出保存的值；没有或读不出时为 null。 */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            Object value = in.readObject();
            // Touching the file after a successful read marks it as recently used, so trim deletes
            // it later than entries that were not read.
            file.setLastModified(System.currentTimeMillis());
            // The cast to T is erased at runtime, so a value of another type is returned as is and
            // any ClassCastException appears at the caller.
            return (T) value;
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            Log.w(TAG, "get " + key + " failed", e);
            return null;
        }
    }

    public synchronized boolean contains(String key) {
        // Only checks that the file exists; it does not check that the file can be deserialized.
        return fileOf(key).isFile();
    }

    public synchronized boolean remove(String key) {
        File file = fileOf(key);
        return !file.exists() || file.delete();
    }

    /** 写入是同步落盘的，这里无事可做。 */
    public void flush() {
    }

    /** 文件缓存不持有打开的资源，关闭后仍可继续使用。 */
    public void close() {
    }

    /**
     * Runs from put with the instance lock held. It deletes the oldest files by modification time
     * until the total fits. For example, with 21 MiB in total and a 2 MiB oldest file, deleting
     * that file brings the total to 19 MiB and the loop stops.
     */
    private void trim() {
        File[] files = dir.listFiles();
        // listFiles returns null when the directory is missing or unreadable, and trimming is then
        // skipped.
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= MAX_SIZE) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= MAX_SIZE) {
                break;
            }
            // The length is read before deleting, since a deleted file reports 0.
            total -= f.length();
            f.delete();
        }
    }
}
