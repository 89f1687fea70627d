/*
 * Drawable that paints one Bitmap at its natural size and reports that size as its intrinsic and
 * minimum size, which is what AbsTextLoader's image cache weighs. A null bitmap gives a width and
 * height of 0 and draws nothing.
 */
package com.zaltenex.android.ebookviewsdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

/**
 * 直接绘制一个Bitmap的Drawable
 */
public class BitmapDrawableWrapper extends Drawable {
    private Bitmap bitmap;
    private int width;
    private int height;

    public BitmapDrawableWrapper(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            // Drawn at the canvas origin with no paint and no scaling, so the bounds set through
            // setBounds do not resize the image.
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return -3;// PixelFormat.TRANSLUCENT
    }

    @Override
    public int getIntrinsicWidth() {//返回intrinsic宽度，一般作为layout的宽度
        return width;
    }

    @Override
    public int getIntrinsicHeight() {//返回intrinsic高度，一般作为layout的高度
        return height;
    }

    @Override
    public int getMinimumWidth() {
        return width;
    }

    @Override
    public int getMinimumHeight() {
        return height;
    }
}
