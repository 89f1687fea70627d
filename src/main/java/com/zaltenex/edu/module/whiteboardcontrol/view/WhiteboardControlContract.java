package com.zaltenex.edu.module.whiteboardcontrol.view;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

/**
 * Portrait contract: the prompt to rotate when the teacher grants whiteboard editing.
 */
public class WhiteboardControlContract {
    public interface Presenter extends IPresenter<View> {
    }

    interface View extends IView<Presenter> {
        void showConfirmOpenWhiteboardControl();

        void hideConfirmOpenWhiteboardControl();
    }
}
