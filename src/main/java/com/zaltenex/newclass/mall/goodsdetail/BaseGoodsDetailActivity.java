/*
 * Shows a product (goods) detail page with a title bar, an optional banner or video header,
 * summary rows for services, gifts and coupons, and a scrolling list of detail, schedule, teacher,
 * comment and recommendation items. Subclasses load data, set goodsDetail and call
 * bindGoodsDetail, which fills the header, the media area, the summary rows and the list, then
 * hooks the tabs. tabPositions holds the adapter index where each tabbed section starts, in the
 * same order the tabs are added, so tab clicks and scroll syncing can map between tabs and list
 * positions. The media header is inflated from a ViewStub on first need. Orientation changes
 * switch the video in and out of full screen, and a broadcast receiver registered in onCreate and
 * removed in onDestroy logs share results.
 */
package com.zaltenex.newclass.mall.goodsdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.IVideoPlayer;

import com.bumptech.glide.Glide;
import com.velrono.data.DataManager;
import com.velrono.data.models.CourseRecordDetail;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.discover.entity.GoodsArea;
import com.velrono.data.server.entity.Category;
import com.velrono.data.server.entity.EvaluateBean;
import com.velrono.data.server.entity.GoodsEvaluateListBean;
import com.velrono.data.server.entity.GoodsGroupDetailBean;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.velrono.data.server.entity.GoodsGroupMultiSpecificationBean;
import com.velrono.data.server.entity.GoodsGroupProductList;
import com.velrono.data.server.entity.UserCouponBean;
import com.velrono.data.server.goodsdetail.entity.GoodsGiftInfo;
import com.velrono.data.server.goodsdetail.entity.GoodsServiceInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.OneKeyLoginActivity;
import com.zaltenex.newclass.discover.base.IBassDataUI;
import com.zaltenex.newclass.mall.goodsdetail.adapter.GoodsDetailAdapter;
import com.zaltenex.newclass.mall.goodsdetail.entity.BaseGoodsDetailInfoModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.AllInfoViewModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsCommentModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsCouponInfoModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsGiftInfoModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsIntroduceModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsRecommendGoodsItemModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsServiceInfoModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsTeacherModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GrayItemDividerModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.ItemTitleModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.ScheduleCategoryModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.ScheduleCourseModel;
import com.zaltenex.newclass.mall.goodsdetail.viewholder.GoodsDetailScheduleCourseHolder;
import com.zaltenex.newclass.mall.goodsdetail.widget.CustomCoordinatorLayout;
import com.zaltenex.newclass.mall.goodsdetail.widget.GoodsDetailActivityView;
import com.zaltenex.newclass.mall.goodsdetail.widget.GoodsRelatedBottomListDialog;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.studycenter.coursedetail.videocontroller.CourseDetailMediaController;
import com.zaltenex.newclass.utils.NetSpeedFormatter;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.model.Visitable;
import com.lorlanex.android.platform.server.BaseRes;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.SharePopWindow;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.lorlanex.android.service.AppRouter;
import com.lorlanex.android.service.ServiceLocator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mars.xlog.Log;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yy.android.educommon.utils.NetworkUtils;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Base class for goods detail activities.
 */
