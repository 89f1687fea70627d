/*
 * Relays appraisal URL events to the attached view, which shows the page; events that arrive while
 * no view is attached are dropped. The view attaches itself in setPresenter and detaches in its
 * destroy.
 */
package com.zaltenex.edu.module.teacherappraise.view;

import com.zaltenex.edu.module.teacherappraise.event.AppraiseUrlEvent;
import com.zaltenex.ghost.pattern.mvp.BasePresenter;

public class TeacherAppraisePresenter extends BasePresenter
        implements TeacherAppraiseContract.Presenter {

    private TeacherAppraiseContract.View view;

    @Override
    public void attachView(TeacherAppraiseContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public void onEvent(AppraiseUrlEvent event) {
        if (view != null) {
            view.showView(event.getUrl());
        }
    }
}
