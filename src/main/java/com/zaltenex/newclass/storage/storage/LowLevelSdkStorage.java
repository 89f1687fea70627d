/*
 * Finds storage volumes by running the mount command and parsing its output; StorageManager
 * selects it below API 12. scanStorages fills and returns a copy of the shared allStorages list
 * from readMountPoints, and getStorageState answers mount state by rescanning and looking for an
 * exact path match. Every volume is built from its mount path with fixed default flags.
 */
package com.zaltenex.newclass.storage.storage;

import android.content.Context;
import android.os.StatFs;

import com.zaltenex.newclass.storage.storage.StorageVolume.MountState;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LowLevelSdkStorage extends BaseStorage {

    public LowLevelSdkStorage(Context context) {
        super(context);
    }

    @Override
    protected List<StorageVolume> scanStorages(boolean refresh) {
        // Clears the list shared through BaseStorage; without refresh a non-empty list is returned
        // as cached and mount is not run.
        if (refresh && allStorages != null) {
            allStorages.clear();
        }

        // readMountPoints always returns a list, so the body runs once and breaks, even when that
        // list is empty.
        while (allStorages == null || allStorages.size() <= 0) {
            List<StorageVolume> storages = readMountPoints();
            if (storages == null || storages.size() < 0) {
                continue;
            }
            allStorages.addAll(storages);

            break;
        }

        return new ArrayList<StorageVolume>(allStorages);
    }

    @Override
    public MountState getStorageState(String absPath) {
        if (absPath == null || absPath.equals("")) {
            return MountState.STATE_UNKNOWN;
        }

        // Forces a fresh mount read on every call, which also resets the shared allStorages list.
        List<StorageVolume> storages = scanStorages(true);
        if (storages == null || storages.size() <= 0) {
            return MountState.STATE_UNKNOWN;
        }

        StorageVolume currentStorage = null;
        for (StorageVolume storage : storages) {
            String path = storage.getPath();
            if (path.equals(absPath)) {
                currentStorage = storage;
                break;
            }
        }

        // A path not found among the freshly scanned volumes is reported not mounted; a match
        // counts as mounted.
        if (currentStorage == null) {
            return MountState.STATE_NOT_MOUNTED;
        } else {
            return MountState.STATE_MOUNTED;
        }
    }

    private StorageVolume buildStorage(String path) {
        if (path == null || path.equals("")) {
            return null;
        }

        StorageVolume storage = null;
        StatFs statFs = new StatFs(path);
        storage = new StorageVolume(path, "", false, false, true, -1);

        return storage;
    }


    public List<StorageVolume> readMountPoints() {
        StringBuilder infoBuilder = new StringBuilder();
        List<StorageVolume> storages = new ArrayList<>();

        Process proc = null;
        BufferedReader br = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            // Each output line is read as space-separated fields, with the mount point second.
            proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            String line = new String();
            br = new BufferedReader(isr);

            while ((line = br.readLine()) != null) {
                // Substring checks on the whole line: it must mention fat, fuse or storage, and
                // any mention of secure, asec, firmware, shell or obb drops it.
                if (!(line.contains("fat") || line.contains("fuse") || line.contains("storage"))) {
                    continue;
                }
                if (line.contains("secure") || line.contains("asec") || line.contains("firmware") || line.contains("shell")
                        || line.contains("obb")) {
                    continue;
                }

                infoBuilder.append(line);
                infoBuilder.append("\n\n");
                String[] infoArr = line.split(" ");
                // Field 1 is the mount point, so a line like "dev /storage/sdcard1 vfat rw" gives
                // /storage/sdcard1. Splitting on single spaces means repeated spaces shift the
                // fields, and lines with fewer than two fields are skipped.
                int index = 1;

                if (index >= infoArr.length) continue;
                String mountPoint = infoArr[index];
                // The mount point must contain a slash and must not contain legacy, data or Data.
                if (!mountPoint.contains("/")) {
                    continue;
                }
                if (mountPoint.contains("legacy")) {
                    continue;
                }
                if (mountPoint.contains("Data") || mountPoint.contains("data")) {
                    continue;
                }

                File mountFile = new File(mountPoint);

                // Only existing, writable directories are kept, so read-only mounts never become
                // volumes.
                if (!mountFile.exists() || !mountFile.isDirectory() || !mountFile.canWrite()) {
                    continue;

                }

                StorageVolume storage = buildStorage(mountFile.getPath());

                if (storage == null) {
                    continue;
                }

                storages.add(storage);
            }
            infoBuilder.toString();
            infoBuilder.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (proc != null) {
                proc.destroy();
            }
        }

        return storages;
    }
}
