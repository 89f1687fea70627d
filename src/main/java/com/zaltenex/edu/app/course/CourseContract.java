package com.zaltenex.edu.app.course;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

/**
 * Contract of the course page pane: the state page is opened at a URL and closed.
 */
public class CourseContract {
    public interface Presenter extends IPresenter<View> {
    }

    interface View extends IView<Presenter> {
        void beginApp(String url);

        void endApp();
    }
}
