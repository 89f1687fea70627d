package com.zaltenex.edu;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltenex.classroom.ClassRoomService;
import com.zaltenex.edu.app.AppCoordinator;
import com.zaltenex.edu.app.AppType;
import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.edu.app.camera.view.StudentCameraView;
import com.zaltenex.edu.app.camera.view.StudentCameraPresenter;
import com.zaltenex.edu.app.camera.view.TeacherCameraPresenter;
import com.zaltenex.edu.app.camera.view.TeacherCameraView;
import com.zaltenex.edu.app.course.CourseView;
import com.zaltenex.edu.app.course.CoursePresenter;
import com.zaltenex.edu.app.deskshare.DeskShareView;
import com.zaltenex.edu.app.deskshare.DeskSharePresenter;
import com.zaltenex.edu.app.preview.PreviewView;
import com.zaltenex.edu.app.preview.PreviewPresenter;
import com.zaltenex.edu.app.whiteboard.WhiteboardPresenter;
import com.zaltenex.edu.app.whiteboard.WhiteboardView;
import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.common.group.GroupManager;
import com.zaltenex.edu.component.ad.AdComponent;
import com.zaltenex.edu.component.answercard.AnswerCardComponent;
import com.zaltenex.edu.component.assistant.AssistantComponent;
import com.zaltenex.edu.component.camera.CameraComponent;
import com.zaltenex.edu.component.courseware.CoursewareComponent;
import com.zaltenex.edu.component.goods.GoodsComponent;
import com.zaltenex.edu.component.viewstate.OrientationManager;
import com.zaltenex.edu.component.viewstate.ViewStateComponent;
import com.zaltenex.edu.component.viewstate.event.ScreenOrientationEvent;
import com.zaltenex.edu.component.mic.MicComponent;
import com.zaltenex.edu.component.notice.NoticeComponent;
import com.zaltenex.edu.component.pay.PayResultRegistry;
import com.zaltenex.edu.component.quality.QualityComponent;
import com.zaltenex.edu.component.setting.SettingComponent;
import com.zaltenex.edu.component.share.ShareComponent;
import com.zaltenex.edu.component.tabs.wrapper.ModelHolder;
import com.zaltenex.edu.component.tabs.wrapper.ModelWrapper;
import com.zaltenex.edu.component.teacher.TeacherInfoComponent;
import com.zaltenex.edu.component.whiteboard.WhiteboardComponent;
import com.zaltenex.edu.component.chat.RoomChatComponent;
import com.zaltenex.edu.component.conversation.ConversationComponent;
import com.zaltenex.edu.module.actionbar.view.ActionBarPresenter;
import com.zaltenex.edu.module.actionbar.view.ActionBarView;
import com.zaltenex.edu.module.activity.message.ActivityEvent;
import com.zaltenex.edu.module.activity.message.ChatMessageEvent;
import com.zaltenex.edu.module.activity.message.ClassEndEvent;
import com.zaltenex.edu.module.activity.message.ClassInfoEvent;
import com.zaltenex.edu.module.activity.message.ClassStartEvent;
import com.zaltenex.edu.module.activity.message.ClassStateEvent;
import com.zaltenex.edu.module.address.view.AddressPresenter;
import com.zaltenex.edu.module.address.view.AddressView;
import com.zaltenex.edu.module.ad.view.AdPresenter;
import com.zaltenex.edu.module.ad.view.AdView;
import com.zaltenex.edu.module.answercard.view.AnswerCardPresenter;
import com.zaltenex.edu.module.answercard.view.AnswerCardView;
import com.zaltenex.edu.module.broswer.view.BrowserPresenter;
import com.zaltenex.edu.module.broswer.view.BrowserView;
import com.zaltenex.edu.module.camcontrol.view.CameraControlPresenter;
import com.zaltenex.edu.module.camcontrol.view.CameraControlView;
import com.zaltenex.edu.module.consultation.view.ConsultationPresenter;
import com.zaltenex.edu.module.consultation.view.ConsultationView;
import com.zaltenex.edu.module.controlbar.view.ControlBarPresenter;
import com.zaltenex.edu.module.controlbar.view.ControlBarView;
import com.zaltenex.edu.module.coupon.view.CouponPresenter;
import com.zaltenex.edu.module.coupon.view.CouponView;
import com.zaltenex.edu.module.danmaku.view.DanmakuPresenter;
import com.zaltenex.edu.module.danmaku.view.DanmakuView;
import com.zaltenex.edu.module.discuss.view.DiscussPresenter;
import com.zaltenex.edu.module.discuss.view.DiscussView;
import com.zaltenex.edu.module.failhandle.view.FailHandlePresenter;
import com.zaltenex.edu.module.failhandle.view.FailHandleView;
import com.zaltenex.edu.module.floataction.view.FloatActionPresenter;
import com.zaltenex.edu.module.floataction.view.FloatActionView;
import com.zaltenex.edu.module.floatwindow.FloatWindowPermission;
import com.zaltenex.edu.module.floatwindow.FloatWindowService;
import com.zaltenex.edu.module.gesture.view.GesturePresenter;
import com.zaltenex.edu.module.gesture.view.GestureView;
import com.zaltenex.edu.module.goods.state.GoodsUpdateEvent;
import com.zaltenex.edu.module.goods.view.GoodsPresenter;
import com.zaltenex.edu.module.goods.view.GoodsView;
import com.zaltenex.edu.module.guide.view.GuidePresenter;
import com.zaltenex.edu.module.guide.view.GuideView;
import com.zaltenex.edu.module.miccontrol.view.MicControlPresenter;
import com.zaltenex.edu.module.miccontrol.view.MicControlView;
import com.zaltenex.edu.module.notice.view.NoticePresenter;
import com.zaltenex.edu.module.notice.view.NoticeView;
import com.zaltenex.edu.module.portraitlayout.view.PortraitLayoutPresenter;
import com.zaltenex.edu.module.portraitlayout.view.PortraitLayoutView;
import com.zaltenex.edu.module.rank.RankComponent;
import com.zaltenex.edu.module.rank.view.RankPresenter;
import com.zaltenex.edu.module.rank.view.RankView;
import com.zaltenex.edu.module.setting.view.SettingPresenter;
import com.zaltenex.edu.module.setting.view.SettingView;
import com.zaltenex.edu.module.share.event.ShareInfoEvent;
import com.zaltenex.edu.module.share.view.SharePresenter;
import com.zaltenex.edu.module.share.view.ShareView;
import com.zaltenex.edu.module.signal.SignalComponent;
import com.zaltenex.edu.module.signal.view.SignalPresenter;
import com.zaltenex.edu.module.signal.view.SignalView;
import com.zaltenex.edu.module.signin.view.SignInPresenter;
import com.zaltenex.edu.module.signin.view.SignInView;
import com.zaltenex.edu.module.slide.view.SlideControlPresenter;
import com.zaltenex.edu.module.slide.view.SlideControlView;
import com.zaltenex.edu.module.slide.view.SlidePresenter;
import com.zaltenex.edu.module.slide.view.SlideView;
import com.zaltenex.edu.module.tabbar.view.TabBarPresenter;
import com.zaltenex.edu.module.tabbar.view.TabBarView;
import com.zaltenex.edu.module.teacherappraise.view.TeacherAppraisePresenter;
import com.zaltenex.edu.module.teacherappraise.view.TeacherAppraiseView;
import com.zaltenex.edu.module.teacherinfo.view.TeacherInfoPresenter;
import com.zaltenex.edu.module.teacherinfo.view.TeacherInfoView;
import com.zaltenex.edu.module.team.view.TeamPresenter;
import com.zaltenex.edu.module.team.view.TeamView;
import com.zaltenex.edu.module.textinput.view.TextInputPresenter;
import com.zaltenex.edu.module.textinput.view.TextInputView;
import com.zaltenex.edu.module.title.view.TitlePresenter;
import com.zaltenex.edu.module.title.view.TitleView;
import com.zaltenex.edu.module.toolbar.view.ToolbarPresenter;
import com.zaltenex.edu.module.toolbar.view.ToolbarView;
import com.zaltenex.edu.module.whiteboardcontrol.view.WhiteboardControlPresenter;
import com.zaltenex.edu.module.whiteboardcontrol.view.WhiteboardControlPresenter2;
import com.zaltenex.edu.module.whiteboardcontrol.view.WhiteboardControlView;
import com.zaltenex.edu.module.whiteboardcontrol.view.WhiteboardControlViewL;
import com.zaltenex.edu.module.whiteboardthumb.view.WhiteboardThumbPresenter;
import com.zaltenex.edu.module.whiteboardthumb.view.WhiteboardThumbView;
import com.zaltenex.edu.service.course.CourseManager;
import com.zaltenex.edu.service.media.MediaService;
import com.zaltenex.ghost.app.AppContext;
import com.zaltenex.ghost.display.Lifecycle;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.handler.WeakEventHandler;
import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;
import com.zaltenex.ghost.thirdsdk.share.ShareContent;
import com.zaltenex.ghost.thirdsdk.share.ShareTarget;
import com.zaltenex.ghost.utils.BitmapUtils;
import com.zaltenex.ghost.utils.ImageUtils;
import com.zaltenex.ghost.utils.PermissionUtil;
import com.zaltenex.ghost.utils.RawResourceUtils;
import com.zaltenex.ghost.widget.base.BaseActivity;
import com.zaltenex.ghost.widget.dialog.CommonDialogView;
import com.zaltenex.im.MessageService;
import com.zaltenex.interactive.InteractiveService;
import com.zaltenex.liveclass.SuiteService;
import com.zaltenex.metrics.MetricsManager;
import com.zaltenex.metrics.event.EnvironmentEvent;
import com.zaltenex.whiteboard.WhiteboardService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

