/*
 * Finds removable storage volumes and tracks the one chosen for downloads. A subclass supplies
 * scanStorages and getStorageState; loadStorages keeps only volumes whose path contains a
 * configured name and caches them in the static mountedStorages, and getMountedStorages then keeps
 * those each volume reports as mounted. The name list, the volume lists and the context reference
 * are static, so every instance shares them. The chosen path is kept through DownloadPathProvider
 * and matched back to a mounted volume in getSavedStorage.
 */
package com.zaltenex.newclass.storage.storage;

import android.content.Context;
import android.os.Environment;

import com.zaltenex.newclass.storage.storage.StorageVolume.MountState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseStorage {
    /**
     * Replaced by each constructor call, so it holds the context of the newest instance.
     */
    protected static WeakReference<Context> contextRef;

    private static final String externalStoragePath = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    /**
     * Filled once from the possible_sdcard_names property when the class loads.
     */
    protected static List<String> possibleSdcardNames = new ArrayList<>();
    protected static List<StorageVolume> allStorages = new ArrayList<>();
    protected static List<StorageVolume> mountedStorages = new ArrayList<>();

    protected abstract List<StorageVolume> scanStorages(boolean refresh);
    public abstract MountState getStorageState(String absPath);

    static {
        loadSdcardNames();
    }

    public BaseStorage(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public List<StorageVolume> getMountedStorages(Context context,
                                                   boolean refresh) {
        // A null result from loadStorages leaves the returned list empty.
        List<StorageVolume> storages = loadStorages(refresh);
        List<StorageVolume> mounted = new ArrayList<>();

        if (storages != null && storages.size() > 0) {
            for (StorageVolume storage : storages) {
                if (storage == null) continue;
                MountState state = storage.queryMountState(this);

                if (state.equals(MountState.STATE_MOUNTED)) {
                    storage.setMountState(MountState.STATE_MOUNTED);
                    mounted.add(storage);
                }
            }

        }

        return mounted;
    }

    protected List<StorageVolume> loadStorages(boolean refresh) {
        // refresh empties the cache, forcing a new scan below; when the filter keeps nothing the
        // cache stays empty and every call scans again.
        if (refresh && (mountedStorages != null)) {
            mountedStorages.clear();
        }

        if (mountedStorages == null || mountedStorages.size() <= 0) {

            allStorages = scanStorages(refresh);
            if (allStorages != null && allStorages.size() > 0) {

                List<StorageVolume> mounted = filterStorages(allStorages, possibleSdcardNames);

                if (mounted != null && mounted.size() > 0) {
                    mountedStorages.addAll(mounted);
                }
            } else {
                // An empty scan returns null instead of an empty list.
                return null;
            }
        }

        // Returns a copy so callers cannot change the shared cache.
        return new ArrayList<>(mountedStorages);
    }

    private List<StorageVolume> filterStorages(List<StorageVolume> storages, List<String> sdcardNames) {
        List<StorageVolume> mounted = new ArrayList<>();

        for (StorageVolume storage : storages) {
            if (storage == null) continue;
            String path = storage.getPath();
            // A volume is kept when its path contains any configured name; the break adds it once
            // even if several names match, as with path /mnt/sdcard2 and names sdcard,sdcard2.
            for (String name : sdcardNames) {
                //外置sd卡
                if (path != null && !path.isEmpty()) {
                    if (path.contains(name)) {
                        mounted.add(storage);
                        break;
                    }
                }
            }
        }

        return mounted;
    }

    private static void loadSdcardNames() {
        loadNamesFromConfig(possibleSdcardNames, "possible_sdcard_names");
    }


    protected static void loadNamesFromConfig(List<String> sdcardNames, String key) {
        // Does nothing when the list already has entries, the key is empty, or the property is
        // missing or empty. Otherwise the value is split on commas without trimming, so "a,b"
        // gives two names and "a, b" keeps the space in " b".
        if (sdcardNames != null && sdcardNames.size() > 0) {
            return;
        }
        if (key == null || key.equals("")) {
            return;
        }
        String sdcardProps = SdcardProperties.getInstance().getSdcardProperty(key);

        if (sdcardProps == null || sdcardProps.equals("")) {
            return;
        }
        String[] sdcardPropsArr = sdcardProps.split(",");

        sdcardNames.clear();
        sdcardNames.addAll(Arrays.asList(sdcardPropsArr));

        return;
    }

    public StorageVolume getSavedStorage(Context context) {
        String path = DownloadPathProvider.getSavedPath(context);

        if (path != null && !path.equals("")) {
            List<StorageVolume> storages = getMountedStorages(context, false);

            for (StorageVolume storage : storages) {
                if (storage == null) continue;
                // Requires an exact string match with the saved path, and uses the cached list
                // without refreshing.
                if (storage.getPath().equals(path)) {
                    return storage;
                }
            }
        } else {
            return null;
        }

        return null;
    }

    public void clearSavedStorage(Context context) {
        if (context == null) {
            return;
        }

        // Writing an empty path makes getSavedStorage return null afterward.
        DownloadPathProvider.savePath(context, "");
    }

}
