/*
 * Wraps one bitmap for an image dialog and is created only through fromBitmap; the bitmap may be
 * null, which HqImageDialog checks.
 */
package com.lorlanex.android.platform.widgets;

import android.graphics.Bitmap;

/**
 * HqImageDialog 显示的图片。
 */
public class DialogImage {
    private final Bitmap bitmap;

    private DialogImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static DialogImage fromBitmap(Bitmap bitmap) {
        return new DialogImage(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
