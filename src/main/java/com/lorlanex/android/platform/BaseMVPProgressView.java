/*
 * A BaseView that can also show and dismiss a progress dialog.
 */
package com.lorlanex.android.platform;

/**
 * 带加载进度框的 View。
 */
public interface BaseMVPProgressView<T> extends BaseView<T> {
    void onShowProgressDialog();

    void onDismissProgressDialog();
}
