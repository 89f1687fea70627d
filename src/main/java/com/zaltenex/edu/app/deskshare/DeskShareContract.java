/*
 * MVP contract for desk sharing: the view can be shown with or without the camera placeholder,
 * hidden, and asked for its screen orientation, while the presenter adds nothing beyond
 * IPresenter.
 */
package com.zaltenex.edu.app.deskshare;

import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

public class DeskShareContract {
    public interface View extends IView<DeskShareContract.Presenter> {
        /**
         * showCamera selects the teacher-camera placeholder instead of the desktop one.
         */
        void beginApp(boolean showCamera);
        void endApp();

        ScreenOrientation getScreenOrientation();
    }

    public interface Presenter extends IPresenter<View> {
    }
}