public abstract class BaseGoodsDetailActivity extends OneKeyLoginActivity
        implements View.OnClickListener, IBassDataUI {

    /**
     * Log tag used by the play state listener.
     */
    private static final String TAG = "BaseGoodsDetailActivity";

    /**
     * Not assigned in this class; it is read into the share path, the share URL and the
     * all-schedule and all-comment screens, so it must be set before those can be reached.
     */
    protected int goodsId;

    // ---- Header / Toolbar ----
    protected com.lorlanex.android.platform.widgets.TitleBar titleBar;

    // ---- Video / Media ----
    protected ViewStub mediaViewStub;
    /**
     * Stays null until the ViewStub is inflated by setupMediaByType; that null check keeps the
     * stub from being inflated twice and also picks the share thumbnail source.
     */
    protected View mediaView;
    protected View mediaImgLayout;
    protected FrameLayout mediaContentLayout;
    protected ImageView mediaBackImg;
    protected ImageView mediaBannerImg;
    protected ImageView mediaShareImg;
    protected ImageView mediaPlayIcon;
    /**
     * Created in initMediaViews, so it is null whenever the page has no media header; every use
     * outside the player callbacks checks for null first.
     */
    protected CourseDetailMediaController mediaController;
    /**
     * Screen width in pixels, read by initVideoSize; the header height is derived from it.
     */
    protected int screenWidth;
    /**
     * Portrait header height, set to screenWidth * 9 / 16 by initVideoSize and restored by
     * exitLandscapeLayout when leaving landscape.
     */
    protected int videoHeight;

    // ---- Recycler / Content ----
    protected CustomCoordinatorLayout mainContentLayout;
    protected AppBarLayout appBarLayout;
    protected View courseInfoView;
    protected View contentLayout;
    protected View infoLayout;
    protected View shadowView;
    protected View saleTotalLayout;
    protected View couponContentView;
    protected View presentContentView;
    protected View serviceContentView;
    protected TextView couponContentText;
    protected TextView presentContentText;
    protected TextView serviceContentText;
    protected TextView classNameText;
    protected TextView timeRangeText;
    protected View serviceDivider;
    protected TabLayout tabLayout;
    protected GoodsDetailAdapter adapter;
    protected GoodsDetailActivityView activityView;
    protected FrameLayout bottomContentLayout;
    protected RecyclerView recyclerView;
    protected LoadingDataStatusView dataErrorView;

    // ---- Data ----
    protected GoodsGroupDetailBean goodsDetail;
    /**
     * Filled by bindGoodsDetail and read by the summary text builders and by onClick when a
     * summary row is tapped.
     */
    private List<GoodsServiceInfo> serviceList;
    private List<GoodsGiftInfo> giftList;
    private List<UserCouponBean> couponList;
    protected List<GoodsArea> goodsAreas;
    /**
     * Full schedule list kept by addScheduleItems so hasPreListenCourse can scan courses beyond
     * the eight rows shown.
     */
    protected List<GoodsGroupProductList> productLists;
    protected List<GoodsGroupMultiSpecificationBean> multiSpecList = new ArrayList<>();
    /**
     * One-entry playlist record built from the goods video in initMediaViews; the play icon does
     * nothing while it is null.
     */
    private CourseRecordDetail courseRecordBean;

    /**
     * Taken from the server total in addCommentItems, not from the number of comments in the
     * returned list.
     */
    protected int totalEvaluateCount;
    protected long lastTimestamp;
    protected long endTimestamp;
    /**
     * Number of gift entries, set by bindGiftText only when the gift list is non-empty.
     */
    protected int giftCount;
    /**
     * Set while building the schedule rows and only reflects the courses actually shown;
     * hasPreListenCourse falls back to a full scan.
     */
    protected boolean hasPreListen = false;
    /**
     * Set at once by enterFullScreen and exitFullScreen and set again by onConfigurationChanged;
     * back handling and the see-more prompt read it.
     */
    protected boolean isFullScreen = false;
    /**
     * Not started in this class; onDestroy cancels it if it was set.
     */
    protected CountDownTimer countDownTimer;
    /**
     * The share result receiver logs a success event only when this is 0 or 1; the default -1 logs
     * nothing.
     */
    protected int shareTarget = -1;
    /**
     * Created in onCreate but enabled only while in landscape; onDestroy disables it and sets it
     * to null.
     */
    protected OrientationEventListener orientationListener;

    // ---- Internal state ----
    private boolean wasPaused;
    /**
     * Created once by showShareDialog and reused; back key handling dismisses it if it is showing.
     */
    private SharePopWindow sharePopWindow;
    /**
     * Screen y of the class name text, captured when the app bar is fully expanded; it starts at 0
     * until the first expanded callback.
     */
    private int titleTopOffset;
    /**
     * Last app bar vertical offset, compared with the new one to tell expanding from collapsing.
     */
    private int lastScrollY = 0;
    /**
     * Reused for getGlobalVisibleRect so each offset callback does not allocate a new Rect.
     */
    private Rect visibleRect = new Rect();
    /**
     * Kept so the coupon claim callback can update the matching row in the dialog's list after a
     * successful claim.
     */
    private GoodsRelatedBottomListDialog couponDialog;
    /**
     * Start index in the adapter list of each tabbed section; entry i belongs to tab i because
     * every tab add is paired with exactly one add here.
     */
    private List<Integer> tabPositions = new ArrayList<>(4);

    // ---------------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, since initViews looks up every view with
        // findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_goods_detail_activity_layout);
        initViews();
        // Logs a page view event once per activity creation.
        EventTracker.trackEvent(getApplicationContext(), "CourseDetail_CourseDetail");
        // Paired with unregisterReceiver in onDestroy.
        registerShareReceiver();
        // Keeps the screen on for as long as this window is showing, so video playback does not
        // let the device sleep.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The listener starts disabled; onConfigurationChanged enables it only in landscape, where
        // it flips between the two landscape sides as the device turns.
        orientationListener = new OrientationEventListener(getApplicationContext(),
                SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Angles are in degrees. Near 90 (between 55 and 125) asks for reverse landscape
                // and near 270 (between 235 and 305) asks for landscape; every other angle,
                // including upright, leaves the requested orientation unchanged. For example a
                // reading of 100 gives reverse landscape and 180 does nothing.
                if (orientation > 55 && orientation < 125) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (orientation > 235 && orientation < 305) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        };
    }

    /**
     * Binds every view from the layout, puts a share icon in the title bar and attaches the list
     * adapter and scroll and click listeners; media header views are bound later in
     * initMediaViews.
     */
    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        // A share icon with 10dp padding is placed in the title bar's right slot; app config
        // decides whether it shows, but the click listener is attached either way.
        ImageView shrImg = new ImageView(this);
        shrImg.setImageResource(R.mipmap.goods_live_detail_share_icon);
        int padding = DensityUtils.dp2px(getApplicationContext(), 10f);
        shrImg.setPadding(padding, padding, padding, padding);
        titleBar.setRightCustomView(shrImg);
        if (ServiceLocator.getAppConfigService().isEnableWechatShare(this)) {
            shrImg.setVisibility(View.VISIBLE);
        } else {
            shrImg.setVisibility(View.GONE);
        }
        titleBar.setOnRightClickListener((view, titleBar) -> onRightShareClick(view, titleBar));
        // Left-aligns the title, which is filled and cleared by the app bar offset listener.
        titleBar.setMiddleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        mainContentLayout = findViewById(R.id.main_content);
        appBarLayout = findViewById(R.id.appbar);
        dataErrorView = findViewById(R.id.course_detail_data_error_view);
        classNameText = findViewById(R.id.category_course_detail_class_name);
        timeRangeText = findViewById(R.id.category_course_detail_time_range);
        contentLayout = findViewById(R.id.category_course_content_layout);
        infoLayout = findViewById(R.id.category_course_info_layout);
        mediaViewStub = findViewById(R.id.category_course_detail_view_stub);
        tabLayout = findViewById(R.id.category_course_detail_tab_layout);
        activityView = findViewById(R.id.goods_detail_activity_view);
        courseInfoView = findViewById(R.id.course_info_view);
        shadowView = findViewById(R.id.shadow);
        saleTotalLayout = findViewById(R.id.category_sale_total_layout);
        serviceDivider = findViewById(R.id.service_divider);
        serviceContentView = findViewById(R.id.view_service_content);
        serviceContentText = findViewById(R.id.text_service_content);
        presentContentView = findViewById(R.id.view_present_content);
        presentContentText = findViewById(R.id.text_present_content);
        couponContentView = findViewById(R.id.view_coupon_content);
        couponContentText = findViewById(R.id.text_coupon_content);
        // The RecyclerView id comes from the data module's R class, not from this app's R.
        recyclerView = findViewById(com.velrono.data.R.id.recycler_view);
        adapter = new GoodsDetailAdapter(this);
        // The listener is an instance field initializer, which has already run during
        // construction, so it is not null here.
        adapter.setScheduleCourseClickListener(scheduleCourseClickListener);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        bottomContentLayout = findViewById(R.id.course_detail_bottom_content_layout);

        // Both binders must run after every view above has been found, since they attach listeners
        // to those views.
        bindRecyclerScroll();
        bindViewListeners();
    }

    /**
     * Both arguments are ignored; a tap always opens the shared share popup.
     */
    private void onRightShareClick(View view, TitleBar titleBar) {
        showShareDialog();
    }

    /**
     * Called by the error view's retry click, and only while the network is connected.
     */
    protected abstract void reloadData();

    /**
     * Called at the end of updateHeader, after the title, subtitle and labels are set.
     */
    protected abstract void refreshBottomBar();

    // ---------------------------------------------------------------------------
    // IBassDataUI
    // ---------------------------------------------------------------------------

    @Override
    public void showLoadingDialog() {
        // Part of IBassDataUI, letting data loaders show the shared progress dialog for this
        // activity.
        ProgressDialogUtils.showProgressDialog(this);
    }

    @Override
    public void dismissLoadingDialog() {
        // Dismisses the shared progress dialog opened by showLoadingDialog.
        ProgressDialogUtils.dismissProgressDialog();
    }

    // ---------------------------------------------------------------------------
    // Media setup
    // ---------------------------------------------------------------------------

    protected void setupMediaByType() {
        // Builds the header for goodsDetail's media type: 0 means no media header, 1 shows only a
        // banner image, and 2 shows the banner and leaves the play icon available. Nothing happens
        // before goodsDetail is set.
        if (goodsDetail == null) return;
        switch (goodsDetail.getGoodsMediaType()) {
            case 0:
                // With no media header, the class name is pushed down by the title bar's height so
                // the bar does not cover it. The margin is added to rather than set, so each call
                // with type 0 adds the height once more; before layout getHeight returns 0.
                ViewGroup.LayoutParams lp = classNameText.getLayoutParams();
                if (lp instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;
                    llp.topMargin += titleBar.getHeight();
                    classNameText.setLayoutParams(lp);
                }
                break;
            case 1:
                // Inflates the stub and binds its views only on the first call; a ViewStub can be
                // inflated only once.
                if (mediaView == null) {
                    mediaView = mediaViewStub.inflate();
                    initMediaViews();
                }
                // Type 1 is image-only: the video container and the play icon are hidden so
                // nothing can start playback.
                mediaContentLayout.setVisibility(View.GONE);
                mediaImgLayout.setVisibility(View.VISIBLE);
                mediaPlayIcon.setVisibility(View.GONE);
                // Glide shows the placeholder until the goods picture loads, then center-crops it
                // into the banner.
                Glide.with(this)
                        .load(goodsDetail.goodsPic)
                        .placeholder(R.mipmap.portrait_video_play_bg_img)
                        .centerCrop()
                        .into(mediaBannerImg);
                break;
            case 2:
                // Type 2 inflates the same header but does not hide the play icon, so onClick can
                // swap the banner for the video.
                if (mediaView == null) {
                    mediaView = mediaViewStub.inflate();
                    initMediaViews();
                }
                Glide.with(this)
                        .load(goodsDetail.goodsPic)
                        .placeholder(R.mipmap.portrait_video_play_bg_img)
                        .centerCrop()
                        .into(mediaBannerImg);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the title and the header text from goodsDetail, then runs the subtitle and label hooks
     * and refreshBottomBar in that order. Nothing happens while goodsDetail is null.
     */
    protected void updateHeader(boolean hasSchedule) {
        if (goodsDetail == null) return;
        // The title set here is cleared again by the app bar offset listener while the bar is
        // fully expanded.
        titleBar.setTitle(goodsDetail.name);
        classNameText.setText(goodsDetail.name);
        if (hasSchedule) {
            timeRangeText.setVisibility(View.VISIBLE);
        } else {
            timeRangeText.setVisibility(View.GONE);
        }
        // Text is set even when the row is hidden; it reads as show time, a middle dot, then the
        // lesson count followed by 课时, for example "… · 24课时".
        timeRangeText.setText(goodsDetail.showTime + " · " + goodsDetail.lessonCount + "课时");
        updateSubtitle();
        updateLabels();
        refreshBottomBar();
    }

    /**
     * Empty hook called from updateHeader for subclasses that show a subtitle.
     */
    protected void updateSubtitle() {
    }

    /**
     * Empty hook called from updateHeader after updateSubtitle.
     */
    protected void updateLabels() {
    }

    /**
     * Runs once the page is bound to a loaded detail; subclasses add their own work.
     */
    protected void onExtraInit() {
    }

    /**
     * Hook for subclasses to refresh their own views.
     */
    protected void onRefreshView() {
    }

    /**
     * Builds the price label; goodsDetail must be set. Free goods give 免费. Otherwise a group-buy
     * activity shows the activity price range and every other case shows the sale price range. A
     * range is appended only when the min and max sale prices differ, even when activity prices
     * are shown: sale 99 and 199 with activity 59 and 159 gives the formatted 59, then " - ", then
     * 159.
     */
    protected String getPriceText() {
        String price;
        if (goodsDetail.isFree()) {
            price = "免费";
        } else {
            String minOriPrice = NetSpeedFormatter.format(goodsDetail.getMinPrice());
            String maxOriPrice = NetSpeedFormatter.format(goodsDetail.getMaxPrice());
            float minShowPrice;
            float maxShowPrice;
            if (goodsDetail.isPinTuanActivity() || goodsDetail.isShowDisCountInfo()) {
                if (goodsDetail.isPinTuanActivity()) {
                    minShowPrice = goodsDetail.getActivityMinPrice();
                    maxShowPrice = goodsDetail.getActivityMaxPrice();
                } else {
                    minShowPrice = goodsDetail.getMinSalePrice();
                    maxShowPrice = goodsDetail.getMaxSalePrice();
                }
            } else {
                minShowPrice = goodsDetail.getMinSalePrice();
                maxShowPrice = goodsDetail.getMaxSalePrice();
            }
            price = NetSpeedFormatter.format(minShowPrice);
            String maxPrice = NetSpeedFormatter.format(maxShowPrice);
            if (goodsDetail.getMinSalePrice() != goodsDetail.getMaxSalePrice()) {
                price += " - " + maxPrice;
            }
        }
        return price;
    }

    /**
     * Binds the inflated header, creates the media controller and gives it a one-entry playlist
     * built from the goods video. goodsDetail must be set. initVideoSize has to run after the
     * controller is created, since it attaches the player listeners only when the controller
     * exists.
     */
    private void initMediaViews() {
        mediaImgLayout = mediaView.findViewById(R.id.category_detail_img_layout);
        mediaBackImg = mediaView.findViewById(R.id.category_detail_back_img);
        mediaBannerImg = mediaView.findViewById(R.id.category_detail_banner_img);
        mediaShareImg = mediaView.findViewById(R.id.category_detail_share_img);
        mediaPlayIcon = mediaView.findViewById(R.id.btn_course_play_icon);
        mediaContentLayout = mediaView.findViewById(R.id.course_content_layout);
        mediaController = new CourseDetailMediaController(this);
        // The header's own share icon follows the same config switch as the title bar icon.
        if (ServiceLocator.getAppConfigService().isEnableWechatShare(this)) {
            mediaShareImg.setVisibility(View.VISIBLE);
        } else {
            mediaShareImg.setVisibility(View.GONE);
        }
        // Only one clip is ever loaded, so the video list and definition pickers are hidden.
        mediaController.hideVideosEntry();
        mediaController.hideDefinitionEntry();
        // The controller's see-more prompt opens the full schedule screen for this goods.
        mediaController.setSeeMoreClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AllScheduleActivity.start(BaseGoodsDetailActivity.this, goodsId);
                EventTracker.trackEvent(getApplicationContext(), "CourseDetail_clickMoreAudition");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The controller view is the video area shown by the play icon in onClick.
        mediaContentLayout.addView(mediaController);

        mediaBackImg.setOnClickListener(this);
        mediaShareImg.setOnClickListener(this);
        mediaPlayIcon.setOnClickListener(this);

        mediaContentLayout.setVisibility(View.GONE);
        mediaImgLayout.setVisibility(View.VISIBLE);
        // The header has its own back and share icons, so the title bar is hidden; the app bar
        // offset listener shows it again once the header starts to collapse.
        titleBar.setVisibility(View.GONE);
        initVideoSize();

        // The record gets an empty name, and its play URL is the goods video as it is when the
        // header is first inflated.
        List<CourseRecordDetail> courseRecordDetailList = new ArrayList<>(1);
        courseRecordBean = new CourseRecordDetail();
        courseRecordBean.playUrl = goodsDetail.goodsVideo;
        courseRecordBean.videoName = "";
        courseRecordDetailList.add(courseRecordBean);
        mediaController.setCourseRecordBeansList(courseRecordDetailList);
    }

    /**
     * Main entry after subclasses load data. Stores the three summary lists, fills the header and
     * media, binds the summary rows, then builds the list in a fixed order: detail, schedule,
     * teachers (only with a schedule), comments, recommendations. Tabs and tabPositions are only
     * appended to here and never cleared.
     */
    protected void bindGoodsDetail(BaseGoodsDetailInfoModel baseGoodsDetailInfoModel) {
        contentLayout.setVisibility(View.VISIBLE);
        // The lists must be stored before the bind*Text calls and before any summary row click,
        // since both read these fields.
        serviceList = baseGoodsDetailInfoModel.serviceList;
        giftList = baseGoodsDetailInfoModel.giftList;
        couponList = baseGoodsDetailInfoModel.couponList;
        updateHeader(baseGoodsDetailInfoModel.hasSchedule());
        setupMediaByType();
        // The divider shows when at least one of the service, gift or coupon lists has items.
        if ((serviceList != null && serviceList.size() != 0)
                || (giftList != null && giftList.size() != 0)
                || (couponList != null && couponList.size() != 0)) {
            serviceDivider.setVisibility(View.VISIBLE);
        } else {
            serviceDivider.setVisibility(View.GONE);
        }
        bindServiceText();
        bindGiftText();
        bindCouponText();

        List<Visitable> combineData = new ArrayList<>();
        // The detail section and its tab are added only when goodsDetail has non-empty HTML
        // content.
        if (goodsDetail != null && !TextUtils.isEmpty(goodsDetail.contentHtml)) {
            addDetailItems(goodsDetail.contentHtml, combineData);
        }

        if (baseGoodsDetailInfoModel.hasSchedule()) {
            addScheduleItems(baseGoodsDetailInfoModel.goodsScheduleList, combineData);
            // Teachers are added only inside the schedule branch, so a goods with teachers but no
            // schedule shows no teacher section or tab.
            if (goodsDetail != null && goodsDetail.hasTeachers()) {
                addTeacherItems(goodsDetail.teachers, combineData);
            }
        }

        if (baseGoodsDetailInfoModel.hasComments()) {
            addCommentItems(baseGoodsDetailInfoModel.commentListBean, combineData);
        }

        // Recommendations get a title but no tab and no tabPositions entry.
        if (baseGoodsDetailInfoModel.hasRecommendGoods()) {
            addRecommendItems(baseGoodsDetailInfoModel.recommendGoodsList, combineData);
        }

        // A single tab, or none, gives no choice to make, so the strip is hidden.
        if (tabLayout.getTabCount() <= 1) {
            tabLayout.setVisibility(View.GONE);
        }
        // Must run after every tab is added, because it tags each tab view with its index and
        // wires its click.
        bindTabListeners();
        adapter.setData(combineData);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the 详情 tab, then records the section start before adding the item, so the entry points
     * at the introduce item. On an empty list the start is 0, the item is 0 and the divider is 1.
     */
    private void addDetailItems(String html, List<Visitable> combineData) {
        addTab("详情");
        GoodsIntroduceModel goodsIntroduceModel = new GoodsIntroduceModel();
        goodsIntroduceModel.detailHtmlData = html;
        tabPositions.add(combineData.size());
        combineData.add(goodsIntroduceModel);
        combineData.add(new GrayItemDividerModel());
    }

    /**
     * Adds the 课表 tab with the 试听 sign shown whatever hasPreListen turns out to be, then up to
     * eight rows counting both category headers and course rows. Each category's goodsProductBean
     * must be non-null, since its size is read.
     */
    private void addScheduleItems(List<GoodsGroupProductList> scheduleLists,
                                  List<Visitable> combineData) {
        hasPreListen = false;
        productLists = scheduleLists;
        addTabWithSign("课表", true, "试听");
        tabPositions.add(combineData.size());
        ItemTitleModel goodsScheduleTitleModel = new ItemTitleModel();
        goodsScheduleTitleModel.titleStr = "课表";
        combineData.add(goodsScheduleTitleModel);
        int innerIndex = 0;
        // 计数总课程数量，超过8个课程添加前往查看全部课表按钮
        int productCount = 0;
        // productCount counts every category and course, while innerIndex caps the rows added.
        // With two categories holding 3 and 6 courses, productCount is 4 + 7 = 11; the rows are
        // category 1, its 3 courses, category 2 and 3 of its courses, 8 in all, and since 11 > 8 a
        // view-all row follows.
        for (int i = 0; i < scheduleLists.size(); i++) {
            GoodsGroupProductList data = scheduleLists.get(i);
            productCount = productCount + 1 + data.goodsProductBean.size();
            if (innerIndex < 8) {
                innerIndex++;
                // 课表一级课表分类
                ScheduleCategoryModel scheduleCategoryModel = new ScheduleCategoryModel();
                scheduleCategoryModel.secondCategory = data.categoryId;
                scheduleCategoryModel.secondCategoryName = data.categoryName;
                combineData.add(scheduleCategoryModel);
                for (int j = 0; j < data.goodsProductBean.size() && innerIndex < 8; j++, innerIndex++) {
                    // 课表二级课表分类
                    ScheduleCourseModel scheduleCourseModel = new ScheduleCourseModel();
                    scheduleCourseModel.course = data.goodsProductBean.get(j);
                    if (!hasPreListen) {
                        // 试听标签设置
                        hasPreListen = scheduleCourseModel.course.isSupportPreListen();
                    }
                    combineData.add(scheduleCourseModel);
                }
            }
        }
        if (productCount > 8) {
            AllInfoViewModel allInfoViewModel = new AllInfoViewModel();
            allInfoViewModel.itemClickListener = allScheduleClickListener;
            combineData.add(allInfoViewModel);
        }

        combineData.add(new GrayItemDividerModel());
    }

    /**
     * Adds the comment tab, a 评价 title, at most three comments and a view-all row. The view-all
     * row depends on the size of the returned list, not on the total: total 40 with 5 returned
     * shows 3 comments and the view-all row.
     */
    private void addCommentItems(GoodsEvaluateListBean commentListBean,
                                 List<Visitable> combineData) {
        int commentCount = commentListBean.total;
        totalEvaluateCount = commentCount;
        addTab(getString(R.string.category_course_detail_tab_four));
        tabPositions.add(combineData.size());
        ItemTitleModel titleModel = new ItemTitleModel();
        titleModel.titleStr = "评价";
        combineData.add(titleModel);
        int allCommentSize = commentListBean.commentList.size();
        int j = 0;
        // i and j advance together, so j < 3 caps the rows at three.
        for (int i = 0; i < commentListBean.commentList.size() && j < 3; i++, j++) {
            EvaluateBean listBean = commentListBean.commentList.get(i);
            GoodsCommentModel model = new GoodsCommentModel();
            model.evaluateBean = listBean;
            combineData.add(model);
        }
        if (allCommentSize > 3) {
            AllInfoViewModel allInfoViewModel = new AllInfoViewModel();
            allInfoViewModel.itemClickListener = allCommentClickListener;
            combineData.add(allInfoViewModel);
        }

        combineData.add(new GrayItemDividerModel());
    }

    /**
     * Adds a 推荐 title, one row per recommended goods and a divider; no tab is created, so scroll
     * syncing never selects this section.
     */
    private void addRecommendItems(List<GoodsGroupListBean> recommendGoodsList,
                                   List<Visitable> combineData) {
        ItemTitleModel model = new ItemTitleModel();
        model.titleStr = "推荐";
        combineData.add(model);
        for (int i = 0; i < recommendGoodsList.size(); i++) {
            GoodsGroupListBean listBean = recommendGoodsList.get(i);
            GoodsRecommendGoodsItemModel goodsItemModel = new GoodsRecommendGoodsItemModel();
            goodsItemModel.mGoodsInfo = listBean;
            combineData.add(goodsItemModel);
        }

        combineData.add(new GrayItemDividerModel());
    }

    /**
     * Adds the teacher tab, a 老师 title, one row for each teacher and a divider.
     */
    private void addTeacherItems(List<GoodsGroupDetailBean.GoodsGroupTeacher> teacherList,
                                 List<Visitable> combineData) {
        addTab(getString(R.string.category_course_detail_tab_third));
        tabPositions.add(combineData.size());
        ItemTitleModel model = new ItemTitleModel();
        model.titleStr = "老师";
        combineData.add(model);
        for (int i = 0; i < teacherList.size(); i++) {
            GoodsGroupDetailBean.GoodsGroupTeacher teacherData = teacherList.get(i);
            GoodsTeacherModel goodsTeacherModel = new GoodsTeacherModel();
            goodsTeacherModel.teacher = teacherData;
            combineData.add(goodsTeacherModel);
        }

        combineData.add(new GrayItemDividerModel());
    }

    /**
     * Adds a tab with the given title and no sign.
     */
    protected void addTab(String str) {
        // Same as addTabWithSign with the sign row left as the item layout defines it.
        addTabWithSign(str, false, null);
    }

    /**
     * Creates a tab with a custom view from goods_detail_tablayout_item_view. The view is inflated
     * with a null root, so layout params on the XML root are not applied. The sign text is set and
     * shown only when showSign is true.
     */
    protected void addTabWithSign(String tabName, boolean showSign, String sign) {
        TabLayout.Tab newTab = tabLayout.newTab();
        View tabItemView = LayoutInflater.from(this)
                .inflate(R.layout.goods_detail_tablayout_item_view, null);
        newTab.setCustomView(tabItemView);
        TextView tabTitleView = tabItemView.findViewById(R.id.tab_text);
        tabTitleView.setText(tabName);
        TextView tabSignView = tabItemView.findViewById(R.id.tab_text_sign);
        if (showSign) {
            tabSignView.setText(sign);
            tabSignView.setVisibility(View.VISIBLE);
        }
        tabLayout.addTab(newTab);
    }

    /**
     * Hooks tab selection styling and tracking, then replaces each tab view's click with one that
     * collapses the header and scrolls the list to that section.
     */
    private void bindTabListeners() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reaches the tab's text as child 1 of the tab view, which sits in the strip at
                // child 0 of the TabLayout; this depends on that view hierarchy and on the item
                // layout. Selection bolds it with fake bold.
                LinearLayout tabLayoutRoot = (LinearLayout) tabLayout.getChildAt(0);
                LinearLayout tabItemRoot = (LinearLayout) tabLayoutRoot.getChildAt(tab.getPosition());
                TextView tv = (TextView) tabItemRoot.getChildAt(1);
                tv.getPaint().setFakeBoldText(true);
                // The event is chosen by tab position, not title, so which event a tab logs
                // depends on which sections were added before it.
                switch (tab.getPosition()) {
                    case 0: // 详情
                        EventTracker.trackEvent(getApplicationContext(), "CourseDetail_clickCourseIntroduction");
                        break;
                    case 1: // 课表
                        EventTracker.trackEvent(getApplicationContext(), "CourseDetail_clickCourseCatalogue");
                        break;
                    case 2: // 老师
                        EventTracker.trackEvent(getApplicationContext(), "CourseDetail_clickTeacher");
                        break;
                    case 3: // 评价
                        EventTracker.trackEvent(getApplicationContext(), "Home_CourseDetail_clickCourseReviews");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LinearLayout tabLayoutRoot = (LinearLayout) tabLayout.getChildAt(0);
                LinearLayout tabItemRoot = (LinearLayout) tabLayoutRoot.getChildAt(tab.getPosition());
                TextView tv = (TextView) tabItemRoot.getChildAt(1);
                // Resets the text appearance with style 0 to drop the selected styling.
                tv.setTextAppearance(getApplicationContext(), 0);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Each tab view stores its index as a tag so the shared click handler knows which section
        // to show.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tab.view != null) {
                tab.view.setTag(i);
                tab.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        int index = (Integer) v.getTag();
                        // The app bar is collapsed with animation first, so the section start
                        // lands just under the pinned tab strip.
                        appBarLayout.setExpanded(false, true);
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(
                                tabPositions.get(index), 0);
                        if (tabLayout.getTabAt(index) != null) {
                            tabLayout.getTabAt(index).select();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    /**
     * Keeps the selected tab in step with the list, and shows or hides the bottom bar by scroll
     * direction.
     */
    private void bindRecyclerScroll() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // On every scroll state change the tab is recomputed from the first fully
                        // visible item, starting from the current tab.
                        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (llm != null) {
                            int firstVisiblePosition = llm.findFirstCompletelyVisibleItemPosition();
                            int currentTab = tabLayout.getSelectedTabPosition();
                            int tabIndex = findTabIndex(firstVisiblePosition, currentTab);
                            if (tabIndex != currentTab) {
                                if (tabLayout.getTabAt(tabIndex) != null) {
                                    tabLayout.getTabAt(tabIndex).select();
                                }
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Positive dy means the content moved up (scrolling further down) and hides the
                // bottom bar; negative dy shows it. Both are empty hooks here.
                if (dy > 0) {
                    hideBottomBar();
                } else if (dy < 0) {
                    showBottomBar();
                }
            }
        });
    }

    /**
     * Finds the tab whose section holds firstVisiblePosition by walking one tab at a time from
     * fromTab, recursing until the item falls between two section starts. With tabPositions 0, 3,
     * 12, 20, current tab 0 and item 14, it steps to 1, then 2, and returns 2 since 14 < 20. From
     * tab 3 with item 5 it steps to 2 and returns 1, since 5 > 3.
     */
    private int findTabIndex(int firstVisiblePosition, int fromTab) {
        // No tab selected (position -1) resolves to the first tab.
        if (fromTab < 0) {
            return 0;
        }
        if (fromTab >= tabPositions.size()) {
            return tabPositions.size();
        }
        int position = tabPositions.get(fromTab);
        if (firstVisiblePosition == position) {
            return fromTab;
        } else if (firstVisiblePosition < position) {
            if (fromTab - 1 >= 0) {
                int preIndex = fromTab - 1;
                int prePosition = tabPositions.get(preIndex);
                if (firstVisiblePosition == prePosition) {
                    return preIndex;
                } else if (firstVisiblePosition > prePosition) {
                    return preIndex;
                } else {
                    return findTabIndex(firstVisiblePosition, preIndex);
                }
            } else {
                // Above the first section start, for example a header row, the first tab stays
                // selected.
                return fromTab;
            }
        } else {
            if (fromTab + 1 < tabPositions.size()) {
                int nextIndex = fromTab + 1;
                int nextPosition = tabPositions.get(nextIndex);
                if (firstVisiblePosition == nextPosition) {
                    return nextIndex;
                } else if (firstVisiblePosition < nextPosition) {
                    return fromTab;
                } else {
                    return findTabIndex(firstVisiblePosition, nextIndex);
                }
            } else {
                return fromTab;
            }
        }
    }

    /**
     * Wires the retry view, the three summary rows and the app bar offset listener that drives the
     * title bar and the bottom bar.
     */
    private void bindViewListeners() {
        dataErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Retrying without a network only shows a toast; reloadData runs only while
                // connected.
                if (NetworkUtils.isNetConnected(getApplicationContext())) {
                    reloadData();
                } else {
                    ToastUtils.show(
                            getApplicationContext(),
                            getString(R.string.network_not_available_new)
                    );
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        serviceContentView.setOnClickListener(this);
        presentContentView.setOnClickListener(this);
        couponContentView.setOnClickListener(this);
        // verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
        // collapses.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (goodsDetail != null) {
                    boolean needTransparentTitleBarStyle = (goodsDetail.getGoodsMediaType() == 2)
                            || (goodsDetail.getGoodsMediaType() == 1);
                    // Fully expanded: record where the class name sits on screen, clear the title,
                    // and for media types 1 and 2 hide the title bar, since the header then has
                    // its own back and share icons.
                    if (verticalOffset == 0) {
                        classNameText.getGlobalVisibleRect(visibleRect);
                        titleTopOffset = visibleRect.top;
                        titleBar.setTitle("");
                        if (needTransparentTitleBarStyle) {
                            titleBar.setVisibility(View.GONE);
                        }
                    } else {
                        if (needTransparentTitleBarStyle) {
                            titleBar.setVisibility(View.VISIBLE);
                        }
                        // The title appears once the header has scrolled far enough for the class
                        // name to pass under the bar. With titleTopOffset 600 and a 150 px bar, it
                        // shows from an offset of -450. Until the first expanded callback
                        // titleTopOffset is 0, so any nonzero offset shows the title.
                        if (Math.abs(verticalOffset) >= titleTopOffset - titleBar.getHeight()) {
                            titleBar.setTitle(goodsDetail.name);
                        } else {
                            titleBar.setTitle("");
                        }
                    }
                }
                // Offset rising toward 0 (expanding) shows the bottom bar and falling (collapsing)
                // hides it; this runs even before goodsDetail is set.
                if (verticalOffset > lastScrollY) {
                    showBottomBar();
                } else if (verticalOffset < lastScrollY) {
                    hideBottomBar();
                }
                lastScrollY = verticalOffset;
            }
        });
    }

    /**
     * Empty hook called while the list scrolls down and while the header collapses.
     */
    protected void hideBottomBar() {
    }

    /**
     * Empty hook called while the list scrolls up and while the header expands.
     */
    protected void showBottomBar() {
    }

    /**
     * Joins service names with " · " and then deletes the last three characters, the length of one
     * separator: A and B give "A · B · ", which becomes "A · B". The non-empty check keeps that
     * delete in range.
     */
    private void bindServiceText() {
        if (serviceList != null && serviceList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (GoodsServiceInfo goondsService : serviceList) {
                sb.append(goondsService.getName() + " · ");
            }
            sb.delete(sb.length() - 3, sb.length());
            serviceContentText.setText(sb.toString());
            serviceContentView.setVisibility(View.VISIBLE);
        } else {
            serviceContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Sums gift types into bit flags: type 0 sets 0x02 (其他课程), types 1 and 2 set 0x01 (图书), and
     * any other type sets nothing. Gifts of types 2 and 0 give 0x03, which reads 图书 · 其他课程. If
     * every gift has another type, the row shows with empty text.
     */
    private void bindGiftText() {
        if (giftList != null && giftList.size() > 0) {
            giftCount = giftList.size();
            StringBuilder sb = new StringBuilder();
            int giftType = 0;
            for (GoodsGiftInfo giftInfo : giftList) {
                switch (giftInfo.getGiftType()) {
                    case 0:
                        giftType = giftType | 0x02;
                        break;
                    case 1:
                    case 2:
                        giftType = giftType | 0x01;
                        break;
                }
            }
            if ((giftType & 0x01) != 0) {
                sb.append("图书");
            }
            if ((giftType & 0x02) != 0) {
                if (sb.length() > 0){
                    sb.append(" · ");
                }
                sb.append("其他课程");
            }
            presentContentText.setText(sb.toString());
            presentContentView.setVisibility(View.VISIBLE);
        } else {
            presentContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Joins each coupon's condition tip with " · " and trims the trailing separator the same way
     * bindServiceText does.
     */
    private void bindCouponText() {
        if (couponList != null && couponList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (UserCouponBean couponInfo : couponList) {
                sb.append(couponInfo.getCouponConditionTips() + " · ");
            }
            sb.delete(sb.length() - 3, sb.length());
            couponContentText.setText(sb.toString());
            couponContentView.setVisibility(View.VISIBLE);
        } else {
            couponContentView.setVisibility(View.GONE);
        }
    }

    /**
     * The view's layout params must be FrameLayout.LayoutParams, which requires a FrameLayout
     * parent, or the cast throws.
     */
    protected void setViewSize(View view, int screenWidth, int screenHeight) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.height = screenHeight;
        params.width = screenWidth;
        view.setLayoutParams(params);
    }

    /**
     * Sizes both header areas to full width and a 16:9 height, then wires the player listeners. A
     * 1080 px wide screen gives 1080 * 9 / 16 = 607 after integer division.
     */
    protected void initVideoSize() {
        screenWidth = DensityUtils.getScreenWidth((Context) this);
        videoHeight = screenWidth * 9 / 16;
        setViewSize(mediaImgLayout, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        setViewSize(mediaContentLayout, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        if (mediaController != null) {
            mediaController.getCommonVideoView()
                    .setOnPlayStateChangeListener(playStateListener);
            mediaController.setOnCourseMediaControlClickListener(mediaControlListener);
            mediaController.getCommonVideoView()
                    .setOnErrorListener(errorListener);
            mediaController.getCommonVideoView()
                    .setOnCompletionListener(completionListener);
        }
    }

    /**
     * In landscape the video surface is made screen-height tall and 16:9 wide: a 1080 px screen
     * height gives a width of 1920. It does nothing if the header was never inflated or has no
     * surface view.
     */
    protected void adjustVideoSurface() {
        if (mediaContentLayout == null) {
            return;
        }
        View view = mediaContentLayout.findViewById(R.id.common_surface_videoView);
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = DensityUtils.getScreenHeight(this) * 16 / 9;
            layoutParams.height = DensityUtils.getScreenHeight(this);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets the whole window's alpha; 1 is opaque and lower values fade it.
     */
    protected void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves full screen, then closes an open share popup, and only then falls
        // through to the default handling; each earlier step consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen) {
                toggleFullScreen();
                return true;
            }
            if (sharePopWindow != null && sharePopWindow.isShowing()) {
                sharePopWindow.dismiss();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles taps for the header icons and the three summary rows, then reports the click to the
     * analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_detail_back_img:
                if (isFullScreen) {
                    toggleFullScreen();
                } else {
                    finish();
                }
                break;
            case R.id.category_detail_share_img:
                showShareDialog();
                break;
            case R.id.btn_course_play_icon:
                // Play is possible only after the header has built the record; it loads the
                // record, starts playback and swaps the banner for the video container.
                if (courseRecordBean != null) {
                    mediaController.setCurrentRecord(courseRecordBean, true);
                    mediaController.setPlayVideoPath(true);
                    mediaContentLayout.setVisibility(View.VISIBLE);
                    mediaImgLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.view_service_content:
                // The dialogs also check for emptiness, so an empty list does nothing.
                if (serviceList != null) {
                    showServiceDialog(serviceList);
                }
                break;
            case R.id.view_present_content:
                if (giftList != null) {
                    showGiftDialog(giftList);
                }
                break;
            case R.id.view_coupon_content:
                if (couponList != null) {
                    showCouponDialog(couponList);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Wraps each service in a list model and shows a bottom list dialog titled 服务; an empty or
     * null list shows nothing and logs nothing.
     */
    private void showServiceDialog(List<GoodsServiceInfo> serviceInfos) {
        if (serviceInfos != null && serviceInfos.size() > 0) {
            List<Visitable> visitableList = new ArrayList<>(serviceInfos.size());
            for (GoodsServiceInfo serviceInfo : serviceInfos) {
                GoodsServiceInfoModel model = new GoodsServiceInfoModel();
                model.serviceInfo = serviceInfo;
                visitableList.add(model);
            }
            new GoodsRelatedBottomListDialog.Builder(this)
                    .setTitle("服务")
                    .setVisitableList(visitableList)
                    .create()
                    .showAtBottom();
            EventTracker.trackEvent(getApplicationContext(), "CourseDetail_clickService");
        }
    }

    /**
     * Same as the service dialog, titled 赠送, with one model per gift.
     */
    private void showGiftDialog(List<GoodsGiftInfo> giftInfos) {
        if (giftInfos != null && giftInfos.size() > 0) {
            List<Visitable> visitableList = new ArrayList<>(giftInfos.size());
            for (GoodsGiftInfo giftInfo : giftInfos) {
                GoodsGiftInfoModel model = new GoodsGiftInfoModel();
                model.giftInfo = giftInfo;
                visitableList.add(model);
            }
            new GoodsRelatedBottomListDialog.Builder(this)
                    .setTitle("赠送")
                    .setVisitableList(visitableList)
                    .create()
                    .showAtBottom();
            EventTracker.trackEvent(getApplicationContext(), "CourseDetail_clickGift");
        }
    }

    /**
     * Shows the coupon list in a bottom dialog titled 领劵, keeping it in couponDialog so a later
     * claim can refresh its row. Each row's click goes to couponClickListener.
     */
    private void showCouponDialog(List<UserCouponBean> couponInfos) {
        if (couponInfos != null && couponInfos.size() > 0) {
            List<Visitable> visitableList = new ArrayList<>(couponInfos.size());
            for (UserCouponBean couponInfo : couponInfos) {
                GoodsCouponInfoModel model = new GoodsCouponInfoModel();
                model.couponInfo = couponInfo;
                model.itemClickListener = couponClickListener;
                visitableList.add(model);
            }

            couponDialog = new GoodsRelatedBottomListDialog.Builder(this)
                    .setTitle("领劵")
                    .setVisitableList(visitableList)
                    .setContainerViewBgColor(0xFFF4F6F9)
                    .setItemDecoration(new RecyclerView.ItemDecoration() {
                        // Every row gets 15dp on both sides and 7dp below; only the first row also
                        // gets 7dp above, so rows are 7dp apart with 7dp above the first.
                        @Override
                        public void getItemOffsets(@NonNull Rect rect, @NonNull View view,
                                      @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                            int verticalSpace = DensityUtils.dp2px(getApplicationContext(), 15.0f);
                            int itemVerticalSpace = DensityUtils.dp2px(getApplicationContext(), 7.0f);
                            if (parent.getChildAdapterPosition(view) == 0) {
                                rect.set(verticalSpace, itemVerticalSpace, verticalSpace, itemVerticalSpace);
                            } else {
                                rect.set(verticalSpace, 0, verticalSpace, itemVerticalSpace);
                            }
                        }
                    })
                    .create();
            couponDialog.showAtBottom();
            EventTracker.trackEvent(getApplicationContext(), "CourseDetail_clickCoupon");
        }
    }

    /**
     * Claims the coupon held in the clicked view's tag. Without a login it opens the login screen
     * instead, and a null tag does nothing. The request runs on the io scheduler and results
     * arrive on the main thread.
     */
    private View.OnClickListener couponClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            EventTracker.trackEvent(getApplicationContext(), "CourseDetail_clickCouponCollect");
            if (UserUtils.isLogin()) {
                final UserCouponBean tagCoupon = (UserCouponBean) v.getTag();
                if (tagCoupon != null) {
                    IServerApi serverApi = DataManager.getInstance().getServerApi();
                    // The subscription is added to the inherited compositeSubscription.
                    compositeSubscription.add(serverApi.pullSurpriseCoupon(tagCoupon.couponId, UserUtils.getToken())
                            .subscribeOn(Schedulers.io())
                            .doOnSubscribe(new Action0() {
                                @Override
                                public void call() {
                                    ProgressDialogUtils.showProgressDialog(BaseGoodsDetailActivity.this);
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<BaseRes>() {
                                @Override
                                public void onCompleted() {
                                    ProgressDialogUtils.dismissProgressDialog();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.error(this, e);
                                    ProgressDialogUtils.dismissProgressDialog();
                                }

                                @Override
                                public void onNext(BaseRes result) {
                                    // On success the claimed coupon's row gets state 1 and only
                                    // that row is refreshed; on failure the server message, if
                                    // any, is shown as a toast.
                                    if (result.isSuccessful()) {
                                        if (couponDialog != null) {
                                            List<Visitable> visitables = couponDialog.getAdapter().getDatas();
                                            int changedIndex = 0;
                                            if (visitables != null && visitables.size() > 0) {
                                                for (int i = 0; i < visitables.size(); i++) {
                                                    // Every item in the dialog's data must be a
                                                    // GoodsCouponInfoModel for this cast. If no id
                                                    // matches, changedIndex stays 0 and row 0 is
                                                    // refreshed.
                                                    if (((GoodsCouponInfoModel) visitables.get(i)).couponInfo.couponId
                                                            == tagCoupon.couponId) {
                                                        changedIndex = i;
                                                        ((GoodsCouponInfoModel) visitables.get(i)).couponInfo.state = 1;
                                                        break;
                                                    }
                                                }
                                            }
                                            couponDialog.getAdapter().notifyItemChanged(changedIndex);
                                        }
                                    } else {
                                        if (result.mStatus != null) {
                                            ToastUtils.show(getApplicationContext(),
                                                    result.mStatus.msg);
                                        }
                                    }
                                }
                            }));
                }
            } else {
                // 未登录
                AppRouter.startLoginActivity(BaseGoodsDetailActivity.this);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Landscape enters full screen: the fullscreen window flag is set, the video is enlarged, and
     * the orientation listener is enabled so the device can flip between the landscape sides.
     * Portrait undoes each of these and disables the listener.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isFullScreen = true;
            enterLandscapeLayout();
            if (orientationListener != null) {
                orientationListener.enable();
            }
            if (mediaController != null) {
                mediaController.updateLayoutByOrientation();
                mediaController.hideSeeMore();
            }
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // The fullscreen flag is cleared through the attributes and FLAG_LAYOUT_NO_LIMITS
            // through clearFlags, so both leave the window in portrait.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            isFullScreen = false;
            exitLandscapeLayout();
            if (orientationListener != null) {
                orientationListener.disable();
            }
            if (mediaController != null) {
                mediaController.updateLayoutByOrientation();
                // The see-more prompt returns only if the user had paused the video and it is not
                // playing now.
                if (!mediaController.isVideoPlaying() && wasPaused) {
                    mediaController.showSeeMore();
                }
            }
        }
    }

    /**
     * Does nothing without a media header. Otherwise the video container fills the screen height,
     * the sales total and shadow are hidden, and false is passed to the coordinator's
     * setInterceptTouchEvent.
     */
    protected void enterLandscapeLayout() {
        if (mediaContentLayout != null) {
            setViewSize(mediaContentLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.getScreenHeight(this));
            adjustVideoSurface();
            saleTotalLayout.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
            mainContentLayout.setInterceptTouchEvent(false);
        }
    }

    /**
     * Reverses enterLandscapeLayout, restoring the 16:9 portrait height saved in videoHeight and
     * passing true to setInterceptTouchEvent.
     */
    protected void exitLandscapeLayout() {
        if (mediaContentLayout != null) {
            setViewSize(mediaContentLayout, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
            saleTotalLayout.setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.VISIBLE);
            mainContentLayout.setInterceptTouchEvent(true);
        }
    }

    /**
     * Only the first-play, start and pause events do work here; the other callbacks are empty.
     */
    private IVideoPlayer.OnPlayStateChangeListener playStateListener = new IVideoPlayer.OnPlayStateChangeListener() {

        @Override
        public void onStop() {

        }

        @Override
        public void onOpenVideo() {

        }

        @Override
        public void onMediaPlay() {

        }

        @Override
        public void onMediaPause() {

        }

        @Override
        public void onFirstPlay() {
            // The first frame ends the loading state, shows the controls and marks the controller
            // as playing.
            Log.i(TAG, "mOnPlayStateChangeListener onFirstPlay");
            wasPaused = false;
            if (mediaController != null) {
                mediaController.hideFirstLoading();
                mediaController.showControls();
                mediaController.setPlayStatus(true);
            }
        }

        @Override
        public void onStartEvent() {
            mediaController.setPlayStatus(true);
            mediaController.hideSeeMore();
        }

        @Override
        public void onPauseEvent() {
            // Records the pause for onConfigurationChanged; see-more is shown only in portrait,
            // since landscape hides it.
            wasPaused = true;
            mediaController.setPlayStatus(false);
            if (!isFullScreen) {
                mediaController.showSeeMore();
            }
        }
    };

    /**
     * Treats an end within 5 * 1000 of the duration, or a callback with no player, as a normal
     * finish and shows see-more in portrait; an earlier end shows the loading error. With a
     * duration of 600000, a position of 597000 is a normal finish and 300000 is an error.
     */
    private IVideoPlayer.OnCompletionListener completionListener = new IVideoPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IVideoPlayer base) {
            if ((base == null) || (base != null && base.getCurrentPosition() >= base.getDuration() - 5 * 1000)) {
                if (mediaController != null) {
                    mediaController.updateNetSpeed();
                    if (!isFullScreen) {
                        mediaController.showSeeMore();
                    }
                }
            } else {
                if (mediaController != null) {
                    mediaController.showLoadingError();
                }
            }
        }
    };

    /**
     * Logs the error codes, starts net speed updates, shows the controller's error state and
     * toasts both codes; it returns false.
     */
    private IVideoPlayer.OnErrorListener errorListener = new IVideoPlayer.OnErrorListener() {

        @Override
        public boolean onError(IVideoPlayer base, int what, int extra) {
            Logger.info(this, "player onError: "+what+ "/" + extra);
            if(mediaController != null) {
                mediaController.startNetSpeedUpdate();
                mediaController.showLoadingError();
            }
            ToastUtils.show(getApplicationContext(),
                    "播放器出错(" + what + "/" + extra + ")");
            return false;
        }
    };

    /**
     * Only back, homework, screen lock and full screen clicks do work; the other callbacks are
     * empty.
     */
    private CourseDetailMediaController.OnCourseMediaControlClickListener
            mediaControlListener = new CourseDetailMediaController.OnCourseMediaControlClickListener() {
        @Override
        public void onNextPlayLessonClick(int position) {

        }

        @Override
        public void onVideoOrTextClick(View v, boolean isVideo) {

        }

        @Override
        public void onStartDragSeekBar() {

        }

        @Override
        public void onNextClick() {
        }

        @Override
        public void onEnterHomeworkClick() {
            EventTracker.trackEvent(getApplicationContext(), "RecordedCourse_clickHomework");
        }

        @Override
        public void onBackClick() {
            // Back in landscape returns to portrait instead of closing the page.
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                exitFullScreen();
            } else {
                finish();
            }
        }

        @Override
        public void onUploadByIntervalHandler() {

        }

        @Override
        public void onSetLockEnable(boolean enable) {
            // Locking disables the orientation listener so the screen stays on its current
            // landscape side; unlocking turns it back on.
            if (enable) {
                EventTracker.trackEvent(getApplicationContext(), "FullScreen_clickScreenLock");
                orientationListener.disable();
            } else {
                orientationListener.enable();
            }
        }

        @Override
        public void onVideosItemListClick(final int index) {

        }

        @Override
        public void onDefinitionChanged(int position) {

        }

        @Override
        public void onFullScreenClick() {
            enterFullScreen();
        }
    };

    /**
     * Lazily builds the share popup once, with its own Wechat option hidden and a listener for the
     * two share targets, then shows it at the bottom of the window.
     */
    private void showShareDialog() {
        EventTracker.trackEvent(getApplicationContext(), "Home_CourseDetail_clickCourseShare");
        if (sharePopWindow == null) {
            sharePopWindow = new SharePopWindow(this);
            sharePopWindow.hideWechatOption();
            sharePopWindow.setShareListener(new SharePopWindow.CommonSharePopListener() {
                @Override
                public void onWechatShareClick() {
                    // The thumbnail comes from infoLayout when the media header exists and from
                    // contentLayout otherwise. A copy of the drawing cache is taken so it outlives
                    // disabling the cache; if that copy is null, the layout is drawn into a blank
                    // bitmap instead.
                    Bitmap bitmap = null;
                    if (mediaView != null) {
                        infoLayout.setDrawingCacheEnabled(true);
                        bitmap = Bitmap.createBitmap(infoLayout.getDrawingCache());
                        infoLayout.setDrawingCacheEnabled(false);
                        if (bitmap == null) {
                            bitmap = Bitmap.createBitmap(DensityUtils.getScreenWidth((Context) BaseGoodsDetailActivity.this),
                                    DensityUtils.dp2px(getApplicationContext(), 300.0f),
                                    Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            infoLayout.draw(canvas);
                        }
                    } else {
                        contentLayout.setDrawingCacheEnabled(true);
                        Bitmap bk = Bitmap.createBitmap(contentLayout.getDrawingCache());
                        // The content capture is cropped to at most 300dp tall: at 3x density that
                        // is 900 px, so a 1200 px capture is cut to 900 while a 700 px one stays
                        // whole.
                        int bitmapHeight = DensityUtils.dp2px(getApplicationContext(), 300.0f);
                        bitmapHeight = bitmapHeight > bk.getHeight()
                                ? bk.getHeight()
                                : bitmapHeight;
                        if (bk != null) {
                            bitmap = Bitmap.createBitmap(bk, 0, 0, bk.getWidth(),
                                    bitmapHeight);
                        } else {
                            bitmap = Bitmap.createBitmap(DensityUtils.getScreenWidth((Context) BaseGoodsDetailActivity.this),
                                    bitmapHeight, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            contentLayout.draw(canvas);
                        }
                        contentLayout.setDrawingCacheEnabled(false);
                    }
                    // The shared page path carries the goods id, the stored first exam id and a
                    // fixed web_id.
                    String path = "pages/courseDetail/courseDetail?id=" + goodsId
                            + "&gid=" + CommonPreferences.getInstance().getFirstIntentExamId()
                            + "&web_id=7825";
                    sharePopWindow.shareWebPage(BaseGoodsDetailActivity.this, getShareText(),
                            path, "YOUR_MINI_PROGRAM_ID", bitmap);
                    // The bitmap is recycled as soon as shareWebPage returns, so that call must be
                    // done with it by then.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    EventTracker.trackAppShare(getApplicationContext(), "课程详情页", "微信好友",
                            goodsId, goodsDetail != null ? goodsDetail.name : "");
                }

                @Override
                public void onFriendShareClick() {
                    // The share to the circle of friends sends the share title and a URL built
                    // from a string resource with the goods id.
                    EventTracker.trackAppShare(getApplicationContext(), "课程详情页",
                            "朋友圈", goodsId, goodsDetail != null ? goodsDetail.name : "");
                    sharePopWindow.shareToMedia(BaseGoodsDetailActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE,
                            getShareTitle(),
                            getResources().getString(R.string.category_share_url, goodsId));
                }

                @Override
                public void onCancelClick() {

                }

                @Override
                public void onContentHeaderViewClick() {

                }
            });
        }
        // titleBar only serves as the anchor view that gives the popup its window.
        sharePopWindow.showAtLocation(titleBar, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Returns an empty title when there are no teachers or the first one is null. With several
     * teachers the first name is followed by 等, the count and 名老师, so 3 teachers led by A give
     * A等3名老师; that and the goods name fill the title resource.
     */
    private String getShareTitle() {
        String shareTitle = "";
        GoodsGroupDetailBean bean = goodsDetail;
        if (bean != null && bean.teachers != null && goodsDetail.teachers.size() > 0) {
            GoodsGroupDetailBean.GoodsGroupTeacher userBean = goodsDetail.teachers.get(0);
            if (userBean != null) {
                if (goodsDetail.teachers.size() > 1) {
                    shareTitle = getResources().getString(R.string.category_share_title,
                            userBean.name + "等" + goodsDetail.teachers.size() + "名老师",
                            goodsDetail.name);
                } else {
                    shareTitle = getResources().getString(R.string.category_share_title,
                            userBean.name, goodsDetail.name);
                }
            }
        }
        return shareTitle;
    }

    /**
     * Returns a fixed prefix followed by the goods name, or the prefix alone before goodsDetail is
     * set.
     */
    private String getShareText() {
        StringBuilder sb = new StringBuilder();
        sb.append("示例网校官方精品课程——");
        GoodsGroupDetailBean bean = goodsDetail;
        if (bean != null) {
            sb.append(bean.name);
        }
        return sb.toString();
    }

    /**
     * A result extra of 0 counts as success, and a missing extra reads as -1; the success event is
     * chosen by shareTarget.
     */
    private BroadcastReceiver shareResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra("extra_params_result", -1);
            if (result == 0) {
                switch (shareTarget) {
                    case 0:
                        EventTracker.trackEvent(getApplicationContext(), "Home_CourseDetail_CourseShare_FriendSuccess");
                        break;
                    case 1:
                        EventTracker.trackEvent(getApplicationContext(), "Home_CourseDetail_CourseShare_CommunitySuccess");
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Listens for the action_wx_share_result broadcast; the receiver stays registered from
     * onCreate until onDestroy.
     */
    private void registerShareReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_wx_share_result");
        registerReceiver(shareResultReceiver, intentFilter);
    }

    /**
     * Releases what onCreate and the media setup acquired: the share receiver, the adapter, the
     * orientation listener, the media controller and any countdown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareResultReceiver != null) {
            unregisterReceiver(shareResultReceiver);
        }
        if (adapter != null) {
            adapter.onDestroy();
        }
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        if (mediaController != null) {
            mediaController.onDestroy();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Fast path on the flag set while building the shown schedule rows; otherwise scans every
     * course in productLists, including those past the eight-row cap. Null or empty lists give
     * false.
     */
    protected boolean hasPreListenCourse() {
        if (hasPreListen) {
            return true;
        } else {
            if (productLists != null && productLists.size() > 0) {
                for (GoodsGroupProductList goodsGroupProductList : productLists) {
                    if (goodsGroupProductList.goodsProductBean != null
                            && goodsGroupProductList.goodsProductBean.size() > 0) {
                        for (GoodsGroupProductList.GoodsGroupProductBean productBean
                                : goodsGroupProductList.goodsProductBean) {
                            if (productBean.isSupportPreListen()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Switches full screen by requesting an orientation; onConfigurationChanged then applies the
     * layout changes.
     */
    public void toggleFullScreen() {
        if (isFullScreen) {
            exitFullScreen();
        } else {
            enterFullScreen();
        }
    }

    /**
     * isFullScreen turns true at once, before the configuration change arrives.
     */
    public void enterFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        isFullScreen = true;
    }

    /**
     * Requests portrait, and isFullScreen turns false at once.
     */
    public void exitFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isFullScreen = false;
    }

    /**
     * Empty hook for subclasses.
     */
    protected void updateExtraInfo() {
    }

    /**
     * Opens the schedule detail for a tapped course, naming its category from a string resource
     * when categoryId is 0, from local category storage otherwise, and with an empty name when
     * storage has no match.
     */
    private GoodsDetailScheduleCourseHolder.OnScheduleCourseClickListener
            scheduleCourseClickListener
            = new GoodsDetailScheduleCourseHolder.OnScheduleCourseClickListener() {
        @Override
        public void onScheduleCourseClick(GoodsGroupProductList.GoodsGroupProductBean course) {
            String categoryName;
            if (0 == course.categoryId) {
                categoryName = getString(R.string.tab_course_schedule_zero_secondcategory_name);
            } else {
                Category category = StorageManager.getInstance().getCategoryStorage().getCategoryById(course.categoryId);
                categoryName =  category != null ? category.name : "";
            }
            // The audition event is logged only for courses that support a trial listen.
            if (course.isSupportPreListen()) {
                EventTracker.trackEvent(BaseGoodsDetailActivity.this,
                        "Home_CourseDetail_CourseCatalogue_clickAudition");
            }
            CourseScheduleDetailActivity.start(BaseGoodsDetailActivity.this, course.categoryId, categoryName,
                    course.productName, course.objId, course.type);
        }
    };

    /**
     * Click target for the schedule view-all row; opens the full schedule for this goods.
     */
    private View.OnClickListener allScheduleClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            AllScheduleActivity.start(BaseGoodsDetailActivity.this, goodsId);
            EventTracker.trackEvent(getApplicationContext(), "CourseDetail_clickAllTimetable");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Click target for the comment view-all row; it logs two events around opening the full
     * comment list.
     */
    private View.OnClickListener allCommentClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            EventTracker.trackEvent(BaseGoodsDetailActivity.this, "Home_CourseDetail_clickAllCourseReviews");
            TabTotalGoodsEvaluateListActivity.start(BaseGoodsDetailActivity.this, goodsId);
            EventTracker.trackEvent(getApplicationContext(), "CourseDetail_clickAllComment");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Pauses a playing video once the page is no longer visible; nothing here resumes it when the
     * page returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Pause video playback when the app is not in the foreground
        if (mediaController != null && mediaController.getCommonVideoView() != null
                && mediaController.getCommonVideoView().isPlaying()) {
            mediaController.getCommonVideoView().pause();
        }
    }
}
