/*
 * Loads the material list for a group or a product from the server and turns each returned bean
 * into a database entity. It saves that batch, then gives the view MaterialDownloadItem wrappers
 * built from those entities. Network work and the save run on the io scheduler, view callbacks run
 * on the main thread, and every subscription is added to the view's composite subscription. If the
 * group request fails, the list is reloaded from rows saved earlier under that group id.
 * refreshDownloadBeanList later attaches live download tasks to items already handed to the view.
 */
package com.zaltenex.newclass.ui.material;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBMaterialDetailInfo;
import com.velrono.data.db.entity.DBMaterialDetailInfoDao;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.MaterialDetailBean;
import com.velrono.data.server.response.MaterialDetailListRes;
import com.zaltenex.newclass.utils.UserUtils;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.FileSizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MaterialDetailPresenter implements IMaterialDetailListActPresenter {

    /**
     * Receives the loading, list and download-state callbacks, and supplies the composite
     * subscription that each request here is added to.
     */
    public IMaterialDetailListActView view;
    /**
     * Passed to every MaterialDownloadItem built here so each can look up its own task, and
     * queried directly for task lists in refreshDownloadBeanList.
     */
    private com.halzhang.android.download.DownloadManager downloadManager;

    public MaterialDetailPresenter(IMaterialDetailListActView view, com.halzhang.android.download.DownloadManager downloadManager) {
        this.view = view;
        this.downloadManager = downloadManager;
    }

    @Override
    public void getMaterialDetailListByGroupId(final long id, int type) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        // Nothing is requested until the subscription below. The flatMap emits exactly one value:
        // null when the response or its data is null, otherwise a list the same size as data. So
        // an empty data list reaches onGetMaterialListSuccess as an empty list, not
        // onNoMaterialListData.
        Observable<List<MaterialDownloadItem>> materialObservable =
                serverApi.getMaterialDetailList(id, type, UserUtils.getUserToken())
                        .flatMap(new Func1<MaterialDetailListRes, Observable<List<MaterialDownloadItem>>>() {
                            @Override
                            public Observable<List<MaterialDownloadItem>> call(MaterialDetailListRes materialDetailListRes) {
                                List<MaterialDownloadItem> downloadItems = null;
                                if (materialDetailListRes != null && materialDetailListRes.data != null) {
                                    List<MaterialDetailBean> materials = materialDetailListRes.data;
                                    downloadItems = new ArrayList<MaterialDownloadItem>(materials.size());
                                    List<DBMaterialDetailInfo> materialDetailBeanList = new ArrayList<DBMaterialDetailInfo>(materials.size());

                                    for (MaterialDetailBean material : materials) {
                                        DBMaterialDetailInfo info = new DBMaterialDetailInfo();
                                        info.setMaterialID(material.id);
                                        info.setMaterialName(material.name);
                                        info.setMaterialUploadStatus(material.status);
                                        info.setMaterialFileFormat(material.fileFormat);
                                        info.setMaterialSizeByte(material.size);
                                        info.setMaterialStringSize(FileSizeUtils.formatFileSize(material.size));
                                        info.setMaterialDownloadUrl(material.encriptDownloadUrl);
                                        info.setMaterialFirstCategoryID(material.firstCategory);
                                        info.setMaterialSecondCategoryID(material.secondCategory);
                                        info.setMaterialCategoryID(material.categoryId);
                                        // The group id comes from the method argument rather than
                                        // a bean field; loadLocalMaterials filters on this column
                                        // when the request fails.
                                        info.setMaterialGroupID(id);
                                        info.setUserID(UserUtils.getUserId());
                                        info.setUserType(material.useType);
                                        materialDetailBeanList.add(info);
                                    }
                                    // The whole batch is saved before any wrapper is built, inside
                                    // the flatMap on the io thread, so an exception from the save
                                    // surfaces as onError and starts the local fallback.
                                    DataManager.getInstance().getDatabaseManager().saveDBMaterialDetailInfoList(materialDetailBeanList, UserUtils.getUserId());
                                    // Wrappers are built from the entities, not the beans; each
                                    // constructor asks downloadManager for a task by the entity's
                                    // safe download id when the manager is non-null.
                                    for (DBMaterialDetailInfo info: materialDetailBeanList) {
                                        downloadItems.add(new MaterialDownloadItem(info, downloadManager));
                                    }
                                }
                                return Observable.just(downloadItems);
                            }
                        });

        // The first subscribeOn puts the request and flatMap on io. The later
        // subscribeOn(mainThread) governs only the doOnSubscribe above it, so
        // showRefreshLoadingData runs on the main thread before the request starts. observeOn then
        // brings results back to the main thread.
        view.getCompositeSubscription().add(materialObservable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showRefreshLoadingData();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MaterialDownloadItem>>() {
                    @Override
                    public void onCompleted() {
                        view.dissRefreshLoadingData();
                    }

                    // The loading indicator is hidden first. Then loadLocalMaterials starts a
                    // separate subscription that reports through the same onGetMaterialListSuccess
                    // and onNoMaterialListData callbacks.
                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        view.dissRefreshLoadingData();
                        loadLocalMaterials(id);
                    }

                    @Override
                    public void onNext(List<MaterialDownloadItem> downloadItems) {
                        // 加载成功
                        if (downloadItems != null) {
                            view.onGetMaterialListSuccess(downloadItems);
                        } else {
                            // 列表数据为空
                            view.onNoMaterialListData();
                        }
                    }
                }));

    }

    /**
     * Same flow as getMaterialDetailListByGroupId but keyed by product id. Entities saved here get
     * no group id set, and a failed request only logs and hides the loading indicator, with no
     * local fallback.
     */
    @Override
    public void getMaterialDetailListByProductId(int productId, int type) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();

        Observable<List<MaterialDownloadItem>> materialObservable =
                serverApi.getProductMaterialDetailList(productId, type, UserUtils.getUserToken())
                        .flatMap(new Func1<MaterialDetailListRes, Observable<List<MaterialDownloadItem>>>() {
                            @Override
                            public Observable<List<MaterialDownloadItem>> call(MaterialDetailListRes materialDetailListRes) {
                                List<MaterialDownloadItem> downloadItems = null;
                                if (materialDetailListRes != null && materialDetailListRes.data != null) {
                                    List<MaterialDetailBean> materials = materialDetailListRes.data;
                                    downloadItems = new ArrayList<MaterialDownloadItem>(materials.size());
                                    List<DBMaterialDetailInfo> materialDetailBeanList = new ArrayList<DBMaterialDetailInfo>(materials.size());

                                    for (MaterialDetailBean material : materials) {
                                        DBMaterialDetailInfo info = new DBMaterialDetailInfo();
                                        info.setMaterialID(material.id);
                                        info.setMaterialName(material.name);
                                        info.setMaterialUploadStatus(material.status);
                                        info.setMaterialFileFormat(material.fileFormat);
                                        info.setMaterialSizeByte(material.size);
                                        info.setMaterialStringSize(FileSizeUtils.formatFileSize(material.size));
                                        info.setMaterialDownloadUrl(material.encriptDownloadUrl);
                                        info.setMaterialFirstCategoryID(material.firstCategory);
                                        info.setMaterialSecondCategoryID(material.secondCategory);
                                        info.setMaterialCategoryID(material.categoryId);
                                        info.setUserID(UserUtils.getUserId());
                                        info.setUserType(material.useType);
                                        materialDetailBeanList.add(info);
                                    }
                                    DataManager.getInstance().getDatabaseManager().saveDBMaterialDetailInfoList(materialDetailBeanList, UserUtils.getUserId());
                                    for (DBMaterialDetailInfo info: materialDetailBeanList) {
                                        downloadItems.add(new MaterialDownloadItem(info, downloadManager));
                                    }
                                }
                                return Observable.just(downloadItems);
                            }
                        });

        view.getCompositeSubscription().add(materialObservable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showRefreshLoadingData();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MaterialDownloadItem>>() {
                    @Override
                    public void onCompleted() {
                        view.dissRefreshLoadingData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        view.dissRefreshLoadingData();
                    }

                    @Override
                    public void onNext(List<MaterialDownloadItem> downloadItems) {
                        // 加载成功
                        if (downloadItems != null) {
                            view.onGetMaterialListSuccess(downloadItems);
                        } else {
                            // 列表数据为空
                            view.onNoMaterialListData();
                        }
                    }
                }));
    }

    /**
     * 从本地数据库加载资料列表
     *
     * @param groupId 组id
     */
    private void loadLocalMaterials(final long groupId) {
        // Shows no loading indicator of its own; the failed request's onError has already hidden
        // it before this is called.
        view.getCompositeSubscription().add(Observable.create(new Observable.OnSubscribe<List<MaterialDownloadItem>>() {
            @Override
            public void call(Subscriber<? super List<MaterialDownloadItem>> subscriber) {
                loadFromDb(subscriber);
            }

            private void loadFromDb(Subscriber<? super List<MaterialDownloadItem>> subscriber) {
                // Matches rows on MaterialGroupID alone, so every row with this group id is
                // returned whatever its UserID column holds. The empty WhereCondition array only
                // fills greenDAO's varargs parameter.
                List<DBMaterialDetailInfo> materials = DatabaseManager.getInstance().getMaterialDetailInfoDao().queryBuilder()
                        .where(DBMaterialDetailInfoDao.Properties.MaterialGroupID.eq(Long.valueOf(groupId)), new WhereCondition[0])
                        .list();
                // A null or empty result emits null, which onNext turns into onNoMaterialListData.
                // A non-empty result emits one list and completes, and the return skips the null
                // emission below.
                if (materials != null && materials.size() > 0) {
                    List<MaterialDownloadItem> materialDownloadItemList = new ArrayList<MaterialDownloadItem>(materials.size());
                    for (DBMaterialDetailInfo item : materials) {
                        materialDownloadItemList.add(new MaterialDownloadItem(item, downloadManager));
                    }
                    subscriber.onNext(materialDownloadItemList);
                    subscriber.onCompleted();
                    return;
                }
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<MaterialDownloadItem>>() {
            @Override
            public void onNext(List<MaterialDownloadItem> downloadItems) {
                // 加载成功
                if (downloadItems != null) {
                    view.onGetMaterialListSuccess(downloadItems);
                } else {
                    // 列表数据为空
                    view.onNoMaterialListData();
                }
            }

            // A query failure is only logged; the view gets neither a list nor the empty-state
            // callback.
            @Override
            public void onError(Throwable e) {
                Logger.error(this, e);
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    @Override
    public void refreshDownloadBeanList(final List<MaterialDownloadItem> materialDownloadItems) {
        // Attaches current download tasks to the given items in place on io. It then reports on
        // the main thread whether the list from downloadManager.getUnfinishedTasks was non-empty.
        view.getCompositeSubscription().add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                refreshStates(subscriber);
            }

            private void refreshStates(Subscriber<? super Boolean> subscriber) {
                // Only tasks in the material/pdfepub directory count. Any unfinished one sets the
                // flag that picks the view callback, whether or not it belongs to the given items.
                List<com.halzhang.android.download.DownloadTask> downloadingTasks = downloadManager.getUnfinishedTasks(new String[]{"material/pdfepub"});

                boolean hasDownloadingMaterial = false;

                if (downloadingTasks != null && downloadingTasks.size() > 0) {
                    hasDownloadingMaterial = true;
                }

                // All tasks in that directory, finished or not, are indexed so each item needs one
                // lookup; a later task with an equal id replaces an earlier one in the map.
                List<com.halzhang.android.download.DownloadTask> downloadTasks = downloadManager.getTasks("material/pdfepub");

                Map<Integer, com.halzhang.android.download.DownloadTask> downloadTaskMap = new HashMap<Integer, com.halzhang.android.download.DownloadTask>();

                for (com.halzhang.android.download.DownloadTask item : downloadTasks) {
                    // The map keys are the Integer id values from each task.
                    downloadTaskMap.put(item.id, item);
                }

                // Items are changed in place on the io thread, and an item without materialInfo or
                // without a matching task keeps the task it already had. The long download id is
                // narrowed to int to match the Integer keys, e.g. 42L looks up key 42.
                for (MaterialDownloadItem item : materialDownloadItems) {
                    if (item.materialInfo != null) {
                        int downloadId = (int)item.materialInfo.getSafeDownloadID();
                        if (downloadTaskMap.get(downloadId) != null) {
                            item.setTask(downloadTaskMap.get(downloadId));
                        }
                    }
                }

                subscriber.onNext(hasDownloadingMaterial);
                subscriber.onCompleted();

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        handleResult(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // A true flag hands back the same list instance whose items were just updated;
                    // false only signals that nothing in the directory is unfinished.
                    private void handleResult(Boolean flag) {
                        if (flag) {
                            view.onRefreshDownloadingMaterialState(materialDownloadItems);
                        } else {
                            view.onNoDownloadingMaterial();
                        }
                    }
                }));
    }
}
