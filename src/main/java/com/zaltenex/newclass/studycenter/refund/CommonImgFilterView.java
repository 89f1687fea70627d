/*
 * Shows a bottom panel of image-source choices inside a FilterView and uploads a picked image as a
 * lazy RxJava stream. Taps on the panel's camera, gallery and cancel entries close the panel
 * first, then reach whatever OnFilterViewClickListener is set. uploadImage loads the file,
 * shrinking it only when it is at least 1 MB, and emits the URL the uploader returns. The
 * ImageUploader is set up on the first upload and reused after that.
 */
package com.zaltenex.newclass.studycenter.refund;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;

import com.zaltenex.android.hqdns.HttpClientProvider;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.widget.FilterView;
import com.lorlanex.android.platform.utils.BitmapUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.net.ImageUploader;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

public class CommonImgFilterView implements View.OnClickListener {

    private Activity activity;
    private FilterView filterView;
    private ImageUploader uploader;
    /**
     * May be null. Each click handler checks it before calling, so taps with no listener set only
     * toggle the panel.
     */
    public OnFilterViewClickListener listener;

    public void setOnFilterViewClickListener(OnFilterViewClickListener listener) {
        this.listener = listener;
    }

    public CommonImgFilterView(Activity activity, FilterView filterView) {
        this.activity = activity;
        this.filterView = filterView;
        initView();
    }

    private void initView() {
        // The panel is full width, wraps its content and is pinned to the bottom of its
        // RelativeLayout parent.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_select_portrait, null);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentView.setLayoutParams(contentParams);
        //FilterView初始化
        filterView.setContent(contentView, 1, 300);
        // A background tap during the show/hide animation is ignored, so a second tap cannot
        // reverse an animation already running.
        filterView.setFilterBgClickListener(v -> {
            if (!filterView.isAnimating()) {
                filterView.toggle();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //为头像选择的各个控件加点击事件
        View photoChooseFromCamera = contentView.findViewById(R.id.tv_take_camera);
        View photoChooseFromGallery = contentView.findViewById(R.id.tv_from_gallery);
        View chooseCancel = contentView.findViewById(com.zaltenex.newclass.R.id.tv_cancel);
        photoChooseFromCamera.setOnClickListener(this);
        photoChooseFromGallery.setOnClickListener(this);
        chooseCancel.setOnClickListener(this);
    }

    private void initUploader(Context context) {
        // The shared ImageUploader instance is configured here with the app's HTTP client.
        // uploadImage calls this only while the field is still null.
        uploader = ImageUploader.getInstance();
        uploader.init(HttpClientProvider.getClient(), "", "", "",
                "", "", "",
                "");
    }

    /**
     * Returns null when the file does not exist, and callers treat that as failure. For example, a
     * 900 KB file gives 0 MB and is returned as loaded. A 3 MB file gives 3 and goes through
     * compressBitmap with 50.
     */
    private Bitmap loadScaledBitmap(String filePath) {
        File sourceFile = new File(filePath);
        if (!sourceFile.exists()) {
            return null;
        }

        // The division is on longs, so the size is rounded down to whole megabytes before the
        // comparison. Any file under 1,048,576 bytes counts as 0.
        double nFileSize = sourceFile.length() / 1024 / 1024;    //单位为M
        Bitmap source = BitmapUtils.loadBitmap(filePath);
        if (nFileSize < 1.0) {
            return source;
        }
        return BitmapUtils.compressBitmap(source, 50, true);
    }

    /**
     * 上传图片
     */
    public Observable<String> uploadImage(String path, Context context) {
        // Nothing is read or sent until the returned Observable is subscribed. The work runs on
        // whichever thread subscribes, and uploadBitmap blocks that thread.
        if (uploader == null) {
            initUploader(context);
        }
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                File picFile = new File(path);
                String fileName = picFile.getName();
                String dot = "";
                String extension = fileName.substring(fileName.lastIndexOf(dot) + 1);
                String mineType = "";
                if (!TextUtils.isEmpty(extension)) {
                    mineType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
                if (TextUtils.isEmpty(mineType)) {
                    mineType = "";
                }
                Bitmap compressBitmap = loadScaledBitmap(path);

                // A missing file ends the stream with an error only, with no onNext or
                // onCompleted.
                if (compressBitmap == null) {
                    subscriber.onError(new Throwable());
                } else {
                    String
                            imgUrl = uploader.uploadBitmap(mineType, fileName, compressBitmap);
                    // A null or empty URL from the uploader is reported as an error instead of
                    // being emitted.
                    if (TextUtils.isEmpty(imgUrl)) {
                        subscriber.onError(new Throwable());
                    } else {
                        subscriber.onNext(imgUrl);
                    }
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Does nothing while the panel is animating or when no FilterView was given. A GONE panel is
     * shown, and any other visibility hides it.
     */
    public void toggleFilterView() {
        if (filterView != null && !filterView.isAnimating()) {
            if (filterView.getVisibility() == View.GONE) {
                filterView.show();
            } else {
                filterView.hide();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        // Each of the three entries closes the panel before the listener runs, so the listener
        // never has to close it itself.
        if (id == com.zaltenex.newclass.R.id.tv_cancel) {
            toggleFilterView();
            if (listener != null) {
                listener.onCancelClick();
            }
        } else if (id == R.id.tv_take_camera) {
            toggleFilterView();
            if (listener != null) {
                listener.onTakeCameraClick();
            }
        } else if (id == R.id.tv_from_gallery) {
            toggleFilterView();
            if (listener != null) {
                listener.onChooseGalleryClick();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Implemented by the host screen. Each method runs after the panel has already been toggled.
     */
    public interface OnFilterViewClickListener {
        void onTakeCameraClick();

        void onChooseGalleryClick();

        void onCancelClick();
    }
}
