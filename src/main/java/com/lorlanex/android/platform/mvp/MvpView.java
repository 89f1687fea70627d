/*
 * View contract that reports whether it can still update and toggles a loading indicator.
 */
package com.lorlanex.android.platform.mvp;

public interface MvpView {
    /** 界面仍可更新时为 true。 */
    boolean isActive();

    void showLoading();

    void hideLoading();
}
