/*
 * Empties the app's internal and external cache folders, plus any extra folder paths the caller
 * passes in. The folders themselves are kept and only their contents are deleted.
 */
package com.zaltenex.newclass.utils;

import android.content.Context;

import java.io.File;

/** The app's cache files. */
public class CacheUtils {

    /** Empties the cache folders. */
    public static class CacheCleaner {

        /** Deletes what the internal and external cache folders and the given folders hold. */
        public static void clearAll(Context context, String... dirs) {
            deleteContents(context.getCacheDir());
            deleteContents(context.getExternalCacheDir());
            // A null varargs array, or a null entry within it, is skipped.
            if (dirs != null) {
                for (String dir : dirs) {
                    if (dir != null) {
                        deleteContents(new File(dir));
                    }
                }
            }
        }

        private static void deleteContents(File dir) {
            // getExternalCacheDir can return null, for example when no external storage is
            // available, and a path that is not a directory is also ignored.
            if (dir == null || !dir.isDirectory()) {
                return;
            }
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    // Each subfolder is emptied before it is deleted, because File.delete fails on
                    // a non-empty directory. A file that cannot be deleted is left in place and no
                    // error is raised.
                    deleteContents(file);
                }
                file.delete();
            }
        }
    }
}
