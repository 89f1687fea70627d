/*
 * Loads a micro-course's chapter tree for the view, trying the server first and falling back to
 * the local database. getWeiKeCourseInfo fetches chapters and their parts and writes them on an IO
 * thread into chapter and part tables, keyed by weikeId, phaseId and categoryId. It then hands the
 * response to the view on the main thread. If the request fails, loadChaptersFromDb rebuilds the
 * same bean shape from those tables, so the view receives one data type from either source. Both
 * paths add their subscriptions to the injected CompositeSubscription and drive the view's loading
 * dialog.
 */
package com.zaltenex.newclass.cloudschool.contract;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBCSWeiKeChapter;
import com.velrono.data.db.entity.DBCSWeiKeChapterDao;
import com.velrono.data.db.entity.DBCSWeiKePart;
import com.velrono.data.db.entity.DBCSWeiKePartDao;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.CSWeiKeChapterBean;
import com.velrono.data.server.response.CSWeiKeChapterListRes;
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
import rx.subscriptions.CompositeSubscription;

public class CSWeiKeCoursePresenter implements CSWeiKeCourseContract.Presenter {

    /**
     * Receives data, failure messages and loading-dialog calls; every view call in this class runs
     * on the main thread, through observeOn(mainThread) or through a subscribeOn(mainThread)
     * placed after doOnSubscribe.
     */
    private CSWeiKeCourseContract.View view;
    /**
     * Shared with the caller; each request adds its subscription here, so unsubscribing this
     * composite from outside cancels in-flight server and database work and stops further view
     * callbacks.
     */
    private CompositeSubscription subscriptions;

    /**
     * Stores both collaborators only; no request starts until a load method is called.
     */
    public CSWeiKeCoursePresenter(CSWeiKeCourseContract.View view, CompositeSubscription subscriptions) {
        this.view = view;
        this.subscriptions = subscriptions;
    }

