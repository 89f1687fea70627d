/*
 * Connects the signal, quality and courseware components to a ToolbarContract.View. Binding a view
 * pushes each component's current state to it once. After that, the greenrobot-style
 * onEventMainThread handlers forward signal-level, quality-change, courseware-flag and
 * quality-picker events to the view, and they ignore events while no view is attached. Whether
 * sharing is offered comes from the launcher's toolbar setting.
 */
package com.zaltenex.edu.module.toolbar.view;

import androidx.annotation.NonNull;

import com.zaltenex.edu.LiveLauncher;
import com.zaltenex.edu.component.courseware.CoursewareComponent;
import com.zaltenex.edu.component.courseware.state.CoursewareFlag;
import com.zaltenex.edu.component.quality.QualityComponent;
import com.zaltenex.edu.component.quality.event.QualityEvent;
import com.zaltenex.edu.module.interact.event.InteractComponentPairEvent;
import com.zaltenex.edu.module.signal.SignalComponent;
import com.zaltenex.edu.module.signal.event.SignalLevelEvent;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;

public class ToolbarPresenter extends BasePresenter2
        implements ToolbarContract.Presenter {
    private SignalComponent signalComponent;
    private QualityComponent qualityComponent;
    private CoursewareComponent coursewareComponent;
    private LiveLauncher roomSettings;

    private ToolbarContract.View view;

    public ToolbarPresenter(SignalComponent signalComponent,
                            QualityComponent qualityComponent,
                            CoursewareComponent coursewareComponent,
                            LiveLauncher roomSettings) {
        this.signalComponent = signalComponent;
        this.qualityComponent = qualityComponent;
        this.coursewareComponent = coursewareComponent;
        this.roomSettings = roomSettings;
    }

    @Override
    public void attachView(ToolbarContract.View view) {
        bindView(view);
    }

    /**
     * Pushing the current signal, quality and download state right away means the view is correct
     * before any event arrives. The view must already have created the widgets these updates
     * touch.
     */
    public void bindView(@NonNull ToolbarContract.View view) {
        this.view = view;
        this.view.updateSignal(signalComponent.getSignalLevel());
        this.view.updateQuality(qualityComponent.getQuality());
        this.view.updateCourseware(coursewareComponent.isDownloadable());
    }

    @Override
    public void detachView() {
        // Once the view is cleared, every event handler below becomes a no-op, so events after
        // onDestroyView never reach released widgets.
        this.view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public boolean isShareEnable() {
        // Share availability follows the launcher's show-toolbar setting.
        return roomSettings.isShowToolbar();
    }

    /**
     * 显示画质选择栏
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(QualityEvent event) {
        // A QualityEvent opens the quality picker, and the view starts that picker's own hide
        // timer.
        if(view != null) {
            view.showQuality();
        }
    }

    /**
     * 通知Toolbar显示或隐藏课件按钮
     * @param event 是否显示
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(CoursewareFlag event) {
        if (view != null) {
            view.updateCourseware(event.getEnabled());
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(InteractComponentPairEvent event) {
        if(view != null) {
            // The pair event carries the quality level to select, and the view checks the matching
            // radio button.
            view.updateQuality(event.getComponent());
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SignalLevelEvent event) {
        if(view != null) {
            view.updateSignal(event.getLevel());
        }
    }

}
