/*
 * Contract for the control that reopens the slide view; its presenter only toggles visibility,
 * without animation.
 */
package com.zaltenex.edu.module.slide.view;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

public class SlideControlContract {
    interface View extends IView<Presenter> {
        void showView();
        void hideView();
    }

    public interface Presenter extends IPresenter<View> {

    }
}