/**
 * 直播Activity
 */
public class EduActivity extends BaseActivity {
    private static final String TAG = "LC:EduActivity";

    /**
     * Message code for the deferred ready step. MessageHandler maps it to onClassReady, and both
     * initClass and release remove any pending copy before scheduling or tearing down.
     */
    private static final int MSG_EDU_CLASS_READY = 100;

    /**
     * Shared EduManager instance. Every service, component, launcher and plugin used here comes
     * from it, and release calls its uninit.
     */
    private EduManager liveClassManager = EduManager.INSTANCE;

    /**
     * Holds the app-layer views by AppType. attachAppViews registers them, the two slide
     * presenters receive it, and detachAppViews unregisters everything before release drops the
     * reference.
     */
    private AppCoordinator appViewRegistry = new AppCoordinator();

    /**
     * Starts at None, so the first updateScreenOrientation call never hits its early return.
     * release sets it to null.
     */
    private ScreenOrientation screenOrientation = ScreenOrientation.None;
    /**
     * True only when EduManager.init succeeded. Every lifecycle callback after onCreate returns
     * early while it is false, so a failed launch never touches EventBus or the views.
     */
    private boolean isInitialized = false;
    /**
     * Set once by release. It stops onClassReady, onConfigurationChanged and the pause and stop
     * events from running against torn-down fields.
     */
    private boolean isReleased = false;
    /**
     * Defaults to true and is recomputed only when the stored orientation already matches the
     * requested one. initClass uses it to choose between the deferred portrait start and an
     * immediate login.
     */
    private boolean isLandscape = true;

    private String pendingAppUrl = "";
    /**
     * Keeps startFloatWindow from starting FloatWindowService a second time. stopFloatWindow
     * clears it.
     */
    private boolean isFloatWindowStarted = false;
    private boolean isFloatPermissionPending = false;

    /**
     * Sends delayed messages back to the bound activity. Only MSG_EDU_CLASS_READY is handled; any
     * other code is ignored.
     */
    private static class MessageHandler extends WeakEventHandler<EduActivity> {
        @Override
        public void onEvent(EduActivity eduActivity, int what) {
            switch (what) {
                case MSG_EDU_CLASS_READY:
                    eduActivity.onClassReady();
                    break;
            }
        }
    }

    /**
     * Carries the delayed ready message. release removes that message and then nulls this handler.
     */
    private Handler delayedHandler = new MessageHandler().bind(this);

    /**
     * Shared by the dialog-style views that are constructed with it. release clears its views
     * before detaching them and then drops the reference.
     */
    private GroupManager groupManager = new GroupManager();

    /**
     * The whiteboard thumb view, like the title, setting, danmaku and gesture views below, is
     * recreated by attachLandscapeViews on every switch to landscape. Their presenters live until
     * release.
     */
    private WhiteboardThumbPresenter whiteboardThumbPresenter;
    private WhiteboardThumbView whiteboardThumbView;

    private TitlePresenter titlePresenter;
    private TitleView titleView;

    private SettingPresenter settingPresenter;
    private SettingView settingView;

    private DanmakuPresenter danmakuPresenter;
    private DanmakuView danmakuView;

    private GesturePresenter gesturePresenter;
    private GestureView gestureView;
    /**
     * From goods down to course, each view is built once by attachModuleViews or attachAppViews
     * and survives orientation changes. Views and presenters here are destroyed only through
     * release.
     */
    private GoodsPresenter goodsPresenter;
    private GoodsView goodsView;
    private AddressPresenter addressPresenter;
    private AddressView addressView;
    private CouponPresenter couponPresenter;
    private CouponView couponView;
    private AdPresenter adPresenter;
    private AdView adView;
    private TeamPresenter teamPresenter;
    private TeamView teamView;
    private RankPresenter rankPresenter;
    private RankView rankView;
    private SharePresenter sharePresenter;
    private ShareView shareView;

    private FloatActionPresenter floatActionPresenter;
    private FloatActionView floatActionView;


    /**
     * SlideControlPresenter drives the toggle button view and SlidePresenter drives the side
     * fragment. Both receive appViewRegistry.
     */
    private SlideControlPresenter slidePresenter;
    private SlideControlView slideToggleView;
    private SlidePresenter slideSidePresenter;
    private SlideView slideView;

    private CameraControlPresenter camControlPresenter;
    private CameraControlView camControlView;
    private FailHandlePresenter failHandlePresenter;
    private FailHandleView failHandleView;

    private GuidePresenter guidePresenter;
    private GuideView guideView;

    private PortraitLayoutPresenter portraitLayoutPresenter;
    private PortraitLayoutView portraitLayoutView;

    private AnswerCardPresenter answerCardPresenter;
    private AnswerCardView answerCardView;

    private SignalPresenter signalPresenter;
    private SignalView signalView;

    private BrowserPresenter browserPresenter;
    private BrowserView browserView;

    private SignInPresenter signInPresenter;
    private SignInView signInView;

    private WhiteboardPresenter whiteboardPresenter;
    private WhiteboardView whiteboardView;

    private DeskSharePresenter deskSharePresenter;
    private DeskShareView deskShareView;

    private PreviewPresenter previewPresenter;
    private PreviewView previewView;

    private TeacherCameraPresenter teacherCameraPresenter;
    private TeacherCameraView teacherCameraView;

    private StudentCameraPresenter studentCameraPresenter;
    private StudentCameraView studentCameraView;

    private CoursePresenter coursePresenter;
    private CourseView courseView;

    /**
     * Portrait
     */

