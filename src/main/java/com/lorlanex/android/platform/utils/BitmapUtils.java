/*
 * Static helpers that load, scale, rotate, recompress, crop and save bitmaps, snapshot a View,
 * read a photo's EXIF rotation and make timestamped image names. The scale and compress paths
 * share isBitmapInvalid, so a null or zero-sized source gives null before any work. Where a method
 * takes a recycle flag, the source is recycled only after the new bitmap exists, and the caller
 * must not use that source afterwards. The degrees from getExifRotation can be passed straight to
 * rotateBitmap.
 */
package com.lorlanex.android.platform.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapUtils {

    /**
     * 加载图片
     *
     * @param filepath 文件路径
     * @return 文件路径对应的bitmap对象
     */
    public static Bitmap loadBitmap(String filepath) {

        // A null or empty path gives null; BitmapFactory.decodeFile also returns null for a
        // missing or undecodable file, so callers must check for null either way.
        if (TextUtils.isEmpty(filepath)) {
            return null;
        }
        return BitmapFactory.decodeFile(filepath);
    }


    /**
     * 将bitmap缩放(不回收源bitmap对象)
     *
     * @param src       源图片
     * @param newWidth  新宽度
     * @param newHeight 新高度
     * @return 缩放后的图像，源图片为null、宽高为0时会返回null
     */
    public static Bitmap scaleBitmap(Bitmap src, int newWidth, int newHeight) {
        return scaleBitmap(src, newWidth, newHeight, false);
    }


    /**
     * 将bitmap缩放
     *
     * @param src       源图片
     * @param newWidth  新宽度
     * @param newHeight 新高度
     * @param recycle   是否回收源图片
     * @return 缩放后的图像，源图片为null、宽高为0时会返回null
     */
    public static Bitmap scaleBitmap(Bitmap src, int newWidth, int newHeight, boolean recycle) {
        if (isBitmapInvalid(src)) return null;
        // Width and height are used as given, so keeping the aspect ratio is up to the caller;
        // true turns on bilinear filtering.
        Bitmap ret = Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
        if (recycle && !src.isRecycled()) src.recycle();
        return ret;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmap(Bitmap bm, int rotation) {
        Matrix matrix = new Matrix();
        // createBitmap grows the output to the rotated bounds, so 90 degrees swaps the sides:
        // 400x300 becomes 300x400.
        matrix.postRotate(rotation);

        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    private static boolean isBitmapInvalid(Bitmap src) {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }

    /**
     * 将bitmap缩放,不回收原始bitmap对象
     *
     * @param src       源图片
     * @param targetW   目标宽度
     * @param targetH   目标高度
     * @return 缩放后的图像，源图片为null、宽高为0时会返回null
     */
    public static Bitmap scaleBitmapKeepSource(Bitmap src, int targetW, int targetH) {
        return scaleBitmap(src, targetW, targetH, false);
    }

    /**
     * 按JPEG质量压缩bitmap
     *
     * @param src        源bitmap
     * @param quality    压缩质量(0-100)
     * @param recycleSrc 是否回收源bitmap对象
     * @return 压缩后的bitmap，src无效或quality不在0-100之间时返回null
     */
    public static Bitmap compressBitmap(Bitmap src, int quality, boolean recycleSrc) {
        if (isBitmapInvalid(src) || quality < 0 || quality > 100) return null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 按quality压缩，把压缩后的数据存放到baos中

        byte[] datas = baos.toByteArray();
        // The source can be recycled here because the encoded bytes already live in datas.
        if (recycleSrc && !src.isRecycled()) src.recycle();

        // Decoding the JPEG bytes again gives a bitmap of the same size that shows the compression
        // loss; JPEG keeps no transparency.
        return BitmapFactory.decodeByteArray(datas, 0, datas.length);
    }

    /**
     * 保存bitmap到本地图片
     *
     * @param dest   源bitmap
     * @param path   保存地址(路径+文件名)
     * @param format 保存格式
     * @throws IOException
     */
    public static void saveBitmap(Bitmap dest, String path, Bitmap.CompressFormat format) throws IOException {
        // Quality is fixed at 80; the PNG format ignores it.
        if (format == null) format = Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(path));
            dest.compress(format, 80, out);
            out.flush();
        } finally {
            // Runs even when compress or flush throws, while the IOException still reaches the
            // caller; an existing file at path is overwritten.
            IOUtils.closeQuietly(out);
        }

    }


    /**
     * 按比例裁图
     *
     * @param src          源图片
     * @param forWidth     宽的比例
     * @param forHeight    高的比例
     * @param scaleToFit   是否居中裁剪
     * @param recycleSrc   是否回收原始bitmap
     * @return 裁剪后图片
     */
    public static Bitmap cropBitmap(Bitmap src, int forWidth, int forHeight, boolean scaleToFit, boolean recycleSrc) {
        if (src == null)
            return null;
        Bitmap output;
        int width = src.getWidth();
        int height = src.getHeight();
        int x = 0;
        int y = 0;

        int outWidth;
        int outHeight;

        // The height that forWidth:forHeight needs at full width. For 1000x1000 at 5:4 it is 800,
        // so the crop keeps 1000x800 and starts at y=100 when centred. For 1000x600 the else
        // branch gives 750x600 and x=125.
        int forHeightTemp = width * forHeight / forWidth;
        if (height > forHeightTemp) {
            // 原图以宽占比
            outWidth = width;
            outHeight = forHeightTemp;
            if(scaleToFit) {
                y = (height - forHeightTemp) / 2;
            }
        } else {
            // 原图以高占比
            outWidth = height * forWidth / forHeight;
            outHeight = height;
            if(scaleToFit) {
                x = (width - outWidth) / 2;
            }
        }

        output = Bitmap.createBitmap(src, x, y, outWidth, outHeight, null, false);

        // Bitmap.createBitmap can return the source itself when the region covers all of it, and
        // the equals check keeps that returned bitmap from being recycled.
        if (recycleSrc && src != null && !src.equals(output) && !src.isRecycled())
            src.recycle();

        return output;
    }

    /**
     * 将View转换成Bitmap
     */
    public static Bitmap captureView(View v) {
        v.setDrawingCacheEnabled(true);
        // The copy is made before the cache is turned off, because turning it off releases the
        // cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public static int getExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Only the three plain rotations map to degrees; a missing tag, flipped orientations
            // and any IOException all give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String generateImageName() {
        Date date = new Date(System.currentTimeMillis());
        // Names follow IMG_yyyyMMdd_HHmmss.jpg in the default time zone, so two calls within one
        // second give the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
}
