/*
 * Header callbacks from PtrFrameLayout: prepare when a pull is intercepted, position on each
 * offset change, begin and complete around a refresh, and reset after the header returns to zero.
 */
package com.zaltenex.newclass.widget.ptr;

/**
 * 下拉刷新header的状态回调
 */
public interface PtrUIHandler {

    /** 回到初始位置 */
    void onUIReset(PtrFrameLayout frame);

    /** 开始下拉 */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * @param offset      header当前露出的高度
     * @param headerHeight header高度
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, int offset, int headerHeight);
}
