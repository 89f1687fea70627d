/*
 * Loads the latest learning task and the phases of one course category, with their units, from the
 * server, caches them, and falls back to the cache when a request fails. Each request is an RxJava
 * chain added to the shared CompositeSubscription: a doOnNext step does database work on the io
 * thread, then results reach the view on the main thread. The last-task path writes to
 * CommonPreferences on success and reads it back on error. The phase path writes phases and units
 * to the database and reads them back through loadCategoryPhaseFromDb on error.
 */
package com.zaltenex.newclass.cloudschool.contract;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBCSCategoryPhase;
import com.velrono.data.db.entity.DBCSCategoryPhaseDao;
import com.velrono.data.db.entity.DBCSPhaseUnit;
import com.velrono.data.db.entity.DBCSPhaseUnitDao;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.CSCategoryPhaseListBean;
import com.velrono.data.server.entity.CSLastLearnTaskBean;
import com.velrono.data.server.response.CSCategoryPhaseListBeanRes;
import com.velrono.data.server.response.CSLastLearnTaskBeanRes;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.UserUtils;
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

public class CSCategoryGroupFragmentPresenter implements CSCategoryGroupFragmentContract.Presenter {

    /**
     * Owned by the caller; every request chain is added here, so unsubscribing it from outside
     * stops pending callbacks from reaching the view.
     */
    private CompositeSubscription subscriptions;
    /**
     * Receives every result and every loading-dialog call, and all of them are made on the Android
     * main thread.
     */
    private CSCategoryGroupFragmentContract.View view;

