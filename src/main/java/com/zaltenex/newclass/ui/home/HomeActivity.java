/*
 * Hosts the app's four-tab home screen: a ViewPager of home, category, study and person pages tied
 * to a bottom TabLayout, with startup work started from onCreate. Startup popups are not shown
 * directly. The daily home-page activity image, the new-user gift image, the weekly notification
 * prompt and the upgrade dialog each go into one PriorityDialogQueue, under priorities 1, 2, 3 and
 * 4. When a queued dialog closes, handleTabSwitch uses its priority to refresh the gift entrance
 * or to schedule a one-key login prompt. Login, logout and tab-switch requests arrive as sticky
 * EventBus events, local broadcasts or new intents, and each is passed on to the fragments and
 * background services. Receivers, the EventBus registration and the dialog queue are set up in
 * onCreate and released in onDestroy.
 */
package com.zaltenex.newclass.ui.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.NewBanner;
import com.velrono.data.server.msgcenter.UnReadMsgRes;
import com.velrono.data.server.response.CourseRes;
import com.velrono.data.server.response.DayTotalTasksRes;
import com.velrono.data.server.upgrade.entity.UpgradeRes;
import com.velrono.data.server.xinrenlibao.entity.GiftEntranceInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.OneKeyLoginActivity;
import com.zaltenex.newclass.discover.home.DiscoverHomeFragment;
import com.zaltenex.newclass.mall.goodsdetail.GoodsDetailActivity;
import com.zaltenex.newclass.mall.goodslist.GoodsListActivity;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.push.PushClientHelper;
import com.zaltenex.newclass.service.MyIntentService;
import com.zaltenex.newclass.service.UploadService;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.storage.StorageManager;
import com.zaltenex.newclass.ui.browse.BrowseActivity;
import com.zaltenex.newclass.ui.home.category.CategoryListFragment;
import com.zaltenex.newclass.ui.home.course.HomeCourseFragment;
import com.zaltenex.newclass.ui.home.person.PersonFragment;
import com.zaltenex.newclass.ui.home.study.CategoryNewCourseFragment;
import com.zaltenex.newclass.upgrade.ApkUpdater;
import com.zaltenex.newclass.upgrade.AppUpgradeChecker;
import com.zaltenex.newclass.upgrade.AppUpgradeContract;
import com.zaltenex.newclass.upgrade.AppUpgradeDialogFactory;
import com.zaltenex.newclass.utils.AppHelper;
import com.zaltenex.newclass.utils.AppUrlRouter;
import com.zaltenex.newclass.utils.ChannelNameUtil;
import com.zaltenex.newclass.utils.DateUtils;
import com.zaltenex.newclass.utils.DeviceInfo;
import com.zaltenex.newclass.utils.IpInfoFetcher;
import com.zaltenex.newclass.utils.NetworkInfoHelper;
import com.zaltenex.newclass.utils.NetworkUtils;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
import com.zaltenex.newclass.utils.StatusBarUtils;
import com.zaltenex.newclass.utils.UriParamReader;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.workers.CheckKickoffWorker;
import com.lorlanex.android.account.repo.AccountRepoProvider;
import com.lorlanex.android.account.util.AccountPrefs;
import com.lorlanex.android.platform.NamedValue;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.DeviceUtils;
import com.lorlanex.android.platform.utils.IntentUtils;
import com.lorlanex.android.platform.utils.PriorityDialogQueue;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.DialogImage;
import com.lorlanex.android.platform.widgets.HqDialog;
import com.lorlanex.android.platform.widgets.HqImageDialog;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.DateRangeUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 首页
 */
@RouterUri(path = "/home")
public class HomeActivity extends OneKeyLoginActivity implements IHomeActPresenter.IHomeView, AppUpgradeContract.View {
    private static final String TAG = "HomeActivity";

    /**
     * Boolean extra read only in onNewIntent; when true it selects TAB_STUDY (index 2), not the
     * home page, and refreshes the study page.
     */
    private static final String EXTRA_SWITCH_COURSE_TAB = "extra_switch_course_tab";
    /**
     * Key of the serializable unread-message data that unreadMsgReceiver reads from the
     * CHECK_UNREAD_MSG local broadcast.
     */
    private static final String EXTRA_MESSAGE_DATA = "extra_unread_data";

