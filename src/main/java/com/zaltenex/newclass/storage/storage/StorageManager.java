/*
 * Chooses the storage volume for downloads and builds the download directory on it. One lazily
 * created instance holds a BaseStorage picked by SDK level; getAvailableStorage tries the saved
 * volume, then the mounted volume with most free space, then the primary external storage, and
 * stores the chosen path so later calls return the same volume. getDownloadDir turns that volume
 * into a directory under Android/data for the app, and resetStorage clears the saved choice so the
 * next lookup scans again.
 */
package com.zaltenex.newclass.storage.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.List;

/**
 * Storage 管理类，提供相关方法
 */
public class StorageManager {
    private static StorageManager instance = null;

    private BaseStorage storage;

    private StorageManager(Context context, String sdcardFlag) {
        if (context == null) {
            throw new RuntimeException("StorageManager constructor param context is null!");
        }
    }

    /**
     * Only the first call creates the instance from the application context; later calls return it
     * and ignore their arguments.
     */
    public static StorageManager getInstance(Context context, String sdcardFlag) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new StorageManager(appContext, sdcardFlag);
        }

        return instance;
    }

    private static BaseStorage createStorage(Context context) {
        if (context == null) {
            return null;
        }
        BaseStorage storage = null;
        Context appContext = context.getApplicationContext();
        // HONEYCOMB_MR1 is API 12: older devices use the mount-parsing LowLevelSdkStorage, newer
        // ones HighLevelSdkStorage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {//android 3.1以下
            storage = new LowLevelSdkStorage(appContext);
        } else {//android 3.1 及以上
            storage = new HighLevelSdkStorage(appContext);
        }

        return storage;
    }

    public BaseStorage getStorage(Context context) {
        // Created on first use and reused, so later context arguments are ignored.
        if (storage == null) {
            storage = createStorage(context);
        }

        return storage;
    }

    public List<StorageVolume> getStorages(Context context, boolean refresh) {
        BaseStorage storage = getStorage(context);
        if (storage != null) {
            return storage.getMountedStorages(context, refresh);
        } else {
            return null;
        }
    }
    @Nullable
    @CheckResult
    public StorageVolume getAvailableStorage(Context context) {
        StorageVolume storage = null;
        String path = null;
        try {
            storage = getCurrentStorage(context);
            if (storage == null) {
                // With no saved volume, rescans with refresh and takes the one pickBestStorage
                // selects by free space.
                List<StorageVolume> storages = getStorages(context, true);
                storage = pickBestStorage(storages);
            }

            if (storage != null) {
                path = storage.getPath();
            } else {
                // The default storage is used only while the primary external storage reports
                // MEDIA_MOUNTED; its path is not saved because path stays null on this branch.
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    storage = getDefaultStorage();
                }
            }
        } catch (Exception e) {
            // Any exception during lookup yields null and saves no path.
            e.printStackTrace();
            return null;
        }

        if (!TextUtils.isEmpty(path)) {
            // Saving the path lets the next call return this volume through getCurrentStorage
            // without rescanning.
            DownloadPathProvider.savePath(context, path);
        }

        return storage;
    }

    public File getDownloadDir(Context context) {
        if (context == null) {
            throw new RuntimeException("StorageManager method createDownloadFullPath param context is null");
        }

        String path = null;
        StorageVolume storageVolume = getAvailableStorage(context);
        if (storageVolume != null) {
            path = storageVolume.getPath();
        }

        File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // With no volume, falls back to the app's own external Downloads directory, which Android
        // may return as null.
        if (TextUtils.isEmpty(path)) {
            return externalFilesDir;
        }

        // The trailing separator stops a path like /storage/sdcard1 from prefix-matching
        // /storage/sdcard10.
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }

        //应用自身的外部下载目录位于所选存储上时直接使用
        if (externalFilesDir != null && externalFilesDir.getAbsolutePath().startsWith(path)) {
            return externalFilesDir;
        } else {
            // Example: path /storage/sdcard1/ gives
            // /storage/sdcard1/Android/data/<package>/files/Download/, created with its parents if
            // missing.
            String downloadDir = path +
                    "Android/data/" +
                    context.getPackageName() + File.separator +
                    "files" + File.separator +
                    Environment.DIRECTORY_DOWNLOADS +
                    File.separator;

            File file = new File(downloadDir);

            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }

            return file;
        }
    }

    public StorageVolume getCurrentStorage(Context context) {
        BaseStorage storage = getStorage(context);
        if (storage != null) {
            return storage.getSavedStorage(context);
        } else {
            return null;
        }
    }

    public StorageVolume pickBestStorage(List<StorageVolume> storages) {
        if (storages == null || storages.size() <= 0) {
            return null;
        }
        StorageVolume bestStorage = storages.get(0);
        // Starts from the first volume and moves to a later one when max on the free-byte values
        // returns that later value; null or empty input gives null.
        for (int i = 1; i < storages.size(); i++) {
            StorageVolume nextStorage = storages.get(i);

            ///选择最大值
            if (nextStorage.getFreeBytes().max(bestStorage.getFreeBytes()) == nextStorage.getFreeBytes()) {
                bestStorage = nextStorage;
            }
        }

        return bestStorage;
    }


    private StorageVolume getDefaultStorage() {
        // Builds a volume for the primary external storage directory, with its StatFs attached for
        // space figures.
        String path = Environment.getExternalStorageDirectory().getPath();
        if (path == null) {
            return null;
        }

        StatFs stat = new StatFs(path);

        StorageVolume storage;
        storage = new StorageVolume(path, "默认存储", false, false, false, -1);
        storage.setStatFs(stat);

        return storage;
    }

    public void resetStorage(Context context) {
        if (context == null) {
            return;
        }

        // Clearing the saved path makes the next getAvailableStorage rescan and pick again.
        getStorage(context).clearSavedStorage(context);
    }
}
