/*
 * Searches users by keyword page by page, keeping every row received in users, whose size sets the
 * next load-more offset. Refresh refetches all loaded rows from offset 0 in one request, and reset
 * clears state without making a request. Each request runs on the io scheduler, calls back on the
 * main thread and is added to the CompositeSubscription given to the constructor. The loading
 * dialog closes in onCompleted, after the list callbacks for the response.
 */
package com.zaltenex.newclass.discover.presenter;

import android.content.Context;

import com.velrono.data.DataManager;
import com.velrono.data.server.discover.entity.DiscoverAttentionUserBean;
import com.velrono.data.server.discover.response.DiscoverAttentionUserListRes;
import com.zaltenex.newclass.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 用户搜索presenter
 */

public class DiscoverUserSearchPresenter {
    /**
     * Rows received since the last reset or refresh. Its size gives the next load-more offset and
     * decides between onNoMoreData and onNoData on an empty response.
     */
    protected List<DiscoverAttentionUserBean> users = new ArrayList<>();
    protected int offset = 0;
    /**
     * Rows requested next: 12 after loadMore or reset. Refresh raises it to cover the loaded rows
     * (offset 24 gives 36), and a second refresh keeps 36.
     */
    protected int pageSize = 12;
    protected OnRefreshViewEvent listener;
    private CompositeSubscription subscriptions;
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public DiscoverUserSearchPresenter(Context context, CompositeSubscription subscriptions) {
        this.subscriptions = subscriptions;
    }

    /**
     * Set views' listener.
     *
     * @param listener OnRefreshViewEvent instance.
     */
    public void setListener(OnRefreshViewEvent listener) {
        this.listener = listener;
    }

    /**
     * fetch more data.
     */
    public void loadMore() {
        // Resumes after the loaded rows even when a failed refresh has left offset at 0; only the
        // first page shows the loading dialog.
        offset = users.size();
        pageSize = 12;
        fetchUsers(users.size() == 0, false);
    }

    /**
     * Reset data set.
     */
    public void reset() {
        // Makes no request; keyword and listener are kept.
        offset = 0;
        users.clear();
        pageSize = 12;
    }

    /**
     * Refresh.
     */
    public void refresh() {
        // One request refetches everything up to the start of the last page: offset 24 asks for 36
        // from offset 0. users is cleared when the response arrives.
        pageSize = Math.max(offset + 12, pageSize);
        offset = 0;
        fetchUsers(false, true);
    }

    /**
     * fetchUsers.根据是否首次刷新判断是否进行加载动画
     *
     * @param showLoading true 需要显示 loading
     */
    protected void fetchUsers(final boolean showLoading, boolean isRefresh) {

        // Captured now so the response is reported with the keyword it was requested for and
        // compared with the row count actually asked for.
        final String currentKeyword = keyword;
        final int requestedSize = pageSize;
        subscriptions.add(DataManager.getInstance().getDiscoverjApi().getUserSearchResult(UserUtils.getToken(),
                currentKeyword, offset, pageSize)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs on the main thread because of the subscribeOn after it; the request
                        // itself subscribes on io.
                        if (listener != null && showLoading) {
                            listener.showLoadingDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DiscoverAttentionUserListRes>() {
                    @Override
                    public void onCompleted() {

                        // Closing here keeps the dialog up until the list callbacks for this
                        // response have run.
                        if (listener != null && showLoading) {
                            listener.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null && showLoading) {
                            listener.dismissLoadingDialog();
                        }
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(DiscoverAttentionUserListRes response) {
                        handleResponse(response);
                    }

                    private void handleResponse(DiscoverAttentionUserListRes response) {
                        // If the refresh request fails, this never runs and the old rows stay.
                        if (isRefresh) {
                            users.clear();
                        }
                        if (response != null && response.getData() != null && response.getData().size() > 0) {
                            users.addAll(response.getData());
                            if (listener != null) {
                                if (isRefresh) {
                                    listener.onRefreshListData(response.getData(), currentKeyword);
                                } else {
                                    listener.onGetMoreListData(response.getData(),  currentKeyword);
                                }
                                // 没有更多数据
                                if (response.getData().size() < requestedSize) {
                                    listener.onNoMoreData();
                                }
                            }
                        } else {
                            if (listener != null) {
                                // An empty page after at least one full page of 12 means the end;
                                // otherwise nothing matched. Because a refresh clears users first,
                                // an empty refresh always reports onNoData.
                                if (users.size() >= 12) {
                                    listener.onNoMoreData();
                                } else {
                                    listener.onNoData();
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * Interface to indicate how to deal with a refresh event.
     */
    public interface OnRefreshViewEvent {

        void showLoadingDialog();

        void dismissLoadingDialog();

        void onNoData();

        void onError(Throwable throwable);

        /**
         * Receives only this response's rows, with the keyword captured when the request was
         * built.
         */
        void onRefreshListData(List<DiscoverAttentionUserBean> users, String keyword);

        void onGetMoreListData(List<DiscoverAttentionUserBean> users, String keyword);

        void onNoMoreData();
    }
}
