/*
 * Pairs the thumbnail list view with its presenter: the presenter pushes frame lists, selection,
 * per-frame state and visibility into View, and View sends frame clicks, retries, deletions and
 * finished visibility changes back through Presenter.
 */
package com.zaltenex.edu.module.whiteboardthumb.view;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;
import com.zaltenex.whiteboard.FrameInfo;
import com.zaltenex.whiteboard.WhiteboardService;

import java.util.List;

public class WhiteboardThumbContract {
    /**
     * Package-private, so only code in this package can implement or call it.
     */
    interface View extends IView<Presenter> {
        void setFrameSelected(String frameId);
        void updateFrames(List<FrameInfo> frames);
        void updateFrameState(String frameId, String state, int progress);
        void setThumbListVisible(boolean visible, boolean animated);
    }

    public interface Presenter extends IPresenter<View> {
        void setThumbListVisible(boolean visible, boolean animated);
        void goFrame(String frameId);
        void retryPrepare(String frameId);
        void delFrame(String frameId);
        WhiteboardService getWhiteboardService();
        void notifyThumbVisible(boolean visible);
    }
}
