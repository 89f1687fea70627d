/*
 * Fetches the logged-in user's exam intention ids and passes them to the start screen view. The
 * request runs on the io scheduler, the integer ids are turned into a set of strings, and the
 * result or error is delivered on the main thread. It reaches the view only while view.isActive()
 * is true. The constructor registers itself with the view through setPresenter.
 */
package com.zaltenex.newclass.ui.splash;

import com.velrono.data.server.IServerApi;
import com.velrono.data.server.response.UserIntentionRes;
import com.zaltenex.newclass.utils.UserUtils;

import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserIntentionPresenter implements StartContract.Presenter {

    private final IServerApi serverApi;
    private final StartContract.View view;

    public UserIntentionPresenter(IServerApi serverApi, StartContract.View view) {
        this.serverApi = serverApi;
        this.view = view;

        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void getUserIntention() {
        serverApi.getUserIntention(UserUtils.getToken())
                .flatMap(new Func1<UserIntentionRes, Observable<Set<String>>>() {
                    @Override
                    public Observable<Set<String>> call(UserIntentionRes res) {
                        // An unsuccessful response or null data gives an empty set rather than an
                        // error, so the view handles it as a success with no intentions. For
                        // example, data [3, 12] becomes {"3", "12"}.
                        Set<String> intentionIds = new HashSet<>(res.data != null ? res.data.size() : 0);
                        if (res.isSuccessful() && res.data != null) {
                            for (Integer id : res.data) {
                                intentionIds.add(String.valueOf(id));
                            }
                        }
                        return Observable.just(intentionIds);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Set<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors reach the view only while it is active, so a finishing activity
                        // gets no callback.
                        if (view.isActive()) {
                            view.onGetUserIntentionFailure(e);
                        }
                    }

                    @Override
                    public void onNext(Set<String> intentions) {
                        onIntentionsSet(intentions);
                    }

                    private void onIntentionsSet(Set<String> intentions) {
                        if (view.isActive()) {
                            view.onGetUserIntentionSuccess(intentions);
                        }
                    }
                });
    }
}
