/*
 * Queues team notices pushed by the interactive service and shows them one at a time. Each push is
 * parsed from JSON, cut to its last 20 entries and appended to pendingTeams. Whenever nothing is
 * on screen, enqueueTeams shows the head of the queue and sets a 6-second SHOW_MSG timer. When
 * that timer fires, dismissCurrent hides the notice; if more are queued, SHOW_NEXT_MSG shows the
 * next one a second later. For example, A and B arriving together show A at 0 s and B at 7 s, and
 * the cycle stops after B is dismissed at 13 s. The queue methods are synchronized so the queue
 * and the on-screen check change together.
 */
package com.zaltenex.edu.module.team.view;

import android.os.Handler;

import com.zaltenex.edu.component.tabs.wrapper.ModelHolder;
import com.zaltenex.ghost.handler.WeakEventHandler;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;
import com.zaltenex.interactive.InteractiveListener;
import com.zaltenex.interactive.InteractiveListenerAdapter;
import com.zaltenex.interactive.InteractiveService;
import com.zaltenex.interactive.TeamInfo;
import com.zaltenex.interactive.TeamNotices;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TeamPresenter extends BasePresenter2 implements TeamContract.Presenter {

    private static final int SHOW_MIN_DURATION = 6 * 1000;
    private static final int SHOW_MSG = 100;
    private static final int SHOW_NEXT_MSG = 200;

    private TeamContract.View view;

    private InteractiveService interactiveService;
    private InteractiveListener noticeListener;

    private List<TeamInfo> pendingTeams = new ArrayList<>();

    /**
     * TeamMessageHandler is static and reaches the presenter only through the owner passed to
     * onEvent.
     */
    private Handler handler = new TeamMessageHandler().bind(this);

    @Override
    public void attachView(TeamContract.View view) {
        bindView(view);
    }

    public TeamPresenter(InteractiveService interactiveService) {
        this.interactiveService = interactiveService;
        // The listener is registered in the constructor, so notices can arrive before a view is
        // attached; enqueueTeams drops them in that case without queuing them.
        this.noticeListener = new InteractiveListenerAdapter() {
            @Override
            public void onPushNotices(String data) {
                Gson gson = new Gson();
                TeamNotices teamNotices = gson.fromJson(data, TeamNotices.class);
                if (teamNotices == null || teamNotices.getNotices() == null) {
                    return;
                }
                int size = teamNotices.getNotices().size();
                if (size > 0) {
                    // Only the newest 20 notices are kept: with 25 notices, subList(5, 25) keeps
                    // indices 5 to 24.
                    if (size > 20) {
                        teamNotices.setNotices(teamNotices.getNotices().subList(size - 20, size));
                    }
                    enqueueTeams(teamNotices.getNotices(), false);
                }
            }
        };
        interactiveService.addListener(noticeListener);
    }

    public void bindView(TeamContract.View view) {
        this.view = view;
    }

    @Override
    public void destroy() {
        // clearPendingMessages still uses the handler, so the handler is nulled only after the
        // timers are removed and the queue is cleared.
        super.destroy();
        interactiveService.removeListener(noticeListener);
        noticeListener = null;
        clearPendingMessages();
        handler = null;
        pendingTeams = null;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public void onEvent(ModelHolder event) {
        // Forwards the orientation model to the view so the dialog can be repositioned.
        view.setScreenOrientation(event.getModel());
    }

    public synchronized void enqueueTeams(List<TeamInfo> teamInfo, boolean skipQueue) {
        if (view == null) {
            return;
        }

        // showNextTeam passes a null list with skipQueue set, so nothing is added and the head of
        // the existing queue is shown.
        if (!skipQueue) {
            pendingTeams.addAll(teamInfo);
        }

        // If a notice is already on screen, new entries wait in the queue until dismissCurrent
        // schedules them. Removing any earlier SHOW_MSG keeps a single dismissal timer for the
        // notice being shown.
        if (!view.isShow()) {
            view.showTeam(pendingTeams.remove(0));
            handler.removeMessages(SHOW_MSG);
            handler.sendEmptyMessageDelayed(SHOW_MSG, SHOW_MIN_DURATION);
        }
    }

    public synchronized void dismissCurrent() {
        if (view == null) {
            return;
        }
        view.dismissTeam();
        // With an empty queue no timer is set, and the next push starts the cycle again.
        if (pendingTeams.size() > 0) {
            handler.removeMessages(SHOW_NEXT_MSG);
            handler.sendEmptyMessageDelayed(SHOW_NEXT_MSG, 1 * 1000);
        }
    }

    public synchronized void showNextTeam() {
        enqueueTeams(null, true);
    }

    private void clearPendingMessages() {
        handler.removeMessages(SHOW_MSG);
        handler.removeMessages(SHOW_NEXT_MSG);
        pendingTeams.clear();
    }

    private static class TeamMessageHandler extends WeakEventHandler<TeamPresenter> {

        @Override
        public void onEvent(TeamPresenter owner, int msgId) {
            // Message ids other than these two are ignored.
            switch (msgId) {
                case SHOW_MSG:
                    owner.dismissCurrent();
                    break;
                case SHOW_NEXT_MSG:
                    owner.showNextTeam();
                    break;

            }
        }
    }

}
