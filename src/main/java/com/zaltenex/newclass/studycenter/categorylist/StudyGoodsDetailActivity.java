/*
 * Shows one purchased goods item as a refreshable list of its course categories, with header
 * entries for exam service, private school and study report, plus a contact button. The goods row
 * comes either from a route carrying goods, order and buy type (local database first, then the
 * server) or from a passed row or saved state; bindGoodsInfo then fills the adapter, loads
 * categories and asks a presenter for contact info. loadCategories zips the category list with the
 * CS Pro category request. On success it updates the list, the private-school flags and a
 * per-goods preference, then requests refund status, which can show a one-time guide window. On
 * failure it falls back to the database cache. Click handlers read the shared fields userGoods,
 * goodsId, privateSchool, refundRestudyStatus, serviceType and serviceNumber that these steps fill
 * in.
 */
package com.zaltenex.newclass.studycenter.categorylist;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBUserGoods;
import com.velrono.data.db.entity.DBUserGoodsCategory;
import com.velrono.data.db.entity.DBUserGoodsCategoryDao;
import com.velrono.data.db.entity.DBUserGoodsDao;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.cspro.ICSProApi;
import com.velrono.data.server.cspro.response.CSProCategoryRes;
import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.velrono.data.server.entity.GoodsDetailBean;
import com.velrono.data.server.entity.StudyGoodsCategoryDataBean;
import com.velrono.data.server.entity.StudyGoodsCategoryDataBean.StudyGoodsCategoryBean;
import com.velrono.data.server.refund.RefundRestudyStatusBean;
import com.velrono.data.server.refund.RequestRefundRestudyStatusRes;
import com.velrono.data.server.response.GoodsDetailInfoRes;
import com.velrono.data.server.response.StudyGoodsCategoryListRes;
import com.velrono.data.server.study.entity.UserBuyServiceInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cloudschool.CSCategoryGroupPhaseListActivity;
import com.zaltenex.newclass.cspro.activity.CSProHomeActivity;
import com.zaltenex.newclass.download.AlreadyDownloadActivity;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.studycenter.examservice.ExamServiceActivity;
import com.zaltenex.newclass.studycenter.productlist.ProductGroupListActivity;
import com.zaltenex.newclass.studycenter.studyreport.StudyReportActivity;
import com.zaltenex.newclass.ui.protocol.MyProtocolActivity;
import com.zaltenex.newclass.utils.QqCardUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ClipboardUtils;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.HqDialog;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.service.account.LoginInterceptor;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.widget.GuideWindow;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 学习中心商品详情界面 Activity
 */
