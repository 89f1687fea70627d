package com.zaltenex.newclass.ui.material;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.MaterialGroupBean;
import com.velrono.data.server.response.MaterialGroupBeanListRes;
import com.zaltenex.newclass.utils.UserUtils;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MaterialGroupTypePresenter implements IMaterialGroupTypeFrgPresenter {

    private IMaterialGroupTypeFrgPresenter.IMaterialGroupTypeFrgView view;

    private int pageOffset = 0;
    private int pageIndex = 0;
    private int materialType;

    public MaterialGroupTypePresenter(IMaterialGroupTypeFrgView view) {
        this.view = view;
    }

    @Override
    public void reset() {
        pageOffset = 0;
        pageIndex = 0;
    }

    @Override
    public void getUserMaterialGroupByType(final int type, final boolean refresh) {

        IServerApi serverApi = DataManager.getInstance().getServerApi();

        final int requestOffset = pageOffset;
        Subscription rxSubscription = serverApi.getMaterialGroupBeanList(type, pageOffset, getPageSize(), UserUtils.getToken())
                .doOnNext(new Action1<MaterialGroupBeanListRes>() {
                    @Override
                    public void call(MaterialGroupBeanListRes resHttpResult) {
                        cacheResult(resHttpResult);
                    }

                    public void cacheResult(MaterialGroupBeanListRes resHttpResult){
                        if( requestOffset == 0 && resHttpResult != null && resHttpResult.data != null ){
                            view.getSimpleDiskLruCache().put("material_group_" + materialType,
                                    (ArrayList<MaterialGroupBean>) resHttpResult.data);
                        }
                    }

                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.startRefreshLoadingData();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MaterialGroupBeanListRes>() {
                    @Override
                    public void onCompleted() {
                        view.dismissRefreshLoadingData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        if (!refresh) {
                            --pageIndex;
                        }
                        view.dismissRefreshLoadingData();
                        loadCachedGroups();
                    }

                    @Override
                    public void onNext(MaterialGroupBeanListRes resHttpResult) {
                        dispatchResult(resHttpResult);
                    }

                    public void dispatchResult(MaterialGroupBeanListRes resHttpResult) {
                        if( resHttpResult != null && resHttpResult.data != null ){
                            if (refresh) {
                                view.onRefreshMaterialGroupSuccess(resHttpResult.data);
                                if (resHttpResult.data.size() < 20) {
                                    view.onNoMoreMaterialGroupDataWithOutRefresh(false);
                                }
                            } else {
                                view.onGetMaterialGroupSuccess(resHttpResult.data);
                                if ((pageIndex > 0 && resHttpResult.data.size() < 10)
                                        || (pageIndex < 0 && resHttpResult.data.size() < 20)) {
                                    view.onNoMoreMaterialGroupDataWithOutRefresh(true);
                                }
                            }
                        } else {
                            if (refresh) {
                                view.onNoMaterialGroupData();
                            } else {
                                view.onNoMoreMaterialGroupData();
                            }
                        }
                    }
                });

        view.getCompositeSubscription().add(rxSubscription);
    }

    /**
     * 加载缓存结果
     */
    private void loadCachedGroups() {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<List<MaterialGroupBean>>() {
            @Override
            public void call(Subscriber<? super List<MaterialGroupBean>> subscriber) {
                emitCachedGroups(subscriber);
            }

            public void emitCachedGroups(Subscriber<? super List<MaterialGroupBean>> subscriber) {
                subscriber.onNext((List<MaterialGroupBean>) view.getSimpleDiskLruCache().get(
                        "material_group_" + materialType));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MaterialGroupBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<MaterialGroupBean> list) {
                        dispatchCachedGroups(list);
                    }

                    public void dispatchCachedGroups(List<MaterialGroupBean> list) {
                        view.onRefreshMaterialGroupSuccess(list);
                    }
                });
        view.getCompositeSubscription().add(subscription);
    }

    @Override
    public void getNextMaterialGroupList() {
        ++pageIndex;
        if (pageIndex == 0) {
            pageOffset = 0;
        } else {
            pageOffset = (pageIndex - 1) * 10 + 20;
        }
        getUserMaterialGroupByType(materialType, false);
    }

    @Override
    public void setMaterialType(int type) {
        this.materialType = type;
    }

    private int getPageSize() {
        if (pageIndex == 0) {
            return 20;
        } else {
            return 10;
        }
    }
}
