/*
 * Keeps the action bar view in step with microphone, consultation and rank state. bindView pulls
 * the current state from the three components once. After that, onEventMainThread handlers keep
 * the view current for each event type. Each handler checks for a null view, either directly or
 * through the helper it calls, so events that arrive after detachView are ignored.
 */
package com.zaltenex.edu.module.actionbar.view;

import com.zaltenex.edu.component.assistant.AssistantComponent;
import com.zaltenex.edu.component.assistant.event.AssistantStateEvent;
import com.zaltenex.edu.component.mic.MicComponent;
import com.zaltenex.edu.component.mic.model.MicState;
import com.zaltenex.edu.module.consultation.model.ServiceStatus;
import com.zaltenex.edu.module.miccontrol.event.CountdownEvent;
import com.zaltenex.edu.module.miccontrol.event.MicEvent;
import com.zaltenex.edu.module.rank.RankComponent;
import com.zaltenex.edu.module.rank.event.RankListEvent;
import com.zaltenex.edu.module.whiteboardthumb.event.ThumbToggleEvent;
import com.zaltenex.edu.module.whiteboardthumb.event.ThumbVisibleEvent;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;

/**
 * Presenter of the action bar.
 */

public class ActionBarPresenter extends BasePresenter2 implements ActionBarContract.Presenter {
    private ActionBarContract.View view;
    private MicComponent micComponent;
    private AssistantComponent consultationComponent;
    private RankComponent rankModule;

    @Override
    public void attachView(ActionBarContract.View view) {
        // Routes the contract's attach call to bindView, which also pushes the initial state.
        bindView((ActionBarContract.View) view);
    }


    public ActionBarPresenter(MicComponent micComponent, AssistantComponent consultationComponent, RankComponent rankModule) {
        this.micComponent = micComponent;
        this.consultationComponent = consultationComponent;
        this.rankModule = rankModule;
    }

    public void bindView(ActionBarContract.View view) {
        // Assigned before the refreshes, since both helpers return early on a null view.
        this.view = view;
        refreshMicState();
        refreshConsultationState(consultationComponent.getAssistantState());
        this.view.setRankListVisible(rankModule.isRankListShown());
    }

    @Override
    public void detachView() {
        view = null;
    }


    @Override
    public void destroy() {
        super.destroy();
    }

    private void refreshMicState() {
        if (view == null) {
            return;
        }

        // Open takes priority over speakable: an open mic shows as open even if isSpeakable is
        // false. A closed but speakable mic shows the closed icon, and otherwise the mic is
        // hidden.
        if (micComponent.isMicOpen()) {
            view.setMicOpen();
        } else if (micComponent.isSpeakable()) {
            view.setMicClose();
        } else {
            view.setMicInvisible();
        }
    }

    private void refreshConsultationState(ServiceStatus assistantState) {
        if (view != null) {
            // ServiceStatus already folds in connection and joined state, so a service that is not
            // connected shows as not joined and mic not allowed.
            view.setConsultationState(assistantState.isJoined(), assistantState.isMicAllowed());
        }
    }

    @Override
    public void setViewVisible(boolean visible) {
        if (view != null) {
            view.setViewVisible(visible);
        }
    }

    public void onEventMainThread(RankListEvent event) {
        if (view == null) {
            return;
        }
        view.setRankListVisible(event.isEnabled());
    }

    public void onEventMainThread(AssistantStateEvent event) {
        refreshConsultationState(event.getState());
    }

    public void onEventMainThread(MicEvent event) {
        if (view == null) {
            return;
        }

        MicState state = event.getMic();
        // Any MicState other than these three leaves the view unchanged.
        if (state == MicState.Open) {
            view.setMicOpen();
        } else if (state == MicState.Close) {
            view.setMicClose();
        } else if (state == MicState.Disable) {
            view.setMicInvisible();
        }
    }

    public void onEventMainThread(CountdownEvent event) {
        if (view != null) {
            if (event.getShow()) {
                view.setMicCountdown();
            } else {
                view.stopMicCountdown();
            }
        }
    }

    /**
     * Showing the whiteboard thumbnails hides the panel. Hiding them does nothing here; the panel
     * returns only on a ThumbVisibleEvent whose visible flag is false.
     */
    public void onEventMainThread(ThumbToggleEvent event) {
        if (event.getThumbVisible()) {
            setViewVisible(false);
        }
    }

    public void onEventMainThread(ThumbVisibleEvent event) {
        if (!event.getVisible()) {
            setViewVisible(true);
        }
    }

}
