/*
 * Queries the media store for image file paths, returning at most 200 of them, newest first by
 * date taken. Rows whose file no longer exists on disk are skipped. Any exception ends the scan
 * with the paths collected so far, so callers always get a list, possibly empty.
 */
package com.zaltenex.ghost.image.picker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zaltenex.edu.EduLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册管理
 */
public class PhotoScanner {

    public static List<String> queryImagePaths(Context context) {
        List<String> paths = new ArrayList<String>();

        // 按拍摄时间倒序加载最近的200张图片
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The result is capped at 200 rows, newest first by datetaken. Android 11 and later refuse
        // a LIMIT clause in the sort-order argument, so there the cap goes in the query arguments.
        Cursor cursor = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle args = new Bundle();
                args.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, "datetaken DESC");
                args.putInt(ContentResolver.QUERY_ARG_LIMIT, 200);
                cursor = context.getContentResolver().query(uri, null, args, null);
            } else {
                cursor = context.getContentResolver().query(uri,
                        null,
                        null,
                        null,
                        "datetaken DESC LIMIT 200");
            }
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // DATA holds the file-system path. The lookup throws if the column is missing,
                    // and a null path makes new File throw; the catch below absorbs both.
                    int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    String path = cursor.getString(idx);
                    File file = new File(path);
                    // The index can list files that are gone; only paths that exist now are kept.
                    if (file.exists()) {
                        paths.add(path);
                    }
                }
            }
        } catch (Exception e) {
            EduLog.logDebug("AndroidPhotoHelper", e.getMessage());
        } finally {
            // Closed on every exit, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }
}
