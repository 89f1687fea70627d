/*
 * Loads an image file as a bitmap, shrinking large files to fit a 2000 by 2000 box and
 * recompressing them. loadBitmap picks the box and the quality from the file size.
 * loadCompressedBitmap then decodes through decodeScaled and sends the result through compress and
 * decode once more. decodeScaled reads the bounds into the width and height fields before
 * calcTargetWidth, calcTargetHeight and calcSampleSize work out the output size from those fields,
 * maxWidth, maxHeight and scaleMode. Because the size helpers read instance state, decodeScaled
 * must set width and height before calling them, and only loadBitmap assigns maxWidth and
 * maxHeight.
 */
package com.lorlanex.android.platform.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.lorlanex.android.platform.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ImageCompressor {

    /**
     * Format and quality are used only by the compress step in loadCompressedBitmap; quality stays
     * 100 unless loadBitmap lowers it.
     */
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Output config for the scaled bitmap in decodeScaled; null falls back to ARGB_8888.
     */
    private Bitmap.Config config;
    private int quality = 100;

    /**
     * Source pixel size from the latest bounds decode in decodeScaled, read by the target-size
     * helpers.
     */
    protected int width;
    protected int height;
    /**
     * Box the scaled image is sized against; both values stay 0 until loadBitmap sets them.
     */
    private float maxWidth;
    private float maxHeight;

    /**
     * 缩放模式，0 为等比缩放到最大宽高以内
     */
    @BitmapScaleMode.Mode
    private int scaleMode = 0;

    private ImageCompressor() {}

    public static ImageCompressor create() {
        return new ImageCompressor();
    }

    /**
     * Returns null for a missing file and decodes files under 1 MiB without scaling or
     * recompression; for example, a 5 MiB file gets quality 50 and a 2 MiB file gets 60.
     */
    public Bitmap loadBitmap(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        if(file.length() < 1024 * 1024) {
            return BitmapFactory.decodeFile(path);
        }

        maxWidth = maxHeight = 2000f;
        if (file.length() > 4 * 1024 * 1024) {
            quality = 50;
        } else if (file.length() > 1 * 1024 * 1024) {
            quality = 60;
        } else {
            quality = 70;
        }

        // Forces mode 0 so the size helpers keep the whole image inside the 2000 by 2000 box.
        scaleMode = 0;

        return loadCompressedBitmap(path);
    }

    /**
     * When decodeScaled yields null, falls back to a plain full decode, then encodes with
     * compressFormat and quality and decodes those bytes again, so the returned bitmap carries the
     * compression loss.
     */
    public Bitmap loadCompressedBitmap(String path) {
        Bitmap scaledBitmap = decodeScaled(path);
        if (scaledBitmap == null) {
            scaledBitmap = BitmapFactory.decodeFile(path);
            if (scaledBitmap == null) {
                return null;
            }
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        scaledBitmap.compress(compressFormat, quality, outputStream);
        byte[] bytes = outputStream.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public Bitmap decodeScaled(String path) {
        File file = new File(path);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(path, options);

        width = options.outWidth;
        height = options.outHeight;

        // Example in mode 0 with a 2000 box: a 4000 x 3000 photo has ratio 1.33, above the
        // expected 1.0, so the target is 2000 x 1500; a 3000 x 6000 photo has ratio 0.5 and
        // becomes 1000 x 2000.
        float actualRatio = (float) width / height;
        float expectedRatio = maxWidth / maxHeight;

        int actualWidth = calcTargetWidth(actualRatio, expectedRatio);
        int actualHeight = calcTargetHeight(actualRatio, expectedRatio);

        // The image already matches the target, so it is decoded without scaling.
        if (width == actualWidth && height == actualHeight) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            int rotation = BitmapUtils.getExifRotation(path);
            return bitmap != null && rotation != 0 ? BitmapUtils.rotateBitmap(bitmap, rotation) : bitmap;
        }

        // The second pass decodes real pixels reduced by a power of two, and the matrix below
        // scales them the rest of the way to the exact target.
        options.inSampleSize = calcSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        Bitmap sourceBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // Blank bitmap of the exact target size that the reduced source is drawn into.
        Bitmap scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight,
                config == null ? Bitmap.Config.ARGB_8888 : config);
        // If either allocation fails the method returns null, and loadCompressedBitmap answers
        // that with a full unscaled decode.
        if (sourceBitmap == null || scaledBitmap == null) {
            return null;
        }
        float ratioX = actualWidth / (float) sourceBitmap.getWidth();
        float ratioY = actualHeight / (float) sourceBitmap.getHeight();
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The source is placed so its centre sits on the target centre and is scaled by ratioX and
        // ratioY about that centre, which makes it cover the target; for example, a 2000 x 1500
        // source drawn into 2000 x 1500 has ratios of 1.
        canvas.drawBitmap(sourceBitmap, middleX - sourceBitmap.getWidth() / 2, middleY - sourceBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        // EXIF rotation is applied after scaling, as on the unscaled path above.
        if(BitmapUtils.getExifRotation(path) != 0) {
            Bitmap rotateBitmap = BitmapUtils.rotateBitmap(scaledBitmap, BitmapUtils.getExifRotation(path));
            return rotateBitmap;
        } else {
            return scaledBitmap;
        }
    }

    /**
     * 返回 2 的幂次采样率值
     */
    private static int calcSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        // Returns 1 when the source already fits. Otherwise it starts at 2 and doubles while
        // halving both dimensions once more would still stay at or above the targets. Example:
        // 4000 x 3000 towards 2000 x 1500 gives halves of 2000 and 1500, and 1500 / 2 falls below
        // 1500, so the result is 2.
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > maxHeight || width > maxWidth) {
            inSampleSize = 2;
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= maxHeight && (halfWidth / inSampleSize) >= maxWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Target width per scaleMode. Mode 0 fits inside the box. Mode 1 matches the box on one side
     * and lets the other side reach or pass it. Mode 3 matches maxHeight and keeps the aspect
     * ratio. Any other mode uses maxWidth. In modes 0 and 1, a source already within the box keeps
     * its width.
     */
    protected int calcTargetWidth(float ratio, float expectedRatio) {
        switch (scaleMode){
            case 3:
                return (int)(this.width * this.maxHeight / this.height);
            case 0:
                if (height > maxHeight || width > maxWidth) {
                    if (ratio < expectedRatio) {
                        ratio = maxHeight / height;
                        return (int) (ratio * width);
                    } else if (ratio > expectedRatio) {
                        return (int) maxWidth;
                    } else {
                        return (int) maxWidth;
                    }
                } else {
                    return width;
                }
            case 1:
                if (height > maxHeight || width > maxWidth) {
                    if (ratio < expectedRatio) {
                        return (int) maxWidth;
                    } else if (ratio > expectedRatio) {
                        ratio = maxHeight / height;
                        return (int) (ratio * width);
                    } else {
                        // In mode 1, an exact ratio match keeps the original size even when the
                        // source is larger than the box.
                        return width;
                    }
                } else {
                    return width;
                }
            default:
                return (int) maxWidth;
        }
    }

    /**
     * Height counterpart of calcTargetWidth. Mode 2 scales the height so that the width matches
     * maxWidth, and any mode without its own case uses maxHeight.
     */
    protected int calcTargetHeight(float ratio, float expectedRatio) {
        switch (scaleMode) {
            case 0:
                if (height > maxHeight || width > maxWidth) {
                    if (ratio < expectedRatio) {
                        return (int) maxHeight;
                    } else if (ratio > expectedRatio) {
                        ratio = maxWidth / width;
                        return (int) (ratio * height);
                    } else {
                        return (int) maxHeight;
                    }
                } else {
                    return height;
                }
            case 1:
                if (height > maxHeight || width > maxWidth) {
                    if (ratio < expectedRatio) {
                        ratio = maxWidth / width;
                        return (int) (ratio * height);
                    } else if (ratio > expectedRatio) {
                        return (int) maxHeight;
                    } else {
                        return height;
                    }
                } else {
                    return height;
                }
            case 2:
                float ratioF = maxWidth / this.width;
                return (int)(this.height * ratioF);
            default:
                return (int) maxHeight;
        }
    }
}
