/*
 * Shows one bitmap in a frameless dialog, with a close glyph at its top end. The Builder stores
 * size, image, click listener and cancelable. create assembles a FrameLayout with the image
 * centred and the close button added over it. Clicking the image only calls the listener; the
 * dialog is closed by the close button, by cancel, or by the listener.
 */
package com.lorlanex.android.platform.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlanex.android.platform.utils.DensityUtils;

/**
 * 只显示一张图片（如弹窗广告）的对话框，图片下方有关闭按钮；点击图片回调 OnImageClickListener。
 */
public class HqImageDialog extends Dialog {

    public interface OnImageClickListener {
        void onImageClicked(HqImageDialog dialog);
    }

    public HqImageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        /**
         * Image size in pixels or a LayoutParams constant; both default to wrap content.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private DialogImage image;
        private OnImageClickListener listener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Image and listener are set together; either may be null.
         */
        public Builder setImage(DialogImage image, OnImageClickListener listener) {
            this.image = image;
            this.listener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public HqImageDialog create() {
            final HqImageDialog dialog = new HqImageDialog(context);
            FrameLayout root = new FrameLayout(context);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A missing image or bitmap leaves the ImageView empty but still clickable.
            if (image != null && image.getBitmap() != null) {
                imageView.setImageBitmap(image.getBitmap());
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClicked(dialog);
                    }
                }
            });
            // FIT_CENTER scales the bitmap to fit inside these bounds while keeping its aspect
            // ratio.
            root.addView(imageView, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
            TextView close = new TextView(context);
            close.setText("\u2715");
            close.setTextColor(Color.WHITE);
            close.setTextSize(20);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Added after the image, so the close glyph draws over it at the top end, 4dp in from
            // the right.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            lp.setMargins(0, 0, DensityUtils.dp2px(context, 4), 0);
            root.addView(close, lp);
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            Window w = dialog.getWindow();
            if (w != null) {
                w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }

        /**
         * Overrides any earlier setCancelable and builds without showing.
         */
        public HqImageDialog build(boolean cancelable) {
            this.cancelable = cancelable;
            return create();
        }

        public HqImageDialog show() {
            HqImageDialog d = create();
            d.show();
            return d;
        }
    }
}
