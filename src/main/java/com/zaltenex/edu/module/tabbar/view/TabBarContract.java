/*
 * Defines the tab bar's MVP pair: a presenter with no methods beyond its base interface, and a
 * view that the presenter drives to select tabs and to show the online count, unread dots,
 * consultation availability and failure state.
 */
package com.zaltenex.edu.module.tabbar.view;

import com.zaltenex.edu.component.tabs.type.TabType;
import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

public class TabBarContract {
    public interface Presenter extends IPresenter<View> {
    }

    interface View extends IView<TabBarContract.Presenter> {

        void setCurrentPage(TabType type);
        void setOnlineCount(int count);
        void setDiscussUnread(boolean enable);
        void setConsultationEnable(boolean enable, boolean labelEnable);
        void setConsultationUnread(boolean enable);
        void setTeacherInfoVisible(boolean visible);
        void setFailView(boolean show);
    }
}
