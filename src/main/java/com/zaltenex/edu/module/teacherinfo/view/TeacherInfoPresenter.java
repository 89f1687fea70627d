/*
 * Drives the teacher-info panel from session state and bus events. Attaching a view loads the page
 * and matches its visibility to the current tab. Later tab changes show or hide the panel, and
 * showing it also asks the page to reload appraisals. A successful appraisal is passed on to the
 * page, and a visibility event rebuilds and reloads the whole page. Every call into the view is
 * skipped while no view is attached.
 */
package com.zaltenex.edu.module.teacherinfo.view;

import com.zaltenex.edu.LiveLauncher;
import com.zaltenex.edu.component.teacher.TeacherInfoComponent;
import com.zaltenex.edu.component.teacher.event.TeacherInfoVisibilityEvent;
import com.zaltenex.edu.component.viewstate.ViewStateComponent;
import com.zaltenex.edu.component.tabs.type.TabType;
import com.zaltenex.edu.component.tabs.wrapper.TabTypeHolder;
import com.zaltenex.edu.module.teacherappraise.event.AppraiseSuccessEvent;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;

public class TeacherInfoPresenter extends BasePresenter2 implements TeacherInfoContract.Presenter {
    private TeacherInfoContract.View view;
    private LiveLauncher roomConfig;
    private TeacherInfoComponent lessonSession;
    private ViewStateComponent panelManager;

    public TeacherInfoPresenter(LiveLauncher roomConfig, TeacherInfoComponent lessonSession, ViewStateComponent panelManager) {
        this.roomConfig = roomConfig;
        this.lessonSession = lessonSession;
        this.panelManager = panelManager;
    }

    @Override
    public void attachView(TeacherInfoContract.View view) {
        bindView(view);
    }

    public void bindView(TeacherInfoContract.View view) {
        this.view = view;
        // The view must be stored first because both calls below return early while it is null;
        // reading the current panel state here gives a newly attached view the right visibility
        // without waiting for a tab event.
        pushTeacherInfo();
        onPanelTypeChanged(panelManager.getViewState());
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void detachView() {
        // With the reference cleared, later bus events and tab changes do nothing until a view is
        // attached again.
        this.view = null;
    }

    public void onEventMainThread(AppraiseSuccessEvent event) {
        if (view != null) {
            view.addAppraise();
        }
    }

    public void onEventMainThread(TeacherInfoVisibilityEvent event) {
        //刷新teacherinfo
        pushTeacherInfo();
    }

    public void onEventMainThread(TabTypeHolder event) {
        onPanelTypeChanged(event.getTabType());
    }

    private void pushTeacherInfo() {
        long courseId = lessonSession.getLiveLessonId();
        // A lesson id of 0 stops here, so no page URL is built for it; the show flag from the
        // session must also be set.
        if (courseId == 0) {
            return;
        }
        if (view != null && lessonSession.getShowTeacherInfo()) {
            view.loadView(roomConfig.getAppId(), roomConfig.getAppVersion(), roomConfig.getOrgId(), courseId, roomConfig.getAppToken());
        }
    }

    private void refreshAppraise() {
        long courseId = lessonSession.getLiveLessonId();
        if (courseId == 0) {
            return;
        }
        // Uses the same guards as pushTeacherInfo, but only asks the loaded page to refresh its
        // appraisals instead of building and loading the URL again.
        if (view != null && lessonSession.getShowTeacherInfo()) {
            view.reloadAppraise();
        }
    }

    private void onPanelTypeChanged(TabType tabType) {
        if (view != null) {
            // Only the TeacherInfo tab shows the panel; any other tab type, null included, hides
            // it.
            if(tabType == TabType.TeacherInfo) {
                view.showView();
                refreshAppraise();
            } else {
                view.hideView();
            }
        }
    }
}
