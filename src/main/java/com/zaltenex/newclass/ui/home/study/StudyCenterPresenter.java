/*
 * Loads the study-centre home data for one view: the banner ad, whether any live class starts
 * today, the first page of active and expired goods, and the last played lesson. Each public
 * method builds one Rx chain that runs its request on the io scheduler, delivers the result on the
 * main thread, and is added to the view's CompositeSubscription. Thrown errors are logged, and
 * apart from the goods lists they leave the view untouched. The goods call zips two list requests,
 * drops hidden goods from the active list and sorts expired goods by end time before delivering
 * both lists together.
 */
package com.zaltenex.newclass.ui.home.study;

import android.text.TextUtils;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBUserGoods;
import com.velrono.data.models.UserGoodsLists;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.Course;
import com.velrono.data.server.entity.GoodsUserBuyerItemBean;
import com.velrono.data.server.entity.LastUserGoodsVideoLog;
import com.velrono.data.server.entity.RecentLive;
import com.velrono.data.server.entity.ShowLastUserGoodsVideoLogBean;
import com.velrono.data.server.response.LastUserGoodsVideoLogRes;
import com.velrono.data.server.response.RecentLiveListRes;
import com.velrono.data.server.response.StudyCenterBannerRes;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.utils.UserUtils;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.DateRangeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 学习中心首页P层：有效/过期商品、广告位、今日直播、继续学习记录
 */
public class StudyCenterPresenter implements ICategoryNewCourseFragmentPresenter {

    /**
     * Ad slot of the study centre banner (学习中心广告位) in /content/ad/getAd.
     */
    private static final int AD_TYPE_STUDY_CENTER = 1;

    /**
     * Rows of the first page of each list, the same page size NewCoursePresenter pages with.
     */
    private static final int PAGE_SIZE = 12;

    /**
     * The only state kept: every callback goes to this view, and every subscription is tied to its
     * CompositeSubscription.
     */
    private final ICategoryNewCourseFragmentView view;

    public StudyCenterPresenter(ICategoryNewCourseFragmentView view) {
        this.view = view;
    }

