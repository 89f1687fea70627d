/*
 * Load-more callbacks; PtrFrameLayout.performUpload sets uploadStatus to 2 and then calls
 * onUpLoadBegin.
 */
package com.zaltenex.newclass.widget.ptr;

import android.view.View;

/**
 * 上拉加载的业务回调
 */
public interface PtuHandler {

    /** 内容是否已滑到可以显示footer的位置 */
    boolean checkContentCanShowFooter(View content, View footer);

    void onUpLoadBegin(PtrFrameLayout frame);
}
