/*
 * Loads pages of recommended activity banners for one position code and hands each page to the
 * view as refresh data or as the next page. loadData, called through the BasePageDataPresenter
 * base class, builds the request from the inherited pageOffset and pageSize, adds its subscription
 * to the base presenter's subscription set, and appends each non-empty page to the shared
 * dataList. The view hears there is no more data when a page has fewer than 12 items, or when an
 * empty page comes back after at least 12 items have been collected.
 */
package com.zaltenex.newclass.discover.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.discover.response.DiscoverRecommendActivityRes;
import com.velrono.data.server.study.entity.StudyCenterBannerBean;
import com.zaltenex.newclass.base.BasePageDataPresenter;
import com.zaltenex.newclass.base.IGetPageDataMvpView;
import com.zaltenex.newclass.utils.UserUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class DiscoverRecommendActivityPresenter<V extends IGetPageDataMvpView<StudyCenterBannerBean>>
        extends BasePageDataPresenter<StudyCenterBannerBean,V>{
    /**
     * Set once by the constructor and sent unchanged as the first argument of every request, so
     * one presenter instance always queries the same position.
     */
    private String positionCode;

    public DiscoverRecommendActivityPresenter(String positionCode) {
        this.positionCode = positionCode;
    }

    @Override
    protected void loadData(final boolean showLoading, final boolean isRefresh) {
        // The request carries the user token from UserUtils, the fixed "6" argument and the paging
        // values from the base class; the subscription goes into the base presenter's set rather
        // than into the view's.
        getSubscriptions().add(DataManager.getInstance().getDiscoverjApi()
                .getRecommendActivityList(positionCode,
                        UserUtils.getToken(), "6", pageOffset, pageSize)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (getView() != null && showLoading) {
                            getView().showLoading();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DiscoverRecommendActivityRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The same showLoading flag guards hiding, so a spinner is only hidden by
                        // the call that showed it; dataList is left untouched, so earlier pages
                        // survive a failed request.
                        if (getView() != null && showLoading) {
                            getView().hideLoading();
                        }
                        if (getView() != null) {
                            getView().onError(e);
                        }
                    }

                    @Override
                    public void onNext(DiscoverRecommendActivityRes res) {
                        handleRecommendActivityResponse(res);
                    }

                    private void handleRecommendActivityResponse(DiscoverRecommendActivityRes res) {
                        if (getView() != null && showLoading) {
                            getView().hideLoading();
                        }
                        // A non-empty page is appended to dataList before the view is told.
                        // Example: a page of 7 items calls onRefreshListData or onGetMoreListData
                        // with those 7, then onNoMoreData because 7 < 12; a page of 12 items does
                        // not end the list.
                        if (res != null && res.getData() != null && res.getData().size() > 0) {
                            dataList.addAll(res.getData());
                            if (getView() != null) {
                                if (isRefresh) {
                                    getView().onRefreshListData(res.getData());
                                } else {
                                    getView().onGetMoreListData(res.getData());
                                }
                                // The end-of-list threshold is the constant 12, not the pageSize
                                // passed in the request.
                                if (res.getData().size()<12) {
                                    getView().onNoMoreData();
                                }
                            }
                        } else {
                            if (getView() != null) {
                                // An empty or null page is judged by what dataList already holds:
                                // with 12 items collected from earlier pages it means the list has
                                // ended (onNoMoreData); with none it means there is nothing to
                                // show (onNoData).
                                if (dataList.size()>=12) {
                                    getView().onNoMoreData();
                                } else {
                                    getView().onNoData();
                                }
                            }
                        }
                    }
                }));
    }
}
