/*
 * Full-screen pager of images whose sources arrive as a string list in the launching intent, built
 * by one of the newIntent factories. onCreate reads the list and the start index, then attaches an
 * ImagePagerAdapter and binds the page indicator to the pager. The adapter creates one zoomable
 * SubsamplingScaleImageView per page and fills it through Glide via GlideImageTarget. The back
 * button, or a single tap outside the drawn image, closes the screen. The download button saves
 * the page on screen, and downloadListener reports the saved path or the error as a toast.
 */
package com.zaltenex.newclass.ui.imageviewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.utils.ImageSimpleDownloader;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.zaltenex.newclass.widget.viewpager.indicator.CirclePageIndicator;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RouterUri(path = "/imageViewer")
public class ImageViewerActivity extends AppBaseActivity {

    /**
     * Set once in onCreate from the intent and read by the adapter and the download button. It is
     * null when the extra is missing, which the adapter treats as zero pages.
     */
    private List<String> imageSources;
    /**
     * Stays 0 when the first two newIntent overloads are used, because neither writes the position
     * extra.
     */
    private int selectedPosition = 0;

    /**
     * Lets the adapter report an outside tap without holding the activity; the implementation in
     * onCreate finishes the screen.
     */
    public interface OnSingleTapImageOutsideListener {
        void onSingleTapImageOutside();
    }

    /**
     * Wraps the single source in a one-element list, so onCreate reads the same list extra for
     * every overload.
     */
    public static Intent newIntent(Context context, String imageSource) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        ArrayList<String> sources = new ArrayList<>(1);
        sources.add(imageSource);
        intent.putStringArrayListExtra("extra_sources", sources);
        return intent;
    }

    public static Intent newIntent(Context context, ArrayList<String> imageSources) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putStringArrayListExtra("extra_sources", imageSources);
        return intent;
    }

    public static Intent newIntent(Context context, ArrayList<String> imageSources, int selectedPosition) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putStringArrayListExtra("extra_sources", imageSources);
        intent.putExtra("select_position", selectedPosition);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageSources = getIntent().getStringArrayListExtra("extra_sources");
        selectedPosition = getIntent().getIntExtra("select_position", 0);
        setContentView(R.layout.activity_image_viewer);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        ImagePagerAdapter adapter = new ImagePagerAdapter(new OnSingleTapImageOutsideListener() {
            @Override
            public void onSingleTapImageOutside() {
                finish();
            }
        });
        viewPager.setAdapter(adapter);

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        // Runs after the adapter and indicator are attached, so the pager has pages to select and
        // the indicator starts on the same page.
        viewPager.setCurrentItem(selectedPosition);
        findViewById(R.id.iv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Picks the source by the pager's current index, so the saved file is the page on
                // screen. The guard avoids calling get() on a missing or empty list.
                if (imageSources != null && !imageSources.isEmpty()) {
                    downloadImage(imageSources.get(viewPager.getCurrentItem()));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Shared by every download started from this screen. Toasts use the application context.
     */
    private ImageSimpleDownloader.DownloadListener downloadListener = new ImageSimpleDownloader.DownloadListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onCompleted(String savePath) {
            // Asks the media scanner to index the new file, so gallery apps can list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(savePath));
            intent.setData(uri);
            sendBroadcast(intent);
            ToastUtils.show(getApplicationContext(), "已保存到：" + savePath);
        }

        @Override
        public void onError(Throwable e) {
            ToastUtils.show(getApplicationContext(), "保存失败：" + e.getMessage());
        }
    };

    /**
     * Saves into StoragePathUtils.getImageDir(), and results come back through downloadListener.
     */
    private void downloadImage(String imageUrl) {
        ImageSimpleDownloader imageSimpleDownloader
                = new ImageSimpleDownloader(imageUrl, StoragePathUtils.getImageDir(), downloadListener, this);
        imageSimpleDownloader.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pages are created on demand from imageSources. Each page's view doubles as the key object
     * that ViewPager keeps, which is why isViewFromObject compares by identity.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private OnSingleTapImageOutsideListener listener;

        public ImagePagerAdapter(OnSingleTapImageOutsideListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return imageSources == null ? 0 : imageSources.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final SubsamplingScaleImageView scaleView = new SubsamplingScaleImageView(container.getContext());
            // Set gesture detector listener
            final GestureDetector detector = new GestureDetector(
                    getApplicationContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            // Maps the tap from view pixels into source-image pixels. When no
                            // mapping is available, the tap is passed on untouched.
                            PointF coord = scaleView.viewToSourceCoord(e.getX(), e.getY());
                            if (coord == null) {
                                return super.onSingleTapConfirmed(e);
                            }

                            int imgHeight = scaleView.getSHeight();
                            int imgWidth = scaleView.getSWidth();
                            // A point outside 0..width by 0..height of the source image lies in
                            // the empty area around the picture. Example: for a 1000 x 800 image,
                            // a tap mapped to (-20, 300) has x below 0, so the screen closes; a
                            // tap at (500, 300) falls through.
                            if (((coord.x < 0) || (coord.y < 0) || (coord.x > imgWidth) || (coord.y > imgHeight))
                                    && listener != null) {
                                listener.onSingleTapImageOutside();
                                return true;
                            }
                            return super.onSingleTapConfirmed(e);
                        }
                    });
            scaleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns the detector's result unchanged. When that result is false, the
                    // view's own touch handling still runs, so pan and zoom keep working alongside
                    // the tap check.
                    return detector.onTouchEvent(event);
                }
            });
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            scaleView.setLayoutParams(layoutParams);
            container.addView(scaleView, layoutParams);

            // Decodes as a bitmap because GlideImageTarget casts the resource to Bitmap. Skipping
            // the memory cache keeps decoded pages out of Glide's in-memory cache.
            Glide.with(ImageViewerActivity.this)
                    .load(imageSources.get(position))
                    .asBitmap()
                    .skipMemoryCache(true)
                    .into(new GlideImageTarget(scaleView));
            return scaleView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, since that view is the page
            // object.
            container.removeView(((View) object));
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * Bridges Glide's callback to SubsamplingScaleImageView, which takes its image as an
     * ImageSource.
     */
    private class GlideImageTarget extends SimpleTarget {

        private SubsamplingScaleImageView imageView;

        public GlideImageTarget(SubsamplingScaleImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResourceReady(Object resource, GlideAnimation animation) {
            showBitmap((Bitmap) resource, animation);
        }

        /**
         * The animation argument is ignored, and the bitmap is shown at once.
         */
        public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
            imageView.setImage(ImageSource.bitmap(bitmap));
        }
    }
}
