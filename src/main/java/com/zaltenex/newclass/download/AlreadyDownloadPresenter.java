/*
 * Feeds the download overview screen with two summaries: the unfinished download queue and the
 * finished downloads grouped by purchased goods. Each query runs inside Observable.create on an io
 * thread, reading the download manager's task table together with greenDAO entities that link
 * download ids to lessons, videos and goods. Results are delivered on the main thread, and only
 * while the view reports it is active. Finished tasks of the two video types are merged per
 * goodsId into DownloadItem rows, and the item's generic fields are reused to carry goods name,
 * category, size and end time.
 */
package com.zaltenex.newclass.download;

import android.util.Pair;
import android.util.SparseArray;

import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBCSProVideo;
import com.velrono.data.db.entity.DBCSProVideoDao;
import com.velrono.data.db.entity.DBLessonRelation;
import com.velrono.data.db.entity.DBLessonRelationDao;
import com.velrono.data.db.entity.DBUserGoods;
import com.velrono.data.db.entity.DBUserGoodsDao;
import com.velrono.data.db.entity.DaoSession;
import com.zaltenex.newclass.download.bean.DownloadItem;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AlreadyDownloadPresenter implements AlreadyDownloadContract.Presenter {
    private final DownloadManager downloadManager;
    private final DaoSession daoSession;
    private final AlreadyDownloadContract.View view;

    public AlreadyDownloadPresenter(DownloadManager downloadManager,
                                    DaoSession daoSession,
                                    AlreadyDownloadContract.View view) {
        this.downloadManager = downloadManager;
        this.daoSession = daoSession;
        this.view = view;
        // The presenter attaches itself to the view as soon as it is constructed.
        this.view.setPresenter(this);
    }

    @Override
    public void getDownloading() {

        //下载中
        Observable.create(new Observable.OnSubscribe<Pair<Integer, DownloadTask>>() {
            @Override
            public void call(Subscriber<? super Pair<Integer, DownloadTask>> subscriber) {
                // Unfinished tasks are gathered across all four video MIME types in one call, so
                // the count shown covers every kind of course download.
                List<DownloadTask> tasks = downloadManager.getUnfinishedTasks(new String[]{"video/edu5",
                        "video/school_task",
                        "video/weike",
                        "video/cspro"});

                Pair<Integer, DownloadTask> downloadingMessage = null;
                // A null or empty task list yields the pair (0, null), so the view always receives
                // exactly one pair and must accept a null task.
                if (tasks != null && tasks.size() > 0) {
                    // The first task is the default, and the loop swaps in the first later task
                    // with statusCode 192. For statuses [other, 192, 192] the chosen task is index
                    // 1; if index 0 already has 192, it stays because the loop starts at 1.
                    DownloadTask task = tasks.get(0);
                    //如果有正在下载的课程，优先显示正在下载的
                    for (int i = 1; i < tasks.size(); i++) {
                        if (tasks.get(i).statusCode == 192) {
                            task = tasks.get(i);
                            break;
                        }
                    }
                    // The first element is the total number of unfinished tasks, not only those
                    // with status 192, and the second is the single task chosen to represent the
                    // queue.
                    downloadingMessage = new Pair<>(tasks.size(), task);
                } else {
                    downloadingMessage = new Pair<>(0, null);
                }

                subscriber.onNext(downloadingMessage);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<Integer, DownloadTask>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the view is not told, so it keeps whatever it
                        // showed before.
                        Logger.error(this, "onError: ", e);
                    }

                    @Override
                    public void onNext(Pair<Integer, DownloadTask> integerDownloadTaskPair) {
                        // Results are dropped if the view has gone inactive by the time the io
                        // work finishes.
                        if (view.isActive()) {
                            view.onGetDownloading(integerDownloadTaskPair);
                        }
                    }
                });
    }

    @Override
    public void getDownloadFinish() {
        Observable
                .create(new Observable.OnSubscribe<List<SparseArray<DownloadItem>>>() {
                    @Override
                    public void call(Subscriber<? super List<SparseArray<DownloadItem>>> subscriber) {
                        // Each map is keyed by goodsId. The "video/edu5" map is added first and
                        // the "video/cspro" map second, but a type with no finished tasks adds
                        // nothing, so a consumer cannot tell the types apart by list index alone.
                        List<SparseArray<DownloadItem>> finishLessons = new ArrayList<>(2);
                        DBUserGoodsDao mUserGoodsDao = daoSession.getDBUserGoodsDao();

                        List<DownloadTask> educTasks = downloadManager.getFinishedTasks("video/edu5");
                        // A getFinishedTasks result is used without a null check, so a non-null
                        // list is required here.
                        if (educTasks.size() > 0) {
                            //key goodsId
                            SparseArray<DownloadItem> educFinished = new SparseArray<>();
                            DBLessonRelationDao mLessonDao = daoSession.getDBLessonRelationDao();

                            //遍历所有下载任务完成数据，找到所有下载过的章节Id，再去数据库中找到对应的课程对象
                            for (int i = 0; i < educTasks.size(); i++) {
                                DownloadTask task = educTasks.get(i);
                                // All relation rows pointing at this task's download id are read,
                                // and one task shared by several goods counts once under each of
                                // them.
                                List<DBLessonRelation> lessons = mLessonDao
                                        .queryBuilder()
                                        .where(DBLessonRelationDao.Properties.LessonDownloadId.eq(task.id),
                                                new WhereCondition[0])
                                        .list();
                                for (DBLessonRelation lesson : lessons) {
                                    int goodsId = lesson.getGoodsId();
                                    //同一商品的多个章节聚合为一项
                                    if (educFinished.indexOfKey(goodsId) > -1) {
                                        DownloadItem finishDownload = educFinished.get(goodsId);
                                        finishDownload.position++;//用于标记这个课程的章节数量
                                        finishDownload.addDownloaded(task.totalLength);//已下载大小，增加
                                    } else {
                                        DownloadItem finishDownload = new DownloadItem();
                                        finishDownload.setStatus(1);
                                        // position is set to 1 to count the first task, and status
                                        // 1 marks the item as coming from the edu5 branch, versus
                                        // 2 in the cspro branch.
                                        finishDownload.position = 1;//用于标记这个课程的章节数量， 包含本身这一个任务
                                        finishDownload.setDownloaded(task.totalLength);//已下载大小
                                        // type holds the goodsId and also serves as the map key
                                        // when the item is stored.
                                        finishDownload.type = lesson.getGoodsId();
                                        //查询购买的商品
                                        List<DBUserGoods> goods = mUserGoodsDao.queryBuilder()
                                                .where(DBUserGoodsDao.Properties.GoodsId.eq(goodsId), new WhereCondition[0])
                                                .list();
                                        // The item is stored only if a DBUserGoods row exists for
                                        // the goods. Otherwise it is discarded, and the next
                                        // relation for the same goods builds a fresh item and runs
                                        // the goods query again.
                                        if (goods.size() > 0) {
                                            //添加商品信息
                                            finishDownload.title = (goods.get(0).getGoodsName());//商品名称
                                            // count carries the second category id, url carries
                                            // its display name and length carries the safe end
                                            // time, reusing DownloadItem's general-purpose fields.
                                            finishDownload.count = (goods.get(0).getSecondCategory());// 课程的二级 类别id
                                            finishDownload.url = (PrivateSchoolTaskUtil.getCategoryName(goods.get(0).getSecondCategory()));//二级类别文本
                                            finishDownload.length = (goods.get(0).getSafeEndTime());
                                            educFinished.put(finishDownload.type, finishDownload);
                                        }
                                    }
                                }
                            }
                            // The edu5 map is added even if every lesson in it was discarded, in
                            // which case it is an empty map.
                            finishLessons.add(educFinished);
                        }

                        List<DownloadTask> csProTasks = downloadManager.getFinishedTasks("video/cspro");
                        if (csProTasks.size() > 0) {
                            //key goodsId ,按商品Id聚合
                            SparseArray<DownloadItem> csProFinished = new SparseArray<>();
                            for (int i = 0; i < csProTasks.size(); i++) {
                                DownloadTask task = csProTasks.get(i);
                                //1、找到下载的是哪一个课程的哪一个分类的哪一个章节
                                List<DBCSProVideo> csProVideos = DatabaseManager.getInstance()
                                        .getCSProVideoDao()
                                        .queryBuilder()
                                        .where(DBCSProVideoDao.Properties.DownloadId.eq(task.id), new WhereCondition[0])
                                        .list();

                                if (csProVideos.size() > 0) {
                                    DBCSProVideo csProVideo = csProVideos.get(0);
                                    if (csProFinished.indexOfKey(csProVideo.getGoodsId()) > -1) {
                                        DownloadItem finishDownload = csProFinished.get(csProVideo.getGoodsId());
                                        finishDownload.position++;//用于标记这个课程的章节数量
                                        finishDownload.addDownloaded(task.totalLength);//已下载大小，增加
                                    } else {
                                        // Only goods rows with a non-zero Status are considered,
                                        // sorted so that index 0 is the row with the latest
                                        // EndTime.
                                        List<DBUserGoods> userGoods = mUserGoodsDao.queryBuilder()
                                                .where(DBUserGoodsDao.Properties.GoodsId.eq(csProVideo.getGoodsId()),
                                                        new WhereCondition[]{DBUserGoodsDao.Properties.Status.notEq(0)})
                                                .orderDesc(DBUserGoodsDao.Properties.EndTime)
                                                .list();

                                        DownloadItem finishDownload = new DownloadItem();
                                        finishDownload.setStatus(2);
                                        finishDownload.position = 1;//用于标记这个课程的章节数量， 包含本身这一个任务
                                        finishDownload.setDownloaded(task.totalLength);//已下载大小
                                        finishDownload.type = csProVideo.getGoodsId();
                                        // Name and category come from the video row itself, so
                                        // this branch does not depend on the goods query to build
                                        // its item.
                                        finishDownload.title = csProVideo.getGoodsName();//商品名称
                                        finishDownload.count = csProVideo.getSecondCategoryId();// 课程的二级 类别id
                                        finishDownload.url = csProVideo.getSecondCategoryName();//二级类别文本
                                        // Without a matching goods row, length keeps
                                        // DownloadItem's default value and the item is still
                                        // stored.
                                        if (userGoods.size() > 0) {
                                            finishDownload.length = userGoods.get(0).getSafeEndTime();
                                        }
                                        csProFinished.put(finishDownload.type, finishDownload);
                                    }
                                }
                            }
                            finishLessons.add(csProFinished);
                        }

                        // The list is always emitted, even when empty, so the view is called after
                        // every finished-task load that does not throw.
                        subscriber.onNext(finishLessons);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SparseArray<DownloadItem>>>() {
                    @Override
                    public void call(List<SparseArray<DownloadItem>> finished) {
                        if (view.isActive()) {
                            view.onGetDownloadFinish(finished);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are logged only while the view is active and otherwise ignored.
                        if (view.isActive()) {
                            Logger.error(this, "call: ", throwable);
                        }
                    }
                });
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
