/*
 * Fetches the list of category totals from the server and hands it to the view, falling back to a
 * JSON copy kept in CommonPreferences when the request fails. The request runs on the io thread;
 * the optional loading dialog is shown from the main thread before it starts and is dismissed on
 * either terminal event.
 */
package com.zaltenex.newclass.cloudschool.contract;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.velrono.data.server.response.CSCategoryTotalBeanListRes;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CSCategoryGroupPhaseListPresenter implements CSCategoryGroupPhaseListContract.Presenter {

    /**
     * Caller-owned; the request is added here, so unsubscribing it stops the view from being
     * called.
     */
    private CompositeSubscription subscriptions;
    private CSCategoryGroupPhaseListContract.View view;

    public CSCategoryGroupPhaseListPresenter(CompositeSubscription subscriptions, CSCategoryGroupPhaseListContract.View view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void getCSCategoryTotalBeanList(boolean isShowLoading) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        subscriptions.add(serverApi.getCSCategoryTotalBeanList(UserUtils.getPassport())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (isShowLoading) {
                            view.showLoadingDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSCategoryTotalBeanListRes>() {
                    @Override
                    public void onCompleted() {
                        if (isShowLoading) {
                            view.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isShowLoading) {
                            view.dismissLoadingDialog();
                        }
                        //显示本地存贮的课程数据
                        loadCachedCategoryTotals();
                    }

                    @Override
                    public void onNext(CSCategoryTotalBeanListRes res) {
                        handleResponse(res);
                    }

                    private void handleResponse(CSCategoryTotalBeanListRes res) {
                        // An unsuccessful response shows nothing and does not fall back to the
                        // cached copy.
                        if (res != null && res.isSuccessful()) {
                            view.getCategoryTotalBeanSuccess(res.data);
                        }
                    }
                })
        );
    }


    private void loadCachedCategoryTotals() {
        Gson gson = new Gson();
        // Parses the stored string as a JSON array of CSCategoryTotalBean; Gson returns null for a
        // null string.
        List<CSCategoryTotalBean> csCategoryTotalBeanList = gson.fromJson(CommonPreferences.getInstance().getCsCategoryInfos(), new TypeToken<List<CSCategoryTotalBean>>() {}.getType());
        // A missing or empty cache leaves the view without any callback.
        if (csCategoryTotalBeanList != null && csCategoryTotalBeanList.size() > 0) {
            view.getCategoryTotalBeanSuccess(csCategoryTotalBeanList);
        }
    }

}
