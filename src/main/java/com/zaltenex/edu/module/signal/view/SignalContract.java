/*
 * MVP contract for the signal indicator: the view only needs updateLevel, and the presenter adds
 * nothing beyond the base presenter interface.
 */
package com.zaltenex.edu.module.signal.view;

import com.zaltenex.edu.module.signal.level.SignalLevel;
import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

public class SignalContract {
    public interface View extends IView<Presenter> {
        void updateLevel(SignalLevel level);
    }

    public interface Presenter extends IPresenter<View> {
    }
}
