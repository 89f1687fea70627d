package com.zaltenex.ghost.pattern.mvp;

/**
 * MVP 的 Presenter：attachView 后持有界面，detachView 后不再更新界面，destroy 释放自己。
 */
public interface IPresenter<V> {
    void attachView(V view);

    void detachView();

    void destroy();
}
