package com.lorlanex.android.platform;

/**
 * MVP 中 View 的基础接口。
 *
 * @param <T> 对应的 Presenter
 */
public interface BaseView<T> {
    void setPresenter(T presenter);

    /** 界面仍可更新时为 true。 */
    boolean isActive();
}
