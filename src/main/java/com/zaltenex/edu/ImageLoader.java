/*
 * Lazily created singleton that forwards image requests to a strategy supplied by the app.
 * setStrategy must be called before use. Until then, downloadImage returns null and load does
 * nothing, and each logs an info message through EduLog. Only downloadImage and the Context-based
 * load are called from this class. The strategy's other load overloads and loadImageSync are
 * declared for implementations but not used here.
 */
package com.zaltenex.edu;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * 直播SDK里需要加载图片，由app给出加载具体实现。
 */

public class ImageLoader {

    private static ImageLoader instance;

    private IImageLoaderStrategy strategy;

    private ImageLoader() {
    }

    /**
     * The null check outside the lock skips synchronization once the instance exists. The inner
     * check stops two threads that both saw null from creating two instances.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier strategy, and passing null brings back the unset behavior.
     */
    public void setStrategy(IImageLoaderStrategy strategy) {
        this.strategy = strategy;
    }


    /**
     * Returns null when no strategy is set, or when the strategy itself returns null.
     */
    @Nullable
    public File downloadImage(Context context, String url, int width, int height) {
        if (strategy == null) {
            EduLog.logInfo("ImageLoader", "ImageLoaderStrategy is null,you must call setStrategy first! ");
            return null;
        }
        return strategy.downloadImage(context, url, width, height);
    }

    public void load(Context context, String url, ImageView imageView, final ImageLoadOptions options) {
        if (strategy == null) {
            EduLog.logInfo("ImageLoader", "ImageLoaderStrategy is null,you must call setStrategy first! ");
            return;
        }
        strategy.load(context, url, imageView, options);
    }

    public interface IImageLoaderStrategy {

        @Nullable
        File downloadImage(Context context, String url, int width, int height);

        void load(Context context, String url, ImageView imageView, ImageLoadOptions options);

        void load(Activity activity, String url, ImageView imageView, ImageLoadOptions options);

        void load(Fragment fragment, String url, ImageView imageView, ImageLoadOptions options);

        void load(androidx.fragment.app.Fragment fragment, String url, ImageView imageView, ImageLoadOptions options);

        @Nullable
        Bitmap loadImageSync(Context context, String url, int width, int height);

        void load(String url, ImageView imageView, ImageLoadOptions options);

    }

    public enum ImageScaleType {
        /**
         * 原图缩放至指定支持
         */
        fitCenter,
        /**
         * 原图裁剪至指定尺寸
         */
        centerCrop
    }

    /**
     * Plain value holder in which unset fields keep Java defaults: zero, false, and a null scale
     * type.
     */
    public static class ImageLoadOptions {
        public int width;
        public int height;
        public int placeholderRes;
        public int errorRes;
        public ImageScaleType scaleType;
        public boolean circle;
        public float radius;
        public int rotation;
    }
}
