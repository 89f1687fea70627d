/*
 * Builds a camera intent that writes into a new timestamped JPEG in the app's pictures folder, and
 * remembers that file's path. After the camera returns, handleCaptureResult asks the media scanner
 * to index the file, and getCapturedPhotoPath hands the path on. createCaptureIntent must run
 * first, since it is what sets the path. saveState and restoreState carry the path across activity
 * recreation.
 */
package com.zaltenex.newclass.widget.photopicker.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照：生成拍照Intent并记录照片保存路径
 */
public class ImageCaptureManager {

    private Context context;
    private String capturedPhotoPath;

    public ImageCaptureManager(Context context) {
        this.context = context;
    }

    private File createImageFile() throws IOException {
        // Timestamp in seconds in the file name, so two captures in the same second get the same
        // name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The app's external pictures folder is null when external storage is unavailable; the
        // internal files folder is used then.
        if (storageDir == null) {
            storageDir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new IOException("can not create " + storageDir);
        }
        File image = new File(storageDir, "JPEG_" + timeStamp + ".jpg");
        // The path is recorded now, before the camera runs, so it is known when the result
        // returns.
        capturedPhotoPath = image.getAbsolutePath();
        return image;
    }

    public Intent createCaptureIntent() throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Fails early when no app can handle the capture intent.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new IOException("no camera app");
        }
        File photoFile = createImageFile();
        // The authority is the package name plus .provider, so a FileProvider with that authority
        // must be declared. The content Uri and grant flags let the camera app write the file.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * 拍照完成后通知媒体库收录照片
     */
    public void handleCaptureResult() {
        // Nothing to scan if no intent was made or the camera wrote no file.
        if (capturedPhotoPath == null) {
            return;
        }
        File file = new File(capturedPhotoPath);
        if (!file.exists()) {
            return;
        }
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(scanIntent);
    }

    public String getCapturedPhotoPath() {
        return capturedPhotoPath;
    }

    /** Keeps the path of the photo being taken across the activity being recreated. */
    public void saveState(android.os.Bundle outState) {
        if (outState != null && capturedPhotoPath != null) {
            outState.putString("captured_photo_path", capturedPhotoPath);
        }
    }

    /**
     * The saved path is only replaced when the bundle holds one.
     */
    public void restoreState(android.os.Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("captured_photo_path")) {
            capturedPhotoPath = savedInstanceState.getString("captured_photo_path");
        }
    }
}
