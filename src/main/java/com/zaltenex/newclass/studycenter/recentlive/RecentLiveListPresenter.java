/*
 * Loads the recent-live lessons for the view and turns them into day groups. getRecentLiveList
 * requests the list from IServerApi. On the IO scheduler, it sorts a successful, non-empty result
 * by start time and groups it by day label. It then delivers the groups to the view on the main
 * thread; any other result is delivered as null. The constructor registers itself with the view
 * through setPresenter.
 */
package com.zaltenex.newclass.studycenter.recentlive;

import android.text.TextUtils;
import android.util.Pair;

import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.RecentLive;
import com.velrono.data.server.response.RecentLiveListRes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 近期直播列表 Presenter
 *
 */
public class RecentLiveListPresenter implements RecentLiveListContract.Presenter {
    private final IServerApi mServerApi;
    private final RecentLiveListContract.View mView;

    public RecentLiveListPresenter(IServerApi serverApi, RecentLiveListContract.View view) {
        mServerApi = serverApi;
        mView = view;
        // Hands itself to the view during construction, before the caller has even received the
        // instance.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void getRecentLiveList(String userId) {
        mServerApi.getRecentLiveList(userId)
                .flatMap(new Func1<RecentLiveListRes, Observable<List<Pair<String, List<RecentLive>>>>>() {
                    @Override
                    public Observable<List<Pair<String, List<RecentLive>>>> call(RecentLiveListRes recentLiveListRes) {
                        // An unsuccessful response, or one with no items, yields a null list,
                        // which the view treats as empty.
                        if (recentLiveListRes.isSuccessful() && recentLiveListRes.data.size() > 0) {
                            // 按开课时间排序
                            Collections.sort(recentLiveListRes.data, new Comparator<RecentLive>() {
                                // Ascending by start_time; Collections.sort is stable, so lessons
                                // with equal start times keep the server's order.
                                @Override
                                public int compare(RecentLive o1, RecentLive o2) {
                                    if (o1.start_time > o2.start_time) {
                                        return 1;
                                    } else if (o1.start_time < o2.start_time) {
                                        return -1;
                                    } else {
                                        return 0;
                                    }
                                }
                            });

                            // 按日期分组
                            List<Pair<String, List<RecentLive>>> groups = new ArrayList<>(1);
                            // Day labels use the unpadded month and a two-digit day in the
                            // device's time zone, for example "3-05"; lessons whose start_time
                            // formats to the same label share a group.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("M-dd", Locale.getDefault());
                            for (int i = 0; i < recentLiveListRes.data.size(); i++) {
                                RecentLive recentLive = recentLiveListRes.data.get(i);
                                String date = dateFormat.format(new Date(recentLive.start_time));
                                // Because the list is already sorted, each day's lessons arrive
                                // consecutively, so groups come out in date order with each day's
                                // lessons in time order. For example, start times of 3-05 09:00,
                                // 3-05 14:00 and 3-06 10:00 give two groups: "3-05" with two
                                // lessons and "3-06" with one.
                                List<RecentLive> group = findGroup(groups, date);
                                if (group == null) {
                                    group = new ArrayList<>(1);
                                    group.add(recentLive);
                                    groups.add(new Pair<>(date, group));

                                } else {
                                    group.add(recentLive);
                                }
                            }

                            return Observable.just(groups);
                        } else {
                            return Observable.just(null);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Pair<String, List<RecentLive>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Request and mapping errors arrive here; as in onNext, the callback is
                    // skipped once the view reports it is no longer active.
                    @Override
                    public void onError(Throwable e) {
                        if (mView.isActive()) {
                            mView.onGetRecentLiveListFailure(e);
                        }
                    }

                    @Override
                    public void onNext(List<Pair<String, List<RecentLive>>> groups) {
                        if (mView.isActive()) {
                            mView.onGetRecentLiveListSuccess(groups);
                        }
                    }
                });
    }

    /**
     * Searches from the last group backwards, because with sorted input any match is the last
     * group; returns null when no group has this label.
     */
    private List<RecentLive> findGroup(List<Pair<String, List<RecentLive>>> groups, String date) {
        for (int i = groups.size() - 1; i >= 0; i--) {
            Pair<String, List<RecentLive>> group = groups.get(i);
            if (TextUtils.equals(group.first, date)) {
                return group.second;
            }
        }
        return null;
    }
}