    /**
     * 学习中心广告位，按第一个考试意向的二级分类取
     */
    @Override
    public void getStudyCenterBanner() {
        // 0 is sent as the category when no exam intention is stored or the stored id is not a
        // number. For example, "12" gives 12, while a non-numeric id is logged and leaves 0.
        long secondCategoryId = 0;
        String examId = CommonPreferences.getInstance().getFirstIntentExamId();
        if (!TextUtils.isEmpty(examId)) {
            try {
                secondCategoryId = Long.parseLong(examId);
            } catch (NumberFormatException e) {
                Logger.e(this, e);
            }
        }
        view.getCompositeSubscription().add(DataManager.getInstance().getOtherjApi()
                .getAdByType(AD_TYPE_STUDY_CENTER, UserUtils.getToken(), secondCategoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StudyCenterBannerRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so the view keeps whatever banner it already
                        // shows.
                        Logger.e(this, e);
                    }

                    @Override
                    public void onNext(StudyCenterBannerRes res) {
                        // A failed response clears the banner the same as an empty one.
                        view.onGetStudyCenterBannerSuccess(res.isSuccessful() ? res.getData() : null);
                    }
                }));
    }

    /**
     * The data API has no unread-answer call, so, as in NewCoursePresenter, nothing is reported.
     */
    @Override
    public void getIsHaveNoReadFaq() {

    }

    /**
     * 今天是否有直播：近期直播中任一场的开课时间在今天
     */
    @Override
    public void getHaveTodayLive() {
        view.getCompositeSubscription().add(DataManager.getInstance().getServerApi()
                .getRecentLiveList(UserUtils.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RecentLiveListRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(this, e);
                    }

                    @Override
                    public void onNext(RecentLiveListRes res) {
                        // false is reported both when the server answers with a failure and when
                        // no live starts today. Only a thrown error skips the callback.
                        boolean haveLive = false;
                        if (res.isSuccessful() && res.data != null) {
                            long now = System.currentTimeMillis();
                            for (RecentLive live : res.data) {
                                // The search ends at the first live whose start_time falls on
                                // today's date.
                                if (DateRangeUtils.isSameDay(now, live.start_time)) {
                                    haveLive = true;
                                    break;
                                }
                            }
                        }
                        view.onLoadTodayHaveLive(haveLive);
                    }
                }));
    }

    /**
     * 获取有效商品（全部tab）和过期商品（隐藏过期tab）的第一页
     *
     * @param isRefresh 是否显示加载状态
     */
    @Override
    public void getUserTotalAndExpiredGoodsList(final boolean isRefresh) {
        IServerApi api = DataManager.getInstance().getServerApi();
        String token = UserUtils.getToken();
        long uid = UserUtils.getUserId();
        // Both requests ask for offset 0 and PAGE_SIZE rows across all categories. They differ
        // only in the validity filter: active versus hidden-expired.
        Observable<List<DBUserGoods>> effectGoods = api.getGoodsUserBuyList(0, PAGE_SIZE, token, uid,
                GoodsUserBuyerItemBean.GOODS_CATEGORY_TOTAL, GoodsUserBuyerItemBean.GOODS_VALID_EFFECT);
        Observable<List<DBUserGoods>> expiredGoods = api.getGoodsUserBuyList(0, PAGE_SIZE, token, uid,
                GoodsUserBuyerItemBean.GOODS_CATEGORY_TOTAL, GoodsUserBuyerItemBean.GOODS_VALID_HIDE_OUT_OF_DATE);
        // zip waits for both lists and emits once. If either request fails, the whole call goes to
        // onError and neither list is shown.
        view.getCompositeSubscription().add(Observable.zip(effectGoods, expiredGoods,
                new Func2<List<DBUserGoods>, List<DBUserGoods>, UserGoodsLists>() {
                    @Override
                    public UserGoodsLists call(List<DBUserGoods> effect, List<DBUserGoods> expired) {
                        UserGoodsLists lists = new UserGoodsLists();
                        lists.setUserGoods(removeHiddenGoods(effect));
                        lists.setUserGoodsBackup(sortByEndTime(expired));
                        return lists;
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (isRefresh) {
                            view.showLoadingDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserGoodsLists>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(this, e);
                        // The dialog is dismissed even when isRefresh was false and it was never
                        // shown.
                        view.disLoadingDialog();
                        view.onGetUserGoodsFailed();
                    }

                    @Override
                    public void onNext(UserGoodsLists lists) {
                        view.disLoadingDialog();
                        // The no-data callback fires only when both the active and the expired
                        // lists are empty. One non-empty list is enough to deliver both.
                        if (lists.userGoods.isEmpty() && lists.userGoodsBackup.isEmpty()) {
                            view.getUserGoodsNoData();
                        } else {
                            view.getUserEffectGoods(lists);
                        }
                    }
                }));
    }

    /**
     * 继续学习：服务器上最近一次播放记录，课程信息取自本地课程表
     */
    @Override
    public void getUserLastPlayRecord() {
        // fromCallable runs the blocking API call on the io scheduler. map runs buildRecord there
        // too, so the local course lookup also stays off the main thread.
        view.getCompositeSubscription().add(Observable.fromCallable(() ->
                        DataManager.getInstance().getServerApi().getKjApi()
                                .getUserLastGoodsPlayVideoLog(UserUtils.getToken()))
                .map(this::buildRecord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShowLastUserGoodsVideoLogBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(this, e);
                    }

                    @Override
                    public void onNext(ShowLastUserGoodsVideoLogBean record) {
                        // record can be null when there is no log or no stored course, and it is
                        // passed to the view as is.
                        view.onLastPlayRecord(record);
                    }
                }));
    }

    /**
     * Null when the server has no log or the logged course is not stored for this user.
     */
    private ShowLastUserGoodsVideoLogBean buildRecord(LastUserGoodsVideoLogRes res) {
        if (!res.isSuccessful() || res.data == null) {
            return null;
        }
        LastUserGoodsVideoLog log = res.data;
        // Course fields come from the local copy, while the lesson and goods fields come from the
        // server log.
        Course course = StorageManager.getInstance().getCourseStorage().getCourse(log.courseId, UserUtils.getUserId());
        if (course == null) {
            return null;
        }
        ShowLastUserGoodsVideoLogBean bean = new ShowLastUserGoodsVideoLogBean();
        bean.goodsId = log.goodsId;
        bean.goodsName = log.goodsName;
        bean.courseId = course.course_id;
        bean.courseName = course.name;
        bean.lessonId = log.lessonId;
        bean.lessonName = log.lessonName;
        bean.category = course.category_id;
        bean.secondCategory = course.second_category;
        // Only courses of type TYPE_LIVE_HISTORY are marked as live, and liveProductId reuses the
        // course id.
        bean.isCourseLive = course.type == Course.TYPE_LIVE_HISTORY;
        bean.liveProductId = course.course_id;
        return bean;
    }

    /**
     * 隐藏的课程不显示 (isGoodsUp of -1 or lower)
     */
    private static List<DBUserGoods> removeHiddenGoods(List<DBUserGoods> goodsList) {
        // Works on a copy, so the list from the server is not changed, and a null list becomes an
        // empty one.
        List<DBUserGoods> list = goodsList != null ? new ArrayList<>(goodsList) : new ArrayList<DBUserGoods>();
        for (Iterator<DBUserGoods> iterator = list.iterator(); iterator.hasNext(); ) {
            // For example, goods with isGoodsUp values 1, 0, -1 and -2 leave only those with 1 and
            // 0.
            if (iterator.next().getSafeIsGoodsUp() <= -1) {
                iterator.remove();
            }
        }
        return list;
    }

    /**
     * 过期课程按到期时间倒序
     */
    private static List<DBUserGoods> sortByEndTime(List<DBUserGoods> goodsList) {
        List<DBUserGoods> list = goodsList != null ? new ArrayList<>(goodsList) : new ArrayList<DBUserGoods>();
        Collections.sort(list, new Comparator<DBUserGoods>() {
            @Override
            public int compare(DBUserGoods lhs, DBUserGoods rhs) {
                // Comparing rhs before lhs gives descending order, e.g. end times 100, 300, 200
                // become 300, 200, 100. Long.compare avoids the overflow that a subtraction cast
                // to int could hit. Collections.sort is stable, so equal times keep the server
                // order.
                return Long.compare(rhs.getSafeEndTime(), lhs.getSafeEndTime());
            }
        });
        return list;
    }
}
