/*
 * Builds the download-manager list of materials from download tasks in the material/pdfepub
 * directory, joining each task id to saved DBMaterialDetailInfo rows through their DownloadID
 * column. getDataFromDownloadInfo loads either unfinished or finished tasks.
 * refreshDownloadingDataInfo is then called with the shown list to re-attach tasks, and when the
 * mode set by setDownManType is 0 it also drops items whose state is 5. Both run their work on io
 * and report to the view on the main thread, through subscriptions kept in the view's composite
 * subscription.
 */
package com.zaltenex.newclass.ui.material;

import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBMaterialDetailInfo;
import com.velrono.data.db.entity.DBMaterialDetailInfoDao;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class MaterialDownManPresenter implements IMaterialDownManFrgPresenter {

    private IMaterialDownManFrgView view;
    private com.halzhang.android.download.DownloadManager downloadManager;
    /**
     * Read by refreshDownloadingDataInfo on the io thread; it stays 0 until setDownManType is
     * called, and only 0 enables removal of items.
     */
    private int downType;

    public MaterialDownManPresenter(IMaterialDownManFrgView view, com.halzhang.android.download.DownloadManager downloadManager) {
        this.view = view;
        this.downloadManager = downloadManager;
    }

    @Override
    public void setDownManType(int downManType) {
        this.downType = downManType;
    }

    /**
     * type 0 reads unfinished tasks and type 1 finished ones; any other value leaves the task list
     * null, so null is emitted to the view.
     */
    @Override
    public void getDataFromDownloadInfo(final int type) {
        view.getCompositeSubscription().add(
        Observable.create(new Observable.OnSubscribe<List<MaterialDownloadItem>>() {
            @Override
            public void call(Subscriber<? super List<MaterialDownloadItem>> subscriber) {
                loadFromDownloads(subscriber);
            }

            private void loadFromDownloads(Subscriber<? super List<MaterialDownloadItem>> subscriber) {
                try {
                    List<com.halzhang.android.download.DownloadTask> downloadTasks = null;
                    if (type == 0) {
                        downloadTasks = downloadManager.getUnfinishedTasks(new String[]{"material/pdfepub"});
                    } else if (type == 1) {
                        downloadTasks = downloadManager.getFinishedTasks("material/pdfepub");
                    }

                    // No tasks emits null, while tasks with no matching database rows emit an
                    // empty list; both reach onGetDownloadDataSuccess unchanged.
                    if (downloadTasks != null && downloadTasks.size() > 0) {
                        List<MaterialDownloadItem> items = new ArrayList<MaterialDownloadItem>(downloadTasks.size());
                        // The task id values are used as the DownloadID filter for the database
                        // rows.
                        List<Integer> taskIds = new ArrayList<Integer>();
                        for (com.halzhang.android.download.DownloadTask item : downloadTasks) {
                            taskIds.add(item.id);
                        }
                        // Result order follows the database query, not the task list, and tasks
                        // whose id has no saved row are left out.
                        List<DBMaterialDetailInfo> materialDetailInfoList
                                = DatabaseManager.getInstance().getMaterialDetailInfoDao().queryBuilder()
                                .where(DBMaterialDetailInfoDao.Properties.DownloadID.in(taskIds), new WhereCondition[0]).list();
                        if (materialDetailInfoList != null && materialDetailInfoList.size() > 0) {
                            for (DBMaterialDetailInfo info : materialDetailInfoList) {
                                items.add(new MaterialDownloadItem(info, downloadManager));
                            }
                        }
                        subscriber.onNext(items);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoadingView();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MaterialDownloadItem>>() {
                    @Override
                    public void onCompleted() {
                        view.dissLoadingView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        view.dissLoadingView();
                    }

                    @Override
                    public void onNext(List<MaterialDownloadItem> downloadItems) {
                        handleItems(downloadItems);
                    }

                    private void handleItems(List<MaterialDownloadItem> downloadItems) {
                        view.onGetDownloadDataSuccess(downloadItems);
                    }
                }));
    }

    @Override
    public void refreshDownloadingDataInfo(final List<MaterialDownloadItem> downloadBeanList) {
        // Re-matches tasks to the given items and updates MaterialDownloadState. This subscription
        // is added to the view's composite subscription.
        view.getCompositeSubscription().add(
        Observable.create(new Observable.OnSubscribe<MaterialDownloadState>() {
            @Override
            public void call(Subscriber<? super MaterialDownloadState> subscriber) {
                refreshStates(subscriber);
            }

            private void refreshStates(Subscriber<? super MaterialDownloadState> subscriber) {

                MaterialDownloadState downloadState = new MaterialDownloadState();

                List<com.halzhang.android.download.DownloadTask> downloadingTasks = downloadManager.getUnfinishedTasks(new String[]{"material/pdfepub"});

                // active is only ever cleared here, when the list from downloadManager.getUnfinishedTasks is null
                // or empty. Otherwise it keeps the value MaterialDownloadState was constructed
                // with.
                if (downloadingTasks == null || downloadingTasks.size() <= 0) {
                    downloadState.active = false;
                }

                List<com.halzhang.android.download.DownloadTask> downloadTasks = downloadManager.getTasks("material/pdfepub");

                Map<Integer, com.halzhang.android.download.DownloadTask> downloadTaskMap = new HashMap<Integer, com.halzhang.android.download.DownloadTask>();
                for (com.halzhang.android.download.DownloadTask item : downloadTasks) {
                    downloadTaskMap.put(item.id, item);
                }

                // Matched items get the current task in place; unmatched ones keep their previous
                // task.
                for (MaterialDownloadItem item : downloadBeanList) {
                    if (item.materialInfo != null) {
                        int downloadId = (int)item.materialInfo.getSafeDownloadID();
                        if (downloadTaskMap.get(downloadId) != null) {
                            item.setTask(downloadTaskMap.get(downloadId));
                        }
                    }
                }

                // With mode 0, items whose getState returns 5 are removed from the caller's own
                // list on the io thread, and finished is set. The Iterator is needed because
                // removing inside a for-each loop would throw ConcurrentModificationException.
                if (downType == 0) {
                    // 正在下载的任务要在完成时更移除掉，并相应地更新ui
                    Iterator<MaterialDownloadItem> iterator = downloadBeanList.iterator();
                    while(iterator.hasNext()) {
                        MaterialDownloadItem item = iterator.next();
                        if (item.getState() == 5) {
                            iterator.remove();
                            downloadState.finished = true;
                        }
                    }
                }

                subscriber.onNext(downloadState);
                subscriber.onCompleted();

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MaterialDownloadState>() {
                    @Override
                    public void onNext(MaterialDownloadState downloadState) {
                        handleState(downloadState);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // active chooses the callback, and both callbacks receive the same state
                    // object, so the view can still read finished when nothing is downloading.
                    private void handleState(MaterialDownloadState downloadState) {
                        if (downloadState.active) {
                            view.onRefreshDownloadingMaterialState(downloadBeanList, downloadState);
                        } else {
                            view.onNoDownloadingMaterial(downloadState);
                        }
                    }
                }));
    }
}
