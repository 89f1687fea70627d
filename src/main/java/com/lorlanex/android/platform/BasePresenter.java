package com.lorlanex.android.platform;

/**
 * MVP 中 Presenter 的基础接口：界面就绪时 start，界面销毁时 stop。
 */
public interface BasePresenter {
    void start();

    void stop();
}
