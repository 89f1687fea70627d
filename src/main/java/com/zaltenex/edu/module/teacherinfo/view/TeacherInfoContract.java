/*
 * Pairs the teacher-info panel's view and presenter: the view can be shown, hidden, loaded with
 * session values, and told that appraisals were added or need reloading.
 */
package com.zaltenex.edu.module.teacherinfo.view;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

public class TeacherInfoContract {
    interface View extends IView<Presenter>{
        void hideView();
        void showView();
        void loadView(String appId, String appVersion, int orgId, long courseId, String token);
        void addAppraise();
        void reloadAppraise();
    }
    public interface Presenter extends IPresenter<View>{
    }
}