    private TabBarPresenter tabBarPresenter;
    /**
     * Portrait views are torn down on each switch to landscape and rebuilt on return.
     * detachPortraitViews nulls tabBarView and discussView, so their reuse branches in
     * attachPortraitViews only apply when it runs twice without a detach in between.
     */
    private TabBarView tabBarView;

    private DiscussPresenter discussPresenter;
    private DiscussView discussView;

    private ConsultationPresenter consultationPresenter;
    private ConsultationView consultationView;

    private TeacherInfoPresenter teacherInfoPresenter;
    private TeacherInfoView teacherInfoView;

    private TeacherAppraisePresenter teacherAppraisePresenter;
    private TeacherAppraiseView teacherAppraiseView;

    private ControlBarPresenter controlBarPresenter;
    private ControlBarView controlBarView;

    private ToolbarPresenter toolbarPresenter;
    private ToolbarView toolbarView;

    private NoticePresenter noticePresenter;
    private NoticeView noticeView;

    private MicControlPresenter micControlPresenter;
    private MicControlView micControlView;

    private WhiteboardControlPresenter whiteboardControlPresenter;
    private WhiteboardControlView whiteboardControlView;

    private TextInputPresenter textInputPresenter;
    private TextInputView textInputView;


    /**
     * Landscape
     */
    private ActionBarPresenter actionBarPresenter;
    private ActionBarView actionBarView;

    /**
     * Presenter for the landscape whiteboard bar. onTouchEvent also uses it to collapse the
     * sidebar on any unhandled touch.
     */
    private WhiteboardControlPresenter2 whiteboardControlSidebar;
    private WhiteboardControlViewL landscapeWhiteboardControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppContext.init(this);

        // 清除因为被系统杀死重建后还原的fragment
        if (savedInstanceState != null) {
            // Drops fragments that were saved before the process was killed. This must happen
            // before super.onCreate, which would otherwise restore them alongside the fragments
            // this activity builds itself.
            savedInstanceState.remove("android:fragments");
        }