    public CSCategoryGroupFragmentPresenter(CompositeSubscription subscriptions, CSCategoryGroupFragmentContract.View view) {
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
    public void getCSLastLearnTask(int categoryId) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        // The unit name is filled in from the local database before delivery, and a successful
        // result is then saved per category so that onError can show it when the request fails.
        subscriptions.add(serverApi.getCSLastLearnTask(UserUtils.getPassport(), 0, categoryId, 0, 0)
                .doOnNext(new Action1<CSLastLearnTaskBeanRes>() {
                    @Override
                    public void call(CSLastLearnTaskBeanRes res) {
                        handleResponse(res);
                    }

                    private void handleResponse(CSLastLearnTaskBeanRes res) {
                        if (res.isSuccessful() && res.data != null) {
                            // Looks up units cached earlier by getCategoryPhaseDetailInfo; if the
                            // unit was never cached the list is empty and unitName stays as the
                            // server sent it, and if several rows share the unitId the first one
                            // is used.
                            List<DBCSPhaseUnit> phaseUnitList = DatabaseManager.getInstance().getCSPhaseUnitDao().queryBuilder()
                                    .where(DBCSPhaseUnitDao.Properties.UnitId.eq(res.data.unitId))
                                    .list();
                            if (phaseUnitList != null && phaseUnitList.size() > 0) {
                                res.data.unitName = phaseUnitList.get(0).getUnitName();
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSLastLearnTaskBeanRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the network call and from the database lookup in doOnNext
                        // both end here.
                        Logger.e(this, e);
                        //加载本地存储的最近一次的课程学习记录
                        CSLastLearnTaskBean res = CommonPreferences.getInstance().getCategoryLastLearnTask(categoryId);
                        if (res != null) {
                            view.getCSLastLearnTask(res);
                        }
                    }

                    @Override
                    public void onNext(CSLastLearnTaskBeanRes res) {
                        handleResponse(res);
                    }

                    private void handleResponse(CSLastLearnTaskBeanRes res) {
                        // A response that is unsuccessful or has no data is dropped silently:
                        // nothing is saved and the view is not called.
                        if (res.isSuccessful() && res.data != null) {
                            //存储最近一次的课程学习记录到本地
                            CommonPreferences.getInstance().setCategoryLastLearnTask(categoryId, res.data);
                            view.getCSLastLearnTask(res.data);
                        }
                    }
                })
        );
    }

    @Override
    public void getCategoryPhaseDetailInfo(boolean isShowLoading, String classId, int categoryId) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        // Shows an optional loading dialog, stores the phases and units in the database, and
        // notifies the view; on error the view is given the cached copy instead.
        subscriptions.add(serverApi.getCSPhaseListBeanByCategoryId(UserUtils.getPassport(), classId, categoryId)
                .doOnNext(new Action1<CSCategoryPhaseListBeanRes>() {
                    @Override
                    public void call(CSCategoryPhaseListBeanRes res) {
                        handleResponse(res);
                    }

                    private void handleResponse(CSCategoryPhaseListBeanRes res) {
                        CSCategoryPhaseListBean phaseListBean = res.data;
                        // Caching is skipped unless isSubmitQuestion equals 1; with any other
                        // value, or with a null or empty phase list, nothing is written and any
                        // earlier cache stays as it was.
                        if (phaseListBean != null && phaseListBean.isSubmitQuestion == 1) {
                            List<CSCategoryPhaseListBean.CSCategoryPhaseBean> phaseList = phaseListBean.phaseList;
                            if (phaseList != null && phaseList.size() > 0) {
                                // Phases and units are collected separately and written in two
                                // batch saves; units from all phases go into one flat list, each
                                // with its own phaseId, so loadCategoryPhaseFromDb can regroup
                                // them per phase.
                                List<DBCSCategoryPhase> dbCSCategoryPhaseList = new ArrayList<>();
                                List<DBCSPhaseUnit> dbcsPhaseUnitList = new ArrayList<>();
                                DBCSCategoryPhase dbCsCategoryPhase = null;
                                DBCSPhaseUnit phaseUnit = null;
                                for (CSCategoryPhaseListBean.CSCategoryPhaseBean categoryPhaseBean : phaseList ) {
                                    dbCsCategoryPhase = new DBCSCategoryPhase();
                                    dbCsCategoryPhase.setPhaseId(categoryPhaseBean.id);
                                    dbCsCategoryPhase.setClassId(phaseListBean.classId);
                                    dbCsCategoryPhase.setCategoryId(phaseListBean.categoryId);
                                    dbCsCategoryPhase.setPhaseName(categoryPhaseBean.name);
                                    dbCsCategoryPhase.setPhaseDescription(categoryPhaseBean.description);
                                    dbCsCategoryPhase.setStartTime(categoryPhaseBean.startTime);
                                    dbCsCategoryPhase.setEndTime(categoryPhaseBean.endTime);
                                    dbCsCategoryPhase.setCount(categoryPhaseBean.count);
                                    dbCsCategoryPhase.setComplete(categoryPhaseBean.complete);
                                    dbCsCategoryPhase.setUncomplete(categoryPhaseBean.uncomplete);
                                    dbCsCategoryPhase.setProgress(categoryPhaseBean.progress);
                                    dbCsCategoryPhase.setIsFinished(categoryPhaseBean.isFinished);
                                    dbCSCategoryPhaseList.add(dbCsCategoryPhase);

                                    if (categoryPhaseBean.unitList != null && categoryPhaseBean.unitList.size() > 0) {
                                        for(CSCategoryPhaseListBean.CSCategoryPhaseUnitBean unitBean : categoryPhaseBean.unitList) {
                                            phaseUnit = new DBCSPhaseUnit();
                                            phaseUnit.setUnitId(unitBean.unitId);
                                            phaseUnit.setUnitName(unitBean.name);
                                            phaseUnit.setUnitShortName(unitBean.shortName);
                                            phaseUnit.setPlanId(unitBean.planId);
                                            phaseUnit.setPhaseId(unitBean.phaseId);
                                            phaseUnit.setSort(unitBean.sort);
                                            phaseUnit.setStartTime(unitBean.startTime);
                                            phaseUnit.setEndTime(unitBean.endTime);
                                            phaseUnit.setIsFinished(unitBean.isFinished);
                                            phaseUnit.setUnitType(unitBean.unitType);
                                            phaseUnit.setLock(unitBean.lock);
                                            phaseUnit.setWeikeId(unitBean.weikeId);
                                            // The category comes from the response itself, not
                                            // from the unit bean, so every unit row also carries
                                            // the category it was fetched for.
                                            phaseUnit.setCategoryId(phaseListBean.categoryId);
                                            dbcsPhaseUnitList.add(phaseUnit);
                                        }
                                    }
                                }

                                //存储本地数据库数据
                                if (dbCSCategoryPhaseList.size() > 0) {
                                    DataManager.getInstance().getDbApi().saveDBCSCategoryPhase(dbCSCategoryPhaseList);
                                }
                                //存储本地数据库数据
                                if (dbcsPhaseUnitList.size() > 0) {
                                    DataManager.getInstance().getDbApi().saveDBCSPhaseUnitList(dbcsPhaseUnitList);
                                }
                                //保存当前课程分期内容是否提交了诊断问卷
                                CommonPreferences.getInstance().setCategorySubmitQuestion(categoryId, phaseListBean.isSubmitQuestion);
                            }
                        }
                    }
                })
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
                .subscribe(new Subscriber<CSCategoryPhaseListBeanRes>() {
                    // onCompleted and onError never both run for one subscription, so the dialog
                    // is dismissed once, whichever way the request ends.
                    @Override
                    public void onCompleted() {
                        if (isShowLoading) {
                            view.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(this, e);
                        if (isShowLoading) {
                            view.dismissLoadingDialog();
                        }
                        //显示本地存贮的课程分期信息
                        loadCategoryPhaseFromDb(classId, categoryId);
                    }

                    @Override
                    public void onNext(CSCategoryPhaseListBeanRes res) {
                        handleResponse(res);
                    }

                    private void handleResponse(CSCategoryPhaseListBeanRes res) {
                        // An unsuccessful response shows nothing and does not fall back to the
                        // cache, because the fallback is reached only through onError.
                        if (res != null && res.isSuccessful()) {
                            view.getCategoryPhaseListInfo(res.data);
                        }
                    }
                })
        );
    }

    /**
     * Rebuilds the same bean shape the server returns, from the cached tables, so the view handles
     * both sources through getCategoryPhaseListInfo. Exactly one bean is emitted even when no
     * phases are cached; then phaseList is never assigned and only categoryId, classId and
     * isSubmitQuestion are set.
     */
    private void loadCategoryPhaseFromDb(String classId, int categoryId) {
        subscriptions.add(Observable.create(new Observable.OnSubscribe<CSCategoryPhaseListBean>() {
            @Override
            public void call(Subscriber<? super CSCategoryPhaseListBean> subscriber) {
                //课程分期列表
                CSCategoryPhaseListBean phaseListBean = new CSCategoryPhaseListBean();
                phaseListBean.categoryId = categoryId;
                phaseListBean.classId = classId;
                phaseListBean.isSubmitQuestion = CommonPreferences.getInstance().getCategorySubmitQuestion(categoryId);
                // Phases are selected by category only; classId is copied into the bean but is not
                // part of the query.
                List<DBCSCategoryPhase> dbCSCategoryPhaseList = DatabaseManager.getInstance().getCSCategoryPhaseDao().queryBuilder()
                        .where(DBCSCategoryPhaseDao.Properties.CategoryId.eq(categoryId))
                        .list();
                if (dbCSCategoryPhaseList != null && dbCSCategoryPhaseList.size() > 0) {
                    List<CSCategoryPhaseListBean.CSCategoryPhaseBean> csCategoryPhaseList = new ArrayList<>();
                    CSCategoryPhaseListBean.CSCategoryPhaseBean phaseBean = null;
                    for (DBCSCategoryPhase dbcsCategoryPhase : dbCSCategoryPhaseList) {
                        //分期
                        phaseBean = new CSCategoryPhaseListBean.CSCategoryPhaseBean();
                        phaseBean.id = dbcsCategoryPhase.getPhaseId();
                        phaseBean.name = dbcsCategoryPhase.getPhaseName();
                        phaseBean.description = dbcsCategoryPhase.getPhaseDescription();
                        phaseBean.startTime = dbcsCategoryPhase.getStartTime();
                        phaseBean.endTime = dbcsCategoryPhase.getEndTime();
                        phaseBean.count = dbcsCategoryPhase.getCount();
                        phaseBean.complete = dbcsCategoryPhase.getComplete();
                        phaseBean.uncomplete = dbcsCategoryPhase.getUncomplete();
                        phaseBean.progress = dbcsCategoryPhase.getProgress();
                        phaseBean.isFinished = dbcsCategoryPhase.getIsFinished();

                        //单元
                        List<DBCSPhaseUnit> dbPhaseUnitList = DatabaseManager.getInstance().getCSPhaseUnitDao().queryBuilder()
                                .where(DBCSPhaseUnitDao.Properties.PhaseId.eq(phaseBean.id))
                                .list();

                        // A phase without cached units keeps unitList unassigned instead of
                        // getting an empty list.
                        if (dbPhaseUnitList != null && dbPhaseUnitList.size() > 0) {
                            List<CSCategoryPhaseListBean.CSCategoryPhaseUnitBean> csCategoryPhaseUnitList = new ArrayList<>();
                            CSCategoryPhaseListBean.CSCategoryPhaseUnitBean unitBean = null;
                            for (DBCSPhaseUnit dbcsPhaseUnit : dbPhaseUnitList) {
                                unitBean = new CSCategoryPhaseListBean.CSCategoryPhaseUnitBean();
                                unitBean.unitId = dbcsPhaseUnit.getUnitId();
                                unitBean.name = dbcsPhaseUnit.getUnitName();
                                unitBean.shortName = dbcsPhaseUnit.getUnitShortName();
                                unitBean.planId = dbcsPhaseUnit.getPlanId();
                                unitBean.phaseId = dbcsPhaseUnit.getPhaseId();
                                unitBean.sort = dbcsPhaseUnit.getSort();
                                unitBean.startTime = dbcsPhaseUnit.getStartTime();
                                unitBean.endTime = dbcsPhaseUnit.getEndTime();
                                unitBean.isFinished = dbcsPhaseUnit.getIsFinished();
                                unitBean.unitType = dbcsPhaseUnit.getUnitType();
                                unitBean.lock = dbcsPhaseUnit.getLock();
                                unitBean.weikeId = dbcsPhaseUnit.getWeikeId();
                                csCategoryPhaseUnitList.add(unitBean);
                            }
                            phaseBean.unitList = csCategoryPhaseUnitList;
                        }
                        csCategoryPhaseList.add(phaseBean);
                    }
                    phaseListBean.phaseList = csCategoryPhaseList;
                }
                subscriber.onNext(phaseListBean);
                subscriber.onCompleted();
            }
        })
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // Unlike getCategoryPhaseDetailInfo, this dialog is shown with no isShowLoading
                // check.
                view.showLoadingDialog();
            }
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<CSCategoryPhaseListBean>() {
            @Override
            public void onCompleted() {
                view.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(this, e);
                view.dismissLoadingDialog();
            }

            @Override
            public void onNext(CSCategoryPhaseListBean csCategoryPhaseListBean) {
                handleCachedResult(csCategoryPhaseListBean);
            }

            private void handleCachedResult(CSCategoryPhaseListBean csCategoryPhaseListBean) {
                if (csCategoryPhaseListBean != null) {
                    view.getCategoryPhaseListInfo(csCategoryPhaseListBean);
                }
            }
        }));
    }

}
