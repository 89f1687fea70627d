/*
 * Sets up the application process at startup. It registers service implementations with
 * ServiceLocator in every process. Then, only in the main process, it configures data, networking,
 * logging, crash reporting, analytics, downloads, push, routing and state saving in a fixed order.
 * The OkHttp client built in initDns is shared by the HTTP DNS manager, the downloader and the
 * feedback SDK, so initDns must run before those steps. reinitServices repeats the DNS, HTTP API
 * and push steps later. A process lifecycle observer and activity callbacks track foreground
 * state, the current activity and the last stopped page, and memory callbacks trim Glide's cache.
 */
package com.zaltenex.newclass;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.velrono.data.ApiConfig;
import com.velrono.data.DataManager;
import com.velrono.data.HttpApi;
import com.zaltenex.android.ebookviewsdk.EBookSDKController;
import com.zaltenex.android.hqdns.DnsLog;
import com.zaltenex.android.hqdns.HttpClientProvider;
import com.zaltenex.android.hqdns.HttpDnsManager;
import com.zaltenex.ebook.log.SLog;
import com.zaltenex.edu.EduActivity;
import com.zaltenex.newclass.base.BaseApplication;
import com.zaltenex.newclass.order.OrderManager;
import com.zaltenex.newclass.push.PushMessageHandler;
import com.zaltenex.newclass.service.MyIntentService;
import com.zaltenex.newclass.storage.QaDatabase;
import com.zaltenex.newclass.storage.QaPreferences;
import com.zaltenex.newclass.studycenter.coursedetail.CourseLiveDetailActivity;
import com.zaltenex.newclass.studycenter.coursedetail.CourseRecordDetailActivity;
import com.zaltenex.newclass.ui.selectcategory.SelectIntentExamActivity;
import com.zaltenex.newclass.ui.splash.StartActivity;
import com.zaltenex.newclass.utils.ActivityTracker;
import com.zaltenex.newclass.utils.AppHelper;
import com.zaltenex.newclass.utils.ChannelNameUtil;
import com.zaltenex.newclass.utils.DeviceInfo;
import com.zaltenex.newclass.utils.KFHelper;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.videov1.VideoPlayerActivity;
import com.zaltenex.newclass.workers.ReportCrashLogWorker;
import com.evernote.android.state.StateSaver;
import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.MyDownloadService;
import com.halzhang.android.download.utils.DLog;
import com.lorlanex.android.account.AccountConfig;
import com.lorlanex.android.platform.BaseActivity;
import com.lorlanex.android.platform.tracking.TrackingState;
import com.lorlanex.android.platform.utils.ThreadPoolUtils;
import com.lorlanex.android.platform.widgets.HqWebView;
import com.lorlanex.android.push.HqPushLog;
import com.lorlanex.android.push.PushManager;
import com.lorlanex.android.service.ServiceLocator;
import com.livefront.bridge.Bridge;
import com.livefront.bridge.SavedStateHandler;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.common.DefaultRootUriHandler;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.yy.android.educommon.activity.ActivityStack;
import com.yy.android.educommon.feedback.FeedbackController;
import com.yy.android.educommon.log.CrashHandler;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.AppContextUtils;
import com.yy.android.educommon.utils.DeviceUtils;
import com.yy.hiidostatis.api.OnStatisListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.pragma.DebugLog;

/**
 * Application subclass that also acts as a lifecycle observer. onCreate registers it with
 * ProcessLifecycleOwner, so its ON_START and ON_STOP handlers fire for the whole process rather
 * than for a single activity.
 */
public class HqApp extends BaseApplication implements LifecycleObserver {
    // 前后台状态：0 后台，1 前台
    private AtomicInteger foregroundState = new AtomicInteger(0);
    /**
     * Written in onActivityStarted and reflects only the most recently started activity. It is
     * false when that activity is one of the six listed splash, category, video, course-detail or
     * edu types, and true for any other activity.
     */
    private boolean normalActivityStarted = false;
    public int resumeCount = 0;

