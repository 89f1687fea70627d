/*
 * Adapts ImageLoader's strategy interface to Glide. Two blocking calls fetch either a decoded
 * bitmap or the cached file for a url and return null on failure. Five load overloads start an
 * asynchronous request into an ImageView, each tied to a different lifecycle owner: the view's
 * context, a given context, an activity, a platform fragment, or a support fragment's host
 * activity. Each overload caches all variants on disk and runs the shared applyOptions step before
 * into(). LiveRoomStarter installs an instance as the ImageLoader strategy before each launch.
 */
package com.zaltenex.newclass.ui.livechannel;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaltenex.edu.ImageLoader;
import com.yy.android.educommon.log.Logger;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class GlideImageStrategy implements ImageLoader.IImageLoaderStrategy {

    /**
     * Blocks the caller until Glide has decoded the image at width by height. A failed load or an
     * interrupt is logged, and null is returned.
     */
    @Nullable
    @Override
    public Bitmap loadImageSync(Context context, String url, int width, int height) {
        try {
            return Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .into(width, height)
                    .get();
        } catch (ExecutionException e) {
            Logger.error(this, "loadImageSync: ", e);
        } catch (InterruptedException e) {
            Logger.error(this, "loadImageSync: ", e);
        }
        return null;
    }

    /**
     * Works like loadImageSync but yields the file Glide keeps in its cache for the url. On
     * failure the stack trace is printed and null is returned.
     */
    @Nullable
    @Override
    public File downloadImage(Context context, String url, int width, int height) {
        try {
            return Glide.with(context)
                    .load(url)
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
        // DiskCacheStrategy.ALL keeps both the source and the transformed result on disk, so a
        // repeat load of the same url can skip the network.
        DrawableRequestBuilder<String> requestBuilder = Glide.with(view.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Options must be applied before into(view), because into() starts the request with
        // whatever the builder holds at that moment.
        applyOptions(view.getContext(), options, requestBuilder);
        requestBuilder.into(view);
    }

    @Override
    public void load(Context context, String url, ImageView view, ImageLoader.ImageLoadOptions options) {
        DrawableRequestBuilder<String> requestBuilder = Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        applyOptions(context, options, requestBuilder);
        requestBuilder.into(view);
    }

    @Override
    public void load(Activity activity, String url, ImageView view, ImageLoader.ImageLoadOptions options) {
        DrawableRequestBuilder<String> requestBuilder = Glide.with(activity)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The application context, not the activity, is passed to applyOptions, so a thumbnail
        // request built there follows the application lifecycle.
        applyOptions(activity.getApplicationContext(), options, requestBuilder);
        requestBuilder.into(view);
    }

    @Override
    public void load(Fragment fragment, String url, ImageView view, ImageLoader.ImageLoadOptions options) {
        DrawableRequestBuilder<String> requestBuilder = Glide.with(fragment)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        applyOptions(view.getContext(), options, requestBuilder);
        requestBuilder.into(view);
    }

    @Override
    public void load(androidx.fragment.app.Fragment fragment, String url, ImageView view, ImageLoader.ImageLoadOptions options) {
        // The support fragment is reached through its host activity, so the request follows the
        // activity's lifecycle rather than the fragment's. getActivity() must be non-null when
        // this runs.
        DrawableRequestBuilder<String> requestBuilder = Glide.with(fragment.getActivity())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        applyOptions(view.getContext(), options, requestBuilder);
        requestBuilder.into(view);
    }

    /**
     * A null options object leaves the builder untouched. Each numeric field turns on its builder
     * call only when it is above zero. circle only turns off Glide's animation. The scale type
     * applies fitCenter or centerCrop only for those two enum values; any other value adds
     * nothing.
     */
    private void applyOptions(Context context, ImageLoader.ImageLoadOptions options, DrawableRequestBuilder requestBuilder) {
        if (options != null) {
            if (options.placeholderRes > 0) {
                requestBuilder.placeholder(options.placeholderRes);
            }
            if (options.errorRes > 0) {
                requestBuilder.error(options.errorRes);
            }
            if (options.width > 0) {
                requestBuilder.thumbnail(Glide.with(context).load(Integer.valueOf(options.width)));
            }
            if (options.circle) {
                requestBuilder.dontAnimate();
            }
            if (options.rotation > 0 && options.height > 0) {
                requestBuilder.override(options.height, options.rotation);
            }
            if (options.radius > 0) {
                requestBuilder.thumbnail(options.radius);
            }
            if (options.scaleType == ImageLoader.ImageScaleType.fitCenter) {
                requestBuilder.fitCenter();
            } else if (options.scaleType == ImageLoader.ImageScaleType.centerCrop) {
                requestBuilder.centerCrop();
            }
        }
    }
}
