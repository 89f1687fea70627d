/*
 * Mediates between the share dialog and ShareComponent: getShareData hands the component's
 * share-info Observable straight to the view, and a ShareShowEvent tells the attached view to show
 * itself. The view reference is set by attachView and cleared by detachView, so events that arrive
 * while detached are ignored.
 */
package com.zaltenex.edu.module.share.view;

import com.zaltenex.edu.component.share.ShareComponent;
import com.zaltenex.edu.component.share.ShareInfo2;
import com.zaltenex.edu.component.share.ShareType;
import com.zaltenex.edu.module.share.event.ShareShowEvent;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;

import rx.Observable;

public class SharePresenter extends BasePresenter2 implements ShareContract.Presenter {
    private ShareContract.View view;

    private ShareComponent component;

    @Override
    public void attachView(ShareContract.View view) {
        setView((ShareContract.View) view);
    }

    public SharePresenter(ShareComponent component) {
        this.component = component;
    }

    public void setView(ShareContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public Observable<ShareInfo2> getShareData(ShareType type) {
        return component.fetchShareInfo(type);
    }

    /**
     * Event-bus handler named for greenrobot's main-thread delivery; it does nothing when no view
     * is attached.
     */
    public void onEventMainThread(ShareShowEvent event) {
        if (view != null) {
            view.showView();
        }
    }
}
