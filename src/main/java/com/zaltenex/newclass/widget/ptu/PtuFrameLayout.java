/*
 * Adds load-more to the pull-to-refresh layout, for content that must be a RecyclerView. A scroll
 * listener binds the footer once, taking the last visible child the first time a scroll moves it
 * vertically. When scrolling settles to idle, with the footer and auto upload enabled and the
 * handler agreeing, checkFooterVisible tests the upload state and the footer position.
 * tryStartUpload then calls performUpload, which sets uploadStatus to 2, shows loading in the
 * footer and tells ptuHandler. uploadStatus, footerEnable, autoUploadEnable, ptuHandler, content
 * and contentScrolled are not declared here and come from PtrFrameLayout.
 */
package com.zaltenex.newclass.widget.ptu;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.widget.ptr.PtrFrameLayout;
import com.zaltenex.newclass.widget.ptr.PtuUIHandler;

public class PtuFrameLayout extends PtrFrameLayout {
    /**
     * The only status in which the automatic load may start; a status of 0 is treated as this one.
     */
    private static int defaultState = 1;
    private final int preloadThreshold = 3;
    private PtuDefaultFooter footerView;
    private boolean uploadStarted;

    /**
     * The last RecyclerView scroll state seen; checkFooterVisible reads it to act only while idle.
     */
    private int scrollState;

    public PtuFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void setupContentListener() {
        // The cast fails unless the content view is a RecyclerView.
        final RecyclerView recyclerView = (RecyclerView) content;
        recyclerView.getAdapter();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                if (!footerEnable)return;
                // The footer check runs only once scrolling has stopped; any other state only
                // marks the content as scrolled.
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    if(autoUploadEnable && ptuHandler != null){
                        boolean canShowFooter = ptuHandler.checkContentCanShowFooter(content, footerView);
                        if(canShowFooter){
                            checkFooterVisible();
                        }
                    }
                }else{
                    contentScrolled=true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                bindFooter(recyclerView,dy);
            }
        });
    }

    private void bindFooter(RecyclerView layout,int dy) {
        // The footer is bound once. A zero dy skips the work, so a layout pass that does not move
        // the list binds nothing.
        if (footerView!=null||dy==0)
            return;
        RecyclerView.LayoutManager layoutManager = layout.getLayoutManager();
        int lastItem = layoutManager.getChildCount()-1;
        View view = layoutManager.getChildAt(lastItem);
        if (view != null && view instanceof PtuUIHandler) {
            // The footer is taken from the last child the layout manager currently holds, and only
            // if that child implements PtuUIHandler.
            footerView = (PtuDefaultFooter) view;
            view.setVisibility(VISIBLE);
            Log.d("PtuFrameLayout", "tryToBindFooterView, success!");
        }
    }

    private void checkFooterVisible() {
        if(uploadStatus==0){
            uploadStatus = defaultState;
        }
        if(uploadStatus != defaultState){
            return;  //不是默认状态下禁用自动加载
        }
        uploadStarted = false;

        if(scrollState!=RecyclerView.SCROLL_STATE_IDLE){
            return;
        }

        if(footerView!=null) {
            int top = footerView.getTop();
            Log.d("PtuFrameLayout", "handlePtu: footer.top=" + top + ", content.height=" + content.getHeight());
            // The top is compared with the content height to see whether the footer's top edge
            // lies inside the visible area. For example, with a content height of 1200, a footer
            // top of 1150 starts a load and a top of 1300 does not.
            if(top<=content.getHeight()){
                tryStartUpload();
            }
        }
    }

    private void tryStartUpload() {
        // uploadStarted is set here and cleared in checkFooterVisible once the status is back to the
        // default, so the automatic load fires at most once per return to the idle state.
        if(uploadStatus==defaultState && ptuHandler != null && !uploadStarted && footerView!=null) {
            performUpload();
            uploadStarted = true;
        }
    }

    @Override
    protected void performUpload(){
        // While uploadStatus stays 2, checkFooterVisible returns early, so no second automatic
        // load starts. This needs footerView and ptuHandler to be non-null; the footer's click
        // path calls it directly.
        uploadStatus = 2;
        footerView.onUploading();
        ptuHandler.onUpLoadBegin(this);
    }

    @Override
    public void setFooterEnable(boolean uploadEnable){
        footerEnable=uploadEnable;
    }

    public void setEnable(boolean enable){
        setEnabled(enable);
    }
}