        super.onCreate(savedInstanceState);

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Keeps the window from resizing or panning when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        setContentView(R.layout.lc_activity_liveclass);
        // Stops any FloatWindowService that is still running and resets isFloatWindowStarted. Such
        // a service can be left by an earlier instance, because release keeps it running when
        // overlay permission is granted.
        stopFloatWindow();
        initClass();
    }

    /**
     * Initialises the class from the launch intent, registers for events, builds the presenters
     * and then picks an orientation path. If the stored orientation matches the requested one, the
     * views for it are attached at once: portrait defers module and app views to onClassReady via
     * a delayed message, while landscape attaches them immediately and logs in. If the two differ,
     * the orientation is only requested and login happens straight away.
     */
    private void initClass() {
        // Start time, used below to lengthen the ready delay when initialisation was slow.
        long start = System.currentTimeMillis();
        isInitialized = liveClassManager.init(this, getIntent());
        // On failure the activity finishes before registering anything. isInitialized stays false,
        // so the lifecycle callbacks skip their work.
        if (!isInitialized) {
            // init failed
            finish();
            return;
        }
        EduLog.logDebug(TAG, "onCreate");

        // 注册事件
        EventBus.getDefault().register(this);

        initLayout();
        initPresenters();

        // Example: a stored Landscape against a requested SCREEN_ORIENTATION_UNSPECIFIED does not
        // match, so applyOrientation requests landscape instead of views being updated here.
        ScreenOrientation orientation = ScreenOrientationPrefs.getScreenOrientation(this);
        if (!isOrientationMatched(orientation, getRequestedOrientation())) {
            // 调用Activity#setRequestedOrientation
            applyOrientation(orientation);
        } else {
            if (orientation == ScreenOrientation.Landscape) {
                isLandscape = true;
            } else {
                isLandscape = false;
            }
            // Passing isLandscape as updateChildViews attaches module and app views now in
            // landscape, but leaves them for onClassReady in portrait.
            updateScreenOrientation(orientation, isLandscape);
        }

        PayResultRegistry.registerReceiver(this);

        // When the orientation had to be requested, isLandscape still holds its initial true, so
        // that path also takes the login branch.
        if (!isLandscape) {
            // 未初始化
            if (courseView == null) {
                ViewGroup appContainer = findViewById(R.id.lc_liveclass_apps);
                // 初始化应用层
                courseView = new CourseView(this);
                courseView.setPresenter(coursePresenter);
                appContainer.addView(courseView);

                appViewRegistry.registerView(AppType.Course, courseView);
                // In this branch screenOrientation was just set to Portrait by
                // updateScreenOrientation, because only the matched path reaches here with
                // isLandscape false.
                appViewRegistry.setOrientation(screenOrientation);
            }
            // Example: an init taking 1200 ms schedules the ready message after 1100 ms, while one
            // taking 300 ms schedules it after 600 ms. Removing first keeps only one message
            // pending.
            if (System.currentTimeMillis() - start > 1000) {
                // 初始化耗时较长时，延迟更久再通知初始化完成
                delayedHandler.removeMessages(MSG_EDU_CLASS_READY);
                delayedHandler.sendEmptyMessageDelayed(MSG_EDU_CLASS_READY, 1000 + 100);
            } else {
                delayedHandler.removeMessages(MSG_EDU_CLASS_READY);
                delayedHandler.sendEmptyMessageDelayed(MSG_EDU_CLASS_READY,  500 + 100);
            }
        } else {
            // 初始化完成，通知登录
            liveClassManager.login();
        }
    }

    /**
     * 初始化完成
     */
    public void onClassReady() {
        // Runs from the delayed message on a portrait start. A message arriving after release
        // returns here instead of attaching views to torn-down fields. It then repeats what
        // updateScreenOrientation does with updateChildViews true, and logs in last.
        if (isReleased) {
            return;
        }

        // 初始化应用层views
        attachModuleViews();
        attachAppViews(screenOrientation);

        // Posted after the views are attached, matching the order used in updateScreenOrientation.
        EventBus.getDefault().post(new ModelHolder(screenOrientation));

        // 初始化完成，通知登录
        liveClassManager.login();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when init failed; the activity is already finishing by then.
        if (!isInitialized) {
            return;
        }

        EduLog.logDebug(TAG, "onResume");
        // Lifecycle state goes out on EventBus as ClassInfoEvent. onPause and onStop send the same
        // event with their own state.
        EventBus.getDefault().post(new ClassInfoEvent(Lifecycle.RESUME));
        ILivePlugin livePlugin = liveClassManager.getLivePlugin();
        if (livePlugin != null) {
            livePlugin.onActivityResume(this);
        }

        // 从权限设置界面，返回时
        if (isFloatPermissionPending && PermissionUtil.canDrawOverlays(this)) {
            if (pendingAppUrl.startsWith("app://")) {
                // openAppActivity starts the float window and quits this class before it hands the
                // URL to the plugin.
                openAppActivity(pendingAppUrl);
                EduLog.logDebug(TAG, "onResume : " + pendingAppUrl);
                isFloatPermissionPending = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isInitialized) {
            return;
        }

        EduLog.logDebug(TAG, "onPause");
        // After release the class data has been uninitialised, so no more lifecycle events are
        // posted.
        if (!isReleased) {
            EventBus.getDefault().post(new ClassInfoEvent(Lifecycle.PAUSE));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isInitialized) {
            return;
        }

        // Reports the app as foreground in the Environment metrics event; onStop reports
        // background.
        MetricsManager.getInstance().event("Environment")
            .put(EnvironmentEvent.Status.APP_STATE.getKey(), "foreground")
            .report();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isInitialized) {
            return;
        }

        MetricsManager.getInstance().event("Environment")
            .put(EnvironmentEvent.Status.APP_STATE.getKey(), "background")
            .report();

        EduLog.logDebug(TAG, "onStop");
        if (!isReleased) {
            EventBus.getDefault().post(new ClassInfoEvent(Lifecycle.STOP));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isInitialized) {
            return;
        }

        EduLog.logDebug(TAG, "onDestroy");
        // release runs only once, so a class already quit through quitClass does nothing more
        // here. The plugin is still told about the destroy afterwards.
        release();
        ILivePlugin livePlugin = liveClassManager.getLivePlugin();
        if (livePlugin != null) {
            livePlugin.onActivityDestroy(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EduLog.logInfo(TAG, "onNewIntent");
        // Quit the current class and start again with the new intent.
        quitClass();
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        EduLog.logDebug(TAG, "onBackPressed");
        // Back never finishes the activity directly; it always goes through the quit confirmation
        // dialog.
        confirmQuitClass();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The whole handler is wrapped so that an exception while swapping views is logged instead
        // of propagating.
        try {
            super.onConfigurationChanged(newConfig);
            if (isReleased) {
                return;
            }
            // 横竖屏
            EduLog.logVerbose(TAG, "onConfigurationChanged " + newConfig.orientation);

            // Sizes are refreshed before any view is attached, so the portrait and landscape sets
            // read the new metrics.
            LayoutMetrics.updateSizes(this);

            // Any orientation other than ORIENTATION_LANDSCAPE, including undefined, is treated as
            // portrait.
            ScreenOrientation orientation = ScreenOrientation.Portrait;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientation = ScreenOrientation.Landscape;
            }
            // Passing true re-runs the module and app attach steps and posts ModelHolder, so the
            // existing app views get the new orientation.
            updateScreenOrientation(orientation, true);
        } catch (Exception e) {
            EduLog.logInfo(TAG, "onConfigurationChanged with exception: " + e.getMessage());
        }
    }

    /**
     * Receives only touches that no child view consumed. Each one collapses the landscape
     * whiteboard sidebar and is then passed to the gesture presenter, whose result is returned.
     * After release both presenters are null and the touch is reported as unhandled.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // 点击其他地方，隐藏侧边栏
        if (whiteboardControlSidebar != null) {
            whiteboardControlSidebar.setExtendVisible(false);
        }
        if (gesturePresenter != null) {
            return gesturePresenter.onTouchEvent(event);
        }
        return false;
    }

    private void initLayout() {
        EduLog.logVerbose(TAG, "initLayout");

        // The video placeholder and the toolbar container both get LayoutMetrics.videoHeight, so
        // they share one height.
        int videoHeight = LayoutMetrics.videoHeight;

        // 视频高度
        ImageUtils.setViewHeight(findViewById(R.id.lc_p_main_video_ph), videoHeight);

        // 工具栏高度
        ImageUtils.setViewHeight(findViewById(R.id.lc_p_fragment_toolbar), videoHeight);
    }

    /**
     * Builds every presenter once from the manager's services, launcher and components. Views
     * created later bind to these same instances, so an orientation switch replaces only views.
     * Each component is looked up by ComponentType and cast to its concrete class.
     */
    private void initPresenters() {

        EduLog.logDebug(TAG, "initPresenters begin");

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Module services
        MediaService mediaService = liveClassManager.getMediaService();
        CourseManager courseService = liveClassManager.getCourseService();
        SuiteService suiteService = liveClassManager.getSuiteService();
        InteractiveService interactiveService = liveClassManager.getInteractiveService();
        WhiteboardService whiteboardService = liveClassManager.getWhiteboardService();
        ClassRoomService classRoomService = liveClassManager.getClassRoomService();
        // Launcher
        LiveLauncher launcher = liveClassManager.getLauncher();
        // IM service
        MessageService messageService = liveClassManager.getMessageService();

        // Modules
        MicComponent micModel = (MicComponent)liveClassManager.getComponent(ComponentType.Mic);
        RoomChatComponent roomChatModel = (RoomChatComponent)liveClassManager.getComponent(ComponentType.RoomChat);
        AssistantComponent assistantModel = (AssistantComponent)liveClassManager.getComponent(ComponentType.Assistant);
        ConversationComponent conversationModel = (ConversationComponent)liveClassManager.getComponent(ComponentType.Conversation);
        NoticeComponent noticeModel = (NoticeComponent)liveClassManager.getComponent(ComponentType.Notice);
        CameraComponent cameraModel = (CameraComponent)liveClassManager.getComponent(ComponentType.Camera);
        AnswerCardComponent answerCardModel = (AnswerCardComponent)liveClassManager.getComponent(ComponentType.AnswerCard);
        ViewStateComponent viewStateModel = (ViewStateComponent)liveClassManager.getComponent(ComponentType.ViewState);
        WhiteboardComponent whiteboardModel = (WhiteboardComponent)liveClassManager.getComponent(ComponentType.Whiteboard);
        SignalComponent signalModel = (SignalComponent)liveClassManager.getComponent(ComponentType.Signal);
        SettingComponent settingModel = (SettingComponent)liveClassManager.getComponent(ComponentType.Setting);
        GoodsComponent goodsModel = (GoodsComponent)liveClassManager.getComponent(ComponentType.Goods);
        QualityComponent qualityModel = (QualityComponent)liveClassManager.getComponent(ComponentType.Quality);
        AdComponent adModel = (AdComponent)liveClassManager.getComponent(ComponentType.Ad);
        ShareComponent shareModel = (ShareComponent)liveClassManager.getComponent(ComponentType.Share);
        RankComponent rankModel = (RankComponent)liveClassManager.getComponent(ComponentType.Rank);
        CoursewareComponent coursewareModel = (CoursewareComponent)liveClassManager.getComponent(ComponentType.Courseware);
        TeacherInfoComponent teacherInfoModel = (TeacherInfoComponent) liveClassManager.getComponent(ComponentType.TeacherInfo);

        tabBarPresenter = new TabBarPresenter(courseService, assistantModel, viewStateModel, roomChatModel, teacherInfoModel);
        discussPresenter = new DiscussPresenter(launcher, roomChatModel, viewStateModel);
        consultationPresenter = new ConsultationPresenter(this, launcher, assistantModel, conversationModel, viewStateModel);
        teacherInfoPresenter = new TeacherInfoPresenter(launcher, teacherInfoModel, viewStateModel);
        teacherAppraisePresenter = new TeacherAppraisePresenter();
        controlBarPresenter = new ControlBarPresenter(viewStateModel);
        toolbarPresenter = new ToolbarPresenter(signalModel, qualityModel, coursewareModel, launcher);
        noticePresenter = new NoticePresenter(noticeModel);
        camControlPresenter = new CameraControlPresenter();
        micControlPresenter = new MicControlPresenter();
        whiteboardControlPresenter = new WhiteboardControlPresenter();
        textInputPresenter = new TextInputPresenter(messageService);

        // Landscape
        actionBarPresenter = new ActionBarPresenter(micModel, assistantModel, rankModel);
        whiteboardControlSidebar = new WhiteboardControlPresenter2(this, courseService, suiteService, whiteboardService, whiteboardModel);
        whiteboardThumbPresenter = new WhiteboardThumbPresenter(suiteService, whiteboardService);
        titlePresenter = new TitlePresenter(
            courseService,
            cameraModel,
            micModel,
            signalModel,
            settingModel,
            noticeModel,
            goodsModel,
            coursewareModel,
            launcher);
        settingPresenter = new SettingPresenter(this, cameraModel, micModel, qualityModel, suiteService);
        danmakuPresenter = new DanmakuPresenter(roomChatModel);
        gesturePresenter = new GesturePresenter(this);
        goodsPresenter = new GoodsPresenter(interactiveService, launcher);
        addressPresenter = new AddressPresenter();
        couponPresenter = new CouponPresenter(suiteService, launcher, courseService);
        adPresenter = new AdPresenter(adModel, launcher.getAppToken());
        teamPresenter = new TeamPresenter(interactiveService);
        rankPresenter = new RankPresenter(rankModel, launcher, courseService);
        sharePresenter = new SharePresenter(shareModel);
        floatActionPresenter = new FloatActionPresenter(suiteService, interactiveService, rankModel, goodsModel);
        // Both slide presenters share appViewRegistry with attachAppViews, which fills it with the
        // app views.
        slidePresenter = new SlideControlPresenter(appViewRegistry);
        slideSidePresenter = new SlidePresenter(appViewRegistry);
        failHandlePresenter = new FailHandlePresenter(interactiveService, suiteService, whiteboardService, classRoomService);
        guidePresenter = new GuidePresenter();
        portraitLayoutPresenter = new PortraitLayoutPresenter();
        answerCardPresenter = new AnswerCardPresenter(answerCardModel);
        signalPresenter = new SignalPresenter();
        browserPresenter = new BrowserPresenter();
        signInPresenter = new SignInPresenter(interactiveService);
        whiteboardPresenter = new WhiteboardPresenter(suiteService, whiteboardService, courseService);
        deskSharePresenter = new DeskSharePresenter(suiteService);
        previewPresenter = new PreviewPresenter(courseService, cameraModel, mediaService);
        teacherCameraPresenter = new TeacherCameraPresenter(mediaService, courseService, suiteService);
        studentCameraPresenter = new StudentCameraPresenter(mediaService, courseService, classRoomService);
        coursePresenter = new CoursePresenter(courseService, suiteService);

        ft.commit();

        EduLog.logDebug(TAG, "initPresenters end");
    }

    /**
     * greenrobot EventBus calls onEventMainThread handlers on the main thread. This one only
     * requests and stores the orientation; the view swap happens in updateScreenOrientation once
     * onConfigurationChanged reports the change.
     */
    public void onEventMainThread(ModelWrapper wrapper) {
        applyOrientation(wrapper.getModel());
    }

    /**
     * Any ActivityEvent opens the quit confirmation dialog.
     */
    public void onEventMainThread(ActivityEvent event) {
        confirmQuitClass();
    }

    /**
     * Ends this class, then opens the course center through the plugin.
     */
    public void onEventMainThread(ClassStartEvent event) {
        EduLog.logDebug(TAG, "OpenCourseCenterEvent");
        quitClass();
        openCourseCenter();
    }

    public void onEventMainThread(ChatMessageEvent event) {
        pendingAppUrl = event.content;
        if (pendingAppUrl.startsWith("app://")) {
            if (PermissionUtil.canDrawOverlays(this)) {
                openAppActivity(pendingAppUrl);
            } else {
                showFloatPermissionDialog();
            }
        } else if (pendingAppUrl.startsWith("hqclasssdk://open_course_shop")) {
            EventBus.getDefault().post(new GoodsUpdateEvent());
        }
    }

    /**
     * Passes the launcher to FloatWindowService under KEY_LAUNCHER. The flag keeps repeated calls
     * from starting the service again.
     */
    private void startFloatWindow() {
        if (!isFloatWindowStarted) {
            isFloatWindowStarted = true;
            Intent intent = new Intent(getApplicationContext(), FloatWindowService.class);
            intent.putExtra("KEY_LAUNCHER", liveClassManager.getLauncher());
            intent.setAction("action_service_type");
            startService(intent);
        }
    }

    /**
     * Clears the flag before stopping, so that startFloatWindow can start the service again later.
     */
    private void stopFloatWindow() {
        isFloatWindowStarted = false;
        Intent intent = new Intent(getApplicationContext(), FloatWindowService.class);
        intent.setAction("action_service_type");
        stopService(intent);
    }

    /**
     * The positive button marks the permission as pending, calls FloatWindowPermission.request and
     * starts the float window at once. onResume later opens the stored link if permission was
     * granted. The dialog cannot be dismissed with back or an outside touch.
     */
    private void showFloatPermissionDialog() {
        new CommonDialogView.Builder(new Dialog(this, R.style.lc_dialog_fullscreen_dim))
            .setLayout(R.layout.lc_dlg_common_5)
            .setMessage("是否前往开启悬浮窗权限？")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    isFloatPermissionPending = true;
                    FloatWindowPermission.request(getApplicationContext());
                    startFloatWindow();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            })
            .setCancelable(false)
            .show();
    }

    /**
     * Re-entering quits first, which uninitialises the manager. The manager's launcher is then
     * initialised again with the event's enabled flag and time range.
     */
    public void onEventMainThread(ClassStateEvent event) {
        EduLog.logDebug(TAG, "ReenterClassEvent");
        quitClass();
        liveClassManager.initLauncher(this, event.getEnabled(), event.getEndTime(), event.getStartTime());
    }

    /**
     * Ends the class without asking for confirmation.
     */
    public void onEventMainThread(ClassEndEvent event) {
        EduLog.logDebug(TAG, "QuitClassEvent");
        quitClass();
    }

    /**
     * The share result code is discarded here.
     */
    public void onEventMainThread(ShareInfoEvent event) {
        goWechatShare(event.getShareInfo());
    }

    /**
     * Requests the platform orientation and stores the choice in ScreenOrientationPrefs for the
     * next start. Anything other than Landscape, including None, requests portrait. It always
     * returns true.
     */
    private boolean applyOrientation(ScreenOrientation orientation) {
        EduLog.logDebug(TAG, "setScreenOrientation " + orientation);

        this.setRequestedOrientation(orientation == ScreenOrientation.Landscape ?
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ScreenOrientationPrefs.setScreenOrientation(this, orientation);
        return true;
    }

    /**
     * Only Portrait with SCREEN_ORIENTATION_PORTRAIT, or Landscape with
     * SCREEN_ORIENTATION_LANDSCAPE, counts as a match. None, sensor and unspecified values never
     * match.
     */
    private boolean isOrientationMatched(ScreenOrientation orientation, int activityOrientation) {
        if (orientation == ScreenOrientation.Portrait && activityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return true;
        } else if (orientation == ScreenOrientation.Landscape && activityOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    /**
     * Swaps the fixed view sets. The old orientation's views are detached while their presenters
     * are kept, the new views are attached, ScreenConfig is sized and metrics are reported. With
     * updateChildViews set, module and app views are also refreshed and ModelHolder is posted.
     */
    private void updateScreenOrientation(ScreenOrientation orientation, boolean updateChildViews) {
        EduLog.logDebug(TAG, "updateScreenOrientation " + orientation);

        // Example: a landscape-to-landscape configuration change after a resize returns here, so
        // no views are rebuilt.
        if (screenOrientation == orientation) {
            return;
        }
        screenOrientation = orientation;

        // OrientationManager and the ScreenOrientationEvent are updated before any views are
        // swapped.
        OrientationManager.setOrientation(orientation);
        EventBus.getDefault().post(new ScreenOrientationEvent(orientation));

        String metricsOrientation = "";

        if (orientation == ScreenOrientation.Portrait) {
            // Passing false keeps the landscape presenters alive for the next switch back; only
            // their views are destroyed.
            detachLandscapeViews(false);
            attachPortraitViews();

            // Portrait uses the short side as width and the long side as height.
            ScreenConfig.getInstance().setScreenWidth(LayoutMetrics.shortSide);
            ScreenConfig.getInstance().setScreenHeight(LayoutMetrics.longSide);

            metricsOrientation = "portrait";
        }

        if (orientation == ScreenOrientation.Landscape) {
            detachPortraitViews(false);
            attachLandscapeViews();

            ScreenConfig.getInstance().setScreenWidth(LayoutMetrics.landscapeWidth);
            ScreenConfig.getInstance().setScreenHeight(LayoutMetrics.landscapeHeight);

            metricsOrientation = "landscape";
        }

        MetricsManager.getInstance().event("Environment")
            .put(EnvironmentEvent.Status.ui.ORIENTATION.getKey(), metricsOrientation)
            .report();

        if (updateChildViews) {
            attachModuleViews();
            attachAppViews(orientation);
            EventBus.getDefault().post(new ModelHolder(orientation));
        }
    }

    /**
     * Builds the portrait view set in one transaction. Fragments go into their containers, with
     * discuss, consultation and teacher info added hidden. commitAllowingStateLoss lets this run
     * from onConfigurationChanged even after instance state has been saved.
     */
    private void attachPortraitViews() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        if (tabBarView == null) {
            tabBarView = new TabBarView();
            tabBarView.setPresenter(tabBarPresenter);
            ft.add(R.id.lc_p_fragment_tab_bar, tabBarView);
        } else {
            tabBarView.setPresenter(tabBarPresenter);
        }
        if (discussView == null) {
            discussView = new DiscussView();
            discussView.bindPresenter(discussPresenter);
            ft.add(R.id.lc_p_fragment_discuss_and_consultation, discussView);
            ft.hide(discussView);
        } else {
            discussView.bindPresenter(discussPresenter);
        }

        View bottomHolder = findViewById(R.id.lc_p_bottom_holder);
        // Consultation uses the bottom holder as its mask view.
        consultationView = new ConsultationView();
        consultationView.setMaskView(bottomHolder);
        consultationView.bindPresenter(consultationPresenter);
        ft.add(R.id.lc_p_fragment_discuss_and_consultation, consultationView);
        ft.hide(consultationView);

        teacherInfoView = new TeacherInfoView();
        teacherInfoView.setPresenter(teacherInfoPresenter);
        ft.add(R.id.lc_p_fragment_discuss_and_consultation, teacherInfoView);
        ft.hide(teacherInfoView);

        // This view, like the notice, mic control, whiteboard control and text input views below,
        // is a plain view and is not added to the transaction.
        teacherAppraiseView = new TeacherAppraiseView(this, groupManager);
        teacherAppraiseView.setPresenter(teacherAppraisePresenter);

        controlBarView = new ControlBarView();
        controlBarView.bindPresenter(controlBarPresenter);
        ft.add(R.id.lc_p_fragment_control, controlBarView);

        toolbarView = new ToolbarView();
        toolbarView.setPresenter(toolbarPresenter);
        ft.add(R.id.lc_p_fragment_toolbar, toolbarView);


        noticeView = new NoticeView(this, groupManager);
        noticeView.setPresenter(noticePresenter);

        micControlView = new MicControlView(this, groupManager);
        micControlView.setPresenter(micControlPresenter);

        whiteboardControlView = new WhiteboardControlView(this, groupManager);
        whiteboardControlView.bindPresenter(whiteboardControlPresenter);

        textInputView = new TextInputView(this);
        textInputView.bindPresenter(textInputPresenter);

        ft.commitAllowingStateLoss();
    }

    /**
     * Removes every portrait view, collecting fragment removals into one transaction, and nulls
     * the fields so attachPortraitViews rebuilds them. Passing true also destroys and nulls the
     * presenters; false leaves them for the next attach.
     */
    private void detachPortraitViews(boolean released) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        detachView(tabBarView, ft);
        tabBarView = null;
        if (released) {
            destroyPresenter(tabBarPresenter);
            tabBarPresenter = null;
        }
        detachView(discussView, ft);
        discussView = null;
        if (released) {
            destroyPresenter(discussPresenter);
            discussPresenter = null;
        }
        if (!released) {
            // Close online conversation
            consultationPresenter.closeConversation();
        }
        detachView(consultationView, ft);
        consultationView = null;
        if (released) {
            destroyPresenter(consultationPresenter);
            consultationPresenter = null;
        }
        detachView(teacherInfoView, ft);
        teacherInfoView = null;
        if (released) {
            destroyPresenter(teacherInfoPresenter);
            teacherInfoPresenter = null;
        }
        detachView(teacherAppraiseView, ft);
        teacherAppraiseView = null;
        if (released) {
            destroyPresenter(teacherAppraisePresenter);
            teacherAppraisePresenter = null;
        }
        detachView(controlBarView, ft);
        controlBarView = null;
        if (released) {
            destroyPresenter(controlBarPresenter);
            controlBarPresenter = null;
        }
        detachView(toolbarView, ft);
        toolbarView = null;
        if (released) {
            destroyPresenter(toolbarPresenter);
            toolbarPresenter = null;
        }
        detachView(noticeView, ft);
        noticeView = null;
        if (released) {
            destroyPresenter(noticePresenter);
            noticePresenter = null;
        }
        detachView(micControlView, ft);
        micControlView = null;
        if (released) {
            destroyPresenter(micControlPresenter);
            micControlPresenter = null;
        }
        detachView(whiteboardControlView, ft);
        whiteboardControlView = null;
        if (released) {
            destroyPresenter(whiteboardControlPresenter);
            whiteboardControlPresenter = null;
        }

        detachView(textInputView, ft);
        textInputView = null;
        if (released) {
            destroyPresenter(textInputPresenter);
            textInputPresenter = null;
        }

        // Commit failures are printed and ignored so that teardown continues.
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the landscape set unconditionally, since detachLandscapeViews always nulls it. The
     * whiteboard thumb and title share the top container, while the setting and gesture views are
     * built outside the transaction.
     */
    private void attachLandscapeViews() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        actionBarView = new ActionBarView();
        actionBarView.bindPresenter(actionBarPresenter);
        ft.add(R.id.lc_liveclass_landscape_action_bar, actionBarView);

        landscapeWhiteboardControl = new WhiteboardControlViewL();
        landscapeWhiteboardControl.bindPresenter(whiteboardControlSidebar);
        ft.add(R.id.lc_liveclass_landscape_whiteboard_bar, landscapeWhiteboardControl);

        whiteboardThumbView = new WhiteboardThumbView();
        whiteboardThumbView.setPresenter(whiteboardThumbPresenter);
        ft.add(R.id.lc_liveclass_landscape_top, whiteboardThumbView);

        titleView = new TitleView();
        titleView.bindPresenter(titlePresenter);
        ft.add(R.id.lc_liveclass_landscape_top, titleView);

        settingView = new SettingView(this);
        settingView.setPresenter(settingPresenter);

        danmakuView = new DanmakuView();
        danmakuView.setPresenter(danmakuPresenter);
        ft.add(R.id.lc_fragment_danmaku, danmakuView);

        gestureView = new GestureView(this);
        gestureView.setPresenter(gesturePresenter);

        ft.commitAllowingStateLoss();
    }

    /**
     * Mirrors detachPortraitViews for the landscape set. Null views, as on the first switch to
     * portrait, are skipped by detachView.
     */
    private void detachLandscapeViews(boolean released) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        detachView(actionBarView, ft);
        actionBarView = null;
        if (released) {
            destroyPresenter(actionBarPresenter);
            actionBarPresenter = null;
        }

        detachView(landscapeWhiteboardControl, ft);
        landscapeWhiteboardControl = null;
        if (released) {
            destroyPresenter(whiteboardControlSidebar);
            whiteboardControlSidebar = null;
        }

        detachView(whiteboardThumbView, ft);
        whiteboardThumbView = null;
        if (released) {
            destroyPresenter(whiteboardThumbPresenter);
            whiteboardThumbPresenter = null;
        }

        detachView(titleView, ft);
        titleView = null;
        if (released) {
            destroyPresenter(titlePresenter);
            titlePresenter = null;
        }

        detachView(settingView, ft);
        settingView = null;
        if (released) {
            destroyPresenter(settingPresenter);
            settingPresenter = null;
        }

        detachView(danmakuView, ft);
        danmakuView = null;
        if (released) {
            destroyPresenter(danmakuPresenter);
            danmakuPresenter = null;
        }

        detachView(gestureView, ft);
        gestureView = null;
        if (released) {
            destroyPresenter(gesturePresenter);
            gesturePresenter = null;
        }

        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds each module view only if its field is null, so later calls from orientation changes
     * keep the existing instances. Only the side slide view is a fragment in this transaction.
     * floatActionView, slideToggleView and portraitLayoutView wrap views already present in the
     * activity layout.
     */
    private void attachModuleViews() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        if (addressView == null) {
            addressView = new AddressView(this, groupManager);
            addressView.setPresenter(addressPresenter);
        }

        if (goodsView == null) {
            goodsView = new GoodsView(this, groupManager);
            goodsView.setPresenter(goodsPresenter);
        }

        if (couponView == null) {
            couponView = new CouponView(this, groupManager);
            couponView.setPresenter(couponPresenter);
        }

        if (adView == null) {
            adView = new AdView(this, groupManager);
            adView.setPresenter(adPresenter);
        }

        if (teamView == null) {
            teamView = new TeamView(this);
            teamView.bindPresenter(teamPresenter);
        }

        if (rankView == null) {
            rankView = new RankView(this, groupManager);
            rankView.setPresenter(rankPresenter);
        }

        if (shareView == null) {
            shareView = new ShareView(this, groupManager);
            shareView.bindPresenter(sharePresenter);
        }

        if (floatActionView == null) {
            TextView goodsLayout = findViewById(R.id.lc_p_btn_goods);
            View couponLayout = findViewById(R.id.lc_p_btn_coupon);
            TextView goodsPopup = findViewById(R.id.lc_goods_add_one);
            View rankLayout = findViewById(R.id.lc_p_btn_rank);
            // The float action view is always given Portrait here, whatever the current
            // orientation.
            floatActionView = new FloatActionView(ScreenOrientation.Portrait, goodsLayout, couponLayout, goodsPopup, rankLayout);
            floatActionView.bindPresenter(floatActionPresenter);
        }

        if (slideToggleView == null) {
            View toggleLayout = findViewById(R.id.lc_btn_show_side);
            slideToggleView = new SlideControlView(toggleLayout);
            slideToggleView.setPresenter(slidePresenter);
        }

        if (slideView == null) {
            slideView = new SlideView();
            slideView.setPresenter(slideSidePresenter);
            ft.add(R.id.lc_l_side_fragment, slideView);
        }

        if (camControlView == null) {
            camControlView = new CameraControlView(this, groupManager);
            camControlView.setPresenter(camControlPresenter);
        }

        if (failHandleView == null) {
            failHandleView = new FailHandleView(this);
            failHandleView.bindPresenter(failHandlePresenter);
        }

        if (guideView == null) {
            guideView = new GuideView(this, groupManager);
            guideView.setPresenter(guidePresenter);
        }

        if (portraitLayoutView == null) {
            View midDivider = findViewById(R.id.lc_p_center_video_diver);
            View bgView = findViewById(R.id.lc_p_bottom_bg);
            portraitLayoutView = new PortraitLayoutView(midDivider, bgView);
            portraitLayoutView.setPresenter(portraitLayoutPresenter);
        }

        if (answerCardView == null) {
            answerCardView = new AnswerCardView(this, groupManager);
            answerCardView.setPresenter(answerCardPresenter);
        }

        if (signalView == null) {
            signalView = new SignalView(this);
            signalView.bindPresenter(signalPresenter);
        }

        if (browserView == null) {
            browserView = new BrowserView(this);
            browserView.setPresenter(browserPresenter);
        }

        if (signInView == null) {
            signInView = new SignInView(this, groupManager);
            signInView.setPresenter(signInPresenter);
        }

        ft.commitAllowingStateLoss();
    }

    /**
     * Called only from release. It destroys each module view and its presenter and nulls both
     * fields.
     */
    private void detachModuleViews() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        detachView(goodsView, ft);
        goodsView = null;
        destroyPresenter(goodsPresenter);
        goodsPresenter = null;

        detachView(addressView, ft);
        addressView = null;
        destroyPresenter(addressPresenter);
        addressPresenter = null;

        detachView(couponView, ft);
        couponView = null;
        destroyPresenter(couponPresenter);
        couponPresenter = null;

        detachView(adView, ft);
        adView = null;
        destroyPresenter(adPresenter);
        adPresenter = null;

        detachView(teamView, ft);
        teamView = null;
        destroyPresenter(teamPresenter);
        teamPresenter = null;

        detachView(rankView, ft);
        rankView = null;
        destroyPresenter(rankPresenter);
        rankPresenter = null;

        detachView(shareView, ft);
        shareView = null;
        destroyPresenter(sharePresenter);
        sharePresenter = null;

        detachView(floatActionView, ft);
        floatActionView = null;
        destroyPresenter(floatActionPresenter);
        floatActionPresenter = null;

        detachView(slideToggleView, ft);
        slideToggleView = null;
        destroyPresenter(slidePresenter);
        slidePresenter = null;

        detachView(slideView, ft);
        slideView = null;
        destroyPresenter(slideSidePresenter);
        slideSidePresenter = null;

        detachView(camControlView, ft);
        camControlView = null;
        destroyPresenter(camControlPresenter);
        camControlPresenter = null;

        detachView(failHandleView, ft);
        failHandleView = null;
        destroyPresenter(failHandlePresenter);
        failHandlePresenter = null;

        detachView(guideView, ft);
        guideView = null;
        destroyPresenter(guidePresenter);
        guidePresenter = null;

        detachView(portraitLayoutView, ft);
        portraitLayoutView = null;
        destroyPresenter(portraitLayoutPresenter);
        portraitLayoutPresenter = null;

        detachView(answerCardView, ft);
        answerCardView = null;
        destroyPresenter(answerCardPresenter);
        answerCardPresenter = null;

        detachView(signalView, ft);
        signalView = null;
        destroyPresenter(signalPresenter);
        signalPresenter = null;

        detachView(browserView, ft);
        browserView = null;
        destroyPresenter(browserPresenter);
        browserPresenter = null;

        detachView(signInView, ft);
        signInView = null;
        destroyPresenter(signInPresenter);
        signInPresenter = null;

        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds each app view to the apps container once and registers it with appViewRegistry under
     * its AppType. Whiteboard and desk share are Other, while preview and student camera are both
     * Student. The orientation is pushed to the registry on every call, even when all views
     * already exist.
     */
    private void attachAppViews(ScreenOrientation orientation) {
        ViewGroup appContainer = findViewById(R.id.lc_liveclass_apps);
        // 初始化白板
        if (whiteboardView == null) {
            // Only the whiteboard is added with an explicit MATCH_PARENT size.
            whiteboardView = new WhiteboardView(this);
            whiteboardView.setPresenter(whiteboardPresenter);
            appContainer.addView(whiteboardView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            appViewRegistry.registerView(AppType.Other, whiteboardView);
        }
        // 初始化桌面共享
        if (deskShareView == null) {
            deskShareView = new DeskShareView(this);
            deskShareView.setPresenter(deskSharePresenter);
            appContainer.addView(deskShareView);
            appViewRegistry.registerView(AppType.Other, deskShareView);
        }
        // 初始化预览页面
        if (previewView == null) {
            previewView = new PreviewView(this);
            previewView.setPresenter(previewPresenter);
            appContainer.addView(previewView);
            appViewRegistry.registerView(AppType.Student, previewView);
        }
        // 初始化老师摄像头
        if (teacherCameraView == null) {
            teacherCameraView = new TeacherCameraView(this);
            teacherCameraView.setAppType(AppType.Teacher);
            teacherCameraView.setPresenter(teacherCameraPresenter);
            appContainer.addView(teacherCameraView);
            appViewRegistry.registerView(AppType.Teacher, teacherCameraView);
        }
        // 初始化学生摄像头
        if (studentCameraView == null) {
            studentCameraView = new StudentCameraView(this);
            studentCameraView.setAppType(AppType.Student);
            studentCameraView.setPresenter(studentCameraPresenter);
            appContainer.addView(studentCameraView);
            appViewRegistry.registerView(AppType.Student, studentCameraView);
        }
        // 初始化互动课
        if (courseView == null) {
            courseView = new CourseView(this);
            courseView.setPresenter(coursePresenter);
            appContainer.addView(courseView);
            appViewRegistry.registerView(AppType.Course, courseView);
        }

        // 通知设置当前屏幕方向
        appViewRegistry.setOrientation(orientation);
    }

    /**
     * Destroys the app views and presenters, commits, then clears the registry after the views are
     * gone.
     */
    private void detachAppViews() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        detachView(whiteboardView, ft);
        whiteboardView = null;
        destroyPresenter(whiteboardPresenter);
        whiteboardPresenter = null;

        detachView(deskShareView, ft);
        deskShareView = null;
        destroyPresenter(deskSharePresenter);
        deskSharePresenter = null;

        detachView(previewView, ft);
        previewView = null;
        destroyPresenter(previewPresenter);
        previewPresenter = null;

        detachView(teacherCameraView, ft);
        teacherCameraView = null;
        destroyPresenter(teacherCameraPresenter);
        teacherCameraPresenter = null;

        detachView(studentCameraView, ft);
        studentCameraView = null;
        destroyPresenter(studentCameraPresenter);
        studentCameraPresenter = null;

        detachView(courseView, ft);
        courseView = null;
        destroyPresenter(coursePresenter);
        coursePresenter = null;

        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        appViewRegistry.unregister();
    }

    /**
     * Fragments are removed in the caller's transaction and then destroyed; other views are only
     * destroyed. Returns false for null, so fields that were already detached are skipped.
     */
    private boolean detachView(IView view, FragmentTransaction ft) {
        if (view != null) {
            if (view instanceof Fragment) {
                ft.remove((Fragment) view);
                view.destroy();
            } else {
                view.destroy();
            }
            return true;
        }
        return false;
    }

    /**
     * Destroys the presenter if there is one, and returns whether there was.
     */
    private boolean destroyPresenter(IPresenter presenter) {
        if (presenter != null) {
            presenter.destroy();
            return true;
        }
        return false;
    }

    /**
     * Can be dismissed with back; only the positive button quits. The click is also passed to
     * SensorsDataAutoTrackHelper.
     */
    private void confirmQuitClass() {
        new CommonDialogView.Builder(new Dialog(this, R.style.lc_dialog_fullscreen_dim))
            .setLayout(R.layout.lc_dlg_common_5)
            .setMessage("您是否要退出课堂？")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    EduLog.logDebug(TAG, "did confirm quit class");
                    quitClass();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            })
            .setCancelable(true)
            .show();
    }

    /**
     * Teardown runs now instead of waiting for onDestroy, whose own release call then returns
     * early.
     */
    private void quitClass() {
        EduLog.logDebug(TAG, "quitClass");
        release();
        finish();
    }

    /**
     * Tears the class down once. The float window is stopped only when overlay permission is
     * missing, so a window started with permission, as by openAppActivity, keeps running. Events
     * and the delayed ready message are cut off before the view sets are detached with their
     * presenters.
     */
    private void release() {
        EduLog.logDebug(TAG, "try release");
        if (isReleased) {
            return;
        }
        // Set first, so a second call, such as the one from onDestroy after quitClass, returns at
        // the check above.
        isReleased = true;

        if (!PermissionUtil.canDrawOverlays(this)) {
            if (isFloatWindowStarted) {
                stopFloatWindow();
            }
        }

        EduLog.logDebug(TAG, "do release");

        // Removing the ready message prevents onClassReady from running after teardown. The
        // handler reference is then dropped.
        delayedHandler.removeMessages(MSG_EDU_CLASS_READY);
        delayedHandler = null;

        // 取消事件注册
        EventBus.getDefault().unregister(this);

        PayResultRegistry.unregisterReceiver(this);

        // Thumbnails are cleared before detachLandscapeViews nulls this field.
        if (whiteboardThumbView != null) {
            whiteboardThumbView.clearThumbs();
        }

        groupManager.clearViews();

        // Passing true destroys the orientation presenters as well. The module and app detach
        // steps always destroy theirs.
        detachPortraitViews(true);
        detachLandscapeViews(true);
        detachModuleViews();
        // The manager is uninitialised right after this, once every presenter built from its
        // services has been destroyed.
        detachAppViews();

        // 释放直播数据
        liveClassManager.uninit();

        // Clear
        groupManager = null;
        // Fields are dropped last. screenOrientation becomes null, which onConfigurationChanged
        // never reads because isReleased is already set.
        appViewRegistry = null;
        screenOrientation = null;
    }

    /**
     * Shares through the plugin; without one it shows a toast and returns -1. The launcher's extra
     * is attached. A missing thumbnail is filled with a bundled raw image for MiniProgram targets,
     * or with the launcher's share image otherwise. The plugin's result code is returned
     * unchanged.
     */
    public final int goWechatShare(ShareContent content) {
        ILivePlugin livePlugin = liveClassManager.getLivePlugin();
        if (livePlugin == null) {
            Toast.makeText(this, "找不到 LivePlugin", Toast.LENGTH_SHORT).show();
            return -1;
        }

        content.setExtra(liveClassManager.getLauncher().getExtra());
        // 未设置缩略图时使用默认图片
        if (content.getThumb() == null) {
            if (content.getContent().getType() == ShareTarget.Type.MiniProgram) {
                content.setThumb(RawResourceUtils.read(this, R.raw.lc_class_share));
            } else {
                content.setThumb(BitmapUtils.load(this, liveClassManager.getLauncher().getShareImage()));
            }
        }

        int result = livePlugin.wechatShare(this, content);
        EduLog.logDebug(TAG, "goWechatShare result: " + result);
        return result;
    }

    /**
     * Returns -1 when no plugin is found, otherwise the plugin's code.
     */
    public final int openCourseCenter() {
        ILivePlugin livePlugin = liveClassManager.getLivePlugin();
        if (livePlugin == null) {
            return -1;
        }

        int result = livePlugin.openCourseCenter(this);
        EduLog.logDebug(TAG, "onOpenCourseCenter result: " + result);
        return result;
    }

    public final int openAppActivity(String actionUrl) {
        if (actionUrl.startsWith("app://")) {
            startFloatWindow();
            quitClass();
        }
        ILivePlugin livePlugin = liveClassManager.getLivePlugin();
        if (livePlugin == null) {
            return -1;
        }

        int result = livePlugin.openAppActivity(this, actionUrl);
        EduLog.logDebug(TAG, "onOpenAppActivity action: " + actionUrl);
        return result;
    }

    /**
     * Read from the launcher on each call: the lesson id here, and getSid and getSubSid in the two
     * getters below.
     */
    public final long getClassId() {
        return liveClassManager.getLauncher().getLessonId();
    }

    public final long getLiveUserId() {
        return liveClassManager.getLauncher().getSid();
    }

    public final long getRoomId() {
        return liveClassManager.getLauncher().getSubSid();
    }
}
