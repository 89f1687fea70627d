/*
 * MVP contract for the toolbar. The View takes signal, quality and courseware-button updates and
 * can be told to open the quality picker, and the Presenter also reports whether sharing is
 * offered.
 */
package com.zaltenex.edu.module.toolbar.view;

import com.zaltenex.edu.component.quality.model.QualityLevel;
import com.zaltenex.edu.module.signal.level.SignalLevel;
import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

public class ToolbarContract {
    interface View extends IView<Presenter> {

        void updateSignal(SignalLevel level);

        void updateQuality(QualityLevel level);

        void showQuality();

        void updateCourseware(boolean enabled);
    }

    public interface Presenter extends IPresenter<View> {
        boolean isShareEnable();
    }
}
