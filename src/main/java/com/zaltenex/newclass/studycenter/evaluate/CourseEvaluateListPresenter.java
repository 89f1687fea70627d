/*
 * Loads evaluation lists from the server in pages and reports each outcome through the
 * ICourseEvaluateListActView callbacks. Every request reads the shared pageOffset and pageSize. So
 * reset must run before first-page loads, and getNextEvaluateList advances the page before it
 * requests. A type 1 response delivers the own evaluation, a type 2 response replaces the list
 * (first page) or appends to it, and a short page signals the end. Subscriptions are handed to the
 * view's CompositeSubscription.
 */
package com.zaltenex.newclass.studycenter.evaluate;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.response.EvaluateListRes;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.yy.android.educommon.log.Logger;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class CourseEvaluateListPresenter implements ICourseEvaluateListActPresenter {
    /**
     * pageOffset is the row offset sent with every request, and pageNumber counts pages already
     * loaded; both start at the first page.
     */
    private int pageOffset = 0;
    private int pageNumber = 1;
    /**
     * Also the threshold for a full page: fewer rows than this means the list has ended.
     */
    private int pageSize = 12;

    public ICourseEvaluateListActView view;

    public CourseEvaluateListPresenter(ICourseEvaluateListActView view) {
        this.view = view;
    }

    @Override
    public int getMorePageCount() {
        return pageSize;
    }

    /**
     * 获取加载更多数据
     */
    @Override
    public void getNextEvaluateList(int handoutId, int productType, int type) {
        // The offset is computed from the old page number, so from page 1 the request uses offset
        // 12 and pageNumber becomes 2.
        pageOffset = pageNumber * pageSize;
        pageNumber++;
        getEvaluateList(handoutId, productType, type, false, false);
    }

    @Override
    public void reset() {
        pageNumber = 1;
        pageOffset = 0;
    }

    /**
     * 获取评论列表
     * @param handoutId 节id
     * @param productType 1:知识点 0:课程
     * @param type 1：获取自己的评论，2：获取评论列表
     * @param showLoadingDialog 是否显示进度对话框
     * @param isFirstIn 是否加载第一页
     */
    @Override
    public void getEvaluateList(int handoutId, int productType, int type, boolean showLoadingDialog, boolean isFirstIn) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        Subscription subscription = serverApi
                .getEvaluateList(handoutId, productType, type, pageOffset,
                        pageSize, UserUtils.getAuthToken())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs on the main thread because of the subscribeOn after it, so the
                        // dialog is shown there.
                        if (showLoadingDialog) {
                            ProgressDialogUtils.showProgressDialog(view.getMyContext());
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EvaluateListRes>() {
                    @Override
                    public void onCompleted() {
                        if (showLoadingDialog) {
                            ProgressDialogUtils.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        //加载评论失败
                        Logger.error(this, e);
                        if (showLoadingDialog) {
                            ProgressDialogUtils.dismissProgressDialog();
                        }
                        // Rolls back the page that getNextEvaluateList advanced, so a retry from
                        // page 2 recomputes offset 12 for the same page.
                        if (!isFirstIn && pageNumber > 1) {
                            pageNumber--;
                        }
                        view.onGetEvaluateListError(isFirstIn);
                    }

                    @Override
                    public void onNext(EvaluateListRes evaluateListRes) {
                            handleResult(evaluateListRes);
                    }

                    public void handleResult(EvaluateListRes evaluateListRes) {
                        if (type == 1) {
                            //获取我的评论
                            if (evaluateListRes != null) {
                                if (evaluateListRes.data != null && evaluateListRes.data.size() > 0) {
                                    // Only the first row is taken as the own evaluation; an empty
                                    // or missing list reports null, so the view offers the write
                                    // button.
                                    view.onGetOwnEvaluateSuccess(evaluateListRes.data.get(0));
                                } else {
                                    view.onGetOwnEvaluateSuccess(null);
                                }
                            }
                        }

                        if (type == 2) {
                            //获取评论列表
                            if (evaluateListRes != null) {
                                if (isFirstIn) {
                                    //加载第一页,存在评论数据才进行刷新
                                    if (evaluateListRes.data != null && evaluateListRes.data.size() > 0) {
                                        view.onRefreshEvaluateListSuccess(evaluateListRes.data);
                                        // A first page shorter than pageSize also ends loading
                                        // more, e.g. 5 rows with a page size of 12.
                                        if (evaluateListRes.data == null || evaluateListRes.data.size() < pageSize) {
                                            //评论数量已经加载完
                                            view.onNoMoreData(true);
                                        }
                                    } else {
                                        // An empty first page goes to onNoData, where the view
                                        // decides based on its own evaluation.
                                        view.onNoData();
                                    }

                                } else {
                                    //加载更多的数据
                                    view.onGetEvaluateListSuccess(evaluateListRes.data);
                                    // Null data and short pages both end load more.
                                    if (evaluateListRes.data == null || evaluateListRes.data.size() < pageSize) {
                                        //评论数量已经加载完
                                        view.onNoMoreData(false);
                                    }
                                }
                            }
                        }
                    }

                });
        // The view owns the subscription.
        view.getCompositeSubscription().add(subscription);
    }
}
