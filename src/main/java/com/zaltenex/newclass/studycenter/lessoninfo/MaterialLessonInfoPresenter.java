/*
 * Loads the handout attached to a lesson and manages its download for a lesson-info view.
 * getMaterialLessonInfo fetches lesson details from the server, saves the material to the local
 * database and wraps it in a MaterialDownloadItem. If that request fails, it falls back to the
 * stored row for the same lesson id. addMaterialDownload reuses an existing download task for the
 * item's URL or starts a new one, then saves the resulting download id on the record.
 * refreshMaterialDownloadStatus later reads the task back by that id. Every chain does its work on
 * the io scheduler, delivers on the main thread and is added to the view's CompositeSubscription.
 */
package com.zaltenex.newclass.studycenter.lessoninfo;

import android.content.Context;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBMaterialDetailInfo;
import com.velrono.data.db.entity.DBMaterialDetailInfoDao;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.MaterialDetailBean;
import com.velrono.data.server.response.MaterialLessonDetailRes;
import com.zaltenex.newclass.ui.material.MaterialDownloadItem;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.FileSizeUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 讲义课程详情Presenter
 *
 */

public class MaterialLessonInfoPresenter implements IRecordLessonInfoPresenter {

    /**
     * Receives every result and supplies the CompositeSubscription that each chain is added to, so
     * unsubscribing it cancels pending work.
     */
    private IRecordLessonInfoPresenter.IRecordLessonInfoView mView;
    /**
     * Handed to each MaterialDownloadItem and used to look tasks up by id in
     * refreshMaterialDownloadStatus; addMaterialDownload looks tasks up by URL through
     * DownloadManager.getInstance(mContext) instead.
     */
    private DownloadManager mDownloadManager;
    /**
     * Used to obtain the download manager instance and the download directory in
     * addMaterialDownload.
     */
    private Context mContext;

    public MaterialLessonInfoPresenter(IRecordLessonInfoView view, DownloadManager downloadManager, Context context) {
        this.mView = view;
        this.mDownloadManager = downloadManager;
        this.mContext = context;
    }

    @Override
    public void getMaterialLessonInfo(final int lessonId) {
        IServerApi api = DataManager.getInstance().getServerApi();

        mView.getCompositeSubscription().add(api.getLessonDetailWithMaterial(lessonId, UserUtils.getAuthToken())
                .flatMap(new Func1<MaterialLessonDetailRes, Observable<MaterialDownloadItem>>() {
                    @Override
                    public Observable<MaterialDownloadItem> call(MaterialLessonDetailRes res) {
                        // A null response, null data or missing material emits a null item, so the
                        // view gets getMaterialLessonInfoSuccess(null) and the local fallback is
                        // not tried.
                        if (res != null && res.data != null && res.data.material != null) {
                            MaterialDetailBean materialBean = res.data.material;
                            // 保存到数据库中
                            DBMaterialDetailInfo materialDetailInfo = new DBMaterialDetailInfo();
                            materialDetailInfo.setMaterialID(materialBean.id);
                            materialDetailInfo.setMaterialName(materialBean.name);
                            materialDetailInfo.setMaterialUploadStatus(materialBean.status);
                            materialDetailInfo.setMaterialFileFormat(materialBean.fileFormat);
                            materialDetailInfo.setMaterialSizeByte(materialBean.size);
                            // Keeps a display string computed from the byte count alongside the
                            // raw size, so readers of the row need not format it again.
                            materialDetailInfo.setMaterialStringSize(FileSizeUtils.formatFileSize(materialBean.size));
                            materialDetailInfo.setMaterialDownloadUrl(materialBean.encriptDownloadUrl);
                            materialDetailInfo.setMaterialFirstCategoryID(materialBean.firstCategory);
                            materialDetailInfo.setMaterialSecondCategoryID(materialBean.secondCategory);
                            materialDetailInfo.setMaterialCategoryID(materialBean.categoryId);
                            // This lesson id from the response is the key that
                            // queryLocalLessonInfo filters on, so the fallback only finds the row
                            // when it matches the requested lessonId.
                            materialDetailInfo.setDbLessonID(res.data.getSafeLesson_id());
                            materialDetailInfo.setUserID(UserUtils.getUserId());
                            materialDetailInfo.setUserType(materialBean.useType);
                            // Update db
                            DataManager.getInstance().getDbApi().saveDBMaterialDetailInfo(materialDetailInfo, UserUtils.getUserId());
                            // The item wraps the same object that was just saved, so what the view
                            // shows matches the stored row.
                            return Observable.just(new MaterialDownloadItem(materialDetailInfo,mDownloadManager));
                        }
                        return Observable.just(null);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MaterialDownloadItem>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures and exceptions thrown inside flatMap, such as a failed
                        // database save, both arrive here and trigger the local lookup.
                        Logger.error(this, e);
                        // 加载网络数据失败，尝试加载本地数据
                        queryLocalLessonInfo(lessonId);
                    }

                    @Override
                    public void onNext(MaterialDownloadItem itemRes) {
                        deliver(itemRes);
                    }

                    private void deliver(MaterialDownloadItem itemRes) {
                        mView.getMaterialLessonInfoSuccess(itemRes);
                    }
                }));
    }