    /**
     * MultiDex is installed here, right after the base context is attached and before onCreate
     * runs, so classes in secondary dex files can load on runtimes without native multidex.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A single AppServiceImpl object backs both the app service and the app config service.
        // These registrations run in every process, before the main-process check, so secondary
        // processes can still resolve them through ServiceLocator.
        AppServiceImpl appService = new AppServiceImpl();
        ServiceLocator.registerAppService(appService);
        ServiceLocator.registerAppConfigService(appService);
        ServiceLocator.registerPrefService(new PrefServiceImpl());

        // Every SDK step below runs only in the main process. Both debug flags come from
        // isDebugMode, which returns false, so they are always off.
        if (isMainProcess()) {
            DataManager.debug = isDebugMode();
            HqWebView.DEBUG = isDebugMode();
            //初始化APP的版本号
            DataManager.setAppVersion("1.0.0");

            // 前后台监听
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

            // Order matters here. initXlog sets up Logger before the later steps install adapters
            // that forward their logs to it. initDns creates the shared HTTP client that
            // initCrashHandler and initDownload fetch through HttpClientProvider.getClient.
            initDataApi();
            initXlog();
            initDns();     //需要在httpApi之前
            initHttpApi();
            initCrashHandler();
            initAnalytics();
            initSLogger();
            initDebugLog();
            registerActivityCallbacks();
            initDownload();
            initPush();
            KFHelper.init(this);
            AppHelper.init(this);
            startIntentService();
            initRouter();
            initSensorsData();
            // 状态保存工具
            initStateSaver();
        }
    }

    /**
     * Gives DataManager the sanitized user agent from getUserAgent, configures OrderManager, and
     * opens QaDatabase with this application. This runs first among the init steps.
     */
    private void initDataApi() {
        DataManager.init(
                getUserAgent(),
                "",
                ""
        );

        OrderManager.init(
                "",
                ""
        );

        QaDatabase.init(this);
    }


