/*
 * Stand-in for Tiny (image compression), through BitmapFactory and Bitmap.compress. The chain the
 * callers use: Tiny.getInstance(), .source(paths) the source files, .batchAsFile() as a batch of
 * files, .withOptions(options) the options (FileCompressOptions.size = the wanted size of each
 * output, in KB; 0 = no limit), .batchCompress(callback) compresses on a worker thread and calls
 * back on the main thread. Each image is decoded scaled down to at most 1920 px on its long side,
 * then written as JPEG, lowering the quality from 90 in steps of 10 (down to 10) until it fits the
 * wanted size, into <tmpdir>/tiny/. A file that does not decode fails the batch.
 */
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileBatchCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    private static final int MAX_SIDE = 1920;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public BatchSource source(String[] paths) {
        return new BatchSource(paths);
    }

    /** File compression options; size is the wanted output size in KB. */
    public static class FileCompressOptions {
        public float size;
    }

    public static class BatchSource {
        private final String[] paths;

        BatchSource(String[] paths) {
            this.paths = paths;
        }

        public FileBatch batchAsFile() {
            return new FileBatch(paths);
        }
    }

    public static class FileBatch {
        private final String[] paths;
        private FileCompressOptions options = new FileCompressOptions();

        FileBatch(String[] paths) {
            this.paths = paths;
        }

        public FileBatch withOptions(FileCompressOptions opts) {
            if (opts != null) {
                options = opts;
            }
            return this;
        }

        public void batchCompress(final FileBatchCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String[] out = null;
                    Throwable error = null;
                    try {
                        out = compressAll(paths, options.size);
                    } catch (Throwable t) {
                        error = t;
                    }
                    final String[] result = out;
                    final Throwable failure = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.callback(failure == null, result, failure);
                            }
                        }
                    });
                }
            }, "tiny-compress").start();
        }
    }

    static String[] compressAll(String[] paths, float sizeKb) throws IOException {
        File dir = new File(System.getProperty("java.io.tmpdir"), "tiny");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        String[] out = new String[paths == null ? 0 : paths.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = compress(paths[i], sizeKb, dir).getAbsolutePath();
        }
        return out;
    }

    static File compress(String path, float sizeKb, File dir) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (opts.inSampleSize * 2) >= MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        while (true) {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            if (sizeKb <= 0 || bytes.size() <= sizeKb * 1024 || quality <= 10) {
                break;
            }
            quality -= 10;
        }
        bitmap.recycle();
        File file = new File(dir, UUID.randomUUID() + ".jpg");
        try (FileOutputStream fo = new FileOutputStream(file)) {
            bytes.writeTo(fo);
        }
        return file;
    }
}
