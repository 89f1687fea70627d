/*
 * Stand-in for livefront Bridge: hands a target's saved state past the system's Bundle. On save,
 * the handler fills a fresh Bundle, which is kept in memory (and written to the app's cache
 * folder, so it outlives the process) under a new id; only the id goes into the system's Bundle.
 * On restore the id is read back, the kept Bundle found and given to the handler. clear(target)
 * drops what was kept for that target.
 */
package com.livefront.bridge;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class Bridge {
    static final String KEY = "com.livefront.bridge.uuid";

    private static Application app;
    private static SavedStateHandler handler;
    private static final Map<String, Bundle> kept = new HashMap<>();
    private static final Map<Object, String> ids = new WeakHashMap<>();

    public static synchronized void initialize(Application application, SavedStateHandler h) {
        app = application;
        handler = h;
    }

    public static synchronized void saveInstanceState(Object target, Bundle outState) {
        if (handler == null || outState == null) {
            return;
        }
        String id = ids.get(target);
        if (id == null) {
            id = UUID.randomUUID().toString();
            ids.put(target, id);
        }
        Bundle state = new Bundle();
        handler.saveInstanceState(target, state);
        kept.put(id, state);
        outState.putString(KEY, id);
        writeToDisk(id, state);
    }

    public static synchronized void restoreInstanceState(Object target, Bundle savedState) {
        if (handler == null || savedState == null) {
            return;
        }
        String id = savedState.getString(KEY);
        if (id == null) {
            return;
        }
        ids.put(target, id);
        Bundle state = kept.get(id);
        if (state == null) {
            state = readFromDisk(id, target.getClass().getClassLoader());
        }
        if (state != null) {
            handler.restoreInstanceState(target, state);
        }
    }

    public static synchronized void clear(Object target) {
        String id = ids.remove(target);
        if (id != null) {
            kept.remove(id);
            File f = file(id);
            if (f != null) {
                f.delete();
            }
        }
    }

    private static File file(String id) {
        return app == null ? null : new File(new File(app.getCacheDir(), "bridge"), id);
    }

    private static void writeToDisk(String id, Bundle state) {
        File f = file(id);
        if (f == null) {
            return;
        }
        Parcel p = Parcel.obtain();
        try {
            f.getParentFile().mkdirs();
            p.writeBundle(state);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(p.marshall());
            }
        } catch (IOException | RuntimeException e) {
            f.delete();
        } finally {
            p.recycle();
        }
    }

    private static Bundle readFromDisk(String id, ClassLoader loader) {
        File f = file(id);
        if (f == null || !f.isFile()) {
            return null;
        }
        Parcel p = Parcel.obtain();
        try (InputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int off = 0, n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            p.unmarshall(data, 0, off);
            p.setDataPosition(0);
            Bundle b = p.readBundle(loader);
            kept.put(id, b);
            return b;
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            p.recycle();
        }
    }
}
