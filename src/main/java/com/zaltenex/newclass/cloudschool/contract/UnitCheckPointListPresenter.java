/*
 * Loads a unit's checkpoint task list and the unit's most recently learned task from the server,
 * with local fallbacks when a request errors. A successful list is written to a per-user disk
 * cache keyed by unit id on the io thread before it reaches the view; a network error makes the
 * list load from that cache instead. The last-learned task is stored in CommonPreferences on
 * success and read back from there on error. All subscriptions are added to the caller's
 * CompositeSubscription.
 */
package com.zaltenex.newclass.cloudschool.contract;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.CSLastLearnTaskBean;
import com.velrono.data.server.entity.CheckPointPhaseUnitList;
import com.velrono.data.server.response.CSLastLearnTaskBeanRes;
import com.velrono.data.server.response.CSUnitCheckPointListRes;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.UserUtils;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class UnitCheckPointListPresenter implements CSUnitCheckPointListContract.Presenter {

    private CompositeSubscription compositeSubscription;
    private CSUnitCheckPointListContract.View view;

    /**
     * Holds the unit lists under the user's cache key followed by "_key_unit_list_" and the unit
     * id; for unit 42 the key ends in "_key_unit_list_42". The save and load paths must build the
     * same key.
     */
    private SimpleDiskLruCache diskCache;

    public UnitCheckPointListPresenter(CompositeSubscription compositeSubscription, SimpleDiskLruCache diskCache, CSUnitCheckPointListContract.View view) {
        this.compositeSubscription = compositeSubscription;
        this.diskCache = diskCache;
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * 获取最近学习任务
     *
     * @param unitId 单元Id
     */
    @Override
    public void getCSLastLearnTask(final int unitId) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        // Only unitId identifies the request; the three other id arguments are passed as 0.
        compositeSubscription.add(serverApi.getCSLastLearnTask(UserUtils.getToken(), 0, 0, 0, unitId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSLastLearnTaskBeanRes>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        // On a network error the last task stored for this unit is shown instead.
                        // If nothing was stored, the view gets no callback.
                        CSLastLearnTaskBean bean = CommonPreferences.getInstance().getUnitLastLearnTask(unitId);
                        if (bean != null) {
                            view.getCSLastLearnTask(bean);
                        }
                    }

                    @Override
                    public void onNext(CSLastLearnTaskBeanRes csLastLearnTaskBeanRes) {
                        handleLastLearnTask(csLastLearnTaskBeanRes);
                    }

                    private void handleLastLearnTask(CSLastLearnTaskBeanRes csLastLearnTaskBeanRes) {
                        // A failed response or null data stores nothing and calls nothing on the
                        // view.
                        if (csLastLearnTaskBeanRes.isSuccessful() && csLastLearnTaskBeanRes.data != null) {
                            // The task is stored before the view is updated, so a later failed
                            // request for the same unit can still show it.
                            CommonPreferences.getInstance().setUnitLastLearnTask(unitId, csLastLearnTaskBeanRes.data);
                            view.getCSLastLearnTask(csLastLearnTaskBeanRes.data);
                        }
                    }
                }));
    }

    //缓存数据
    private void saveUnitListToCache(List<CheckPointPhaseUnitList.PhaseUnitTask> data, int unitId) {
        // The data is copied into an ArrayList, the type that loadUnitListFromCache casts back to.
        ArrayList<CheckPointPhaseUnitList.PhaseUnitTask> cacheList = new ArrayList<>();
        cacheList.addAll(data);
        try {
            // A write failure is only logged; the view still receives the server data through
            // onNext.
            diskCache.put(UserUtils.getUserCacheKey() + "_key_unit_list_"+unitId, cacheList);
        } catch (Exception e) {
            Logger.error(this, e);
        }
    }

    //加载缓存数据
    private void loadUnitListFromCache(final int unitId) {
        compositeSubscription.add(Observable.create(new Observable.OnSubscribe<List<CheckPointPhaseUnitList.PhaseUnitTask>>() {
            @Override
            public void call(Subscriber<? super List<CheckPointPhaseUnitList.PhaseUnitTask>> subscriber) {
                emitCachedUnits(subscriber);
            }

            private void emitCachedUnits(Subscriber<? super List<CheckPointPhaseUnitList.PhaseUnitTask>> subscriber) {
                try {
                    // A read or cast failure is caught below and turned into a null emission
                    // rather than an error.
                    ArrayList<CheckPointPhaseUnitList.PhaseUnitTask> cacheList = (ArrayList<CheckPointPhaseUnitList.PhaseUnitTask>) diskCache.get(UserUtils.getUserCacheKey() + "_key_unit_list_"+unitId);
                    subscriber.onNext(cacheList);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Emitting null sends every cache failure to handleCachedUnits, which reports
                    // it as onloadCSUnitDataFailure(null), so onError is not reached this way.
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The cache load always shows its own loading dialog, even when the failed
                        // network request had needShowLoading set to false.
                        view.showLoadingDialog();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CheckPointPhaseUnitList.PhaseUnitTask>>() {
                    @Override
                    public void onCompleted() {
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        view.dismissLoadingDialog();
                        view.onloadCSUnitDataFailure(null);
                    }

                    @Override
                    public void onNext(List<CheckPointPhaseUnitList.PhaseUnitTask> cacheList) {
                        handleCachedUnits(cacheList);
                    }

                    private void handleCachedUnits(List<CheckPointPhaseUnitList.PhaseUnitTask> cacheList) {
                        // A null list means no usable cached copy, and the view is told the load
                        // failed with no message.
                        if (cacheList != null) {
                            view.setDatas(cacheList);
                        } else {
                            view.onloadCSUnitDataFailure(null);
                        }
                    }
                }));
    }


    /**
     * A successful response is cached in doOnNext on the io thread before the main thread hands it
     * to the view. Only a thrown error falls back to the cache; an unsuccessful response does not.
     */
    @Override
    public void getCheckPointByUnitId(final boolean needShowLoading, final int unitId) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();

        /**
         * 缓存并获取课程列表
         */
        compositeSubscription.add(serverApi.getCSUnitCheckPointListByUnitId(UserUtils.getToken(), unitId).doOnNext(new Action1<CSUnitCheckPointListRes>() {
            @Override
            public void call(CSUnitCheckPointListRes unitCheckPointListRes) {
                handleUnitCheckPointResponse(unitCheckPointListRes);
            }

            private void handleUnitCheckPointResponse(CSUnitCheckPointListRes unitCheckPointListRes) {
                if (unitCheckPointListRes != null && unitCheckPointListRes.isSuccessful()) {
                    // Caching runs only for successful responses, so a failed response never
                    // overwrites an earlier cached list.
                    saveUnitListToCache(unitCheckPointListRes.data, unitId);
                }
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                if (needShowLoading) view.showLoadingDialog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CSUnitCheckPointListRes>() {
            @Override
            public void onCompleted() {
                if (needShowLoading) view.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(this, e);
                // The network dialog is dismissed before the cache load shows its own, so the two
                // do not overlap.
                if (needShowLoading) view.dismissLoadingDialog();
                //获取缓存
                loadUnitListFromCache(unitId);
            }

            @Override
            public void onNext(CSUnitCheckPointListRes unitCheckPointListRes) {
                handleUnitCheckPointResponse(unitCheckPointListRes);
            }

            // There are three outcomes. Success passes the data to setDatas, a failure carrying
            // mStatus passes its msg, and anything else reports failure with a null message.
            private void handleUnitCheckPointResponse(CSUnitCheckPointListRes unitCheckPointListRes) {
                if (unitCheckPointListRes != null && unitCheckPointListRes.isSuccessful()) {
                    view.setDatas(unitCheckPointListRes.data);
                } else if (unitCheckPointListRes != null && unitCheckPointListRes.mStatus != null) {
                    view.onloadCSUnitDataFailure(unitCheckPointListRes.mStatus.msg);
                } else {
                    view.onloadCSUnitDataFailure(null);
                }
            }
        }));
    }
}
