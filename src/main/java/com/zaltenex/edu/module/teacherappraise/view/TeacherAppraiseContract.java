/*
 * Pairs the teacher rating page's presenter with its view, which shows the page for a given url
 * and hides it.
 */
package com.zaltenex.edu.module.teacherappraise.view;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

/**
 * Contract of the teacher rating page.
 */
public class TeacherAppraiseContract {
    public interface Presenter extends IPresenter<View> {
    }

    interface View extends IView<Presenter> {
        void showView(String url);

        void hideView();
    }
}
