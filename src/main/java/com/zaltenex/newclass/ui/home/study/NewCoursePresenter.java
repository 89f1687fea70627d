/*
 * Loads the user's purchased-course list for the study screen and keeps it in step with the
 * server, the local database and the view's adapter list. getUserBuyGoodsList pages through the
 * server list with startIndex and pageSize. On a failed first page it falls back to
 * loadLocalBuyGoodsList, which reads the cached rows from the database. The pin, unpin, hide and
 * unhide calls wait for the server to succeed, then edit the adapter list and the database on the
 * main thread before telling the view. refreshOtherGoodsTypeInfo repeats such a change in another
 * tab's list. Two further calls fetch user-feature flags and private-course category data into
 * CommonPreferences.
 */
package com.zaltenex.newclass.ui.home.study;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBUserGoods;
import com.velrono.data.db.entity.DBUserGoodsDao;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.velrono.data.server.entity.UserFeature;
import com.velrono.data.server.response.CSCategoryTotalBeanListRes;
import com.velrono.data.server.response.UserFeatureRes;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.lorlanex.android.platform.server.BaseRes;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.yy.android.educommon.log.Logger;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 学习列表P层
 */
public class NewCoursePresenter implements INewCourseFragmentPresenter {

    /**
     * Callback target for every result; it also supplies the subscription container, the adapter
     * list, the context and the goods type and validity used in queries.
     */
    public INewCourseFragmentPresenter.INewCourseFragmentView view;

    /**
     * Set only through setGoodsType and used only for local filtering and sorting, where 4
     * switches from hiding rows to sorting by end time; server and database queries instead read
     * view.getGoodsType().
     */
    private int goodsType;

    /**
     * Offset of the first row to request, derived in getNextBuyGoodsList as pageIndex * pageSize
     * and reset to 0 by reset; onError also reads it to decide whether this was the first page.
     */
    private int startIndex = 0; // 开始的行
    private int pageIndex = 0; // 页数
    private int pageSize = 12; // 读的行数(一页)

    public NewCoursePresenter(INewCourseFragmentPresenter.INewCourseFragmentView iView) {
        this.view = iView;
    }

    /**
     * Must be called before loading, because the filtering in both load paths branches on this
     * field rather than on the view's type.
     */
    @Override
    public void setGoodsType(int iGoodsType) {
        goodsType = iGoodsType;
    }

    /**
     * The page size doubles as the "more" page count, so the view and the no-more-data check agree
     * on 12 rows.
     */
    @Override
    public int getMorePageCount() {
        return pageSize;
    }

    /**
     * 加载更多购课记录
     */
    @Override
    public void getNextBuyGoodsList() {
        // Offset is taken before the increment. After reset (pageIndex 1) the first call requests
        // offset 12 and moves pageIndex to 2; the next requests offset 24. Without a prior reset,
        // pageIndex starts at 0 and the first call requests offset 0.
        startIndex = pageIndex * pageSize;
        pageIndex++;
        getUserBuyGoodsList(false, false);
    }

    @Override
    public void reset() {
        // Page 1 is taken to be already loaded at offset 0, so the next getNextBuyGoodsList asks
        // for the second page.
        pageIndex = 1;
        startIndex = 0;
    }

