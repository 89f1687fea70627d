package com.zaltenex.newclass.ui.livechannel;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.c_2;
import com.bumptech.glide.i;
import com.bumptech.glide.load.engine.a_2;
import com.zaltenex.edu.ImageLoader;
import com.yy.android.educommon.log.Logger;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Glide-backed strategy that the live SDK's ImageLoader uses, installed by LiveRoomStarter.
 */
public class GlideImageStrategy implements ImageLoader.IImageLoaderStrategy {

    @Nullable
    @Override
    public Bitmap loadImageSync(Context context, String url, int width, int height) {
        try {
            return i.b(context)
                    .a(url)
                    .l()
                    .d(width, height)
                    .get();
        } catch (ExecutionException e) {
            Logger.error(this, "loadImageSync: ", e);
        } catch (InterruptedException e) {
            Logger.error(this, "loadImageSync: ", e);
        }
        return null;
    }

    @Nullable
    @Override
    public File downloadImage(Context context, String url, int width, int height) {
        try {
            return i.b(context)
                    .a(url)
                    .downloadOnly(width, height)
                    .get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void load(String url, ImageView view, ImageLoader.ImageLoadOptions options) {
        c_2<String> requestBuilder = i.b(view.getContext())
                .a(url)
                .a(a_2.ALL);
        applyOptions(view.getContext(), options, requestBuilder);
        requestBuilder.a(view);
    }

    @Override
    public void load(Context context, String url, ImageView view, ImageLoader.ImageLoadOptions options) {
        c_2<String> requestBuilder = i.b(context)
                .a(url)
                .a(a_2.ALL);
        applyOptions(context, options, requestBuilder);
        requestBuilder.a(view);
    }

    @Override
    public void load(Activity activity, String url, ImageView view, ImageLoader.ImageLoadOptions options) {
        // Requests are scoped to the activity, but options are resolved against the application
        // context.
        c_2<String> requestBuilder = i.a(activity)
                .a(url)
                .a(a_2.ALL);
        applyOptions(activity.getApplicationContext(), options, requestBuilder);
        requestBuilder.a(view);
    }

    @Override
    public void load(Fragment fragment, String url, ImageView view, ImageLoader.ImageLoadOptions options) {
        c_2<String> requestBuilder = i.a(fragment)
                .a(url)
                .a(a_2.ALL);
        applyOptions(view.getContext(), options, requestBuilder);
        requestBuilder.a(view);
    }

    @Override
    public void load(androidx.fragment.app.Fragment fragment, String url, ImageView view, ImageLoader.ImageLoadOptions options) {
        c_2<String> requestBuilder = i.a(fragment)
                .a(url)
                .a(a_2.ALL);
        applyOptions(view.getContext(), options, requestBuilder);
        requestBuilder.a(view);
    }

    /**
     * A null options value applies nothing. Numeric options take effect only when positive, so 0
     * means unset.
     */
    private void applyOptions(Context context, ImageLoader.ImageLoadOptions options, c_2 requestBuilder) {
        if (options != null) {
            if (options.placeholderRes > 0) {
                requestBuilder.b(options.placeholderRes);
            }
            if (options.errorRes > 0) {
                requestBuilder.c(options.errorRes);
            }
            if (options.width > 0) {
                requestBuilder.a(i.b(context).a(Integer.valueOf(options.width)));
            }
            if (options.circle) {
                requestBuilder.d();
            }
            // Rotation is applied only when height is also positive.
            if (options.rotation > 0 && options.height > 0) {
                requestBuilder.b(options.height, options.rotation);
            }
            if (options.radius > 0) {
                requestBuilder.a(options.radius);
            }
            // Scale types other than fitCenter and centerCrop add no call.
            if (options.scaleType == ImageLoader.ImageScaleType.fitCenter) {
                requestBuilder.b();
            } else if (options.scaleType == ImageLoader.ImageScaleType.centerCrop) {
                requestBuilder.a();
            }
        }
    }
}
