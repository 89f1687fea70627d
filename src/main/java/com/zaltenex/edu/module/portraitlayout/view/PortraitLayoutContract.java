/*
 * Contract in which the presenter pushes ScreenOrientation values to a view that adjusts its
 * layout, built on the shared MVP presenter and view interfaces.
 */
package com.zaltenex.edu.module.portraitlayout.view;

import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

public class PortraitLayoutContract {
    public interface View extends IView<Presenter> {
        void updateScreenOrientation(ScreenOrientation model);
    }

    public interface Presenter extends IPresenter<View> {
    }
}
