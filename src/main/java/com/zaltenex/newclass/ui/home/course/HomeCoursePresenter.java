/*
 * Runs each request from the model as an Rx subscription on the io scheduler and delivers its
 * callbacks on the Android main thread. Each subscription is added to the base presenter's
 * getSubscriptions() collection. Each view call first checks isViewAttached, so a result that
 * arrives after the view has gone is dropped. Failures reach the view for the discover model and
 * hot goods. For the intent exam, a failure is only logged and the stored category update time is
 * reset. For the event ad, a failure is ignored.
 */
package com.zaltenex.newclass.ui.home.course;

import com.velrono.data.server.response.ActivityRes;
import com.velrono.data.server.response.GoodsGroupRes;
import com.zaltenex.newclass.storage.CommonPreferences;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.lorlanex.android.platform.mvp.BasePresenter2;
import com.yy.android.educommon.log.Logger;

public class HomeCoursePresenter<V extends HomeCourseContract.HomeTabMvpView>
        extends BasePresenter2<V>
        implements HomeCourseContract.HomeTabMvpPresenter<V> {

    /**
     * Set once by the constructor. All four requests read from it.
     */
    private IHomeTabModel model;

    public HomeCoursePresenter(IHomeTabModel model) {
        this.model = model;
    }

    @Override
    public void getDiscoverModel(int classId, int category, boolean isRefresh, String tag) {
        // The model decides whether a cached copy comes before the network result, so onNext can
        // run twice for one call.
        getSubscriptions().add(
                model.load(classId, category, isRefresh, tag)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<DiscoverModel>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The result can arrive after the view has detached, so the view
                                // is touched only while it is attached.
                                if (isViewAttached()) {
                                    getView().onGetDiscoverModelFailure(e);
                                }
                            }

                            @Override
                            public void onNext(DiscoverModel model) {
                                if (isViewAttached()) {
                                    getView().onGetDiscoverModelSuccess(model);
                                }
                            }
                        })
        );
    }

    @Override
    public void getHotGoods(int classId, int page, int pageSize) {
        getSubscriptions().add(
                model.getHotGoods(classId, page, pageSize)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<GoodsGroupRes>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (isViewAttached()) {
                                    getView().onGetHotGoodsFailure(e);
                                }
                            }

                            @Override
                            public void onNext(GoodsGroupRes res) {
                                if (isViewAttached()) {
                                    // A response that arrives but is not successful is reported
                                    // through the same failure callback as a transport error, so
                                    // the view has a single failure path.
                                    if (res.isSuccessful()) {
                                        getView().onGetHotGoodsSuccess(res.data);
                                    } else {
                                        getView().onGetHotGoodsFailure(new Exception("get choice goods error!"));
                                    }
                                }
                            }
                        })
        );
    }

    @Override
    public void updateIntentExam() {
        getSubscriptions().add(
                model.getIntentExam()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // The view gets no callback here, so any intent exam text it
                                // already shows stays as it is.
                                Logger.error(this, "HomeCoursePresenter updateIntentExam onError:", e);
                                // reset UpdateTime
                                CommonPreferences.getInstance().setCategoryUpdateTime(0L);
                            }

                            @Override
                            public void onNext(String intentExamName) {
                                if (isViewAttached()) {
                                    getView().updateIntentExamText(intentExamName);
                                }
                            }
                        }));
    }

    @Override
    public void getEventAd() {
        getSubscriptions().add(
                model.getEventAd()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ActivityRes>() {
                            @Override
                            public void onCompleted() {

                            }

                            // Errors are swallowed, so a failed request shows no ad and sends
                            // nothing to the view.
                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(ActivityRes res) {
                                // An unsuccessful response is dropped silently, in the same way as
                                // an error.
                                if (res.isSuccessful() && isViewAttached()) {
                                    getView().showEventAd(res.data);
                                }
                            }
                        })
        );
    }
}
