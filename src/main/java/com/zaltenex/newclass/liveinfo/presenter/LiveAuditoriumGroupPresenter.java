/*
 * Fetches the live second-category list for the exam id stored in CommonPreferences, puts a
 * synthetic 全部 entry with id 0 at its head and passes the list to the view. The request joins the
 * CompositeSubscription given to the constructor. The api call is subscribed on the io scheduler,
 * the loading callback runs on the main thread at subscription, and results arrive on the main
 * thread. What the view is told after receiving the list depends on the isRefresh flag captured by
 * the anonymous classes.
 */
package com.zaltenex.newclass.liveinfo.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.entity.SecondCategoryWindowBean;
import com.velrono.data.server.liveinfo.ILiveInfoApi;
import com.velrono.data.server.liveinfo.response.LiveCategoryListRes;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LiveAuditoriumGroupPresenter implements ILiveAuditoriumGroupActPresenter {

    private CompositeSubscription subscription;
    private ILiveAuditoriumGroupActView view;

    public LiveAuditoriumGroupPresenter(CompositeSubscription subscription, ILiveAuditoriumGroupActView view) {
        this.subscription = subscription;
        this.view = view;
    }

    @Override
    public void getLiveSecondCategoryList(final boolean isRefresh) {
        ILiveInfoApi api = DataManager.getInstance().getLiveInfoApi();
        // Read fresh on each call, so a changed preference takes effect on the next request.
        String exanIds = CommonPreferences.getInstance().getFirstIntentExamId();
        subscription.add(api.getLiveCategoryList(exanIds)
                .flatMap(new Func1<LiveCategoryListRes, Observable<List<SecondCategoryWindowBean>>>() {
                    @Override
                    public Observable<List<SecondCategoryWindowBean>> call(LiveCategoryListRes liveCategoryListRes) {
                        return toCategoryWindowList(liveCategoryListRes);
                    }

                    public Observable<List<SecondCategoryWindowBean>> toCategoryWindowList(LiveCategoryListRes res) {
                        // Example: a successful response with categories A and B gives [全部 (id 0),
                        // A, B]. A null res.data makes addAll throw, which ends the chain in
                        // onError instead of onNext.
                        if (res.isSuccessful()) {
                            // 添加全部标签
                            SecondCategoryWindowBean windowBean = new SecondCategoryWindowBean();
                            windowBean.secondCategoryId = 0;
                            windowBean.secondCategoryName = "全部";
                            List<SecondCategoryWindowBean> list = new ArrayList<>();
                            list.add(windowBean);
                            list.addAll(res.data);
                            return Observable.just(list);
                        } else {
                            // An unsuccessful response emits null rather than an error, so loading
                            // is hidden through onCompleted and the view gets no list.
                            return Observable.just(null);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (view != null) {
                            view.showLoadingView();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<SecondCategoryWindowBean>>() {
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.disLoadingView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.disLoadingView();
                        }
                        // Errors are only logged after loading is hidden; the view receives no
                        // error callback and no list.
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(List<SecondCategoryWindowBean> categoryWindowBeen) {
                        showCategoryList(categoryWindowBeen);
                    }

                    public void showCategoryList(List<SecondCategoryWindowBean> categoryWindowBeen) {
                        if (categoryWindowBeen != null) {
                            view.getLiveSecondCategoryListSuccess(categoryWindowBeen);
                            // With isRefresh the view is asked to redraw its group view; otherwise
                            // the same list, including the 全部 entry, is handed to the pop-up
                            // window.
                            if (isRefresh) {
                                view.refreshGroupView();
                            } else {
                                view.setPopWindowData(categoryWindowBeen);
                            }
                        }
                    }
                }));
    }
}