    /**
     * 从服务器获取课程列表
     *
     * @param isNeedProgress 是否显示进度框
     * @param isNeedRefresh  是否为刷新
     */
    @Override
    public void getUserBuyGoodsList(boolean isNeedProgress, boolean isNeedRefresh) {
        IServerApi api = DataManager.getInstance().getApi();
        // One-element array so the anonymous callbacks can store and later read the row count,
        // since a plain local captured by them would have to be final.
        final int[] rawSize = new int[1];
        // The request carries the current offset, the fixed page size, the user's token and id,
        // and the view's goods type and validity filter.
        view.getCompositeSubscription().add(api.getGoodsUserBuyList(startIndex, pageSize, UserUtils.getToken(), UserUtils.getUserId(), view.getGoodsType(), view.getGoodsValid())
                .doOnNext(new Action1<List<DBUserGoods>>() {
                    @Override
                    public void call(List<DBUserGoods> dbUserGoodses) {
                        // Counts rows before hidden ones are removed; a null list counts as 0.
                        rawSize[0] = dbUserGoodses == null ? 0 : dbUserGoodses.size();
                        processBuyGoodsList(dbUserGoodses);
                    }

                    private void processBuyGoodsList(List<DBUserGoods> goodsList) {
                        // Edits the emitted list in place, so onNext receives the filtered or
                        // sorted list. This step runs before the switch to the main thread.
                        if (goodsList != null && goodsList.size() > 0) {
                            if (goodsType != 4) {
                                // Removal goes through the iterator so the list can shrink during
                                // the loop without a ConcurrentModificationException; rows whose
                                // pin value is -1 or lower are dropped, while 0 and higher stay.
                                for (Iterator<DBUserGoods> iterator = goodsList.iterator(); iterator.hasNext(); ) {
                                    DBUserGoods userGoods = iterator.next();
                                    // 隐藏的课程不显示
                                    if (userGoods.getSafeIsGoodsUp() <= -1) {
                                        iterator.remove();
                                    }
                                }
                            } else {
                                // goodsType 为 4 时按到期时间倒序排列，和置顶无关
                                sortByEndTime(goodsList);
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs on the main thread because of the subscribeOn(mainThread) below it,
                        // which the dialog needs; the earlier subscribeOn(io) still decides where
                        // the request itself is subscribed.
                        if (isNeedProgress) {
                            ProgressDialogUtils.showProgressDialog(view.getContext());
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DBUserGoods>>() {
                    @Override
                    public void onCompleted() {
                        // Only the success path closes the dialog here; on error, the local
                        // fallback closes it instead.
                        if (isNeedProgress) {
                            ProgressDialogUtils.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(this, e);
                        // 仅在加载第一页数据时，才获取本地缓存数据展示
                        if (startIndex == 0) {
                            // The fallback inherits both flags, so the dialog opened here is
                            // closed by the local load's onCompleted or onError.
                            loadLocalBuyGoodsList(isNeedProgress, isNeedRefresh);
                        } else {
                            // Later pages show no cached data; getNextBuyGoodsList always calls
                            // with no progress dialog, so there is none to close.
                            view.onGetGoodsListError();
                        }
                    }

                    @Override
                    public void onNext(List<DBUserGoods> dbUserGoodses) {
                        showBuyGoodsList(dbUserGoodses);
                    }

                    private void showBuyGoodsList(List<DBUserGoods> goodsList) {
                        // A list that was non-empty but had every row hidden ends up empty and
                        // takes the no-data branch.
                        if (goodsList != null && goodsList.size() > 0) {
                            if (isNeedRefresh) {
                                view.onRefreshBuyGoodsListSuccess(goodsList);
                            } else {
                                // The size check uses the row count from before hidden items were
                                // removed.
                                view.onGetBuyGoodsListSuccess(goodsList);
                                // 获取的数据量小于分页值，无更多数据
                                if (rawSize[0] < pageSize) {
                                    // Example: the server returns 12 rows and 3 are hidden, so 9
                                    // are shown but rawSize is 12, not below 12, and loading more
                                    // stays enabled; a return of 7 rows would end paging.
                                    view.onNoMoreDataWithOutNotify();
                                }
                            }
                        } else {
                            if (isNeedRefresh) {
                                // A refresh with nothing to show means the whole list is empty,
                                // while an empty further page only means the end was reached.
                                view.onNoData();
                            } else {
                                view.onNoMoreData();
                            }
                        }
                    }
                }));
    }

    /**
     * 从数据库获取课程列表
     *
     * @param isNeedProgress 是否显示进度框
     * @param isNeedRefresh  是否为刷新
     */
    private void loadLocalBuyGoodsList(boolean isNeedProgress, final boolean isNeedRefresh) {
        // Reads the whole cached list for the user and the view's goods type, with no paging, on
        // the io scheduler, and delivers it on the main thread.
        view.getCompositeSubscription().add(Observable.create(new Observable.OnSubscribe<List<DBUserGoods>>() {
            @Override
            public void call(Subscriber<? super List<DBUserGoods>> subscriber) {
                queryLocalGoods(subscriber);
            }

            private void queryLocalGoods(Subscriber<? super List<DBUserGoods>> subscriber) {
                // Cached rows are limited to the current user, resource type 0 and the view's
                // goods type, ordered by sortOrder ascending and then by pin value descending.
                List<DBUserGoods> goodsList = DatabaseManager.getInstance().getUserGoodsDao().queryBuilder()
                        .where(
                                DBUserGoodsDao.Properties.UserId.eq(UserUtils.getUserId()),
                                DBUserGoodsDao.Properties.GoodsResourceType.eq(0),
                                DBUserGoodsDao.Properties.GoodsType.eq(view.getGoodsType())
                        )
                        .orderAsc(DBUserGoodsDao.Properties.SortOrder)
                        .orderDesc(DBUserGoodsDao.Properties.IsGoodsUp)
                        .list();
                if (goodsType != 4) {
                    if (goodsList != null && goodsList.size() > 0) {
                        for (Iterator<DBUserGoods> iterator = goodsList.iterator(); iterator.hasNext(); ) {
                            DBUserGoods userGoods = iterator.next();
                            // 隐藏的课程不显示
                            if (userGoods.getSafeIsGoodsUp() <= -1) {
                                iterator.remove();
                            }
                        }
                    }

                } else {
                    // goodsType 为 4 时按到期时间倒序排列，和置顶无关
                    if (goodsList != null && goodsList.size() > 0) {
                        sortByEndTime(goodsList);
                    }
                }
                // A null or empty result is still emitted, so the subscriber decides between
                // showing rows and showing no data.
                subscriber.onNext(goodsList);
                subscriber.onCompleted();

            }
        })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DBUserGoods>>() {
                    @Override
                    public void onCompleted() {
                        if (isNeedProgress) {
                            ProgressDialogUtils.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A database failure only closes the dialog; the view gets no error
                        // callback.
                        if (isNeedProgress) {
                            ProgressDialogUtils.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onNext(List<DBUserGoods> dbUserGoodses) {
                        showLocalBuyGoods(dbUserGoodses);
                    }

                    private void showLocalBuyGoods(List<DBUserGoods> goodsList) {
                        if (goodsList != null && goodsList.size() > 0) {
                            if (isNeedRefresh) {
                                view.onRefreshBuyGoodsListSuccess(goodsList);
                            } else {
                                view.onGetBuyGoodsListSuccess(goodsList);
                            }
                        } else {
                            // Empty cached data is always reported as no data, even when this was
                            // not a refresh.
                            view.onNoData();
                        }
                    }
                }));
    }

    /**
     * 获取用户特征信息
     */
    @Override
    public void getUserFeatureInfo(final boolean canAutoShowRedPocket) {

        // Fetches the user-feature flags, caches two of them in preferences and passes the feature
        // object to the view.
        view.getCompositeSubscription().add(DataManager.getInstance()
                .getApi()
                .getUserFeatureData(UserUtils.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserFeatureRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(this, e);

                        // With no server data, a fresh UserFeature carries only the cached
                        // face2face value; its other fields keep their defaults.
                        UserFeature userFeature = new UserFeature();
                        // 使用本地缓存数据更新
                        int scheduleExist = CommonPreferences.getInstance().getScheduleExist();

                        userFeature.face2face = scheduleExist;
                        view.refreshUserFeatureInfoView(userFeature);
                    }

                    @Override
                    public void onNext(UserFeatureRes userFeatureRes) {
                        refreshUserFeature(userFeatureRes);
                    }

                    private void refreshUserFeature(UserFeatureRes userFeatureRes) {
                        // A null response or null data leaves the view and the cache unchanged.
                        if (userFeatureRes != null) {
                            if (userFeatureRes.data != null) {
                                UserFeature userFeature = userFeatureRes.data;
                                int face2face = userFeature.face2face;
                                int freeService = userFeature.freeService;
                                // These stored values feed the error fallback above on a later
                                // failed request.
                                CommonPreferences.getInstance().setScheduleExist(face2face);
                                CommonPreferences.getInstance().setExamGuidanceType(freeService);

                                // 更新UI
                                view.refreshUserFeatureInfoView(userFeature);
                                // The H5 exam popup opens only when the caller allows it and
                                // face2face is exactly 2.
                                if (canAutoShowRedPocket) {
                                    if (face2face == 2) {
                                        view.popH5Exam();
                                    }
                                }

                            }
                        }
                    }
                }));


    }

    @Override
    public void getIsHaveNoReadFaq() {

    }

    /**
     * 是否展示私播课入口
     */
    @Override
    public void getPrivateSchoolInfos() {

        // Fetches the private-course category list, stores it as JSON and sets the stored flag
        // that says whether a private course is currently active.
        view.getCompositeSubscription().add(DataManager
                .getInstance()
                .getApi()
                .getCSCategoryTotalBeanList(UserUtils.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSCategoryTotalBeanListRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure nothing is stored; the view decides visibility from whatever
                        // is already cached.
                        view.judgePrivateSchoolVisibleState();
                    }

                    @Override
                    public void onNext(CSCategoryTotalBeanListRes cSCategoryTotalBeanListRes) {

                        handleCategoryTotalBeans(cSCategoryTotalBeanListRes);
                    }

                    private void handleCategoryTotalBeans(CSCategoryTotalBeanListRes cSCategoryTotalBeanListRes) {
                        List<CSCategoryTotalBean> cstegoryTotalBeanList = cSCategoryTotalBeanListRes.data;
                        if (cstegoryTotalBeanList != null && cstegoryTotalBeanList.size() > 0) {
                            // A single entry with an empty category_list counts as no private
                            // course; a single entry with categories, or two or more entries, is
                            // stored and checked for active time windows.
                            if (cstegoryTotalBeanList.size() == 1) {
                                List<CSCategoryTotalBean.CSCategoryBean> categoryBeanList = cstegoryTotalBeanList.get(0).category_list;
                                if (categoryBeanList == null || categoryBeanList.size() <= 0) {
                                    //2.categoryBeanList.size() -> [0]
                                    Logger.w(this, "categoryBeanList is empty");
                                    CommonPreferences.getInstance().setExistPrivateSchool(false);
                                    updatePrivateSchoolVisibility(null);
                                } else {
                                    //3.cstegoryTotalBeanList.size() -> [1]
                                    saveCategoryList(cstegoryTotalBeanList);
                                    updatePrivateSchoolVisibility(cstegoryTotalBeanList);
                                }
                            } else {
                                //4.cstegoryTotalBeanList.size() -> [2,3,4,5,...]
                                saveCategoryList(cstegoryTotalBeanList);
                                updatePrivateSchoolVisibility(cstegoryTotalBeanList);
                            }
                        } else {
                            //1.cstegoryTotalBeanList.size() -> [0]
                            // 如果列表为空，则更新本地存储和UI
                            Logger.w(this, "cstegoryTotalBeanList is empty");
                            CommonPreferences.getInstance().setExistPrivateSchool(false);
                            updatePrivateSchoolVisibility(null);
                        }
                    }
                }));
    }

    /**
     * Serialises the whole bean list with Gson and stores the string in preferences as the
     * category cache.
     */
    private void saveCategoryList(List<CSCategoryTotalBean> cstegoryTotalBeanList) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(cstegoryTotalBeanList);
        CommonPreferences.getInstance().setCsCategoryInfos(jsonStr);
    }

    /**
     * A null or empty list stores false. Otherwise the flag becomes true as soon as one entry's
     * taskEndTime is still ahead; if every window has ended, the stored flag is left unchanged.
     */
    private void updatePrivateSchoolVisibility(List<CSCategoryTotalBean> cstegoryTotalBeanList) {

        if (cstegoryTotalBeanList == null || cstegoryTotalBeanList.size() <= 0) {
            CommonPreferences.getInstance().setExistPrivateSchool(false);
            return;
        }

        for (int i = 0; i < cstegoryTotalBeanList.size(); i++) {
            CSCategoryTotalBean totalBean = cstegoryTotalBeanList.get(i);
            long currentTimeMillis = System.currentTimeMillis();

            //在活动时间内
            if (currentTimeMillis <= totalBean.taskEndTime) {
                CommonPreferences.getInstance().setExistPrivateSchool(true);
                return;
            }
        }
    }

    /**
     * 置顶课程，视为更新(修改订单顺序)
     *
     * @param goodsId 商品ID
     */
    @Override
    public void upGoodsInfo(final int goodsId, long classId, int goodsType) {
        // On success, doOnNext edits the adapter list and the database on the main thread before
        // onNext. The list is therefore already re-sorted when onUpGoodsSuccess is called. A
        // network error only logs and closes the dialog.
        view.getCompositeSubscription()
                .add((DataManager.getInstance()
                        .getApi()
                        .setTopGoods(goodsId, classId, goodsType, UserUtils.getToken()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Action1<BaseRes>() {
                            @Override
                            public void call(BaseRes baseRes) {
                                onTopGoodsResult(baseRes);
                            }

                            private void onTopGoodsResult(BaseRes baseRes) {
                                // A non-success response changes neither the list nor the
                                // database; passing 1 makes the item take a fresh timestamp pin
                                // value.
                                if (baseRes.isSuccessful()) {
                                    List<DBUserGoods> dbUserGoodses = view.getAdapterData();
                                    updateGoodsUpState(dbUserGoodses, goodsId, 1);
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // Runs on the main thread because of the subscribeOn(mainThread)
                                // that follows it.
                                view.showLoadingDialog();
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseRes>() {
                            @Override
                            public void onCompleted() {
                                // The loading dialog closes on completion or on error, so each
                                // request ends with it closed.
                                view.disLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.disLoadingDialog();
                                Logger.e(this, e);
                            }

                            @Override
                            public void onNext(BaseRes baseRes) {
                                showUpGoodsResult(baseRes);
                            }

                            private void showUpGoodsResult(BaseRes baseRes) {
                                if (baseRes.isSuccessful()) {
                                    view.onUpGoodsSuccess(goodsId);
                                } else {
                                    // The server's status message is passed to the view for a
                                    // rejected request.
                                    view.onUpGoodsFailure(baseRes.mStatus.msg);
                                }
                            }
                        }));
    }

    /**
     * 取消置顶课程，视为更新(修改订单顺序)
     *
     * @param goodsId 商品ID
     */
    @Override
    public void cancelGoodsInfo(final int goodsId, long classId, int goodsType) {
        // Built the same way as upGoodsInfo, but on success it writes a pin value of 0, so the
        // item falls below all pinned items when the list is re-sorted.
        view.getCompositeSubscription()
                .add((DataManager.getInstance()
                        .getApi()
                        .cancelTopGoods(goodsId, classId, goodsType, UserUtils.getToken()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Action1<BaseRes>() {
                            @Override
                            public void call(BaseRes baseRes) {
                                onCancelTopGoodsResult(baseRes);
                            }

                            private void onCancelTopGoodsResult(BaseRes baseRes) {
                                if (baseRes.isSuccessful()) {
                                    List<DBUserGoods> dbUserGoodses = view.getAdapterData();
                                    // The pin value 0 is written directly, with no timestamp.
                                    updateGoodsUpState(dbUserGoodses, goodsId, 0);
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                view.showLoadingDialog();
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseRes>() {
                            @Override
                            public void onCompleted() {
                                view.disLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.disLoadingDialog();
                                Logger.e(this, e);

                            }

                            @Override
                            public void onNext(BaseRes baseRes) {
                                showCancelUpGoodsResult(baseRes);
                            }

                            private void showCancelUpGoodsResult(BaseRes baseRes) {
                                if (baseRes.isSuccessful()) {
                                    view.onCancelUpGoodsSuccess(goodsId);
                                } else {
                                    // The server's status message is passed to the view for a
                                    // rejected request.
                                    view.onCancelUpGoodsFailure(baseRes.mStatus.msg);
                                }
                            }
                        }));
    }

    /**
     * 内部私有函数 置顶和取消置顶
     *
     * @param dbUserGoodses 购买详情列表
     * @param goodsId       商品ID
     * @param isGoodsUp     是否置顶 1: 置顶，其他：不置顶
     */
    private void updateGoodsUpState(List<DBUserGoods> dbUserGoodses, int goodsId, int isGoodsUp) {
        // Action 1 means pin-state change: 1 pins with a timestamp, and any other value is stored
        // as given.
        applyGoodsStateChange(dbUserGoodses, goodsId, isGoodsUp, 1);
    }

    /**
     * 内部私有函数 隐藏
     *
     * @param dbUserGoodses 购买详情列表
     * @param goodsId       商品ID
     */
    private void updateGoodsHideState(List<DBUserGoods> dbUserGoodses, int goodsId, int isGoodsUp) {
        // Action 2 removes the item from the given list and stores isGoodsUp, -1 for hide and 0
        // for unhide, in the database.
        applyGoodsStateChange(dbUserGoodses, goodsId, isGoodsUp, 2);
    }

    /**
     * @param actionType 1：置顶 2：隐藏
     */
    private void applyGoodsStateChange(List<DBUserGoods> dbUserGoodses, int goodsId, int isGoodsUp, int actionType) {
        // Does nothing for a null or empty adapter list, and then the database is not updated
        // either.
        if (dbUserGoodses != null && dbUserGoodses.size() > 0) {
            switch (actionType) {
                case 1:
                    // Computed once so the adapter row and the database rows get the same pin
                    // value.
                    int sortTimeStamp = getSortTimestamp();

                    for (DBUserGoods dbUserGoods : dbUserGoodses) {
                        // Only the first row with the id is changed; the loop stops there.
                        if (dbUserGoods.getGoodsId() == goodsId) {
                            if (isGoodsUp == 1) {
                                dbUserGoods.setIsGoodsUp(sortTimeStamp);
                            } else {
                                dbUserGoods.setIsGoodsUp(isGoodsUp);
                            }
                            break;
                        }
                    }

                    // Re-sorts and writes the database even when the id was not in the list.
                    sortByUpState(dbUserGoodses);

                    if (isGoodsUp == 1) {
                        updateGoodsUpInDb(goodsId, sortTimeStamp);
                    } else {
                        updateGoodsUpInDb(goodsId, isGoodsUp);
                    }

                    break;
                case 2:
                    // Both hide and unhide remove the row from the list being shown; unhiding
                    // takes the course out of the hidden list, and another tab gets it back
                    // through refreshOtherGoodsTypeInfo.
                    for (Iterator<DBUserGoods> iterator = dbUserGoodses.iterator(); iterator.hasNext(); ) {
                        DBUserGoods userGoods = iterator.next();
                        if (userGoods.getGoodsId() == goodsId) {
                            iterator.remove();
                            break;
                        }
                    }
                    updateGoodsUpInDb(goodsId, isGoodsUp);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Writes the pin value to every cached row of this goods id for the current user, across all
     * goods types, so each tab's cache agrees.
     */
    private void updateGoodsUpInDb(int goodsId, int isGoodsUp) {
        // 本地数据库更新
        List<DBUserGoods> dbUserGoods = DatabaseManager.getInstance().getUserGoodsDao().queryBuilder()
                .where(DBUserGoodsDao.Properties.GoodsId.eq(goodsId), DBUserGoodsDao.Properties.UserId.eq(UserUtils.getUserId()))
                .list();
        if (dbUserGoods != null && dbUserGoods.size() > 0) {
            for (DBUserGoods userGoods : dbUserGoods) {
                userGoods.setIsGoodsUp(isGoodsUp);
            }
            // One transaction updates all matching rows together.
            DatabaseManager.getInstance().getUserGoodsDao().updateInTx(dbUserGoods);
        }
    }

    /**
     * 隐藏课程，视为更新(修改订单顺序)
     *
     * @param goodsId 商品ID
     */
    @Override
    public void hideGoodsInfo(final int goodsId, long classId, int goodsType) {
        // Same structure as the pin calls; on success it removes the item from the current list
        // and marks its cached rows -1, which the load filters then drop.
        view.getCompositeSubscription()
                .add((DataManager.getInstance()
                        .getApi()
                        .setHideGoods(goodsId, classId, goodsType, UserUtils.getToken()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Action1<BaseRes>() {
                            @Override
                            public void call(BaseRes baseRes) {
                                onHideGoodsResult(baseRes);
                            }

                            private void onHideGoodsResult(BaseRes baseRes) {
                                if (baseRes.isSuccessful()) {
                                    List<DBUserGoods> dbUserGoodses = view.getAdapterData();
                                    // The value -1 marks the rows hidden in the database.
                                    updateGoodsHideState(dbUserGoodses, goodsId, -1);
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                view.showLoadingDialog();
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseRes>() {
                            @Override
                            public void onCompleted() {
                                view.disLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.e(this, e);
                                view.disLoadingDialog();
                            }

                            @Override
                            public void onNext(BaseRes baseRes) {
                                showHideGoodsResult(baseRes);

                            }

                            private void showHideGoodsResult(BaseRes baseRes) {
                                if (baseRes.isSuccessful()) {
                                    view.onHideGoodsSuccess(goodsId);
                                } else {
                                    view.onHideGoodsFailure(baseRes.mStatus.msg);
                                }
                            }
                        }));
    }

    /**
     * 取消隐藏课程，视为更新(修改订单顺序)
     *
     * @param goodsId 商品ID
     */
    @Override
    public void cancelHideGoodsInfo(final int goodsId, long classId, int goodsType) {
        // Same structure as hideGoodsInfo; on success it removes the item from the current list
        // and writes 0 to its cached rows so other lists show it again.
        view.getCompositeSubscription()
                .add((DataManager.getInstance()
                        .getApi()
                        .cancelHideGoods(goodsId, classId, goodsType, UserUtils.getToken()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Action1<BaseRes>() {
                            @Override
                            public void call(BaseRes baseRes) {
                                onCancelHideGoodsResult(baseRes);
                            }

                            private void onCancelHideGoodsResult(BaseRes baseRes) {
                                if (baseRes.isSuccessful()) {
                                    List<DBUserGoods> dbUserGoodses = view.getAdapterData();
                                    // The value 0 is written to the database and the row is
                                    // removed from this list.
                                    updateGoodsHideState(dbUserGoodses, goodsId, 0);
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                view.showLoadingDialog();
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseRes>() {
                            @Override
                            public void onCompleted() {
                                view.disLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.e(this, e);
                                view.disLoadingDialog();
                            }

                            @Override
                            public void onNext(BaseRes baseRes) {
                                showCancelHideGoodsResult(baseRes);
                            }

                            private void showCancelHideGoodsResult(BaseRes baseRes) {
                                if (baseRes.isSuccessful()) {
                                    view.onCancelHideGoodsSuccess(goodsId);
                                } else {
                                    view.onCancelHideGoodsFailure(baseRes.mStatus.msg);
                                }
                            }
                        }));
    }

    /**
     * Applies a hide-state change made elsewhere to this tab's list and reports through the
     * subscriber whether the list changed. An iHide other than 0 or -1 emits nothing.
     */
    private void addOrRemoveGoodsAndNotify(final List<DBUserGoods> goodsList, final int goodsId, final int iHide, Subscriber<? super Boolean> subscriber) {
        if (iHide == 0) { // 未隐藏->显示该课程
            // The row is looked up by id, this presenter's goods type and the current user, and
            // only the first match is added.
            List<DBUserGoods> dbUserGoods = DatabaseManager.getInstance().getUserGoodsDao().queryBuilder()
                    .where(DBUserGoodsDao.Properties.GoodsId.eq(goodsId), DBUserGoodsDao.Properties.GoodsType.eq(goodsType), DBUserGoodsDao.Properties.UserId.eq(UserUtils.getUserId()))
                    .list();
            if (dbUserGoods != null && dbUserGoods.size() > 0) {
                goodsList.add(dbUserGoods.get(0));
                // Re-sorting puts the restored row back in pin order, highest pin value first.
                sortByUpState(goodsList);
                subscriber.onNext(true);
                subscriber.onCompleted();
            } else {
                subscriber.onNext(false);
                subscriber.onCompleted();
            }
        } else if (iHide == -1) { // 隐藏该课程
            // In ordinary tabs a hidden course is removed from the list; goods type 4 instead
            // gains it.
            if (goodsType != 4) {
                boolean isFind = false;
                for (Iterator<DBUserGoods> iterator = goodsList.iterator(); iterator.hasNext(); ) {
                    DBUserGoods userGoods = iterator.next();
                    if (userGoods.getGoodsId() == goodsId) {
                        iterator.remove();
                        isFind = true;
                        break;
                    }
                }
                if (isFind) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } else {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                }
            } else {
                // For goods type 4 the hidden row is loaded from the database by id and pin value
                // -1, with no user or type condition, then the list is ordered by end time.
                List<DBUserGoods> dbUserGoods = DatabaseManager.getInstance().getUserGoodsDao().queryBuilder()
                        .where(DBUserGoodsDao.Properties.GoodsId.eq(goodsId), DBUserGoodsDao.Properties.IsGoodsUp.in(-1))
                        .list();
                if (dbUserGoods != null && dbUserGoods.size() > 0) {
                    goodsList.add(dbUserGoods.get(0));
                    sortByEndTime(goodsList);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } else {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                }
            }
        }
    }

    /**
     * Applies a pin change made elsewhere to this tab's list. It emits true only when the id was
     * found; a null list, an empty list or a missing id emits false.
     */
    private void setGoodsUpStateAndNotify(List<DBUserGoods> dbUserGoodses, int goodsId, int iTopOrder, Subscriber<? super Boolean> subscriber) {
        if (dbUserGoodses != null && dbUserGoodses.size() > 0) {
            boolean isSuccess = false;
            for (DBUserGoods dbUserGoods : dbUserGoodses) {
                if (dbUserGoods.getGoodsId() == goodsId) {
                    if (iTopOrder == 1) {
                        // Each call reads its own timestamp, so this tab's value can differ from
                        // the one written to the database.
                        dbUserGoods.setIsGoodsUp(getSortTimestamp());
                    } else {
                        dbUserGoods.setIsGoodsUp(iTopOrder);
                    }
                    isSuccess = true;
                    break;
                }
            }
            if (isSuccess) {
                sortByUpState(dbUserGoodses);
                subscriber.onNext(true);
                subscriber.onCompleted();
            } else {
                subscriber.onNext(false);
                subscriber.onCompleted();
            }
        } else {
            // With no rows to update, the result is false and the view gets no success callback.
            subscriber.onNext(false);
            subscriber.onCompleted();
        }
    }

    /**
     * 刷新置顶和取消操作，更新其他Tab
     *
     * @param goodsId    商品ID
     * @param operaType  操作值 隐藏时 -1：隐藏 0：取消隐藏；置顶时 1：置顶 其他：取消置顶
     * @param attachType 更新的标签类型 1：置顶 2：隐藏
     */
    @Override
    public void refreshOtherGoodsTypeInfo(final int goodsId, final int operaType, final int attachType) {
        // Runs on the main thread and edits the view's adapter list directly. An attachType other
        // than 1 or 2 emits nothing.
        view.getCompositeSubscription().add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                applyOtherGoodsTypeChange(subscriber);
            }

            // Works on the view's live adapter list; attachType 2 routes to the hide handler and 1
            // to the pin handler.
            private void applyOtherGoodsTypeChange(Subscriber<? super Boolean> subscriber) {
                List<DBUserGoods> goodsList = view.getAdapterData();
                if (attachType == 2) {
                    addOrRemoveGoodsAndNotify(goodsList, goodsId, operaType, subscriber);
                } else if (attachType == 1) {
                    setGoodsUpStateAndNotify(goodsList, goodsId, operaType, subscriber);
                }
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reports failure by attachType, with operaType passed along so the view
                        // knows which operation failed.
                        Logger.e(this, e);
                        switch (attachType) {
                            case 1:
                                view.onRefreshOtherGoodsTypeUpFailure(operaType);
                                break;
                            case 2:
                                view.onRefreshOtherGoodsTypeHideFailure(operaType);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        showOtherGoodsTypeResult(isSuccess);
                    }

                    private void showOtherGoodsTypeResult(Boolean isSuccess) {
                        // A false result, meaning nothing changed, produces no callback at all.
                        if (isSuccess) {
                            switch (attachType) {
                                case 1:
                                    view.onRefreshOtherGoodsTypeUpSuccess();
                                    break;
                                case 2:
                                    view.onRefreshOtherGoodsTypeHideSuccess();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }));
    }

    /**
     * Orders the list in place by pin value descending, so the newest timestamp-pinned item comes
     * first, unpinned items (0) follow, and ties fall back to sortOrder ascending.
     */
    private void sortByUpState(List<DBUserGoods> dbUserGoodses) {
        if (dbUserGoodses.size() > 0) {
            Collections.sort(dbUserGoodses, new Comparator<DBUserGoods>() {
                @Override
                public int compare(DBUserGoods lhs, DBUserGoods rhs) {
                    return compareByUpState(lhs, rhs);
                }

                private int compareByUpState(DBUserGoods lhs, DBUserGoods rhs) {
                    // 置顶值大的排在前面，相同时按 sortOrder 升序
                    int leftScore = lhs.getSafeIsGoodsUp();
                    int rightScore = rhs.getSafeIsGoodsUp();
                    // Example: pin values 12,345 and 0 give a positive difference, so the pinned
                    // item is placed first.
                    if (leftScore - rightScore != 0) {
                        return leftScore - rightScore > 0 ? -1 : 1;
                    }

                    // Items with equal pin values keep their server order by sortOrder; equal
                    // sortOrder compares as 0.
                    return lhs.getSortOrder() < rhs.getSortOrder() ? -1 : (lhs.getSortOrder() > rhs.getSortOrder() ? 1 : 0);
                }
            });
        }
    }

    /**
     * Converts the time in milliseconds to units of 10 seconds so it fits in an int. Example:
     * 123,456,789 ms becomes 12,345. A later pin therefore gets a larger value and sorts higher,
     * while two pins in the same 10-second span tie and fall back to sortOrder.
     */
    private int getSortTimestamp() {
        return (int) (System.currentTimeMillis() / 10000);
    }

    /**
     * Sorts in place by end time, latest first; equal end times compare as 0, so Collections.sort
     * keeps their existing order.
     */
    private void sortByEndTime(List<DBUserGoods> dbUserGoodseList) {
        if (dbUserGoodseList.size() > 0) {
            Collections.sort(dbUserGoodseList, new Comparator<DBUserGoods>() {
                @Override
                public int compare(DBUserGoods lhs, DBUserGoods rhs) {
                    return compareByEndTime(lhs, rhs);
                }

                private int compareByEndTime(DBUserGoods lhs, DBUserGoods rhs) {
                    // Uses the safe getter on both sides, so rows are compared by the value it
                    // returns rather than by a raw field.
                    if (lhs.getSafeEndTime() > rhs.getSafeEndTime()) {
                        return -1;
                    } else if (lhs.getSafeEndTime() < rhs.getSafeEndTime()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }
}
