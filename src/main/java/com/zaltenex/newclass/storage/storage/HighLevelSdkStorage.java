/*
 * Lists storage volumes from the roots of the app's external files directories and reports whether
 * a path is mounted. Index 0 is labelled built-in storage and later entries external storage.
 */
package com.zaltenex.newclass.storage.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage volumes on Android 3.1 and later: the roots of the app's external files directories,
 * the first one being the primary (built-in) volume.
 */
public class HighLevelSdkStorage extends BaseStorage {

    public HighLevelSdkStorage(Context context) {
        super(context);
    }

    @Override
    protected List<StorageVolume> scanStorages(boolean refresh) {
        List<StorageVolume> storages = new ArrayList<>();
        // The context is held by reference and may be gone; then no volumes are listed.
        Context context = contextRef != null ? contextRef.get() : null;
        if (context == null) {
            return storages;
        }
        // There is one entry per volume, and an entry is null when that volume is not available,
        // so such entries are skipped.
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            File dir = dirs[i];
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            // The app-specific suffix is cut off, e.g. /storage/emulated/0/Android/data/pkg/files
            // gives /storage/emulated/0; a path without it is kept whole.
            int end = path.indexOf("/Android/data/");
            String root = end > 0 ? path.substring(0, end) : path;
            try {
                // Only the first volume is checked for emulation, and it is the only one not
                // marked removable; the last argument is the volume's index.
                storages.add(new StorageVolume(root, i == 0 ? "内置存储" : "外置存储", false,
                        i != 0, i == 0 && Environment.isExternalStorageEmulated(), i));
            } catch (IllegalArgumentException e) {
                // StatFs refuses a path that is not there.
            }
        }
        return storages;
    }

    @Override
    public StorageVolume.MountState getStorageState(String absPath) {
        // A null or empty path is unknown, not unmounted.
        if (absPath == null || absPath.equals("")) {
            return StorageVolume.MountState.STATE_UNKNOWN;
        }
        String state = Environment.getExternalStorageState(new File(absPath));
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return StorageVolume.MountState.STATE_MOUNTED;
        }
        // Every state besides mounted and unknown, such as removed or unmounted, counts as not
        // mounted.
        return Environment.MEDIA_UNKNOWN.equals(state)
                ? StorageVolume.MountState.STATE_UNKNOWN : StorageVolume.MountState.STATE_NOT_MOUNTED;
    }
}
