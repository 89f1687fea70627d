/*
 * Stand-in for the compressor 1.x: Builder(context) with setMaxWidth, setMaxHeight, setQuality,
 * setCompressFormat, setDestinationDirectoryPath, build() builds it; compressToFile(file) decodes
 * the image scaled to fit maxWidth x maxHeight (BitmapFactory), writes it with Bitmap.compress in
 * the format and quality into the destination folder (default: the app's cache folder) under the
 * source's name, and returns the written file (null when the image does not decode).
 */
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales and re-encodes one image; unlike the library, this stub never reads the EXIF orientation,
 * so a rotated photo is written without being turned upright.
 */
public class Compressor {
    private final float maxWidth;
    private final float maxHeight;
    private final int quality;
    private final Bitmap.CompressFormat format;
    private final String destination;

    private Compressor(Builder b) {
        maxWidth = b.maxWidth;
        maxHeight = b.maxHeight;
        quality = b.quality;
        format = b.format;
        destination = b.destination != null ? b.destination : b.context.getCacheDir().getPath() + File.separator + "images";
    }

    public File compressToFile(File image) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        float scale = Math.min(1f, Math.min(maxWidth / bounds.outWidth, maxHeight / bounds.outHeight));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (bounds.outWidth / (opts.inSampleSize * 2) >= bounds.outWidth * scale
                && bounds.outHeight / (opts.inSampleSize * 2) >= bounds.outHeight * scale) {
            opts.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(image.getAbsolutePath(), opts);
        if (decoded == null) {
            return null;
        }
        int w = Math.max(1, Math.round(bounds.outWidth * scale));
        int h = Math.max(1, Math.round(bounds.outHeight * scale));
        Bitmap scaled = decoded.getWidth() == w && decoded.getHeight() == h ? decoded : Bitmap.createScaledBitmap(decoded, w, h, true);
        File dir = new File(destination);
        dir.mkdirs();
        File out = new File(dir, image.getName());
        try (FileOutputStream fo = new FileOutputStream(out)) {
            scaled.compress(format, quality, fo);
        } catch (IOException e) {
            return null;
        } finally {
            if (scaled != decoded) {
                scaled.recycle();
            }
            decoded.recycle();
        }
        return out;
    }

    public static class Builder {
        private final Context context;
        private float maxWidth = 612f;
        private float maxHeight = 816f;
        private int quality = 80;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private String destination;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMaxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public Builder setDestinationDirectoryPath(String destinationDirectoryPath) {
            this.destination = destinationDirectoryPath;
            return this;
        }

        public Compressor build() {
            return new Compressor(this);
        }
    }
}
