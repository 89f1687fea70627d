/*
 * Feeds notice lists to its attached view. It does this once on attach, using the data source's
 * new notices, and again on each NoticeUpdateEvent while a view is attached; updates that arrive
 * with no view attached are dropped.
 */
package com.zaltenex.edu.module.notice.view;

import com.zaltenex.edu.component.notice.NoticeComponent;
import com.zaltenex.edu.module.notice.event.NoticeUpdateEvent;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;

public class NoticePresenter extends BasePresenter2
        implements NoticeContractP.Presenter {
    private NoticeContractP.View view;
    private NoticeComponent dataSource;

    public NoticePresenter(NoticeComponent dataSource) {
        this.dataSource = dataSource;
    }

    public void onEventMainThread(NoticeUpdateEvent event) {
        if (view != null) {
            view.showNotices(event.getNotices());
        }
    }

    @Override
    public void attachView(NoticeContractP.View view) {
        this.view = view;
        // Pushes the current notices at once, so the view reflects the existing state without
        // waiting for the next update event.
        this.view.showNotices(dataSource.getNewNotices());
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