@RouterUri(
        path = "/subject",
        interceptors = {LoginInterceptor.class}
)
public class StudyGoodsDetailActivity extends AppBaseActivity implements View.OnClickListener,
        StudyGoodsDetailContract.View {
    private TitleBar titleBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LoadingDataStatusView loadingView;
    // Created in onCreate before loadIntentData runs, because bindGoodsInfo and setListeners both
    // call into it straight away.
    private StudyGoodsDetailAdapter adapter;

    // Read from the intent or from saved state. When the goods row is passed in, it is replaced by
    // that row's safe goods id. Every database query, category request and preference key in this
    // screen uses it.
    private int goodsId;
    // Passed to the adapter as goods status. The value 4 blocks the private-school entry. The
    // server path sets it to 0, and the local-database route path sets it from the row's buy type.
    public int goodsType;
    // A value above 0 together with positive goodsId and buyType selects the route path. Otherwise
    // it is taken from the goods row. bindGoodsInfo only requests contact info when it is above 0.
    private long orderId;
    private int buyType;
    // The goods row every click handler and request reads. It stays null until loadIntentData or
    // fetchGoodsFromServer resolves it, and bindGoodsInfo finishes the screen if it is still null.
    private DBUserGoods userGoods;

    // Replaced wholesale by the server list or by a non-empty cached list, then handed to the
    // adapter.
    private List<StudyGoodsCategoryBean> categories = new ArrayList<StudyGoodsCategoryBean>();

    // True only when the last successful CS Pro request returned at least one category. It decides
    // whether the private-school click opens CSProHomeActivity or the cloud-school flow.
    private boolean privateSchool = false;

    // 退费重修
    private RefundRestudyStatusBean refundRestudyStatus;

    // 班主任 QQ/微信
    private TextView qqWechatText;
    // Filled by onGetUserBuyServiceInfoSuccess. The values 1, 2 and 3 pick the button style and
    // the dialog in onClick; any other value leaves the button without a dialog.
    private int serviceType;
    private String serviceNumber;

    // Delegates to attachPresenter. That method has an empty body, so no presenter reference is
    // kept; bindGoodsInfo uses its presenter only for the one call it makes.
    @Override
    public void setPresenter(StudyGoodsDetailContract.Presenter presenter) {
        attachPresenter(presenter);
    }

    public void attachPresenter(StudyGoodsDetailContract.Presenter presenter) {
    }

    // Route entry: all three extras must be positive for loadIntentData to take the fetch path.
    // FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-activity context.
    public static void start(Context context, int goodsId, long orderId, int buyType) {
        new DefaultUriRequest(context, "/subject")
                .putExtra("extra_goods_id", goodsId)
                .putExtra("extra_order_id", orderId)
                .putExtra("extra_buy_type", buyType)
                .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .start();
    }

    // Direct entry with an already known goods row. The row goes in as a Serializable extra, so
    // DBUserGoods must stay serializable.
    public static void start(Context context, DBUserGoods userGoods, int goodsType) {
        Intent intent = new Intent(context, StudyGoodsDetailActivity.class);
        intent.putExtra("extra_user_goods", userGoods);
        intent.putExtra("extra_goods_type", goodsType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_goods_detail);
        titleBar = findViewById(R.id.title_bar);
        swipeRefreshLayout = findViewById(R.id.study_goods_detail_swipe_refresh_layout);
        recyclerView = findViewById(R.id.study_goods_detail_recycler_view);
        loadingView = findViewById(R.id.study_goods_detail_loading_view);
        qqWechatText = findViewById(R.id.tv_qq_wechat);
        // Hidden until onGetUserBuyServiceInfoSuccess reports a contact. A null result or a
        // failure keeps it hidden.
        qqWechatText.setVisibility(View.GONE);
        qqWechatText.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new StudyGoodsDetailAdapter(this);


        // Must come after the adapter is created: the local paths call bindGoodsInfo
        // synchronously, and that method sets the adapter on the list.
        loadIntentData(savedInstanceState);

        // 设置各类事件监听
        setListeners();
    }

    // Picks one of two sources. Example: goodsId 7, orderId 0, buyType 1 fails the positive check
    // and uses the passed row or saved state. goodsId 7, orderId 90, buyType 1 fetches instead.
    // After process recreation without a row extra, the goods id is read back from the bundle and
    // the current user's first matching database row is loaded.
    private void loadIntentData(Bundle savedInstanceState) {
        goodsId = getIntent().getIntExtra("extra_goods_id", 0);
        orderId = getIntent().getLongExtra("extra_order_id", 0);
        buyType = getIntent().getIntExtra("extra_buy_type", 0);


        if (goodsId > 0 && orderId > 0 && buyType > 0) {
            // 获取产品详情
            fetchGoodsFromServer();
        } else {
            userGoods = (DBUserGoods) getIntent().getSerializableExtra("extra_user_goods");
            goodsType = getIntent().getIntExtra("extra_goods_type", 0);
            if (userGoods != null) {
                goodsId = userGoods.getSafeGoodsId();
            } else if (savedInstanceState != null) {
                goodsId = savedInstanceState.getInt("extra_goods_id");
                goodsType = savedInstanceState.getInt("extra_goods_type");
                if (goodsId > 0) {
                    List<DBUserGoods> userGoodsList = DatabaseManager.getInstance().getUserGoodsDao().queryBuilder()
                            .where(DBUserGoodsDao.Properties.GoodsId.eq(goodsId), DBUserGoodsDao.Properties.UserId.eq(UserUtils.getUserId()))
                            .list();
                    if (userGoodsList != null && userGoodsList.size() > 0) {
                        userGoods = userGoodsList.get(0);
                    }
                }
            }

            // Only goodsId and goodsType are saved, so orderId and buyType are rebuilt here from
            // the row. They stay 0 when no row was found.
            if (userGoods != null) {
                orderId = userGoods.getSafeBuyOrderId();
                buyType = userGoods.getSafeBuyType();
            }
            bindGoodsInfo();
        }
    }

    // Ends the screen when no goods row could be resolved. Otherwise it configures the adapter,
    // starts the first category load with the spinner, and requests contact info through a new
    // presenter. The presenter's result comes back through the onGetUserBuyServiceInfo callbacks
    // below.
    private void bindGoodsInfo() {
        if (userGoods == null) {
            finish();
            return;
        }
        Logger.info(this, "course-path: goods:" + userGoods.getGoodsName());

        adapter.setUserGoods(userGoods);
        adapter.setGoodsStatus(goodsType);
        adapter.setValid(userGoods.isGoodsVaild());
        recyclerView.setAdapter(adapter);

        // userGoods is non-null from here on, which loadCategories needs because it reads the
        // order and buy type from it.
        loadCategories(true);

        if (orderId > 0) {
            new StudyGoodsDetailPresenter(DataManager.getInstance().getStudyApi(), this)
                    .getUserBuyServiceInfo(UserUtils.getToken(), orderId, userGoods.getBuyOrderType());
        }
    }

    // Runs whether or not the goods row is already known. The handlers therefore check userGoods
    // themselves, or are only reachable once the adapter has rows.
    private void setListeners() {
        adapter.setListener(new StudyGoodsDetailAdapter.OnStudyGoodsDetailClickListener() {
            @Override
            public void onGoodsServiceClick() {
                EventTracker.trackEvent(getApplicationContext(), "CourseList_clickCommodityService");
                if (userGoods != null) {
                    ExamServiceActivity.startWithRefundStatus(StudyGoodsDetailActivity.this,
                            goodsId,
                            userGoods.getSecondCategory(),
                            userGoods.getGoodsName(),
                            userGoods.getSafeBuyOrderId(),
                            userGoods.getBuyType(),
                            userGoods,
                            goodsType,
                            refundRestudyStatus);
                }
            }

            @Override
            public void onPrivateSchoolClick() {
                // Goods type 4 stops here with a toast, before the privateSchool flag is looked
                // at.
                if (goodsType == 4) {
                    ToastUtils.show(getApplicationContext(), "云私塾已过期无法查看");
                    return;
                }
                // privateSchool is true only when the CS Pro request returned categories, so that
                // path reads the CS Pro details straight from userGoods.
                if (privateSchool) {
                    CSProHomeActivity.start(StudyGoodsDetailActivity.this,
                            goodsId,
                            userGoods.getGoodsName(),
                            userGoods.getSecondCategory(),
                            userGoods.getSafeEndTime(),
                            userGoods.getSafeBuyOrderId(),
                            userGoods.getSafeBuyType(),
                            userGoods.getSafeGoodsType());
                } else {
                    EventTracker.trackEvent(getApplicationContext(), "CourseList_clickYun");
                    // 跳转界面
                    String categoryListString = CommonPreferences.getInstance().getCsCategoryInfos();
                    // The preference holds a JSON list of CSCategoryTotalBean. A null or empty
                    // result leads to the "not purchased" toast below.
                    ArrayList<CSCategoryTotalBean> categories = new Gson().fromJson(categoryListString, new TypeToken<List<CSCategoryTotalBean>>() {
                    }.getType());
                    if (categories != null && categories.size() > 0) {
                        // A sign status of 1 means the protocol must be signed first, so the
                        // dialog is shown instead of opening the phase list.
                        boolean needsCourseSign = needsCourseSign();
                        if (needsCourseSign) {
                            showSignProtocolDialog();
                        } else {
                            CSCategoryGroupPhaseListActivity.start(StudyGoodsDetailActivity.this, categories);
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), "你还没有购买云私塾课程");
                    }
                }
            }

            @Override
            public void onItemGoodsCategoryClick(StudyGoodsCategoryBean category, String bgColor) {
                EventTracker.trackEvent(getApplicationContext(), "CourseList_clickCoursecard");
                ProductGroupListActivity.start(StudyGoodsDetailActivity.this,
                        category,
                        userGoods.getGoodsId(),
                        bgColor,
                        userGoods.getSafeBuyOrderId(),
                        userGoods.getBuyType());
            }

            @Override
            public void onStudyReportClick() {
                EventTracker.trackEvent(getApplicationContext(), "MyLearning_CourseDetail_clickStudentReport");
                StudyReportActivity.start(StudyGoodsDetailActivity.this, userGoods, goodsType);
            }
        });
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v, TitleBar titleBar) {
                EventTracker.trackEvent(getApplicationContext(), "CourseList_clickDownloads");
                AlreadyDownloadActivity.start(v.getContext());
            }
        });
        // Pull-to-refresh only reloads once a goods row exists; before that, the gesture does
        // nothing.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (userGoods != null) {
                    loadCategories(true);
                }
            }
        });
    }

    // Only goodsId and goodsType go into the bundle; loadIntentData rebuilds orderId and buyType
    // from the database row.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("extra_goods_id", goodsId);
        outState.putInt("extra_goods_type", goodsType);
    }

    // Checks the current user's local rows first and binds immediately on a hit. Otherwise it
    // requests the goods detail, shows a progress dialog while waiting, converts and stores the
    // response, then binds on the main thread. A failed response only shows a toast, and the
    // screen stays open without binding.
    private void fetchGoodsFromServer() {
        List<DBUserGoods> userGoodsList = DatabaseManager.getInstance().getUserGoodsDao().queryBuilder()
                .where(DBUserGoodsDao.Properties.GoodsId.eq(goodsId), DBUserGoodsDao.Properties.UserId.eq(UserUtils.getUserId()))
                .list();
        if (userGoodsList != null && userGoodsList.size() > 0) {
            userGoods = userGoodsList.get(0);
            goodsType = userGoods.getSafeBuyType();
            bindGoodsInfo();
        } else {
            IServerApi serverApi = DataManager.getInstance().getServerApi();
            compositeSubscription.add(serverApi.getGoodsDetailByGoodsOrderId(goodsId, orderId, buyType, UserUtils.getToken())
                    .doOnNext(new Action1<GoodsDetailInfoRes>() {
                        @Override
                        public void call(GoodsDetailInfoRes goodsDetailInfoRes) {
                            // This runs in doOnNext, before observeOn, so the conversion and the
                            // database save happen off the main thread. userGoods is already set
                            // when onNext calls bindGoodsInfo.
                            if (goodsDetailInfoRes.isSuccessful()) {
                                // 保存部分数据
                                userGoods = GoodsDetailBean.GoodsDetailInfo.convertGoodsDetailInfo(goodsDetailInfoRes.data.goodsInfo);
                                // Rows created from the server response are stored with goods type
                                // 0. The screen's goodsType is kept in step with that.
                                userGoods.setGoodsType(0);
                                goodsType = 0;
                                DataManager.getInstance().getDatabaseRepository().saveUserGoodsBean(userGoods, UserUtils.getUserId());
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            ProgressDialogUtils.showProgressDialog(StudyGoodsDetailActivity.this);
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<GoodsDetailInfoRes>() {
                        @Override
                        public void onCompleted() {
                            ProgressDialogUtils.dismissProgressDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The dialog is dismissed on both completion and error, so it does not
                            // stay on screen after a failed request.
                            Logger.error(this, e);
                            ProgressDialogUtils.dismissProgressDialog();
                        }

                        @Override
                        public void onNext(GoodsDetailInfoRes res) {
                            if (res.isSuccessful()) {
                                bindGoodsInfo();
                            } else {
                                ToastUtils.show(getApplicationContext(), "推送信息异常！");
                            }
                        }
                    }));
        }
    }

    // Combines the category list and the CS Pro category result into one StudyGoodsCategoryItem.
    // Its selected flag means that CS Pro returned categories. isRefresh only controls the spinner
    // at start and completion; the error path stops the spinner in loadCachedCategories.
    private void loadCategories(boolean isRefresh) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        ICSProApi csProApi = DataManager.getInstance().getCSProApi();

        // The CS Pro request turns its own error into a freshly constructed response, so its failure
        // does not stop zip. An error from the category list request is passed on and reaches the
        // subscriber's onError.
        Observable<CSProCategoryRes> csProObservable =
                csProApi.getUserCategory(UserUtils.getToken(), goodsId, null)
                        .onErrorResumeNext(new Func1<Throwable, Observable<CSProCategoryRes>>() {
                            @Override
                            public Observable<CSProCategoryRes> call(Throwable throwable) {
                                return Observable.just(new CSProCategoryRes());
                            }
                        });

        // Reads userGoods, so this method must only run after a goods row is bound.
        Observable<StudyGoodsCategoryListRes> serverObservable =
                serverApi.getStudyGoodsCategoryList(goodsId, UserUtils.getToken(),
                        userGoods.getSafeBuyOrderId(),
                        userGoods.getSafeBuyType())
                        .onErrorResumeNext(new Func1<Throwable, Observable<StudyGoodsCategoryListRes>>() {
                            @Override
                            public Observable<StudyGoodsCategoryListRes> call(Throwable throwable) {
                                return Observable.error(throwable);
                            }
                        });


        compositeSubscription.add(
                Observable.zip(
                        serverObservable,
                        csProObservable,
                        new rx.functions.Func2<StudyGoodsCategoryListRes, CSProCategoryRes, StudyGoodsCategoryItem>() {
                            @Override
                            public StudyGoodsCategoryItem call(final StudyGoodsCategoryListRes res, CSProCategoryRes res1) {
                                // Example: studyPlay 0 and two CS Pro categories give selected
                                // true, so onNext sets both hasPrivateSchool and privateSchool to
                                // true. studyPlay 1 and an empty CS Pro result give
                                // hasPrivateSchool true but privateSchool false.
                                StudyGoodsCategoryItem item = new StudyGoodsCategoryItem();
                                item.setCategory(res.data);
                                boolean hasCsProData = res1.getData() != null && res1.getData().size() > 0;
                                item.setSelected(hasCsProData);
                                return item;
                            }

                        })

                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (isRefresh) {
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<StudyGoodsCategoryItem>() {
                            @Override
                            public void onCompleted() {
                                if (isRefresh) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }

                            // This is reached by a category list request error or by failures in
                            // the combining function or in onNext. It falls back to the categories cached in the
                            // database, and that path also stops the refresh spinner.
                            @Override
                            public void onError(Throwable e) {
                                Logger.error(this, e);
                                loadCachedCategories();
                            }

                            @Override
                            public void onNext(StudyGoodsCategoryItem item) {
                                StudyGoodsCategoryDataBean data = item.getCategory();
                                boolean hasPrivateSchool = false;
                                if (data != null) {
                                    // Only a non-null data block replaces the list and starts the
                                    // refund status request. With null data, the previous
                                    // categories stay in place.
                                    categories = item.getCategory().categoryIds;
                                    hasPrivateSchool = item.getCategory().studyPlay == 1;
                                    hasPrivateSchool = hasPrivateSchool || item.isSelected();
                                    adapter.setData(categories);
                                    loadRefundStatus();
                                }
                                // The header gets two flags: hasPrivateSchool shows the entry, and
                                // privateSchool picks which screen the click opens.
                                hasPrivateSchool = hasPrivateSchool || item.isSelected();
                                privateSchool = item.isSelected();
                                adapter.setHeaderOptions(hasPrivateSchool, privateSchool);
                                // Kept per goods id so the cached fallback can still show the
                                // private-school entry when the network load fails.
                                CommonPreferences.getInstance().setGoodsHavePrivateSchool(goodsId, hasPrivateSchool);
                                adapter.notifyDataSetChanged();
                            }
                        })

        );
    }

    // Fallback after a failed network load. It queries the database on an io thread and updates
    // the list on the main thread. It also clears the refresh spinner on both completion and
    // error.
    private void loadCachedCategories() {
        Observable.create(new Observable.OnSubscribe<List<StudyGoodsCategoryBean>>() {
            @Override
            public void call(Subscriber<? super List<StudyGoodsCategoryBean>> subscriber) {
                queryCachedCategories(subscriber);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<StudyGoodsCategoryBean>>() {
                    @Override
                    public void onCompleted() {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(List<StudyGoodsCategoryBean> studyGoodsCategoryBeanList) {
                        boolean hasPrivateSchool = CommonPreferences.getInstance().hasGoodsPrivateSchool(goodsId);
                        if (hasPrivateSchool) {
                            // The cached path only knows whether an entry exists, not whether CS
                            // Pro data exists. So it passes false, which sends clicks to the
                            // cloud-school flow.
                            adapter.setHeaderOptions(true, false);
                        }
                        // toCategoryBeans returns null for an empty cache, so the current list is
                        // kept rather than emptied.
                        if (studyGoodsCategoryBeanList != null && studyGoodsCategoryBeanList.size() > 0) {
                            categories = studyGoodsCategoryBeanList;
                            adapter.setData(categories);
                        }

                        adapter.notifyDataSetChanged();
                    }
                });
    }

    // Emits one list (possibly null) and then completes. Any exception thrown here, such as from
    // parseInt, reaches the subscriber's onError instead.
    private void queryCachedCategories(Subscriber<? super List<StudyGoodsCategoryBean>> subscriber) {
        List<DBUserGoodsCategory> userGoodsCategories = DatabaseManager.getInstance().getUserGoodsCategoryDao().queryBuilder()
                .where(DBUserGoodsCategoryDao.Properties.GoodsId.eq(goodsId), DBUserGoodsCategoryDao.Properties.UserId.eq(UserUtils.getUserId()))
                .list();
        List<StudyGoodsCategoryBean> studyGoodsCategoryBeanList = toCategoryBeans(userGoodsCategories);
        subscriber.onNext(studyGoodsCategoryBeanList);
        subscriber.onCompleted();
    }

    // Converts database rows into adapter beans. Example: productIds "12,34" becomes [12, 34]. A
    // piece that is not an integer makes Integer.parseInt throw NumberFormatException. A null or
    // empty product string leaves productIds unset on that bean.
    private List<StudyGoodsCategoryBean> toCategoryBeans(List<DBUserGoodsCategory> userGoodsCategories) {
        if (userGoodsCategories != null && userGoodsCategories.size() > 0) {
            List<StudyGoodsCategoryBean> categories = new ArrayList<StudyGoodsCategoryBean>();
            for (DBUserGoodsCategory userGoodsCategory : userGoodsCategories) {
                StudyGoodsCategoryBean categoryBean = new StudyGoodsCategoryBean();
                categoryBean.categoryId = userGoodsCategory.getCategoryId();
                categoryBean.firstCategory = userGoodsCategory.getFirstCategory();
                categoryBean.secondCategory = userGoodsCategory.getSecondCategory();
                categoryBean.learningTime = userGoodsCategory.getLearningTime();
                String productIdString = userGoodsCategory.getProductIds();
                if (!TextUtils.isEmpty(productIdString)) {
                    String[] productIds = productIdString.split(",");
                    List<Integer> productIdList = new ArrayList<Integer>();
                    for (String productId : productIds) {
                        int id = Integer.parseInt(productId);
                        productIdList.add(id);
                    }
                    categoryBean.productIds = productIdList;
                }
                categories.add(categoryBean);
            }
            return categories;
        }
        return null;
    }

    // Only the stored status 1 counts as needing a signature; every other value lets the user
    // through.
    private boolean needsCourseSign() {
        final int status = CommonPreferences.getInstance().getSignStatus();
        return status == 1;
    }

    // setCancelable(false) means the dialog can only be left through its two buttons. The left
    // button has no listener, and the right one opens the protocol screen.
    public void showSignProtocolDialog() {
        new CommonDialog.Builder(this)
                .setTitle(R.string.tips)
                .setMessage(getResources().getString(R.string.course_sign_string))
                .setLeftButton(R.string.cancel, null)
                .setRightButton(R.string.sign_dialog_right_text_notice, (dialog, which) -> openProtocol(dialog, which))
                .setCancelable(false)
                .create()
                .show();
    }

    private void openProtocol(CommonDialog dialog, int which) {
        MyProtocolActivity.startForCs(this);
    }

    // Uses the bound row's goods, order, buy type and second category. Errors are ignored, so
    // refundRestudyStatus keeps its previous value, possibly null, which is then passed to
    // ExamServiceActivity.
    private void loadRefundStatus() {
        compositeSubscription.add(DataManager.getInstance().getRefundApi()
                .getGoodsRefundRestudyStatus(userGoods.getSafeGoodsId(), userGoods.getSafeBuyOrderId(), userGoods.getSafeBuyType(), userGoods.getSecondCategory(), UserUtils.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RequestRefundRestudyStatusRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(RequestRefundRestudyStatusRes res) {
                        if (res.isSuccessful() && res.data != null) {
                            refundRestudyStatus = res.data;
                            // The guide shows only when the one-time preference has not been set
                            // and the status has a positive serviceType.
                            if (!CommonPreferences.getInstance().isPopGuideRefundRestudy() &&
                                    refundRestudyStatus.serviceType > 0) {
                                showRefundGuide();
                            }
                        }
                    }
                }));
    }


    private void showRefundGuide() {

        // Posting to the list waits until the adapter changes from onNext have been laid out, so
        // position 0 can have a view holder.
        recyclerView.post(() -> showRefundGuideAtFirstItem());
    }

    private void showRefundGuideAtFirstItem() {
        // The flag is set before the holder lookup, so even when position 0 has no view holder the
        // guide counts as shown.
        CommonPreferences.getInstance().markPopGuideRefundRestudy();
        RecyclerView.ViewHolder childViewHolder = recyclerView.findViewHolderForAdapterPosition(0);
        if (childViewHolder != null) {
            View itemView = childViewHolder.itemView;
            int offsetY = itemView.getHeight();
            showGuideWindow(offsetY);
        }
    }

    // Places the guide image 30dp above the bottom edge of the first list item. Example: item
    // height 300px at density 3 gives 300 − 90 = 210px top margin. On Lollipop and older, the
    // status bar height is added to that. The isFinishing check covers the posted runnable
    // arriving after the screen has closed.
    private void showGuideWindow(int offsetY) {
        if (isFinishing()) {
            return;
        }
        View guideView = LayoutInflater.from(this).inflate(R.layout.guide_refund_restudy_layout, null);
        View rootView = (View) guideView.findViewById(R.id.guide_refund_restudy_root_view);
        ImageView serviceImageView = (ImageView) guideView.findViewById(R.id.guide_refund_restudy_service_img_view);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) serviceImageView.getLayoutParams();
        int ofset = DensityUtils.dp2px(getApplicationContext(), 30);
        layoutParams.topMargin = offsetY - ofset;

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            // This is the same params object changed above. setLayoutParams here applies both
            // margin changes.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) serviceImageView.getLayoutParams();
            int top = DensityUtils.getStatusBarHeight(getApplicationContext());
            lp.topMargin += top;
            serviceImageView.setLayoutParams(lp);
        }


        GuideWindow.show(titleBar, rootView);
    }

    // Opens the dialog matching serviceType: 2 with a join button, 1 and 3 with a copy button. All
    // three show serviceNumber. Other values open nothing, but the click is still tracked at the
    // end.
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.tv_qq_wechat) {
            EventTracker.trackEvent(this, "CourseList_clickTeacherAdd");
            if (serviceType == 2) {
                // QQ 群
                new HqDialog.Builder(this)
                        .setTitle("班级QQ群")
                        .setHeaderImage(R.mipmap.bg_qq_dialog_title)
                        .setMessage("加入专属班级QQ群（" + serviceNumber + "），获取更多资料")
                        .setPositiveButton("一键加群", (dialog1, which) -> joinQqGroup(dialog1, which), 1)
                        .setCancelable(true)
                        .show();
            } else if (serviceType == 1) {
                // 班主任微信
                new HqDialog.Builder(this)
                        .setTitle("班主任微信")
                        .setHeaderImage(R.mipmap.bg_wechat_dialog_title)
                        .setMessage("添加班主任微信（" + serviceNumber + "），获取更多资料,复制成功后前往微信搜索添加")
                        .setPositiveButton("复制微信号", (dialog1, which) -> copyWechatNumber(dialog1, which), 1)
                        .setCancelable(true)
                        .show();
            } else if (serviceType == 3) {
                // 微信公众号
                new HqDialog.Builder(this)
                        .setTitle("微信公众号")
                        .setHeaderImage(R.mipmap.bg_wechat_dialog_title)
                        .setMessage("添加官方微信公众号（" + serviceNumber + "），获取更多资料,复制成功后前往微信搜索添加")
                        .setPositiveButton("复制公众号", (dialog1, which) -> copyPublicAccountNumber(dialog1, which), 1)
                        .setCancelable(true)
                        .show();

            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // Opening the group card can throw, for example when no app can handle it. Any exception
    // becomes an error toast instead of a crash.
    private void joinQqGroup(HqDialog dialog, int which) {
        try {
            QqCardUtils.openQqGroupCard(getApplicationContext(), serviceNumber);
        } catch (Exception e) {
            ToastUtils.show(getApplicationContext(), getApplicationContext().getString(R.string.open_qq_service_error));
        }
    }

    // Copies the contact number to the clipboard and confirms with a toast. The dialog and button
    // index are not used.
    private void copyWechatNumber(HqDialog dialog, int which) {
        ClipboardUtils.copyText(getApplicationContext(), serviceNumber);
        ToastUtils.show(getApplication(), "复制成功");
    }

    private void copyPublicAccountNumber(HqDialog dialog, int which) {
        ClipboardUtils.copyText(getApplicationContext(), serviceNumber);
        ToastUtils.show(getApplication(), "复制成功");
    }

    // === StudyGoodsDetailContract.View ===

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    // A failed contact lookup hides the button, so onClick never runs with stale service data from
    // this request.
    @Override
    public void onGetUserBuyServiceInfoFailure(Throwable throwable) {
        Logger.error(this, "onGetUserBuyServiceInfoFailure: ", throwable);
        qqWechatText.setVisibility(View.GONE);
    }

    // A null result returns early, so the button stays hidden. Otherwise the button is shown and
    // the type and number are stored for onClick. A type other than 1, 2 or 3 shows the button
    // without changing its style or text.
    @Override
    public void onGetUserBuyServiceInfoSuccess(UserBuyServiceInfo userBuyServiceInfo) {
        if (userBuyServiceInfo == null) {
            Logger.warn(this, "onGetUserBuyServiceInfoSuccess: UserBuyServiceInfo is null");
            return;
        }
        qqWechatText.setVisibility(View.VISIBLE);
        serviceType = userBuyServiceInfo.getType();
        serviceNumber = userBuyServiceInfo.getNumber();
        if (serviceType == 2) {
            qqWechatText.setBackgroundResource(R.mipmap.bg_class_group_qq);
            qqWechatText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_qq, 0, 0, 0);
            qqWechatText.setText("班级QQ群");
        } else if (serviceType == 1) {
            qqWechatText.setBackgroundResource(R.mipmap.bg_class_group_wechat);
            qqWechatText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_wechat, 0, 0, 0);
            qqWechatText.setText("班主任微信");
        } else if (serviceType == 3) {
            qqWechatText.setBackgroundResource(R.mipmap.bg_class_group_wechat);
            qqWechatText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_wechat, 0, 0, 0);
            qqWechatText.setText("微信公众号");
        }
    }
}
