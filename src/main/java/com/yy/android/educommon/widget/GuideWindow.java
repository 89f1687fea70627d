/*
 * Shows a full-screen guide overlay in a PopupWindow, in one of two modes. In factory mode, a
 * FrameLayout holds one page as its only child, and the factory builds page 0 at construction.
 * Each onNext call from a page replaces that child with the next index, and onComplete closes the
 * window. In single-view mode the window shows one view and closes on a click, the back key or an
 * outside touch.
 */
package com.yy.android.educommon.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GuideWindow extends PopupWindow implements GuidePedometer {

    /**
     * Read only by the factory-mode touch interceptor; single-view mode never calls it.
     */
    OnMotionEventListener touchListener;

    private int pageIndex = 0;
    private FrameLayout contentLayout;
    private GuideViewFactory viewFactory;

    public GuideWindow(Context context, GuideViewFactory viewFactory) {
        contentLayout = new FrameLayout(context);
        this.viewFactory = viewFactory;
        // 内容
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The factory receives this window as its GuidePedometer, so the page it returns can
        // advance or finish the guide.
        contentLayout.addView(viewFactory.onCreateView(this, pageIndex),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(contentLayout);

        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        // Gives the popup a non-null empty background, which older platform versions need before
        // outside touches reach the window.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (touchListener != null) {
                    touchListener.onTouch(view, motionEvent);
                }
                // ACTION_OUTSIDE arrives because the window is outside-touchable. Returning false
                // lets every touch continue to normal handling.
                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                }
                return false;
            }
        });

        // 不把窗口裁剪到屏幕范围内
        setClippingEnabled(false);
    }

    /**
     * This mode leaves contentLayout and viewFactory null, so onNext must not be called on a
     * window built this way.
     */
    public GuideWindow(View contentView) {
        bindView(contentView);
    }

    public static void show(View anchor, View imageView) {
        GuideWindow guideWindow = new GuideWindow(imageView);
        // Made focusable so the popup can receive key events such as back.
        guideWindow.setFocusable(true);
        guideWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public static void showGuide(Context context, View anchor, GuideViewFactory viewFactory) {
        GuideWindow guideWindow = new GuideWindow(context, viewFactory);
        guideWindow.setFocusable(true);
        guideWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void showAt(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private void bindView(View imageView) {
        setContentView(imageView);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                }
                return false;
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                //返回流程
                dismiss();
                setFocusable(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        imageView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves the key event unconsumed after dismissing.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //返回流程
                    dismiss();
                }
                return false;
            }
        });
    }

    @Override
    public void onNext() {
        // Nothing here bounds the index; a page ends the guide by calling onComplete.
        pageIndex++;
        // 重置
        contentLayout.removeViewAt(0);
        contentLayout.addView(viewFactory.onCreateView(this, pageIndex),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        update();
    }

    @Override
    public void onComplete() {
        dismiss();
        setFocusable(false);
    }

    public void setMotionEventListener(OnMotionEventListener listener) {
        touchListener = listener;
    }

    public interface OnMotionEventListener {
        boolean onTouch(View v, MotionEvent event);
    }

    public interface GuideViewFactory {
        View onCreateView(GuidePedometer pedometer, int index);
    }
}