    /**
     * 本地课程详情查询
     *
     * @param lessonId
     */
    private void queryLocalLessonInfo(int lessonId) {
        // Reads stored material for the lesson when the server request fails. Rows whose
        // DbLessonID equals lessonId are queried with no ordering, and the first one returned is
        // wrapped. No rows delivers a null item, as in the online path. Errors are only logged and
        // the view is not told.
        mView.getCompositeSubscription().add(
                Observable.create(new Observable.OnSubscribe<MaterialDownloadItem>() {
                    @Override
                    public void call(Subscriber<? super MaterialDownloadItem> subscriber) {
                        // 查询数据库
                        List<DBMaterialDetailInfo> info = DatabaseManager.getInstance()
                                .getMaterialDetailInfoDao().queryBuilder()
                                .where(DBMaterialDetailInfoDao.Properties.DbLessonID.eq(lessonId))
                                .list();
                        // A null or empty result emits null and still completes, so the view
                        // always gets exactly one callback when the query succeeds.
                        if (info != null && info.size() > 0) {
                            MaterialDownloadItem item = null;
                            item = new MaterialDownloadItem(info.get(0), mDownloadManager);
                            subscriber.onNext(item);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<MaterialDownloadItem>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.error(this, e);

                            }

                            @Override
                            public void onNext(MaterialDownloadItem lessonInfoRes) {
                                deliver(lessonInfoRes);
                            }

                            private void deliver(MaterialDownloadItem lessonInfoRes) {
                                // 查询结果
                                mView.getMaterialLessonInfoSuccess(lessonInfoRes);
                            }
                        })
        );
    }

    @Override
    public void addMaterialDownload(final MaterialDownloadItem item) {
        // Emits true only when a download id ends up stored on item.materialInfo, otherwise false;
        // item itself must be non-null because it is read on the io thread.
        mView.getCompositeSubscription().add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean result = false;
                if (item.materialInfo != null) {
                    String url = item.materialInfo.getMaterialDownloadUrl();
                    // Looking the task up by URL first means a handout whose URL already has a
                    // task reuses that task's id instead of starting a second download.
                    DownloadTask downloadTask = DownloadManager.getInstance(mContext)
                            .getTaskByUrl(url);
                    if (downloadTask != null) {
                        item.materialInfo.setDownloadID((long) downloadTask.id);
                        // Update DB
                        DataManager.getInstance().getDbApi().saveDBMaterialDetailInfo(item.materialInfo,UserUtils.getUserId());
                        result = true;
                    } else {
                        // Only a positive id returned by startDownload is stored and saved; zero
                        // or a negative value leaves the record unchanged and the result false.
                        long downloadId = item.startDownload(StoragePathUtils.getDownloadDir(mContext));
                        if (downloadId > 0) {
                            item.materialInfo.setDownloadID(downloadId);
                            // Update DB
                            DataManager.getInstance().getDbApi().saveDBMaterialDetailInfo(item.materialInfo,UserUtils.getUserId());
                            result = true;
                        }
                    }
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // This runs on the main thread because doOnSubscribe uses the scheduler of
                        // the subscribeOn below it, while the first subscribeOn(io) still governs
                        // where the create body runs.
                        mView.showLoadingView();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // On success the dialog is closed through ProgressDialogUtils; the error
                        // path closes it through the view's dissLoadingView instead.
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        mView.dissLoadingView();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        deliver(aBoolean);
                    }

                    private void deliver(Boolean aBoolean) {
                        // True means a download id was recorded for this item, either reused or
                        // newly started.
                        mView.onAddMaterialDownloadRes(aBoolean);
                    }
                }));
    }

    @Override
    public void refreshMaterialDownloadStatus(final MaterialDownloadItem item) {
        mView.getCompositeSubscription().add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Fetches the task by the item's stored download id and attaches it to the item so
                // the item reflects the latest task state; the view gets true only when
                // task.status equals 200.
                DownloadTask task = mDownloadManager.getTask(item.getDownloadId());
                item.setTask(task);
                if (task.status == 200) {
                    subscriber.onNext(true);
                } else {
                    subscriber.onNext(false);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, so the view receives no status callback in
                        // that case.
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        deliver(aBoolean);
                    }

                    private void deliver(Boolean aBoolean) {
                        mView.onDownloadStatus(aBoolean);
                    }
                }));
    }
}
