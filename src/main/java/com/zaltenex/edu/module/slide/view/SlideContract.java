/*
 * Slide view contract: the presenter shows or hides it, optionally animated, and checks isShowing
 * before toggling it.
 */
package com.zaltenex.edu.module.slide.view;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

public class SlideContract {
    interface View extends IView<Presenter> {
        void showView(boolean animate);
        void hideView(boolean animate);
        boolean isShowing();
    }

    public interface Presenter extends IPresenter<View> {

    }
}
