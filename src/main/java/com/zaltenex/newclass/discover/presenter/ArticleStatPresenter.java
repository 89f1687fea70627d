/*
 * Sends share and exposure statistics for articles to the server without telling any view. Each
 * method builds a request through DataManager's discover API, runs it on the io scheduler and
 * observes on the main thread. The subscription goes into the presenter's own subscriptions from
 * BasePresenter2, not into a view's composite. Errors are logged, and successful replies go to
 * empty handlers, so the outcome has no visible effect.
 */
package com.zaltenex.newclass.discover.presenter;

import com.velrono.data.DataManager;
import com.zaltenex.newclass.discover.presenter.ui.IArticleStatMvpView;
import com.lorlanex.android.platform.mvp.BasePresenter2;
import com.lorlanex.android.platform.server.BaseRes;
import com.yy.android.educommon.log.Logger;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ArticleStatPresenter<V extends IArticleStatMvpView> extends BasePresenter2<V>
        implements IArticleStatPresenter<V> {
    @Override
    public void statArticleShare(long articleId, String shareType) {
        // Records one share of the article under the given share type.
        Subscription subscription = DataManager.getInstance()
                .getDiscoverjApi()
                .commitShareEvent(articleId, shareType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logged with the subscriber as the source; no view callback follows.
                        Logger.logThrowable(this, e);
                    }

                    @Override
                    public void onNext(BaseRes baseRes) {
                        handleResult(baseRes);
                    }

                    // Left empty, so neither success nor an unsuccessful reply code changes
                    // anything.
                    private void handleResult(BaseRes res) {

                    }
                });
        // Tracked by BasePresenter2, so the subscription follows that presenter's lifecycle rather
        // than a view's.
        getSubscriptions().add(subscription);
    }

    @Override
    public void statArticleExposure(Long[] articleIds, String shareType) {
        // Sends all the given article ids in one exposure call. shareType goes first here, ahead
        // of the ids, and the fixed value 2 goes last.
        Subscription subscription = DataManager.getInstance()
                .getDiscoverjApi()
                .commitExposureEvent(shareType, articleIds, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logThrowable(this, e);
                    }

                    @Override
                    public void onNext(BaseRes baseRes) {
                        handleResult(baseRes);
                    }

                    // Empty, like the share handler, so exposure replies are ignored.
                    private void handleResult(BaseRes res) {

                    }
                });
        getSubscriptions().add(subscription);
    }
}