    @Override
    public void getWeiKeCourseInfo(boolean isShowLoadingDialog, final int weikeId, final int phaseId, final int categoryId) {
        IServerApi api = DataManager.getInstance().getServerApi();
        // The first subscribeOn(io) runs the network call and doOnNext on an IO thread. The
        // subscribeOn(mainThread) after doOnSubscribe puts the dialog call on the main thread, and
        // observeOn(mainThread) delivers results to the subscriber there. The trailing
        // subscribeOn(io) does not change where any of these steps run.
        Subscription subscription = api
                .getWeiKeChapterInfoById(UserUtils.getToken(), weikeId)
                .doOnNext(new Action1<CSWeiKeChapterListRes>() {
                    @Override
                    public void call(CSWeiKeChapterListRes csWeiKeChapterListRes) {
                        // Runs on the IO thread before onNext for every response, whether or not
                        // isSuccessful is true, so the cache is written before the view sees the
                        // data.
                        saveChapterList(csWeiKeChapterListRes);
                    }

                    // 转换为DB实体，缓存到DB
                    private void saveChapterList(CSWeiKeChapterListRes csWeiKeChapterListRes) {
                        List<CSWeiKeChapterBean> chapterList = csWeiKeChapterListRes
                                .data;
                        // Nothing is written when data is null or empty, which leaves any rows
                        // already stored for this course as they were.
                        if (chapterList != null && chapterList.size() > 0) {
                            List<DBCSWeiKeChapter> dbWeiKeChapterList = new ArrayList<>();
                            for (CSWeiKeChapterBean chapterBean : chapterList) {
                                DBCSWeiKeChapter dbCSWeiKeChapter = new DBCSWeiKeChapter();
                                // The server bean has no course, phase or category of its own, so
                                // each row takes the request's values; loadChaptersFromDb later
                                // filters on weikeId and phaseId.
                                dbCSWeiKeChapter.setChapterId(chapterBean.chapter_id);
                                dbCSWeiKeChapter.setWeikeId(weikeId);
                                dbCSWeiKeChapter.setPhaseId(phaseId);
                                dbCSWeiKeChapter.setCategoryId(categoryId);
                                dbCSWeiKeChapter.setTitle(chapterBean.title);
                                dbCSWeiKeChapter.setCount(chapterBean.count);
                                dbCSWeiKeChapter.setComplete(chapterBean.complete);
                                dbCSWeiKeChapter.setIsFinished(chapterBean.is_finished);
                                dbWeiKeChapterList.add(dbCSWeiKeChapter);

                                // part列表
                                if (chapterBean.part != null && chapterBean.part.size() > 0) {
                                    List<CSWeiKeChapterBean.CSWeiKeChapterPartBean> partList = chapterBean.part;
                                    List<DBCSWeiKePart> dbCsWeiKeChapterPartList = new ArrayList<>();
                                    for (CSWeiKeChapterBean.CSWeiKeChapterPartBean partBean : partList) {
                                        DBCSWeiKePart dbCsWeiKePart = new DBCSWeiKePart();
                                        dbCsWeiKePart.setPartId(partBean.part_id);
                                        dbCsWeiKePart.setChapterId(chapterBean.chapter_id);
                                        dbCsWeiKePart.setTitle(partBean.title);
                                        dbCsWeiKePart.setOrder(partBean.order);
                                        dbCsWeiKePart.setWeikeId(weikeId);
                                        // task and paper may be absent on a part, in which case
                                        // the matching entity fields are not set.
                                        if (partBean.task != null) {
                                            dbCsWeiKePart.setCount(partBean.task.count);
                                            dbCsWeiKePart.setComplete(partBean.task.complete);
                                        }
                                        if (partBean.paper != null) {
                                            dbCsWeiKePart.setPaperNum(partBean.paper.paper_num);
                                            dbCsWeiKePart.setPaperStatus(partBean.paper.status);
                                        }
                                        dbCsWeiKePart.setIsFinished(partBean.is_finished);
                                        dbCsWeiKeChapterPartList.add(dbCsWeiKePart);
                                    }
                                    DataManager.getInstance().getDbManager().saveDBCSWeiKePartList(dbCsWeiKeChapterPartList);
                                }
                            }
                            // All chapters go to the database in a single call after every part
                            // list has been saved.
                            DataManager.getInstance().getDbManager().saveDBCSWeiKeChapterList(dbWeiKeChapterList);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // When the flag is false the request runs with no dialog at all.
                        if (isShowLoadingDialog) {
                            view.showLoadingDialog();
                        }
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSWeiKeChapterListRes>() {
                    @Override
                    public void onCompleted() {
                        if (isShowLoadingDialog) {
                            view.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Dismisses only a dialog this call opened, then switches to the cache;
                        // the fallback shows and dismisses its own dialog whatever
                        // isShowLoadingDialog was.
                        if (isShowLoadingDialog) {
                            view.dismissLoadingDialog();
                        }
                        loadChaptersFromDb(weikeId, phaseId, categoryId);
                    }

                    @Override
                    public void onNext(CSWeiKeChapterListRes response) {
                        // Any response reaching here was already written to the cache by doOnNext,
                        // even an unsuccessful one.
                        showChapters(response);
                    }

                    private void showChapters(CSWeiKeChapterListRes response) {
                        // isActive gates only the success branch. A successful response for an
                        // inactive view is dropped; other responses go to onLoadDataFailure,
                        // with the status message or null.
                        if (response != null && response.isSuccessful()) {
                            if (view.isActive()) {
                                view.setDatas(response.data);
                            }
                        } else if (response != null && response.mStatus != null) {
                            view.onLoadDataFailure(response.mStatus.msg);
                        } else {
                            view.onLoadDataFailure(null);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Rebuilds CSWeiKeChapterBean objects from cached chapter and part rows on an IO thread and
     * passes them to the same setDatas call the server path uses.
     */
    private void loadChaptersFromDb(final int weikeId, final int phaseId, final int categoryId) {
        Subscription subscription = Observable
                .create(new Observable.OnSubscribe<List<CSWeiKeChapterBean>>() {
                    @Override
                    public void call(Subscriber<? super List<CSWeiKeChapterBean>> subscriber) {
                        emitChaptersFromDb(subscriber);
                    }

                    // 发射数据
                    private void emitChaptersFromDb(Subscriber<? super List<CSWeiKeChapterBean>> subscriber) {
                        List<CSWeiKeChapterBean> chapterList = new ArrayList<>();
                        // Chapters are matched on weikeId and phaseId together; parts are then
                        // looked up per chapter by chapterId alone, one query per chapter.
                        List<DBCSWeiKeChapter> dbCSWeiKeChapterList = DatabaseManager.getInstance().getCSWeiKeChapterDao().queryBuilder()
                                .where(DBCSWeiKeChapterDao.Properties.WeikeId.eq(weikeId), DBCSWeiKeChapterDao.Properties.PhaseId.eq(phaseId))
                                .list();
                        // An empty or missing cache still emits an empty list and completes, so
                        // the view gets setDatas with no chapters rather than a failure.
                        if (dbCSWeiKeChapterList != null && dbCSWeiKeChapterList.size() > 0) {
                            for (DBCSWeiKeChapter dbCSWeiKeChapter : dbCSWeiKeChapterList) {
                                CSWeiKeChapterBean csWeiKeChapterBean = new CSWeiKeChapterBean();
                                csWeiKeChapterBean.chapter_id = dbCSWeiKeChapter.getChapterId();
                                csWeiKeChapterBean.title = dbCSWeiKeChapter.getTitle();
                                csWeiKeChapterBean.count = dbCSWeiKeChapter.getCount();
                                csWeiKeChapterBean.complete = dbCSWeiKeChapter.getComplete();
                                csWeiKeChapterBean.is_finished = dbCSWeiKeChapter.getIsFinished();
                                List<DBCSWeiKePart> dbCSWeiKePartList = DatabaseManager.getInstance().getCSWeiKePartDao().queryBuilder()
                                        .where(DBCSWeiKePartDao.Properties.ChapterId.eq(csWeiKeChapterBean.chapter_id))
                                        .list();
                                if (dbCSWeiKePartList != null && dbCSWeiKePartList.size() > 0) {
                                    List<CSWeiKeChapterBean.CSWeiKeChapterPartBean> partList = new ArrayList<>();
                                    for (DBCSWeiKePart dbCSWeiKePart : dbCSWeiKePartList) {
                                        CSWeiKeChapterBean.CSWeiKeChapterPartBean csWeiKeChapterPartBean = new CSWeiKeChapterBean.CSWeiKeChapterPartBean();
                                        csWeiKeChapterPartBean.part_id = dbCSWeiKePart.getPartId();
                                        csWeiKeChapterPartBean.title = dbCSWeiKePart.getTitle();
                                        csWeiKeChapterPartBean.is_finished = dbCSWeiKePart.getIsFinished();
                                        csWeiKeChapterPartBean.order = dbCSWeiKePart.getOrder();
                                        // Server parts may lack task or paper, but every rebuilt
                                        // part always gets both objects, filled from the stored
                                        // columns.
                                        CSWeiKeChapterBean.CSWeiKeChapterPartInfoBean csWeiKeChapterPartInfoBean = new CSWeiKeChapterBean.CSWeiKeChapterPartInfoBean();
                                        csWeiKeChapterPartInfoBean.count = dbCSWeiKePart.getCount();
                                        csWeiKeChapterPartInfoBean.complete = dbCSWeiKePart.getComplete();
                                        csWeiKeChapterPartBean.task = csWeiKeChapterPartInfoBean;
                                        CSWeiKeChapterBean.CSWeiKeChapterPaperInfoBean csWeiKeChapterPaperInfoBean = new CSWeiKeChapterBean.CSWeiKeChapterPaperInfoBean();
                                        csWeiKeChapterPaperInfoBean.paper_num = dbCSWeiKePart.getPaperNum();
                                        csWeiKeChapterPaperInfoBean.status = dbCSWeiKePart.getPaperStatus();
                                        csWeiKeChapterPartBean.paper = csWeiKeChapterPaperInfoBean;
                                        partList.add(csWeiKeChapterPartBean);
                                    }
                                    csWeiKeChapterBean.part = partList;
                                }
                                chapterList.add(csWeiKeChapterBean);
                            }
                        }
                        // onNext then onCompleted; an exception thrown by the queries above is
                        // routed to onError instead.
                        subscriber.onNext(chapterList);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Always shows the dialog, independent of the server call's flag; it runs
                        // on the main thread because of the subscribeOn(mainThread) that follows.
                        view.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CSWeiKeChapterBean>>() {
                    @Override
                    public void onNext(List<CSWeiKeChapterBean> chapterList) {
                        showDbChapters(chapterList);
                    }

                    @Override
                    public void onCompleted() {
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A cache failure is logged and reported to the view through
                        // onLoadDataFailure, since no other source is left to try.
                        Logger.error(this, e);
                        view.dismissLoadingDialog();
                        view.onLoadDataFailure("");
                    }

                    private void showDbChapters(List<CSWeiKeChapterBean> chapterList) {
                        if (chapterList != null) {
                            view.setDatas(chapterList);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Both lifecycle hooks do nothing; cancelling work is left to whoever owns the
     * CompositeSubscription.
     */
    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
