/*
 * Declares the MVP pair for the action bar. The presenter pushes microphone, countdown, rank-list,
 * consultation and panel-visibility state into the view, and the view only renders it.
 */
package com.zaltenex.edu.module.actionbar.view;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

/**
 * Contract between the action bar view and its presenter.
 */

public class ActionBarContract {
    interface View extends IView<Presenter> {

        void setViewVisible(boolean b);

        void setMicClose();

        void setMicOpen();

        void setMicInvisible();

        void setMicCountdown();

        void stopMicCountdown();

        void setRankListVisible(boolean show);

        void setVolume(int value);

        /**
         * visible decides whether the consultation button shows; allowMic only enables or disables
         * it.
         */
        void setConsultationState(boolean visible, boolean allowMic);

        void notifyNewMessage();
    }

    public interface Presenter extends IPresenter<View> {

        void setViewVisible(boolean visible);
    }
}
