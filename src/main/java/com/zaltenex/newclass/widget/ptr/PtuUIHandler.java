/*
 * Footer state callbacks for load-more: loading, finished, failed, or no more data.
 */
package com.zaltenex.newclass.widget.ptr;

/**
 * 上拉加载footer的状态回调
 */
public interface PtuUIHandler {

    void onNoMoreData();

    void onUploadFailured();

    void onUploading();

    void onUploadFinish();
}
