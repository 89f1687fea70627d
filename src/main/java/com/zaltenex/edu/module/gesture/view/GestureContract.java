package com.zaltenex.edu.module.gesture.view;

import android.view.MotionEvent;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

/**
 * Contract of the brightness and volume bar shown while swiping in landscape.
 */
public class GestureContract {
    public interface Presenter extends IPresenter<View> {
        boolean onTouchEvent(MotionEvent event);
    }

    interface View extends IView<Presenter> {
        void showSeekBarView();

        void hideSeekBarView();

        void switchToVolume();

        void switchToBrightness();

        void setProgress(int progress);
    }
}
