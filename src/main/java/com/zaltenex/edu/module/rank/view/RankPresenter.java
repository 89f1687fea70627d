/*
 * Receives rank events through EventBus's onEventMainThread naming convention and drives the
 * attached RankContract.View; every handler does nothing while no view is attached. RankListEvent
 * drives hiding and RankClickEvent drives showing. Content comes from RankDataEvent or from the
 * component's cached data. The presenter also supplies the app token and user id that the view
 * puts into its page.
 */
package com.zaltenex.edu.module.rank.view;

import com.zaltenex.edu.LiveLauncher;
import com.zaltenex.edu.module.rank.RankComponent;
import com.zaltenex.edu.module.rank.event.RankClickEvent;
import com.zaltenex.edu.module.rank.event.RankDataEvent;
import com.zaltenex.edu.module.rank.event.RankListEvent;
import com.zaltenex.edu.service.course.CourseManager;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;

public class RankPresenter extends BasePresenter2 implements RankContract.Presenter {
    private LiveLauncher appSession;
    private CourseManager courseService;
    private RankComponent rankComponent;
    private RankContract.View view;

    @Override
    public void attachView(RankContract.View view) {
        // Reached from RankView.attachPresenter, which completes the two-way link between view and
        // presenter.
        setView((RankContract.View) view);
    }

    public RankPresenter(RankComponent rankComponent, LiveLauncher appComponent, CourseManager courseService) {
        this.rankComponent = rankComponent;
        appSession = appComponent;
        this.courseService = courseService;
    }

    public void setView(RankContract.View view) {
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

    @Override
    public String getAppToken() {
        return appSession.getAppToken();
    }

    @Override
    public int getUid() {
        return courseService.getMyUid();
    }

    public void onEventMainThread(RankListEvent event) {
        // A true event is ignored because RankComponent follows it with RankClickEvent, which does
        // the showing.
        if (!event.isEnabled() && view != null) {
            view.hideView();
        }
    }

    public void onEventMainThread(RankDataEvent event) {
        if (view != null) {
            // 更新排行榜内容
            view.update(event.getData());
        }
    }

    public void onEventMainThread(RankClickEvent event) {
        if (view != null) {
            // 显示排行榜
            view.showView();
            // 同步排行榜当前内容
            view.update(rankComponent.getRankData());
        }
    }
}
