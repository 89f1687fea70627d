/*
 * Shows one image from a URL in a full-screen dialog and lets the user add it to the device
 * gallery. Tapping the image dismisses the dialog, and tapping the download view starts
 * SaveImageTask. The task gets a local file for the image through ImageLoader on a background
 * thread and writes an EXIF date-time into it. On the main thread, it then registers the file with
 * the media scanner and MediaStore and reports the outcome in a toast. While the task runs, the
 * dialog cannot be cancelled and the download view is disabled.
 */
package com.zaltenex.edu.component.message.widget;

import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.ImageLoader;
import com.zaltenex.edu.R;
import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.ghost.utils.FileUtils;
import com.zaltenex.ghost.widget.dialog.DialogExt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片预览
 */
public class PreviewDialog extends DialogExt {

    private ImageView imageView;
    private View downloadView;

    /**
     * Set by loadImage and read by SaveImageTask, so loadImage must run before a save is
     * requested.
     */
    private String imageUrl;

    public PreviewDialog(@NonNull Context context) {
        super(context, R.style.lc_dialog_fullscreen_dim);
        initWindow();
        setContentView(R.layout.lc_dlg_image_preview);

        imageView = (ImageView) findViewById(R.id.lc_dlg_image_preview_img);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        downloadView = findViewById(R.id.lc_dlg_image_preview_download);
        downloadView.setClickable(true);
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
    }

    public void loadImage(String imageUrl, int width, int height) {
        this.imageUrl = imageUrl;

        ImageLoader.ImageLoadOptions options = new ImageLoader.ImageLoadOptions();
        options.placeholderRes = R.drawable.lc_photo_loading_place_holder;
        options.circle = true;
        options.rotation = LayoutMetrics.longSide;
        options.height = LayoutMetrics.shortSide;
        options.scaleType = ImageLoader.ImageScaleType.fitCenter;
        options.radius = 0.5f;

        ImageLoader.getInstance().load(getContext(), imageUrl, imageView, options);
    }

    private void saveImage() {
        new SaveImageTask().execute();
    }

    /**
     * A non-static inner class that reads the dialog's context, imageUrl and downloadView.
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs off it.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            File path = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (!path.exists()) {
                path.mkdirs();
            }

            String fileName = null;
            // Asks ImageLoader for a local file for the URL with a requested size of 100 by 100. A
            // null result leaves fileName null, and the task then reports failure.
            File cacheFile = ImageLoader.getInstance().downloadImage(getContext(), imageUrl, 100, 100);
            if (cacheFile != null) {
                fileName = cacheFile.getAbsolutePath();
            }

            // EXIF write failures are only printed. The path is still returned, so the toast
            // reports success.
            if (!TextUtils.isEmpty(fileName)) {
                try {
                    // Uses the EXIF date-time layout: a colon-separated date, a space, then
                    // 24-hour time.
                    String storeTime = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(Long.valueOf(new Date().getTime()));
                    ExifInterface exif = new ExifInterface(fileName);
                    //修改时间属性
                    exif.setAttribute(ExifInterface.TAG_DATETIME, storeTime);
                    exif.saveAttributes();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                EduLog.logInfo("PreviewDialog", "can't get cache file from mImageLoader!");
            }

            return fileName;
        }

        /**
         * Locks the dialog before background work starts. showResult unlocks it on both outcomes.
         */
        @Override
        protected void onPreExecute() {
            setCancelable(false);
            downloadView.setEnabled(false);
        }

        @Override
        protected void onPostExecute(String filePath) {
            showResult(filePath);
        }

        /**
         * Success depends only on a non-empty path. Cancelability and the download view are
         * restored whichever branch runs.
         */
        protected void showResult(String filePath) {
            if (!TextUtils.isEmpty(filePath)) {
                //更新到图库
                insertToMediaStore(filePath);

                Toast.makeText(getContext(), "图像已保存到相册", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "图像保存失败", Toast.LENGTH_SHORT).show();
            }

            setCancelable(true);
            downloadView.setEnabled(true);
        }

        private void insertToMediaStore(String photoPath) {
            // Registers the file three ways: a media scan, a MediaStore insert titled with the
            // file name, and a scan-file broadcast. A FileNotFoundException from the insert is
            // printed, and the broadcast is still sent.
            MediaScannerConnection.scanFile(getContext(), new String[]{photoPath}, null, null);
            try {
                MediaStore.Images.Media.insertImage(getContext().getContentResolver(), photoPath, FileUtils.getFileName(photoPath), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(photoPath))));
        }
    }

}
