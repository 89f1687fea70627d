/*
 * Defines the view and presenter interfaces for the whiteboard app. The view is shown, hidden, and
 * switched between loading and failure states, while the presenter exposes the whiteboard service
 * and a login retry.
 */
package com.zaltenex.edu.app.whiteboard;

import com.zaltenex.edu.app.AppSlot;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;
import com.zaltenex.whiteboard.WhiteboardService;

public class WhiteboardContract {

    interface View extends IView<Presenter> {
        ScreenOrientation getScreenOrientation();

        AppSlot getAppSlot();

        void beginApp();

        void endApp();

        void showLoading();

        void hideLoading();

        void showLoginFail();
    }

    public interface Presenter extends IPresenter<View> {
        WhiteboardService getWhiteboardService();

        /**
         * WhiteboardPresenter's version calls the service's login only after it has recorded a
         * login failure; otherwise it does nothing.
         */
        void loginWhiteboardService();
    }
}