    /**
     * Any exception from starting the category update service is caught and printed, so a failure
     * here does not abort the router, Sensors and state-saver setup that follow in onCreate.
     */
    private void startIntentService() {
        try {
            MyIntentService.startUpdateCategory(getApplicationContext(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRouter() {
        Router.init(new DefaultRootUriHandler(this));
    }

    /**
     * 初始化下载器
     */
    private void initDownload() {
        // The downloader reuses the OkHttp client built in initDns, so this step depends on
        // initDns having run earlier. The download type is read from the stored QaPreferences
        // value.
        DownloadManager manager = DownloadManager.getInstance(this);

        manager.setDownloadType(QaPreferences.getInstance().getDownloadType());
        manager.setHttpClient(HttpClientProvider.getClient());

        // Adapter that routes the download library's logs to Logger. i and d go to info, and w
        // without a throwable goes to warn. Every call that carries a throwable, including d and
        // w, goes to error.
        DLog.setLogger(new DLog.IDLog() {
            @Override
            public void i(String tag, String msg) {
                Logger.info(this, tag + ":" + msg);
            }

            @Override
            public void d(String tag, String msg) {
                Logger.info(this, tag + ":" + msg);
            }

            @Override
            public void d(String tag, String msg, Throwable tr) {
                Logger.error(this, tag + ":" + msg, tr);
            }

            @Override
            public void w(String tag, String msg) {
                Logger.warn(this, tag + ":" + msg);
            }

            @Override
            public void w(String tag, String msg, Throwable tr) {
                Logger.error(this, tag + ":" + msg, tr);
            }

            @Override
            public void e(String tag, String msg) {
                Logger.error(this, tag + ":" + msg);
            }

            @Override
            public void e(String tag, String msg, Throwable tr) {
                Logger.error(this, tag + ":" + msg, tr);
            }
        });

        // 在IO线程检查是否有未完成的下载
        Observable.<Integer>create(subscriber -> {
            // The check runs on an RxJava IO scheduler, so reading the pending count and starting
            // the service stay off the main thread during onCreate.
            startDownloadIfNeeded(subscriber);
        }).subscribeOn(Schedulers.io())
                .subscribe(
                        new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                Logger.info(this, "sync init complete! ");
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // An exception thrown inside startDownloadIfNeeded reaches this
                                // handler as onError through the create/subscribeOn chain. It is
                                // logged instead of propagating into the app.
                                Logger.error(this, "call: ", throwable);
                            }
                        });
    }

    /**
     * Starts MyDownloadService only when the download manager reports at least one pending
     * download. With zero pending downloads it still emits 1 and completes, so the success handler
     * runs either way.
     */
    private void startDownloadIfNeeded(Subscriber subscriber) {
        if (DownloadManager.getInstance(getApplicationContext()).getPendingCount() > 0) {
            MyDownloadService.start(getApplicationContext());
        }
        subscriber.onNext(1);
        subscriber.onCompleted();
    }

    private void initStateSaver() {
        // Bridge delegates each save and restore to StateSaver for the given target object. The
        // restore side accepts a null bundle, which is what a target receives on its first
        // creation.
        Bridge.initialize(this, new SavedStateHandler() {
            @Override
            public void saveInstanceState(@NonNull final Object target,
                                          @NonNull final Bundle state) {
                StateSaver.saveInstanceState(target, state);
            }

            @Override
            public void restoreInstanceState(@NonNull final Object target,
                                             @Nullable final Bundle state) {
                StateSaver.restoreInstanceState(target, state);
            }
        });
    }

    // 切换后台
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onAppBackgrounded() {
        // ProcessLifecycleOwner sends ON_STOP only after the last activity has stopped, and it
        // does so after a short delay. Rotations therefore do not flip the state, and 0 here means
        // the whole app is in the background.
        foregroundState.set(0);
    }

    // 切换前台
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onAppForegrounded() {
        // ON_START arrives when the first activity of the process starts and sets the state to 1.
        // The AtomicInteger lets other threads read the value without locking.
        foregroundState.set(1);
    }

    private void initPush() {
        // Push is set up only when READ_PHONE_STATE is already granted; without it this method
        // does nothing. A later reinitServices call runs the same check again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            HqPushLog.setLogger(new HqPushLog.ILog() {
                @Override
                public void log(String msg, Throwable tr) {
                    Logger.error("push", msg, tr);
                }

                @Override
                public void log(String msg) {
                    Logger.info("push", msg);
                }
            });
            // PushManager receives the device id, the app id and the shared thread-pool executor.
            // The message listener is attached only after init.
            PushManager.getInstance().init(
                    HqApp.this, DeviceUtils.getDeviceId(this),
                    AppContextUtils.getAppId(this), "",
                    ThreadPoolUtils.getExecutor()
            );
            PushManager.getInstance().setMessageListener(new PushMessageHandler());
        }
    }

    private void registerActivityCallbacks() {
        // These callbacks fire for every activity in the process. They keep ActivityStack,
        // ActivityTracker and TrackingState in step with activity creation, resume and stop.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Every created activity is added to ActivityStack. onActivityDestroyed is empty,
                // so these callbacks never remove an entry.
                ActivityStack.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity instanceof StartActivity
                        || activity instanceof SelectIntentExamActivity
                        || activity instanceof VideoPlayerActivity
                        || activity instanceof CourseRecordDetailActivity
                        || activity instanceof CourseLiveDetailActivity
                        || activity instanceof EduActivity
                        ) {
                    normalActivityStarted = false;
                } else {
                    normalActivityStarted = true;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // ActivityTracker records the current activity on each resume, so it holds the
                // most recently resumed activity. onActivityPaused does not clear it.
                Logger.info(this, "life cycle will start " + activity);

                // 记录当前活动的Activity
                ActivityTracker.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Only BaseActivity subclasses update tracking state when they stop. The stopped
                // activity's title becomes the tracking id and its page name becomes the source.
                // After any stop, TrackingState therefore describes the page that was left most
                // recently.
                if (activity instanceof BaseActivity) {
                    TrackingState.getInstance().setTrackingId((String) activity.getTitle());
                    TrackingState.getInstance().setTrackingSource(((BaseActivity) activity).getPageName());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    //初始化ebook的日志记录器
    private void initSLogger() {
        // The ebook SDK is initialized before its logger adapter is installed. Each SLog level
        // maps to the Logger level of the same name.
        EBookSDKController.getInstance().init(this);
        SLog.setLogger(new SLog.Logger() {
            @Override
            public void d(String tag, String message) {
                Logger.debug(tag, message);
            }

            @Override
            public void i(String tag, String message) {
                Logger.info(tag, message);
            }

            @Override
            public void w(String tag, String message) {
                Logger.warn(tag, message);
            }

            @Override
            public void e(String tag, String message) {
                Logger.error(tag, message);
            }
        });
    }

    //初始化日志记录器
    private void initDebugLog() {
        // Routes the ijk player's debug logs to Logger. Both v and d go to debug, and i, w and e
        // map to the matching levels.
        DebugLog.setLogger(new DebugLog.Logger() {
            @Override
            public void d(String tag, String message) {
                Logger.debug(tag,message);
            }

            @Override
            public void v(String tag, String message) {
                Logger.debug(tag,message);
            }

            @Override
            public void i(String tag, String message) {
                Logger.info(tag, message);
            }

            @Override
            public void w(String tag, String message) {
                Logger.warn(tag, message);
            }

            @Override
            public void e(String tag, String message) {
                Logger.error(tag, message);
            }
        });
    }

    private void initDns() {
        try {
            // Creates the shared OkHttp client that HttpClientProvider.getClient later returns to
            // the downloader, the feedback SDK and the DNS copy below.
            HttpClientProvider.initClient(3, this);
            DnsLog.setLogger(new DnsLog.ILog() {
                @Override
                public void i(String tag, String msg) {
                    Logger.info(tag, msg);
                }

                @Override
                public void e(String tag, Throwable tr) {
                    Logger.error(tag, tr);
                }
            });

            // The HTTP DNS manager gets a copy of the shared client with all application and
            // network interceptors removed, so its own lookups do not pass through them. OkHttp's
            // newBuilder copies the configuration, so clearing these lists leaves the shared
            // client unchanged.
            OkHttpClient.Builder okBuilder = HttpClientProvider.getClient().newBuilder(); //生成一个新的builder对象
            okBuilder.interceptors().clear();  //清空原有的配置项
            okBuilder.networkInterceptors().clear();  //清空原有的配置项

            HttpDnsManager.getInstance().init(
                    HqApp.this,
                    okBuilder.build(),
                    AppContextUtils.getAppId(this),
                    "",
                    600000L);

            HttpDnsManager.getInstance().addExcludedHost("");
            HttpDnsManager.getInstance().addExcludedHost("");
        } catch (Exception e) {
            // Any failure in DNS setup is logged and swallowed here, so startup still continues to
            // initHttpApi and the later steps.
            Logger.error(HqApp.this, "init dns error", e);
        }
    }

    private void initAnalytics() {
        // The channel name is read once and passed to both the Hiido and Umeng SDKs, so both
        // report the same channel.
        String channel = ChannelNameUtil.getChannelName(getApplicationContext());

        com.yy.hiidostatis.api.HiidoSDK
                .instance()
                .getOptions()
                .e = false;

        com.yy.hiidostatis.api.HiidoSDK
                .instance()
                .appStartLaunchWithAppKey(
                        getApplicationContext(),
                        "",
                        null,
                        channel,
                        new OnStatisListener() {
                            @Override
                            public long getCurrentUid() {
                                // The uid is read from UserUtils each time Hiido calls this method
                                // rather than being captured at startup.
                                return UserUtils.getUid();
                            }
                        }
                );

        UMConfigure.init(this, "", channel,
                UMConfigure.DEVICE_TYPE_PHONE, "");

        PlatformConfig.setWeixin("", "");

        UMShareAPI.get(this);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // Umeng's own uncaught-exception capture is turned off. Crashes are handled by the Bugly
        // and CrashHandler setup in initCrashHandler.
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    private void initHttpApi() {
        try {
            // ApiConfig.DEBUG is forced to false regardless of isDebugMode.
            ApiConfig.DEBUG = false;

            //初始化deviceId
            DeviceInfo deviceInfo = DeviceInfo.getInstance(getApplicationContext());
            Logger.info("HqApp", "initHttpApi: device id:" + deviceInfo.deviceId);
            // The saved user is loaded before the rest of the configuration is set. The platform
            // value 94 given to AccountConfig matches the 94 passed to HttpApi.init below, and
            // both receive the same sanitized user agent.
            AccountConfig.loadUser(this);
            AccountConfig.setBaseUrl(ApiConfig.BASE_URL);
            AccountConfig.setAppName("");
            AccountConfig.setAppKey("");
            AccountConfig.setAppSecret("");
            AccountConfig.setPlatform(String.valueOf(94));
            AccountConfig.setAppVersion("1.0.0");
            AccountConfig.setDeviceId(deviceInfo.deviceId);
            AccountConfig.setDeviceInfo(deviceInfo.toJson());
            AccountConfig.setUserAgent(getUserAgent());
            AccountConfig.setModel(Build.MODEL);

            HttpApi
                    .init(
                            94,
                            getUserAgent()
                    );
        } catch (Exception e) {
            Logger.error(HqApp.this, "init http api error", e);
        }

        // initDatabase sits outside the try, so it runs even if the HTTP setup above threw. It has
        // its own catch, so a database failure is only logged.
        initDatabase();
    }

    private void initDatabase() {
        try {
            DataManager.getInstance().initDatabase(this);
        } catch (Exception e) {
            Logger.error(this, "init DB api error", e);
        }
    }

    private void initCrashHandler() {
        // The feedback SDK receives HttpClientProvider's client, so this step must follow initDns.
        // The channel name is also passed on to Bugly.
        String channelName = ChannelNameUtil.getChannelName(this);

        // 统一日志反馈SDK
        FeedbackController.getInstance().init(
                "",
                ApiConfig.FEEDBACK_URL,
                channelName,
                "1",
                AppContextUtils.getAppVersion(this),
                AppContextUtils.getAppId(this),
                DeviceUtils.getDeviceName(HqApp.this),
                ThreadPoolUtils.getExecutor(),
                HttpClientProvider.getClient()
        );

        // The crash path is built under external storage. If nothing exists there, createNewFile
        // is attempted, and an IOException from it is only printed, so the crash setup still
        // continues.
        File crashPath = new File(
                Environment.getExternalStorageDirectory(),
                ""
                        + File.separator + ""
        );
        if (!crashPath.exists()) {
            try {
                crashPath.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Bugly is initialized before CrashHandler gets its listener.
        initBugly(channelName);

        CrashHandler.getInstance().init(crashPath.getAbsolutePath(), null, this, new CrashHandler.OnCrashListener() {
            @Override
            public void onSendCrashInfoToServer(String path, CrashHandler crashHandler, Throwable ex) {
                Log.i("app", "send crash info to server");
                // The report falls back to the cause's message only when the throwable's own
                // message is null or empty. For example, a throwable with a null message whose
                // cause has message "x" reports "x". With no cause, the message stays null or
                // empty.
                String message = ex.getMessage();
                if (TextUtils.isEmpty(message)) {
                    Throwable cause = ex.getCause();
                    if (cause != null) {
                        message = cause.getMessage();
                    }
                }

                // The upload work runs only while a network is connected. If the worker asks for a
                // retry, linear backoff waits 10000 ms, then 20000 ms, then 30000 ms, and so on.
                Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();

                // ReportCrashLogWorker receives the crash message and the log path under these two
                // keys.
                Data data = new Data.Builder()
                        .putString("key_crash_message", message)
                        .putString("key_log_path", path)
                        .build();

                OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(ReportCrashLogWorker.class)
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                        .setInputData(data)
                        .setConstraints(constraints)
                        .build();

                // Enqueuing through WorkManager means the upload can still happen after this
                // process dies from the crash.
                WorkManager.getInstance(HqApp.this.getApplicationContext())
                        .enqueue(workRequest);
            }

            @Override
            public void onSendStat(String stat) {

            }
        });
    }

    private void initBugly(String channelName) {
        // Bugly receives the channel name and the isDebugMode flag through this strategy.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setUploadProcess(true);
        strategy.setAppChannel(channelName); //设置渠道
        Bugly.init(getApplicationContext(), "", isDebugMode(), strategy);
    }

    /**
     * 重新初始化dns、http api和推送
     */
    public void reinitServices() {
        // Repeats three startup steps in their original order, with DNS before the HTTP API.
        // initHttpApi also reruns initDatabase, and initPush still requires READ_PHONE_STATE.
        initDns();
        initHttpApi();
        initPush();
    }

    /**
     * Takes the WebView default user agent on API 17 and above. It falls back to the http.agent
     * system property if that call throws or on older APIs. If the result is still null or empty,
     * it builds "(Android <release>;<model>)", for example "(Android 13;Pixel 7)".
     */
    public String getUserAgent() {
        String defaultUserAgent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                defaultUserAgent = WebSettings.getDefaultUserAgent(this);
            } catch (Exception e) {
                defaultUserAgent = System.getProperty("http.agent");
            }
        } else {
            defaultUserAgent = System.getProperty("http.agent");
        }
        StringBuilder sb = new StringBuilder("");
        if (TextUtils.isEmpty(defaultUserAgent)) {
            defaultUserAgent = "(Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ")";
        }
        int length = defaultUserAgent.length();
        for (int i = 0; i < length; i++) {
            char c = defaultUserAgent.charAt(i);
            // Only chars from 32 to 126 are copied unchanged. A space (32) and '~' (126) are kept,
            // while a tab (9) or any char above 126 is replaced by String.format applied to its
            // code.
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("", Integer.valueOf(c)));
            }
        }
        return sb.toString();
    }

    /**
     * Scans the running process list for the entry whose pid is this process and whose name equals
     * the package name. A secondary process named "<package>:remote" has a different name, so it
     * gets false.
     */
    private boolean isMainProcess() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private void initSensorsData() {
        Log.d("HqApp", "initSensorsData: https://sa.analytics.example/sa?project=production");
        // The instance is created here with its server address and debug mode off. Every
        // parameterless sharedInstance() call below then configures this same instance.
        SensorsDataAPI.sharedInstance(
                this,
                "https://sa.analytics.example/sa?project=production",
                SensorsDataAPI.DebugMode.DEBUG_OFF
        );

        // Adds fragment screen views to the automatic page-view tracking.
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();

        //打开自动追踪，自动收集APP启动、退出、浏览页面、点击事件
        List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
        SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);

        SensorsDataAPI.sharedInstance().enableHeatMap();
        // ImageView clicks are left out of automatic click tracking.
        SensorsDataAPI.sharedInstance().ignoreViewType(ImageView.class);

        try {
            //设置super properties后，这个属性将会出现在之后的任意事件中
            JSONObject properties = new JSONObject();
            // Super properties set platform, appName, topOrgId as the number 93, and orgId as the
            // string "94". If a put throws JSONException, registerSuperProperties is skipped and
            // the error is only printed.
            properties.put("platform", "and");
            properties.put("appName", "");
            properties.put("topOrgId", 93);
            properties.put("orgId", String.valueOf(94));
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initXlog() {
        // Logger is initialized with the current uid before the xlog check. When xlog is disabled,
        // the native libraries are not loaded and Log.setLogImp is never called.
        Logger.init(String.valueOf(UserUtils.getUid()), "", "", isDebugMode(), true);

        if (!Logger.isXlogEnabled()) {
            return;
        }

        //先加载依赖库，再加载Xlog库
        System.loadLibrary("c++_shared");
        System.loadLibrary("marsxlog");

        // logPath sits under app-internal storage, and cachePath comes from StoragePathUtils. Both
        // are handed to Xlog.appenderOpen below.
        final String logPath = getFilesDir() + "";

        final String cachePath = StoragePathUtils.getXLogDir();

        // init xlog
        if (isDebugMode()) {
            // Debug mode logs at DEBUG level and also echoes to the console. Otherwise logs go out
            // at INFO level with the console off. Because isDebugMode returns false, the INFO
            // branch is the one that runs, and both branches append asynchronously.
            Xlog.appenderOpen(Xlog.LEVEL_DEBUG, Xlog.AppednerModeAsync, logPath, cachePath, "", 0, "");
            Xlog.setConsoleLogOpen(true);
        } else {
            Xlog.appenderOpen(Xlog.LEVEL_INFO, Xlog.AppednerModeAsync, logPath, cachePath, "", 0, "");
            Xlog.setConsoleLogOpen(false);
        }

        // Xlog becomes the Log implementation only after its appender has been opened.
        Log.setLogImp(new Xlog());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Glide's in-memory cache when the system reports low memory.
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // At TRIM_MEMORY_UI_HIDDEN, the UI has just left the screen, so Glide's memory cache is
        // cleared entirely. trimMemory still runs for every level, including this one, and Glide
        // decides how much to release at each level.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

    private boolean isDebugMode() {
        // Returns a fixed false, so every flag and branch in this class that depends on it takes
        // its non-debug path.
        return false;
    }
}
