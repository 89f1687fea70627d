/*
 * Callbacks from PtrFrameLayout: one can veto a pull, the other starts the refresh work on
 * release.
 */
package com.zaltenex.newclass.widget.ptr;

import android.view.View;

/**
 * 下拉刷新的业务回调
 */
public interface PtrHandler {

    /** 是否可以开始下拉 */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