    /**
     * Plain launch with no flags or extras, so switchTabFromIntent finds no tab index and leaves
     * the current page as it is.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP drops any activities stacked above an existing instance. The boolean
     * extra is read only by onNewIntent; onCreate's switchTabFromIntent does not look at it.
     */
    public static void startWithCourseTab(Context context, boolean isGoldGift) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(EXTRA_SWITCH_COURSE_TAB, isGoldGift);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The "switchTabIndex" extra is read by switchTabFromIntent from both onCreate and
     * onNewIntent, and values outside 0–3 are ignored. FLAG_ACTIVITY_NEW_TASK lets callers launch
     * it from a non-activity Context.
     */
    public static void startWithTab(Context context, int tabIndex) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("switchTabIndex", tabIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void setPresenter(AppUpgradeContract.Presenter presenter) {
        // Receives the upgrade contract's presenter and passes it on to bindPresenter.
        bindPresenter((AppUpgradeContract.Presenter) presenter);
    }

    /**
     * Page indices into the ViewPager. They must match the order in which createFragments builds
     * pages and in which initTabs sets the custom tab views, and they must stay below TABS_COUNT.
     */
    private static final class TabConstants {
        private static final int TAB_HOME = 0;
        private static final int TAB_CATEGORY = 1;
        private static final int TAB_STUDY = 2;
        private static final int TAB_PERSON = 3;
    }

    /**
     * Number of pages createFragments builds, and the ViewPager's offscreen limit. Four matches
     * the TabConstants indices 0–3.
     */
    private static final int TABS_COUNT = 4;
    private HomeCourseFragment courseFragment;//首页
    private CategoryListFragment categoryFragment;//考试分类
    private PersonFragment personFragment;//个人中心
    private DiscoverHomeFragment discoverFragment;//发现
    /**
     * The study page, cast from the CategoryNewCourseFragment made in createFragments. It is told
     * to refresh on tab switches and exam selection, and it is notified on logout.
     */
    private OnLoginResultListener loginResultListener;

    /**
     * Starts false. While false, checkXinRenGift returns without a request, and closing the
     * activity dialog or failing to load it schedules the delayed login prompt.
     */
    private boolean isSignChecked = false;      // 签到状态是否已检查
    /**
     * Created in onCreate. Each popup enqueues itself with a priority, and that priority comes
     * back to handleTabSwitch when the dialog closes.
     */
    private PriorityDialogQueue dialogQueue;     // 弹框队列

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Stays 0 when no intent exam ids are saved. It is used for exam tracking, updateExamInfo and
     * the push subscription topic.
     */
    private int examId;
    /**
     * Starts at 0, so the first back press always shows the exit toast instead of finishing.
     */
    private long lastBackPressTime;
    /**
     * Built in onCreate after initTabs. checkSignStatus and checkXinRenGift guard against null,
     * while loadHomePageActivity relies on it already being set.
     */
    private IHomeActPresenter presenter;

    // 队列中的弹框关闭后回调，参数为弹框的优先级
    private void handleTabSwitch(int position) {
        // 礼包弹框关闭
        if (position == 2) {
            // Priority 2 is the new-user gift dialog enqueued by showXinRenGiftWindow. The
            // entrance is redrawn from the info the gift callbacks cached in preferences, and only
            // while the home page reports itself active.
            if (courseFragment != null && courseFragment.isActive()) {
                // 刷新礼包入口数据
                GiftEntranceInfo info = CommonPreferences.getInstance().getGiftEntranceInfo();
                courseFragment.showGiftEntrance(info);
            }

            if (tabLayout != null) {
                // The 100 ms post lets the dismissal finish first. The login prompt is scheduled
                // only if the gift image was closed without a tap, since a tap already opened the
                // gift page. showDelayedGiftDialog adds its own 1000 ms timer, so the prompt comes
                // about 1.1 s after dismissal.
                tabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isXinRenGiftClicked) showDelayedGiftDialog();
                    }
                }, 100);
            }
        } else if (position == 1) {
            // 活动弹框关闭
            if (!isSignChecked) {
                if (tabLayout != null) {
                    // Priority 1 is the home-page activity dialog. It leads to a login prompt only
                    // while the sign status is unchecked; priorities 3 and 4 take no action here.
                    tabLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showDelayedGiftDialog();
                        }
                    }, 100);
                }
            }
        }
    }

    //获取7天的任务数据
    private void getSevenDayTasks() {
        Logger.debug(HomeActivity.class, "get 7 day tasks start ");
        // Logged-out users and offline devices get no request at all, so the cached task string
        // keeps its last value.
        if (UserUtils.isLogin() && NetworkUtils.isNetworkAvailable(this)) {//若用户已经登录并且网络可用，获取用户7天的任务数据

            Logger.debug(HomeActivity.class, "get 7 day tasks request");
            long todaytime = System.currentTimeMillis();
            // Today's date formatted by DateUtils is sent together with a count of 7 to request
            // the seven-day task data.
            String formatData = DateUtils.formatDate(todaytime);


            IServerApi serverApi = DataManager.getInstance().getServerApi();
            // Added to compositeSubscription so the request belongs to the activity's shared
            // subscriptions, with the result delivered on the main thread.
            compositeSubscription.add(serverApi.getDayTotalTasks(UserUtils.getPassport(), formatData, 7)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<DayTotalTasksRes>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures are only logged, and the previously cached task string is
                            // kept.
                            Logger.error(HomeActivity.this, "get totaltaskcount fail" + e.toString());
                        }

                        @Override
                        public void onNext(DayTotalTasksRes dayTotalTasksRes) {
                            // A null data field leaves the cache unchanged. Otherwise the data is
                            // wrapped in a JSONObject and stored as its string form.
                            if (dayTotalTasksRes.data != null) {
                                JSONObject totalTaskCountObj = new JSONObject(dayTotalTasksRes.data);
                                CommonPreferences.getInstance().setTotalTaskCountString(totalTaskCountObj.toString());//缓存到本地

                            }

                        }


                    })
            );
        }
    }

    /**
     * Set false when a gift dialog is built and true when its image is tapped. handleTabSwitch
     * reads it after the dialog closes to decide whether to prompt login.
     */
    private boolean isXinRenGiftClicked;

    /**
     * Handles the three in-process actions registered by registerExitReceiver. It touches
     * tabLayout and both fragments, which exist because initTabs runs before registration.
     */
    private BroadcastReceiver unreadMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("hqqt.intent.action.finish_sign_protocol".equals(action)) {
                // A finished sign-protocol broadcast triggers a fresh sign-status request through
                // the presenter.
                checkSignStatus();
            } else if ("hqqt.intent.action.EXIT_APP".equals(action)) {
                HomeActivity.this.finish(); // 退出本页面
            } else if ("hqwx.service.action.CHECK_UNREAD_MSG".equals(action)) {
                // A null extra or a total of 0 or less takes the hiding branch. For example, total
                // 3 shows the person-tab badge and passes 3 to both the person page and the home
                // page.
                UnReadMsgRes.DataBean data = (UnReadMsgRes.DataBean) intent.getSerializableExtra(EXTRA_MESSAGE_DATA);
                if (data != null && data.total > 0) {
                    // 未读消息数大于0时显示消息个数
                    ((HomeTabView) tabLayout.getTabAt(TabConstants.TAB_PERSON).getCustomView()).showBadge();
                    personFragment.setMessageCount(data.total);
                    courseFragment.showMessageCount(data.total);
                } else {
                    // 未读消息数不大于0时隐藏消息个数和红点
                    ((HomeTabView) tabLayout.getTabAt(TabConstants.TAB_PERSON).getCustomView()).hideBadge();
                    personFragment.hideMessageCount();
                    courseFragment.hideMessageCountView();
                }
            }
        }
    };

    /**
     * System receiver for external storage changes. Every listed action, including a remount,
     * recomputes the download directory.
     */
    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_EJECT.equals(action)
                    || Intent.ACTION_MEDIA_REMOVED.equals(action)
                    || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)
                    || Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                // SDCARD状态发生变化。
                // 检测外部存储，更新保存路径
                StorageManager mgr = StorageManager.getInstance(context, context.getPackageName());
                // Storage is reset before the download directory is read, so the path reflects the
                // current mount state. It is saved with a trailing separator.
                mgr.resetStorage(context);
                String mSdCardPath = mgr.getDownloadDir(context) + File.separator;
                CommonPreferences.getInstance().setSdCardPath(mSdCardPath);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_home);

        // 设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window.setStatusBarColor exists only from API 21, hence the version check.
            Window window = getWindow();
            window.setStatusBarColor(Color.WHITE);
        }

        // Both views are looked up before initTabs, which attaches the adapter and the tabs to
        // them.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // Runs before anything else reads the effective private time, so later steps see this
        // launch's timestamp.
        updateLastLaunchTime();

        Set<String> reportExams = CommonPreferences.getInstance().getIntentExamIds();
        if (reportExams != null && reportExams.size() > 0) {
            // Uses whichever id the Set's iterator returns first, so which id that is depends on
            // the Set implementation. The stored string must be numeric, or Integer.valueOf throws
            // NumberFormatException.
            examId = Integer.valueOf(reportExams.iterator().next()); // Get Prior ExamId
        }

        // Tabs and fragments are built before the presenter, receivers and EventBus registration,
        // because those callbacks reach into tabLayout and the fragment fields.
        initTabs();

        // The presenter gets this activity as its view, so its results come back through the
        // IHomeView callbacks below.
        presenter = new HomeActPresenter(this, DataManager.getInstance().getServerApi(),
                AccountRepoProvider.getInstance().getAccountRepo(), DataManager.getInstance().getHomeApi());

        // 注册外部存储状态监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);  // 外部存储被卸载
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);  // 外部存储被弹出
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);    // 外部存储被移除
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL); // 外部存储未卸载就被移除
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED); // 外部存储重新挂载
        // Media broadcasts carry a file: URI as their data. An IntentFilter with actions but no
        // data scheme does not match intents that have data, so without this line mediaReceiver
        // would never fire.
        intentFilter.addDataScheme("file");
        // Registered with the Context, not LocalBroadcastManager, because these are system
        // broadcasts. onDestroy unregisters it.
        registerReceiver(mediaReceiver, intentFilter);

        registerExitReceiver();

        // registerSticky immediately delivers the latest sticky event of each subscribed type. A
        // login NamedValue posted before this activity existed still reaches onEvent.
        EventBus.getDefault().registerSticky(this);

        // 上报当前考试分类
        String examCategory = PrivateSchoolTaskUtil.getCategoryName(examId); // 获取考试分类名称
        // examId may still be 0 here, in which case the category name is looked up for 0.
        EventTracker.trackExam(examId, examCategory);

        // 上报上次上课记录
        try {
            // startService can throw when background service starts are not allowed (Android 8+).
            // Any exception is printed and startup continues.
            Intent uploadService = new Intent(this, UploadService.class);
            uploadService.setAction("command_upload_lesson_log");
            startService(uploadService);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (UserUtils.isLogin()) {
            // Only logged-in users get push setup here. refreshAfterLogin calls it again after a
            // later login.
            updatePushSubscription();
        }

        updateExamInfo(); // 更新备考信息

        // 请求IP信息
        IpInfoFetcher.requestIpInfo(this.getApplicationContext());

        // 未激活时激活设备信息
        if (!CommonPreferences.getInstance().isActivated()) {
            // Activation is requested only while preferences say the device is not yet activated.
            MyIntentService.startAppActivate(this.getApplicationContext());
        }

        // 每次打开APP都禁止移动网络播放
        CommonPreferences.getInstance().setAllowMobileNetPlay(false);

        // 初始化弹框弹出队列
        dialogQueue = new PriorityDialogQueue(4);
        // 设置队列弹框关闭回调
        dialogQueue.setOnDialogDismissListener((position) -> handleTabSwitch(position));

        // dialogQueue must already exist here, since checkNotificationSetting enqueues
        // synchronously and the presenter and upgrade callbacks enqueue later.
        loadHomePageActivity(); // 检查考试分类的运营位广告活动
        checkNotificationSetting();
        // Returns at once while isSignChecked is false.
        checkXinRenGift(); // 检查是否领取免费礼包
        checkAppUpgrade(true);  // 检查应用版本更新
        // Runs last, after the adapter is set, so setCurrentItem has pages to select.
        switchTabFromIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void registerExitReceiver() {
        IntentFilter exitFilter = new IntentFilter();
        exitFilter.addAction("hqqt.intent.action.EXIT_APP");
        exitFilter.addAction("hqqt.intent.action.finish_sign_protocol");
        exitFilter.addAction("hqwx.service.action.CHECK_UNREAD_MSG");
        if (unreadMsgReceiver != null) {
            // LocalBroadcastManager delivers only within this process. All three actions share
            // unreadMsgReceiver.
            LocalBroadcastManager.getInstance(this).registerReceiver(unreadMsgReceiver, exitFilter);
        }
    }

    private void checkSignStatus() {
        // The result comes back through the presenter's view callbacks, not through a return
        // value.
        if (presenter != null) {
            presenter.getUserSignStatus(UserUtils.getPassport());
        }
    }

    private void showXinRenGiftWindow(final GiftEntranceInfo info) {
        // A finishing activity or missing info skips the popup and the "shown" mark, so it can be
        // offered again later.
        if (isFinishing() || info == null) {
            return;
        }

        try {
            compositeSubscription.add(
                    Observable.create(new Observable.OnSubscribe<Bitmap>() {
                        @Override
                        public void call(Subscriber<? super Bitmap> subscriber) {
                            Bitmap bitmap = null;
                            try {
                                // Glide's future get() blocks until the image loads, which is why
                                // this runs on the io scheduler. Integer.MIN_VALUE for both sizes
                                // is Glide's original-size value. Any load error leaves the bitmap
                                // null.
                                bitmap = (Bitmap) Glide.with(HomeActivity.this)
                                        .load(info.getImgUrl())
                                        .asBitmap()
                                        .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                        .get();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Emits exactly once, possibly null, and never completes. A null
                            // bitmap means no dialog and no shown mark.
                            subscriber.onNext(bitmap);
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Bitmap>() {
                                @Override
                                public void call(Bitmap bitmap) {
                                    // 如果拿到图片则创建弹窗
                                    if (bitmap != null) {
                                        // Reset before the dialog is built, so a tap from an
                                        // earlier gift dialog cannot suppress the login prompt for
                                        // this one.
                                        isXinRenGiftClicked = false;

                                        // Fixed 310 × 391 dp size, converted to pixels for this
                                        // screen.
                                        HqImageDialog dialog = new HqImageDialog.Builder(HomeActivity.this)
                                                .setHeight(DensityUtils.dp2px(HomeActivity.this, 391))
                                                .setWidth(DensityUtils.dp2px(HomeActivity.this, 310))
                                                .setImage(DialogImage.fromBitmap(bitmap),
                                                        new HqImageDialog.OnImageClickListener() {
                                                            @Override
                                                            public void onImageClicked(HqImageDialog dialog) {
                                                                // 用户点击图片跳转活动落地页
                                                                isXinRenGiftClicked = true;
                                                                // The landing URL gets extra query parameters from
                                                                // UriParamReader before BrowseActivity opens it as
                                                                // the gift page.
                                                                String url = UriParamReader.appendParams(info.getUrl(),
                                                                        true);
                                                                Intent intent = BrowseActivity.buildXinrenGiftIntent(HomeActivity.this, url, true);
                                                                HomeActivity.this.startActivity(intent);
                                                            }
                                                        }
                                                ).build(true);
                                        // Priority 2 is the value handleTabSwitch checks for the
                                        // gift dialog. The popup is marked as shown right after
                                        // enqueuing, before the queue has necessarily displayed
                                        // it.
                                        dialogQueue.enqueueDialog(2, dialog);

                                        // 弹出弹框后标记弹框已弹出，避免重复弹出
                                        CommonPreferences.getInstance().markPopXinrenGiftWindowShown();
                                    }
                                }
                            })
            );
        } catch (Exception e) {
            // Errors while building the chain are only logged, and no popup is shown.
            Logger.errorWithCause(this, "showXinRenGiftWindow failed", e);
        }
    }

    @Override
    public void onGetGiftEntranceInfoSuccess(GiftEntranceInfo info) {
        // Cached before the popup, so handleTabSwitch can later read the same info from
        // preferences after the dialog closes.
        CommonPreferences.getInstance().setGiftEntranceInfo(info);

        showXinRenGiftWindow(info);
    }

    @Override
    public void onCheckXinRenGiftSuccess(GiftEntranceInfo info) {
        // Caches and refreshes the home-page entrance only; unlike onGetGiftEntranceInfoSuccess,
        // no popup is shown.
        CommonPreferences.getInstance().setGiftEntranceInfo(info);

        // 刷新礼包入口数据
        if (courseFragment != null && courseFragment.isActive()) {
            courseFragment.showGiftEntrance(info);
        }
    }

    @Override
    public void onGetGiftEntranceInfoFailure(Throwable e) {
        Logger.errorWithCause(TAG, "onGetGiftEntranceInfoFailure: ", e);
        // Even when the gift info fails to load, a login prompt is scheduled;
        // showDelayedGiftDialog does nothing for logged-in users.
        showDelayedGiftDialog();
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: a first press at time t shows the toast and stores t. A second press at t+1500
        // ms finishes the activity, while one at t+2500 ms shows the toast again and stores the
        // new time.
        long duration = currentTime - lastBackPressTime;

        if (duration < 2000) {
            finish();
        } else {
            ToastUtils.show(this, R.string.exit_app_notice);
            lastBackPressTime = currentTime;
        }
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }


    @Override
    protected void onDestroy() {
        // Teardown pairs with onCreate's registrations: the queue, sticky events, both receivers,
        // the EventBus subscription, the upload service and the kickoff worker.
        Logger.info(this, "onDestroy called");
        if (dialogQueue != null) {
            // The queue is cleared first, before super tears down the window the queued dialogs
            // belong to.
            dialogQueue.clear();
        }
        super.onDestroy();
        // Clears every sticky event on the default bus, not only those this activity received.
        EventBus.getDefault().removeAllStickyEvents();
        unregisterReceiver(mediaReceiver);
        if (unreadMsgReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(unreadMsgReceiver);
        }

        EventBus.getDefault().unregister(this); // 取消监听事件

        // The cancel flag is set only while the silent download thread is still alive.
        if (ApkUpdater.silentThread != null && ApkUpdater.silentThread.isAlive()) {
            ApkUpdater.silentCancelled = true;
        }

        stopService(new Intent(this, UploadService.class)); // 停止上传服务

        // Downloads are paused on exit unless the user allowed background downloading.
        if (!CommonPreferences.getInstance().isAllowBgDownload()) {
            // 清空下载进度状态（非持续下载设置情况下）
            com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext()).pauseAll();
        }

        cancelKickoffCheck();
        // Frees Glide's in-memory cache, which holds the popup bitmaps loaded earlier.
        Glide.get(getApplicationContext()).clearMemory();
    }

    /**
     * 初始化选项卡
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initTabs() {
        List<Fragment> fragmentList = createFragments();
        // The pre-built fragment list is handed to the adapter, which returns those same instances
        // from getItem.
        HomeFragmentAdapter adapter = new HomeFragmentAdapter(getSupportFragmentManager(), fragmentList);

        viewPager.setAdapter(adapter);
        // With a limit of 4 and four pages, every page stays alive while the user switches tabs,
        // so the fragment fields keep pointing at live pages.
        viewPager.setOffscreenPageLimit(TABS_COUNT);

        // setupWithViewPager makes one tab per adapter page using getPageTitle. getTabAt(0..3)
        // then replaces each tab's content and relies on exactly four pages.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setCustomView(new HomeTabView.Builder(this).icon(R.drawable.home_act_rg_home_selector).text("首页").build());
        tabLayout.getTabAt(1).setCustomView(new HomeTabView.Builder(this).icon(R.drawable.home_act_rg_category_selector).text("考试").build());
        tabLayout.getTabAt(2).setCustomView(new HomeTabView.Builder(this).icon(R.drawable.home_act_rg_study_selector).text("学习").build());
        tabLayout.getTabAt(3).setCustomView(new HomeTabView.Builder(this).icon(R.drawable.home_act_rg_mine_selector).text("我的").build());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the home and study pages send a tracking event when selected.
                if (position == TabConstants.TAB_HOME) {
                    EventTracker.trackEvent(getApplicationContext(), "Home_clickHome");
                } else if (position == TabConstants.TAB_STUDY) {
                    EventTracker.trackEvent(getApplicationContext(), "MyLearning_clickMyLearning");
                }
                // The person page sets the status bar itself through updateHomeActivityBar. Every
                // other page goes back to setTabState's white bar.
                if (position == TabConstants.TAB_PERSON) { // 底部我的tab
                    if (personFragment != null) {
                        personFragment.updateHomeActivityBar();
                    }
                } else {
                    setTabState();
                }
            }
        });

    }

    private List<Fragment> createFragments() {
        Fragment fragment;
        List<Fragment> fragmentList = new ArrayList<>();

        for (int i = 0; i < TABS_COUNT; ++i) {
            // A placeholder that each case replaces. Only the default branch, which indices 0–3
            // never reach, would keep it.
            fragment = new Fragment();
            switch (i) {
                case TabConstants.TAB_HOME: {
                    // Fragments are reused when the field is already set, so calling this again
                    // adds the same instances.
                    if (courseFragment == null) {
                        courseFragment = HomeCourseFragment.newInstance();
                    }
                    fragment = courseFragment;
                    break;
                }
                case TabConstants.TAB_CATEGORY: {
                    if (categoryFragment == null) {
                        categoryFragment = CategoryListFragment.newInstance();
                    }
                    fragment = categoryFragment;
                    break;
                }
                case TabConstants.TAB_STUDY: {
                    // A new study page is made on each call. The cast requires
                    // CategoryNewCourseFragment to implement OnLoginResultListener, or a
                    // ClassCastException ends onCreate.
                    fragment = CategoryNewCourseFragment.newInstance();
                    loginResultListener = (OnLoginResultListener) fragment;
                    break;
                }
                case TabConstants.TAB_PERSON: {
                    if (personFragment == null) {
                        personFragment = PersonFragment.newInstance();
                    }
                    fragment = personFragment;
                    break;
                }
                default:
                    break;
            }
            fragmentList.add(fragment);
        }

        return fragmentList;
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        // Returns the same compositeSubscription that this activity's own requests and timers are
        // added to.
        return compositeSubscription;
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1001 installs the APK at the saved upgrade path whatever resultCode is.
            // An empty or null path skips installation.
            case 1001: {
                // 安装升级包
                String apkPath = CommonPreferences.getInstance().getApkUpgradePath();
                if (!TextUtils.isEmpty(apkPath)) {
                    IntentUtils.installApk(this, apkPath);
                }
                break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug(this, "home activity new intent!");
        super.onNewIntent(intent);
        if (intent != null) {
            // A true flag goes to the study tab and refreshes it. Otherwise the intent's tab
            // extras are handled as in onCreate.
            boolean switchCourseTab = intent.getBooleanExtra(EXTRA_SWITCH_COURSE_TAB, false);
            if (switchCourseTab) {
                viewPager.setCurrentItem(TabConstants.TAB_STUDY);
                if (loginResultListener != null) {
                    loginResultListener.refresh();
                }
            } else {
                switchTabFromIntent(intent);
            }
        }
    }

    private void switchTabFromIntent(Intent intent) {
        // The default -1 falls outside 0–3, so intents without the extra leave the current page
        // alone. Only a switch to the study tab also refreshes it.
        int switchTabIndex = intent.getIntExtra("switchTabIndex", -1);
        if (switchTabIndex >= TabConstants.TAB_HOME && switchTabIndex <= TabConstants.TAB_PERSON) {
            viewPager.setCurrentItem(switchTabIndex);
            if (TabConstants.TAB_STUDY == switchTabIndex && loginResultListener != null) {
                loginResultListener.refresh();
            }
        }

        // 切换发现页的子tab
        int discoverTabIndex = intent.getIntExtra("discoverTabIndex", -1);
        // Only positive sub-tab indices are used, so 0 and the default -1 are ignored. They also
        // need the discover page to exist and be attached.
        if (discoverTabIndex > 0) {
            if (discoverFragment != null && discoverFragment.isAdded()) {
                discoverFragment.selectTab(discoverTabIndex);
            }
        }
    }

    private void updateStateAnnounce() {
        MyIntentService.startUpdateStateAnnounce(this);
    }

    private void updateExamInfo() {
        // Sends the current examId, which is 0 when no intent exam ids were saved.
        MyIntentService.startUpdateExamInfo(this, examId);
    }

    private void fetchUserInfoIfEmpty() {
        // TextUtils.isEmpty treats null and "" alike, so the WeChat info is fetched only while
        // nothing is cached.
        if (TextUtils.isEmpty(CommonPreferences.getInstance().getUserWeChatDetailInfo())) {
            MyIntentService.startGetWechatAddInfo(this);
        }
    }

    /**
     * 更新Push订阅主题
     */
    private void updatePushSubscription() {
        try {
            // The push account is set on every call, even when the exam subscription below is
            // unchanged.
            PushClientHelper.setUserAccount(getApplicationContext(), UserUtils.getUid()); // Setup user account
            int examId = this.examId;
            // 检查最近一次订阅的主题和当前是否一致
            int prevSubscribedExamId = CommonPreferences.getInstance().getReportPushExamId();
            // Example: previous 5, current 8 unsubscribes topic 5, subscribes topic 8 and stores
            // 8. A previous 0 skips the unsubscribe, and equal ids do nothing.
            if (examId != prevSubscribedExamId) {
                // 根据最近一次记录订阅情况取消订阅
                if (prevSubscribedExamId != 0) {
                    PushClientHelper.unsubscribeAlias(getApplicationContext(), getString(R.string.push_subscribe_examid_string, prevSubscribedExamId));
                }

                //订阅当前考试的主题
                PushClientHelper.subscribeAlias(getApplicationContext(),
                        getString(R.string.push_subscribe_examid_string, examId));

                //  记录本次订阅情况
                CommonPreferences.getInstance().setReportPushExamId(examId);
            }
        } catch (SecurityException e) {
            // Only SecurityException is caught; any other exception from the push helper
            // propagates to the caller.
            Logger.exception(this, e);
        }
    }

    /**
     * 记录本次启动时间
     */
    private void updateLastLaunchTime() {
        long firstLaunchtime = CommonPreferences.getInstance().getEffectivePrivateTime();
        long currentTime = System.currentTimeMillis();
        // The stored time only moves forward. If the clock has been set back before the stored
        // value, it is kept.
        if (currentTime >= firstLaunchtime) {
            CommonPreferences.getInstance().setEffectivePrivateTime(currentTime);
        }
    }

    private void cancelKickoffCheck() {
        // Cancels the periodic kickoff check on destroy and on logout.
        CheckKickoffWorker.cancel(this.getApplicationContext());
    }

    private void loadCourseList() {
        // Offline devices skip the request entirely, leaving the stored courses as they were.
        if (NetworkInfoHelper.isConnected(this)) {
            compositeSubscription.add(
                    DataManager.getInstance().getServerApi().getCourse(UserUtils.getPassport()).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<CourseRes>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.exception(this, e);
                                }

                                @Override
                                public void onNext(CourseRes courseRes) {
                                    // Null or empty lists leave the database untouched. Non-empty
                                    // lists are saved under the current user id.
                                    if (courseRes.data != null && courseRes.data.size() > 0) {
                                        //存储本地DB数据
                                        com.zaltenex.newclass.storage.StorageManager.getInstance()
                                                .getCourseStorage()
                                                .saveCourses(courseRes.data, UserUtils.getUid());
                                    }
                                }
                            })
            );
        }
    }

    @Override
    public void onGetHomePageActivitySuccess(Pair<NewBanner, Bitmap> pair) {
        // The show time is saved before the dialog is built, so loadHomePageActivity's same-day
        // check suppresses further requests today even if the queue never displays it.
        CommonPreferences.getInstance().setLastAdDialogShowTime(System.currentTimeMillis()); // 保存弹窗时间

        HqImageDialog dialog = new HqImageDialog.Builder(this)
                .setHeight(DensityUtils.dp2px(this, 350))
                .setWidth(DensityUtils.dp2px(this, 276))
                .setImage(DialogImage.fromBitmap(pair.second),
                        new HqImageDialog.OnImageClickListener() {
                            @Override
                            public void onImageClicked(HqImageDialog dialog) {
                                // 0 opens the URL, 1 treats it as a goods id, and 2 treats it as a
                                // goods-list id. Any other value makes the tap do nothing.
                                switch (pair.first.direct_type) {
                                    case 0:
                                        AppUrlRouter.openUrl(HomeActivity.this, pair.first.url, "首页", "弹窗广告");
                                        break;
                                    case 1:
                                        try {
                                            // A non-numeric URL throws NumberFormatException,
                                            // which is logged, and nothing opens.
                                            GoodsDetailActivity.startWithBelongPage(HomeActivity.this, Integer.parseInt(pair.first.url), "首页", "弹窗广告");
                                        } catch (NumberFormatException e) {
                                            Logger.exception(this, e);
                                        }
                                        break;
                                    case 2:
                                        try {
                                            GoodsListActivity.startWithBelong(HomeActivity.this, Integer.valueOf(pair.first.url), "首页", "弹窗广告", null, null);
                                        } catch (NumberFormatException e) {
                                            Logger.exception(this, e);
                                        }
                                        break;
                                }
                            }
                        }
                ).create();
        // Priority 1 is the value handleTabSwitch checks for the activity dialog.
        dialogQueue.enqueueDialog(1, dialog);
    }

    @Override
    public void onGetHomePageActivityFailure(Throwable e) {
        Logger.errorWithCause(TAG, "onGetHomePageActivityFailure: ", e);
        // When the activity image fails, a login prompt is still scheduled, but only while the
        // sign status is unchecked.
        if (!isSignChecked) showDelayedGiftDialog();
    }

    private void loadHomePageActivity() {
        long lastDialogTime = CommonPreferences.getInstance().getLastAdDialogShowTime();
        // Requests at most once per calendar day, counted from the last successful show. Failures
        // save no time, so the next launch tries again. For example, a dialog shown yesterday
        // evening allows a request now, while one shown this morning does not.
        if (!DateRangeUtils.isSameDay(System.currentTimeMillis(), lastDialogTime)) {
            try {
                // The first intent exam id must parse as an int. Otherwise the error is logged and
                // no request is made.
                int firstExamId = Integer.valueOf(CommonPreferences.getInstance().getFirstIntentExamId());
                presenter.getHomePageActivity(getApplicationContext(), firstExamId);
            } catch (NumberFormatException e) {
                Logger.errorWithCause(this, "loadHomePageActivity: ", e);
            }
        }
    }

    /**
     * 登录成功后的业务刷新
     */
    private void refreshAfterLogin() {
        // Runs for the login NamedValue and for ON_LOGIN and ON_AUTOLOGIN events. Each step starts
        // its own request or service, so their order does not chain results.
        checkSignStatus();
        updatePushSubscription();
        updateStateAnnounce();
        getSevenDayTasks();
        loadCourseList();
        MyIntentService.startUserSecToken(this, UserUtils.getUid(), DeviceInfo.getInstance(this).deviceId, UserUtils.getSk());
        MyIntentService.startUserFaqSecondCategory(this.getApplicationContext());
        fetchUserInfoIfEmpty();

        // 刷新发现页
        if (discoverFragment != null) {
            discoverFragment.reloadContent();
        }

        // The new-user gift entrance is hidden once the user is logged in.
        if (courseFragment != null) courseFragment.hideGiftEntrance();
    }

    public void onEvent(NamedValue sticky) {
        // Events are matched by name string. Other NamedValue events reach this method and are
        // ignored.
        if ("account_login_success".equals(sticky.getName())) {
            Logger.debug(TAG, "onEvent: new login success!");
            MyIntentService.startSyncIntentionCategory(getApplicationContext());

            refreshAfterLogin();
        }
    }

    public void onEvent(MessageEvent event) {
        // The dispatch below covers only the listed types; any other type is logged and ignored.
        Logger.debug(this, "receive msg info " + event.type.toString());
        switch (event.type) {
            case ON_LOGIN: {
                refreshAfterLogin();
                break;
            }
            // Logout clears the person-tab badge, tells the study page, refreshes the discover
            // page when present, and stops the kickoff check.
            case ON_LOGOT: {
                // tab 清除红点
                ((HomeTabView) tabLayout.getTabAt(TabConstants.TAB_PERSON).getCustomView()).hideBadge();

                if (loginResultListener != null) {
                    loginResultListener.onHandleLogout();
                }

                // 刷新发现页
                if (discoverFragment != null) {
                    discoverFragment.refreshContent();
                }

                // 取消定期检查
                cancelKickoffCheck();
                break;
            }
            case ON_AUTOLOGIN: {
                refreshAfterLogin();
                break;
            }
            case ON_UPDATE_STATE_ANNOUNCE: {
                updateStateAnnounce();
                break;
            }
            //跳转首页
            case ON_BUY_COURSE: {
                if (viewPager != null) {
                    // A course purchase returns the user to the home page.
                    viewPager.setCurrentItem(TabConstants.TAB_HOME);
                }
                break;
            }
            // Guidance completion and article jumps both land on the category page.
            case ON_GUIDANCE_FINISH:
            case ON_ARTICLE_JUMP: {
                if (viewPager != null) {
                    viewPager.setCurrentItem(TabConstants.TAB_CATEGORY);
                }
                break;
            }
            case ON_INTENT_EXAM_SELECT_SUCCESS: {
                if (loginResultListener != null) {
                    // A new intent exam selection refreshes the study page.
                    loginResultListener.refresh();
                }
                break;
            }
        }
    }

    /**
     * 获取免费礼包
     */
    public void checkXinRenGift() {
        // 签到状态未检查前不检查礼包领取
        if (!isSignChecked) return;

        // Logged-out users get the public gift info; logged-in users have it checked against their
        // passport.
        if (!UserUtils.isLogin()) {
            if (presenter != null) presenter.getXinRenGift();
        } else {
            if (presenter != null) presenter.checkXinRenGift(UserUtils.getPassport());
        }
    }

    private void checkNotificationSetting() {
        Log.d(TAG, "checkNotification: start");
        long lastDialogTime = CommonPreferences.getInstance().getLastNotificationDialogShowTime();
        long currentTime = System.currentTimeMillis();
        // 通知未开启且距上次提示已满一周
        if (!AppHelper.isNotificationEnabled(this) && currentTime - lastDialogTime >= 604800000L) {
            Logger.warn(this, "Notification unable!");
            // The time is saved before showing the prompt, so it appears at most once a week
            // whatever the user chooses.
            CommonPreferences.getInstance().setLastNotificationDialogShowTime(currentTime);
            HqDialog dialog = new HqDialog.Builder(HomeActivity.this)
                    .setMessage(R.string.notification_setup_message)
                    .setTitle(R.string.title_notification_open)
                    .setLeftButton(R.string.refuse, null, 2)
                    .setRightButton(R.string.goto_notify_setting, new HqDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(HqDialog hqDialog, int which) {
                            AppHelper.openNotificationSettings(HomeActivity.this);
                        }
                    }, 1)
                    .create();
            // Priority 3; when this dialog closes, handleTabSwitch does nothing. The refuse button
            // has no listener.
            dialogQueue.enqueueDialog(3, dialog);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // apk升级
    ///////////////////////////////////////////////////////////////////////////

    private void checkAppUpgrade(boolean forceCheck) {
        // This activity is the checker's view, so results come back through onUpgradeSuccess and
        // onUpgradeFailure. The literal arguments are sent as they stand.
        AppUpgradeChecker checker = new AppUpgradeChecker(DataManager.getInstance().getUpgradeApi(), this);
        checker.checkUpgrade(
                DeviceUtils.getDeviceId(this),
                11,
                "1.0.0",
                "99classapp",
                ChannelNameUtil.getChannelName(this)
        );
    }

    public void bindPresenter(AppUpgradeContract.Presenter presenter) {
    }

    @Override
    public void onShowLoading() {
    }

    @Override
    public void onDismissLoading() {
    }

    @Override
    public void onUpgradeFailure(Throwable e) {
        // Upgrade-check failures are only logged at debug level, and nothing is shown.
        Logger.debug(this, "onUpgradeFailure: " + e.getMessage());
    }

    @Override
    public void onUpgradeSuccess(UpgradeRes res) {
        // The factory may return null, meaning no dialog is needed, and then nothing is enqueued.
        Dialog dialog = new AppUpgradeDialogFactory(this, true).createDialog(this, res);
        if (dialog != null) {
            // Priority 4; when this dialog closes, handleTabSwitch does nothing.
            dialogQueue.enqueueDialog(4, dialog);
        }
    }

    @Override
    public boolean isActive() {
        // Reports the view as usable until finish() has begun.
        return !isFinishing();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 适配器
    ///////////////////////////////////////////////////////////////////////////

    private class HomeFragmentAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> pageFragments;

        public HomeFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            // The super call uses this activity's support FragmentManager.
            super(getSupportFragmentManager());
            pageFragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the pre-built instance for the index instead of creating one, so getItem
            // always hands back the fragment held in the list.
            return pageFragments.get(i);
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTile;

            switch (position) {
                case TabConstants.TAB_HOME:
                    pageTile = getString(R.string.tab_home);
                    break;
                case TabConstants.TAB_CATEGORY:
                    pageTile = getString(R.string.tab_category);
                    break;
                case TabConstants.TAB_STUDY:
                    pageTile = getString(R.string.tab_study);
                    break;
                case TabConstants.TAB_PERSON:
                    pageTile = getString(R.string.tab_person);
                    break;
                default: {
                    // Only indices 0–3 have titles; any other position throws.
                    throw new IllegalArgumentException("Unknown page adapter position:" + position);
                }
            }

            return pageTile;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-add the study page on
            // notifyDataSetChanged. POSITION_UNCHANGED keeps the other pages in place.
            if (object instanceof CategoryNewCourseFragment) {
                return POSITION_NONE;
            }

            return POSITION_UNCHANGED;
        }
    }

    /**
     * Implemented by the study page. HomeActivity calls onHandleLogout on logout and refresh on
     * tab switches to the study page and on exam selection.
     */
    public interface OnLoginResultListener {
        /**
         * 处理登录结果
         *
         * @param login 登录标志
         */
        void onHandleLogin(boolean login);

        /**
         * 处理登出
         */
        void onHandleLogout();

        void refresh();
    }

    // 未登录时延迟1秒调起登录
    public void showDelayedGiftDialog() {
        // Does nothing without a subscription container or when either login check says the user
        // is logged in. A login during the 1 s wait is not checked again.
        if (compositeSubscription == null || UserUtils.isLogin() || AccountPrefs.isLogged(this)) {
            return;
        }

        // Added to compositeSubscription, so unsubscribing the container also cancels the pending
        // timer.
        compositeSubscription.add(
                Observable.timer(1000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                // Runs on the main thread after the timer fires and starts the
                                // one-key login flow.
                                startOneKeyLogin();
                            }
                        })
        );
    }

    public void resetTabState() {
        // Transparent status bar with light mode off; setTabState is the white, light-mode
        // counterpart used for every page except the person page.
        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        StatusBarUtils.setStatusBarLightMode(this, false);
    }

    public void setTabState() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils.setStatusBarLightMode(this, true);
    }
}
