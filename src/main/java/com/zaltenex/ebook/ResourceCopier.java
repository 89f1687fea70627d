/*
 * Writes a bundled raw resource, or a byte array, to a file path, creating any missing parent
 * folders first. Each method returns true on success; when the write fails it logs a warning and
 * returns false, so callers check the result instead of catching exceptions.
 */
package com.zaltenex.ebook;

import android.content.Context;

import com.zaltenex.ebook.log.SLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a raw resource or bytes to a file, creating its folder. Failures are logged and
 * reported as false.
 */
public class ResourceCopier {
    private static final String TAG = "EB:ResourceCopier";

    public static boolean copyRawResource(Context context, int resId, String destPath) {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        // A bare file name has no parent, so getParentFile is null and nothing is created here.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = context.getResources().openRawResource(resId);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, and only the n bytes read in each pass are
            // written, so a short last chunk carries no leftover buffer data.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            SLog.w(TAG, "copy raw resource fail: " + e.getMessage());
            return false;
        }
    }

    public static boolean writeBytes(byte[] data, String destPath) {
        // Null data returns false before any folder or file is touched, and nothing is logged.
        if (data == null) {
            return false;
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            SLog.w(TAG, "write file fail: " + e.getMessage());
            return false;
        }
    }
}
