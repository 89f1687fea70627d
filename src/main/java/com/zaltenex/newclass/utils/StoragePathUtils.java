/*
 * Builds storage paths for downloads, logs, images and assets. getDownloadDir tries first the path
 * saved in CommonPreferences, if set and available, and otherwise the download directory
 * StorageManager picks. It then appends a per-user folder named by UserUtils.getUserId, and falls
 * back to getDefaultDownloadDir under the external root when no candidate passes
 * SizeConverter.isPathAvailable. The ebook, video and material getters append fixed subfolders to
 * that result, while the log, xlog and root getters create their folders under zaltenex on the
 * external root before returning them.
 */
package com.zaltenex.newclass.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.storage.StorageManager;
import com.yy.android.educommon.utils.SizeConverter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StoragePathUtils {

    public static String getDownloadDir(Context applicationContext) {
        // 获取用户设置的存储位置
        String downloadPath = CommonPreferences.getInstance().getSdCardPath();
        if (TextUtils.isEmpty(downloadPath) || !SizeConverter.isPathAvailable(downloadPath)) {
            // 没设置或者已经失效
            // 从可用存储位置中取一个
            File downloadDir = StorageManager.getInstance(applicationContext, applicationContext.getPackageName()).getDownloadDir(applicationContext);
            if (downloadDir != null) {
                downloadPath = downloadDir.getPath();
            }
        }
        if (!TextUtils.isEmpty(downloadPath) && SizeConverter.isPathAvailable(downloadPath)) {
            // This branch ends in a separator, for example base/42/ for user id 42, so the
            // subfolder getters can append names directly.
            downloadPath = downloadPath + File.separator + UserUtils.getUserId() + File.separator;
        } else {
            downloadPath = null;
        }
        // Also reached when the full per-user path fails the availability check, not only when no
        // base was found.
        if (TextUtils.isEmpty(downloadPath) || !SizeConverter.isPathAvailable(downloadPath)) {
            // 找不到可用的就用默认
            downloadPath = getDefaultDownloadDir(applicationContext);
        }
        return downloadPath;
    }

    @NonNull
    public static String getDefaultDownloadDir(Context applicationContext) {
        // Built on the external root whether or not that storage is mounted, and not created here.
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "/zaltenex/download" + File.separator + UserUtils.getUserId() + File.separator);
        return downloadDir.getAbsolutePath();
    }

    /**
     * 获取电子书存放目录
     */
    public static String getEbookDir(Context context) {
        return getDownloadDir(context) + "ebook/";
    }

    /**
     * 获取下载的视频存储目录
     */
    public static String getVideoDir(Context context) {
        return getDownloadDir(context) + "B2C/VIDEO/";
    }

    /**
     * 获取下载资料的目录
     */
    public static String getMaterialDir(Context context) {
        return getDownloadDir(context) + "material/";
    }

    /**
     * 获取资料临时存储目录（位于缓存目录下）
     */
    public static String getCacheMaterialDir(Context context) {
        // getCacheDir() is joined through File.toString, which is its path, before /material/ is
        // appended.
        return context.getCacheDir() + "/material/";
    }

    /**
     * 获取图片保存目录
     */
    public static String getImageDir() {
        File picDir = new File(Environment.getExternalStorageDirectory(), "/zaltenex/image");
        return picDir.getAbsolutePath();
    }

    /**
     * 获取上传的图片保存目录
     */
    public static String getUploadImageDir(Context context) {
        // getExternalFilesDir gives an app-specific folder on external storage; mkdir creates only
        // that last level.
        File picDir = context.getExternalFilesDir("/uploadimage");
        if (!picDir.exists()) {
            picDir.mkdir();
        }
        return picDir.getAbsolutePath();
    }

    public static String getLogDir() {
        String logDirPatch = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zaltenex/log";
        File logDir = new File(logDirPatch);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        return logDirPatch;
    }

    /**
     * 获取xlog的目录
     */
    public static String getXLogDir() {
        String xlogDirString = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zaltenex/xlog";
        File logDir = new File(xlogDirString);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        return xlogDirString;
    }

    /**
     * Creates the zaltenex root on external storage, together with any parents, if it does not
     * exist.
     */
    public static String getRootDir() {
        String logDirPatch = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zaltenex";
        File logDir = new File(logDirPatch);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        return logDirPatch;
    }

    public static String getSplashImagePath(Context context) {
        File imgDir = new File(context.getFilesDir(), "hqwx_splash.jpg");
        return imgDir.getAbsolutePath();
    }

    /**
     * Joins the asset's lines without separators, so "a\nb" comes back as "ab"; on an IOException
     * the text read so far, possibly empty, is returned.
     */
    public static String readAssetText(Context context,  String fileName) {
        StringBuilder returnString = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = assetManager.open(fileName);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                returnString.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the outermost reader also closes the streams it wraps, so only the outermost
            // one that was created is closed.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                } else if (inputStreamReader != null) {
                    inputStreamReader.close();
                } else if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return returnString.toString();
    }
}
