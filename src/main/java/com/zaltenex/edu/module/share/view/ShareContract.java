package com.zaltenex.edu.module.share.view;

import com.zaltenex.edu.component.share.ShareInfo2;
import com.zaltenex.edu.component.share.ShareType;
import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

import rx.Observable;

/**
 * Contract of the share panel: the presenter fetches the share data for a chosen target.
 */
public class ShareContract {
    public interface Presenter extends IPresenter<View> {
        Observable<ShareInfo2> getShareData(ShareType type);
    }

    interface View extends IView<Presenter> {
        void showView();
    }
}
