/*
 * Renders a drawable resource into an ARGB bitmap at its intrinsic size and writes it as a PNG
 * file. It creates any missing parent directories first. Every failure, from a missing context or
 * path to a write error, is reported as false rather than thrown.
 */
package com.zaltenex.ghost.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DrawableUtils {

    private DrawableUtils() {
    }

    /** 把 drawable 画成 PNG 存到 path；成功返回 true。 */
    public static boolean saveToFile(Context context, int drawableId, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        Drawable d = ContextCompat.getDrawable(context, drawableId);
        if (d == null) {
            return false;
        }
        // Drawables without an intrinsic size report -1, and createBitmap rejects sizes that are
        // not positive. Clamping to 1 means a color drawable, for example, is still written, as a
        // 1×1 image.
        int w = Math.max(d.getIntrinsicWidth(), 1);
        int h = Math.max(d.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must be set before draw, or the drawable paints into an empty rectangle and
        // the bitmap stays transparent.
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is ignored. If the directory still cannot be created, opening
            // the stream throws FileNotFoundException, which the catch below turns into false.
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect. The result is
            // whatever compress reports.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
