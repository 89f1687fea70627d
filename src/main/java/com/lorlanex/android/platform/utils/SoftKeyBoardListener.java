/*
 * Detects the soft keyboard opening and closing by watching the visible height of an activity
 * window on every global layout. attach builds an instance and sets the listener. The layout
 * callback compares each new visible height with the last recorded one and reports jumps of more
 * than 200 pixels as a show or hide of that size.
 */
package com.lorlanex.android.platform.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 用于监听软键盘高度，支持软键盘的收起或显示
 *
 */
public class SoftKeyBoardListener {
    private View decorView;
    /**
     * Last accepted visible window height in pixels; it stays 0 until the first layout records a
     * baseline.
     */
    int keyboardHeight;
    private OnSoftKeyBoardChangeListener listener;

    public SoftKeyBoardListener(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        //监听键盘变化
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //获取当前屏幕显示大小
                        Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);
                        int displayHeight = rect.height();

                        // The first layout only records the baseline, so a keyboard already open
                        // at that moment becomes part of it.
                        if (keyboardHeight == 0) {
                            keyboardHeight = displayHeight;
                            return;//没有键盘
                        }

                        if (keyboardHeight == displayHeight) {
                            return;// 没有变化
                        }

                        // Example: with a baseline of 1920 and a visible height of 1100, this
                        // calls keyBoardShow(820) and sets the baseline to 1100; returning to 1920
                        // calls keyBoardHide(820). Changes of 200 pixels or less are ignored and
                        // leave the baseline unchanged.
                        if (keyboardHeight - displayHeight > 200) {
                            //该值为输入法高度
                            if (listener != null) {
                                listener.keyBoardShow(keyboardHeight - displayHeight);
                            }
                            keyboardHeight = displayHeight;
                            return;
                        } else if (displayHeight - keyboardHeight > 200) {
                            //该值为输入法高度
                            if (listener != null) {
                                listener.keyBoardHide(displayHeight - keyboardHeight);
                            }
                            keyboardHeight = displayHeight;
                            return;
                        }
                    }
                });
    }

    /**
     * 软键盘状态变化回调
     */
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);
        void keyBoardHide(int height);
    }

    /**
     * 设置监听的接口
     * @param theListener 监听器回调
     */
    private void setListener(OnSoftKeyBoardChangeListener theListener) {
        // Private, so attach is the only way to set the callback.
        listener = theListener;
    }

    /**
     * 初始化键盘监听
     *
     * @param activity 含键盘的activity
     * @param listener 状态监听器
     */
    public static void attach(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // No instance is returned; the layout listener registered in the constructor holds the
        // only reference to it.
        new SoftKeyBoardListener(activity).setListener(listener);
    }
}
