/*
 * Loads the user's recent users together with the users they follow, then pages further through
 * the followed users. loadRecentAndAttention clears the accumulated list and fetches both lists at
 * once, and refresh fetches the next page, starting after the users already held. Results go to a
 * RecentAttentionListener on the main thread, and all subscriptions are added to the
 * CompositeSubscription passed in. Pages hold 12 users, and empty or short pages lead to onNoMore.
 */
package com.zaltenex.newclass.discover.presenter;

import android.content.Context;

import com.velrono.data.server.discover.entity.DiscoverAttentionUserBean;
import com.velrono.data.server.discover.response.DiscoverAttentionUserListRes;
import com.velrono.data.server.discover.response.DiscoverRecentAttentionUserModel;
import com.zaltenex.newclass.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import com.velrono.data.DataManager;
import com.yy.android.educommon.log.Logger;

public class RecentAttentionUserPresenter {

    /**
     * Owned by the caller; adding to it lets the caller cancel all loads together.
     */
    private CompositeSubscription subscriptions;
    protected RecentAttentionListener listener;
    /**
     * Every followed user loaded so far; its size becomes the offset of the next page.
     */
    protected List<DiscoverAttentionUserBean> attentionUsers = new ArrayList<>();

    protected int offset = 0;
    /**
     * Page size for the next request; loadRecentAndAttention can raise it so that several pages
     * are reloaded at once.
     */
    protected int limit = 12;

    public RecentAttentionUserPresenter(Context context, CompositeSubscription subscriptions) {
        this.subscriptions = subscriptions;
    }

    public void setListener(RecentAttentionListener listener) {
        this.listener = listener;
    }

    /**
     * Every callback has an empty default body, so a listener overrides only the events it needs.
     */
    public static abstract class RecentAttentionListener {
        public void onLoadFinished() {
        }

        public void onDataLoaded(DiscoverRecentAttentionUserModel bean) {
        }

        public void onLoadFailed(Throwable e) {
        }

        public void onMoreData(List<DiscoverAttentionUserBean> data) {
        }

        public void onEmpty() {
        }

        public void onNoMore() {
        }

        public void onLoadStart() {
        }
    }

    public void refresh() {
        // Example: after 12 users have been loaded, offset becomes 12 and the request asks for 12
        // users from offset 12.
        offset = attentionUsers.size();
        limit = 12;
        loadAttentionUsers();
    }

    public void loadRecentAndAttention() {
        // Example: with offset 12 left by an earlier refresh, limit becomes 24, so after the list
        // is cleared, one request from offset 0 reloads both pages already shown.
        limit = Math.max(offset + 12, limit);
        attentionUsers.clear();
        offset = attentionUsers.size();
        // zip waits for both responses and merges them into one model; if either request fails,
        // onError is called instead.
        subscriptions.add(Observable.zip(
                DataManager.getInstance().getDiscoverDataApi().getRecentUserList(UserUtils.getToken()),
                DataManager.getInstance().getDiscoverDataApi().getAttentionUserList(UserUtils.getToken(),
                        UserUtils.getUserId(), offset, limit),
                new Func2<DiscoverAttentionUserListRes, DiscoverAttentionUserListRes, DiscoverRecentAttentionUserModel>() {
                    @Override
                    public DiscoverRecentAttentionUserModel call(DiscoverAttentionUserListRes recentAttentionUserListRes,
                                                                 DiscoverAttentionUserListRes attentionUserListRes) {
                        DiscoverRecentAttentionUserModel result = new DiscoverRecentAttentionUserModel();
                        if (recentAttentionUserListRes != null) {
                            result.setRecentUserList(recentAttentionUserListRes.getData());
                        }
                        if (attentionUserListRes != null) {
                            result.setAttentionUserList(attentionUserListRes.getData());
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (listener != null) {
                            listener.onLoadStart();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DiscoverRecentAttentionUserModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onLoadFinished();
                        }
                        if (listener != null) {
                            listener.onLoadFailed(e);
                        }
                    }

                    @Override
                    public void onNext(DiscoverRecentAttentionUserModel data) {
                        if (listener != null) {
                            listener.onLoadFinished();
                        }
                        // Empty means there is no model or both lists are null or empty; in that
                        // case the accumulated list stays cleared.
                        if (data == null || ((data.getRecentUserList() == null || data.getRecentUserList().isEmpty()) && (data.getAttentionUserList() == null || data.getAttentionUserList().isEmpty()))) {
                            if (listener != null) {
                                listener.onEmpty();
                            }
                            return;
                        }
                        if (data.getAttentionUserList() != null) {
                            attentionUsers.addAll(data.getAttentionUserList());
                        }
                        if (listener != null) {
                            listener.onDataLoaded(data);
                        }
                        // A missing recent list, or a missing or empty followed list, also reports
                        // the end of paging; a short but non-empty followed list does not, unlike
                        // in loadAttentionUsers.
                        if ((data.getRecentUserList() == null || data.getAttentionUserList() == null || data.getAttentionUserList().isEmpty())) {
                            if (listener != null)
                                listener.onNoMore();
                        }
                    }
                }));
    }

    /**
     * Fetches one page of followed users at the current offset and limit and appends it to
     * attentionUsers.
     */
    protected void loadAttentionUsers() {
        subscriptions.add(DataManager.getInstance().getDiscoverDataApi().getAttentionUserList(UserUtils.getToken(),
                UserUtils.getUserId(), offset, limit)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DiscoverAttentionUserListRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only onLoadFailed is sent here; this path calls neither onLoadStart nor
                        // onLoadFinished.
                        Logger.error("", "attention user error", e);
                        if (listener != null) {
                            listener.onLoadFailed(e);
                        }
                    }

                    @Override
                    public void onNext(DiscoverAttentionUserListRes data) {
                        // An empty page reports onNoMore only when at least 12 users are already
                        // held; with fewer, the callback is skipped.
                        if (data == null || data.getData() == null || data.getData().size() <= 0) {
                            if (listener != null && attentionUsers.size() >= 12)
                                listener.onNoMore();
                            return;
                        }

                        attentionUsers.addAll(data.getData());
                        if (listener != null) {
                            listener.onMoreData(data.getData());
                            // Example: a page of 5 users is appended and passed on, then onNoMore
                            // follows because 5 is below the page size of 12.
                            if (data.getData().size() < 12)
                                listener.onNoMore();
                        }
                    }
                }));
    }
}
