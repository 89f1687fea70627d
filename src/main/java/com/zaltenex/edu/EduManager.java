/*
 * Enum singleton that runs a live-class session on Android. init reads a LiveLauncher from the
 * launch Intent and loads native libraries. It then builds the metrics, classroom, course, media,
 * suite, interactive, whiteboard and IM services in that order, and finally a ComponentManager
 * whose getter hands those fields to components. A later login() starts the classroom login; a
 * successful onEnterClassroom callback then joins the media channel and logs into suite,
 * whiteboard, IM and interactive through initLivePlatform. Listener callbacks turn service state
 * into EventBus events. A delayed handler message covers suite login failure while the whiteboard
 * is open, and uninit tears everything down in exact reverse order.
 */
package com.zaltenex.edu;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zaltenex.classroom.ClassRoomListener;
import com.zaltenex.classroom.ClassRoomListenerAdapter;
import com.zaltenex.classroom.ClassRoomService;
import com.zaltenex.classroom.LivePlatform;
import com.zaltenex.edu.app.AppType;
import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.edu.app.common.message.AppIdEvent;
import com.zaltenex.edu.app.common.message.AppTypeEvent;
import com.zaltenex.edu.base.component.ComponentManager;
import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.base.component.IComponent;
import com.zaltenex.edu.base.service.IServiceGetter;
import com.zaltenex.edu.base.service.ServiceType;
import com.zaltenex.edu.component.camera.event.CameraStateEvent;
import com.zaltenex.edu.component.chat.smiley.SmileyParser;
import com.zaltenex.edu.component.handup.event.HandDownCountEvent;
import com.zaltenex.edu.component.handup.event.HandUpCountEvent;
import com.zaltenex.edu.component.handup.event.HandUserIdsEvent;
import com.zaltenex.edu.component.message.event.MessageBaseEvent;
import com.zaltenex.edu.component.state.StateEvent;
import com.zaltenex.edu.component.status.event.StatusEvent;
import com.zaltenex.edu.component.status.model.ComponentStatus;
import com.zaltenex.edu.component.storage.StoragePaths;
import com.zaltenex.edu.module.activity.message.RetryClassEvent;
import com.zaltenex.edu.module.feedback.FeedbackCallback;
import com.zaltenex.edu.module.feedback.FeedbackHelper;
import com.zaltenex.edu.service.course.CourseManager;
import com.zaltenex.edu.service.growth.event.OnMediaFailEvent;
import com.zaltenex.edu.service.media.MediaListenerAdapter;
import com.zaltenex.edu.service.media.MediaService;
import com.zaltenex.ghost.app.AppContext;
import com.zaltenex.ghost.handler.WeakEventHandler;
import com.zaltenex.ghost.utils.DrawableUtils;
import com.zaltenex.ghost.utils.StringUtils2;
import com.zaltenex.im.IMListener;
import com.zaltenex.im.IMListenerAdapter;
import com.zaltenex.im.IMLog;
import com.zaltenex.im.MessageService;
import com.zaltenex.im.user.ImConfig;
import com.zaltenex.interactive.InteractiveService;
import com.zaltenex.liveclass.SuiteListener;
import com.zaltenex.liveclass.SuiteListenerAdapter;
import com.zaltenex.liveclass.SuiteService;
import com.zaltenex.metrics.MetricsListener;
import com.zaltenex.metrics.MetricsReporter;
import com.zaltenex.metrics.MetricsService;
import com.zaltenex.metrics.event.MediaEvent;
import com.zaltenex.whiteboard.WhiteboardListener;
import com.zaltenex.whiteboard.WhiteboardListenerAdapter;
import com.zaltenex.whiteboard.WhiteboardService;
import com.facebook.soloader.SoLoader;
import com.lorlanex.android.highavailable.HighAvailable;
import com.lorlanex.android.highavailable.log.HALogger;
import com.lorlanex.android.highavailable.log.HaLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public enum EduManager {
    INSTANCE;

    /**
     * Each service field is created in init and set back to null by its uninit step, so it is null
     * before the first init and after uninit.
     */
    private CourseManager courseService;
    private SuiteService suiteService;
    private SuiteListener suiteListener;
    private InteractiveService interactiveService;
    private WhiteboardService whiteboardService;
    private WhiteboardListener whiteboardListener;
    private MessageService messageService;
    private IMListener imListener;
    private ClassRoomService classRoomService;
    private ClassRoomListener classRoomListener;
    private MediaService mediaService;
    private MediaListenerAdapter mediaListener;
    private ComponentManager componentManager;
    /**
     * Filled lazily under the app cache directory on the first whiteboard init and kept across
     * uninit/init cycles.
     */
    private String whiteboardCachePath = "";
    /**
     * Filled lazily in initMetricsService and kept across cycles; it resolves to the same cache
     * subdirectory string as whiteboardCachePath.
     */
    private String metricsCachePath = "";
    /**
     * Guards init and uninit so that each runs its body at most once per session.
     */
    private boolean initialized = false;
    /**
     * Holds the needRefresh flag from the media service's last token-refresh request. When it is
     * true and the platform is "agoralive", a fresh token rejoins the channel instead of only
     * replacing the channel id.
     */
    private boolean liveTokenAgora = false;
    /**
     * True while a platform change is waiting for its new token. It blocks media-driven token
     * refreshes until onSwitchLiveToken clears it, and uninit resets it.
     */
    private boolean liveTokenPending = false;

    /**
     * Deserialized from the launch Intent in init. It supplies the ids, tokens, names and
     * directories used by every service. uninit does not clear it.
     */
    private LiveLauncher launcher;

    /**
     * Instance of the launcher's plugin class, or null when that class cannot be instantiated. It
     * is used only to report token expiry.
     */
    private ILivePlugin livePlugin;

    /**
     * Carries the delayed suite-login retry message. It is created by the constructor and again by
     * init after an uninit, and it is cleared by uninit.
     */
    private Handler handler;
    /**
     * Set by the first suite login failure and cleared by a later success or by uninit. While it
     * is set, further failures schedule no new retry.
     */
    private boolean suiteLoginFailed;
    /**
     * Tracks the whiteboard open/close callbacks. The fallback in handleSuiteLoginFailed runs only
     * while it is true.
     */
    private boolean whiteboardOpen;

    //---------------------------------------------------------//
    //                       服务管理接口
    //---------------------------------------------------------//


    public CourseManager getCourseService() {
        // Returns null before init and after uninit, because uninitCourseService clears the field.
        return courseService;
    }

    /**
     * 上课页面管理接口
     *
     * @return
     */
    public SuiteService getSuiteService() {
        return suiteService;
    }

    /**
     * classroom 类
     *
     * @return
     */
    public ClassRoomService getClassRoomService() {
        return classRoomService;
    }

    /**
     * 事件服务接口
     *
     * @return
     */
    public InteractiveService getInteractiveService() {
        return interactiveService;
    }

    /**
     * 白板服务接口
     *
     * @return
     */
    public WhiteboardService getWhiteboardService() {
        return whiteboardService;
    }

    /**
     * im 聊天服务
     *
     * @return
     */
    public MessageService getMessageService() {
        return messageService;
    }

    /**
     * 直播服务接口
     *
     * @return
     */
    public MediaService getMediaService() {
        return mediaService;
    }


    public LiveLauncher getLauncher() {
        return launcher;
    }

    /**
     * May be null when the launcher's plugin class could not be instantiated.
     */
    public ILivePlugin getLivePlugin() {
        return livePlugin;
    }

    protected void initLauncher(Context context, boolean isDemo, long subSId, long lessonId) {
        // Needs a launcher, so init must have succeeded first. In demo mode the room id is taken
        // from the lessonId argument and the sub id from subSId before launching.
        launcher.setContext(context);
        if (isDemo) {
            launcher.setRoomId(lessonId);
            launcher.setSubSid(subSId);
        }
        launcher.launch();
    }

    //---------------------------------------------------------//
    //                       初始化函数
    //---------------------------------------------------------//
    public synchronized boolean init(Context appContext, Intent launchIntent) {
        // A repeated call returns true and does nothing while a session is active. Being
        // synchronized with uninit keeps the two from interleaving.
        if (initialized) {
            return true;
        }

        // 添加表情解析器
        try {
            // Smiley loading errors are only printed, so init goes on without smileys.
            SmileyParser.getInstance().loadSmileys(appContext);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // The native libraries are loaded before any service that may depend on them is
        // constructed.
        SoLoader.init(appContext.getApplicationContext(), false);
        SoLoader.loadLibrary("hqwxbase");
        SoLoader.loadLibrary("hqwxclassroom");
        SoLoader.loadLibrary("hqwxwhiteboard");


        launcher = (LiveLauncher) launchIntent.getSerializableExtra("KEY_LAUNCHER");
        // Without a launcher, init returns false and leaves initialized false. Native libraries
        // and smileys are already loaded by this point, but nothing has been registered yet.
        if (launcher == null) {
            Log.e("LC:Edu", "got null launcher");
            return false;
        }
        // The context is cleared here; initLauncher supplies one before launching.
        launcher.setContext(null);

        // Any exception, including a null plugin class, leaves livePlugin null instead of failing
        // init.
        try {
            livePlugin =
                    (ILivePlugin) launcher.getPluginClass().newInstance();
        } catch (Exception e) {
            livePlugin = null;
        }

        EduLog.startLogging(launcher.getAppId());

        // Every method of this logger is empty, so HighAvailable log output is discarded.
        HaLog.setLogger(new HALogger() {
            @Override
            public void d(String s, String s1) {

            }

            @Override
            public void i(String s, String s1) {

            }

            @Override
            public void w(String s, String s1) {

            }

            @Override
            public void e(String s, String s1) {

            }
        });

        /**
         * 高可用消息
         */
        HighAvailable.init(appContext);
        // High-availability messaging is switched on only when the launcher shows chat.
        HighAvailable.setEnabled(launcher.isShowChat());

        // Registers the two onEvent handlers below; uninit unregisters them.
        EventBus.getDefault().register(this);

        // The handler is null only after an uninit, so a second session gets a fresh retry handler
        // here.
        if (handler == null) {
            handler = new LoginRetryHandler().bind(this);
        }


        EduLog.logDebug("LC:Edu", "Edu: 1.0.36, 179");
        EduLog.logDebug("LC:Edu", "EduSdk: 1.0.22-63, 63");
        EduLog.logDebug("LC:Edu", "Whiteboard: 1.0.22-62, 62");
        EduLog.logDebug("LC:Edu", "IM: 1.0.11-47-SNAPSHOT, 47");
        EduLog.logDebug("LC:Edu", "Launcher: " + launcher.toString());

        // Feedback callbacks stay disabled for the whole session; uninit re-enables them.
        FeedbackHelper.disableCallbacks();

        LayoutMetrics.updateSizes(appContext);

        // The order matters. Course, suite, interactive and whiteboard all read classRoomService,
        // so classroom must come first. Components come last because their service getter returns
        // whatever these fields hold.
        initMetricsService(appContext, StoragePaths.getMetricsDir(launcher.getAppId()));
        initClassRoomService(appContext, StoragePaths.getSignallingDir(launcher.getAppId()));
        initCourseService(launcher.getAppName(), launcher.getCourseName(), launcher.getAppUsername());
        initMediaService(appContext);
        initSuiteService();
        initInteractiveService();
        initWhiteboardService(appContext, StoragePaths.getWhiteboardDir(launcher.getAppId()), launcher.getAppUid());
        initIMService(appContext, StoragePaths.getImDir(launcher.getAppId()));
        initComponents(appContext);

        // The flag is set only after every service exists, so a failure above leaves a later init
        // free to retry.
        initialized = true;
        EduLog.logDebug("LC:Edu", "init end");
        return true;
    }


    /**
     * uninit all
     */
    public synchronized void uninit() {
        EduLog.logDebug("LC:Edu", "uninit begin");
        // Calling this when not initialized only writes the begin log line and returns.
        if (!initialized) {
            return;
        }
        initialized = false;

        // Resetting the token flags keeps a stale pending or agora state out of the next session.
        liveTokenAgora = false;
        liveTokenPending = false;

        EventBus.getDefault().unregister(this);
        FeedbackHelper.enableCallbacks();

        // The teardown runs in exact reverse of the init order, so components release their
        // services before those services disappear.
        uninitComponents();
        uninitIMService();
        uninitWhiteboardService();
        uninitInteractiveService();
        uninitSuiteService();
        uninitMediaService();
        uninitCourseService();
        uninitClassRoomService();
        leaveMetricsRoom();

        // The cancel must come before the handler is cleared, or a queued retry could still fire
        // after uninit.
        cancelLoginRetry();
        // Clearing the handler turns scheduleLoginRetry and cancelLoginRetry into no-ops from here
        // on, until init sets it again.
        handler = null;
        // Clears both retry conditions so the next session starts with no pending fallback.
        suiteLoginFailed = whiteboardOpen = false;

        EduLog.logDebug("LC:Edu", "uninit end");
        EduLog.stopLogging();
    }


    //---------------------------------------------------------//
    //                       内部方法
    //---------------------------------------------------------//

    /**
     * classroom  登陆
     */
    protected void login() {
        // A null or empty username becomes "" before it is handed to the course and classroom
        // services.
        String usernameOrEmpty = StringUtils2.isEmpty(launcher.getAppUsername()) ? "" :
                launcher.getAppUsername();

        if (courseService != null) {
            courseService.setMyName(usernameOrEmpty);
        }

        if (classRoomService != null) {
            // A successful login leads to onEnterClassroom, which drives the rest of the session
            // setup through initLivePlatform.
            classRoomService.login(launcher.getAppToken(), usernameOrEmpty, launcher.getExtra());
        }
    }


    /**
     * 初始化直播平台
     *
     * @param myName
     */
    private void initLivePlatform(String myName) {
        // Runs only from onEnterClassroom on success, once the classroom knows which live platform
        // to use.
        LivePlatform platform = classRoomService.getCurLivePlatform();

        // 添加直播平台的全局Label
        Map<String, String> extraLabels = new HashMap<String, String>();
        // These global labels tag every later metric with the platform name and app id.
        extraLabels.put("media_platform", platform.platform);
        extraLabels.put("media_appid", platform.appId);
        MetricsService.getInstance().setGlobalLabel(extraLabels);

        MetricsReporter.create()
                .put(MediaEvent.Status.platform.appid.key(), platform.appId)
                .put(MediaEvent.Status.platform.area.key(), platform.area)
                .put(MediaEvent.Status.platform.vendor.key(), platform.platform)
                .report();

        EduLog.logDebug("LC:Edu", "initLivePlatform:" + platform.platform + "," + platform.appId + "," + platform.area);
        // The platform must be set before joining. The room and uid go over as decimal strings,
        // for example room 12345 becomes "12345".
        mediaService.setPlatform(platform.platform);
        mediaService.joinChannel(myName, String.valueOf(launcher.getRoomId()), String.valueOf(launcher.getAppUid()), platform.appId, platform.area);

        // 登录上课页面
        loginSuiteService();

        // 登录白板服务
        loginWhiteboardService();

        // 登录消息服务
        loginIMService();

        // 登录事件服务
        loginInteractiveService();

        // 同步课程名字到CourseManager
        String roomName = classRoomService.getRoomName();
        // The room name reported by the classroom replaces the launcher's course name only when it
        // is non-empty.
        if (!StringUtils2.isEmpty(roomName)) {
            courseService.setCourseName(roomName);
        }
    }


    //---------------------------------------------------------//
    //                       服务初始化
    //---------------------------------------------------------//

    /**
     * 教室 service 初始化
     *
     * @param context
     * @param signallingDir
     */
    private void initClassRoomService(final Context context, String signallingDir) {
        // The signalling directory is created with its parents when missing; suite and interactive
        // reuse it.
        File signallingDirFile = new File(signallingDir);
        if (!signallingDirFile.isDirectory())
            signallingDirFile.mkdirs();

        classRoomService = new ClassRoomService();
        long roomId = launcher.getRoomId();
        String appId = launcher.getAppId();
        int orgId = launcher.getOrgId();
        String versionName = "1.0.36";
        final String secret = launcher.getAppSecret();
        final String deviceId = DeviceInfo.getInstance().getAndroidId();
        final String maxAddress = DeviceInfo.getInstance().getMacAddress();

        EduLog.logDebug("LC:Edu", "initClassRoomService" +
                " roomId : " + roomId +
                ",appId:" + appId +
                ",orgId:" + orgId +
                ",versionName:" + versionName +
                ",deviceId:" + deviceId +
                ",maxAddress:" + maxAddress +
                "," + launcher.isEnabled());

        // The classroom service gets the room and lesson ids, the signalling directory, app and
        // org ids, secret and device identifiers.
        classRoomService.init(roomId, launcher.getLessonId(), signallingDir, appId, orgId, versionName, secret, deviceId, maxAddress, launcher.isEnabled());

        classRoomListener = new ClassRoomListenerAdapter() {
            @Override
            public void onLogin(boolean success, int reason, String userName) {
                // For reason 1018, which this code logs as an expired token, the plugin is asked
                // to update the token. The cast needs the context passed to init to be an
                // EduActivity. Other reasons and success values are ignored here.
                if (reason == 1018) {
                    EduLog.logDebug("LC:Edu", "onLogin TokenExpired");
                    if (livePlugin != null) {
                        EduLog.logDebug("LC:Edu", "livePlugin update tokenExpired");
                        livePlugin.updateEduToken((EduActivity) context, false);
                    }
                }
            }

            @Override
            public void onEnterClassroom(boolean success, String myName) {
                EduLog.logDebug("LC:Edu", "onEnterClassroom:" + success + "," + myName);
                if (success) {
                    // A failed entry only writes the log line above, and no media, suite,
                    // whiteboard, IM or interactive login happens.
                    initLivePlatform(myName);
                }
            }

            @Override
            public void onNetStatusChanged(int quality) {
                EduLog.logDebug("LC:Edu", "onNetStatusChanged:" + quality);
            }

            @Override
            public void onUpdateLiveToken(byte[] token) {
                // The token bytes become a String in the default charset. It rejoins the channel
                // only when the last media refresh asked for it and the platform is "agoralive";
                // otherwise it only replaces the channel id.
                if (mediaService != null) {
                    LivePlatform platform = classRoomService.getCurLivePlatform();
                    if (liveTokenAgora && "agoralive".equals(platform.platform)) {
                        mediaService.joinChannel(new String(token), String.valueOf(launcher.getRoomId()),
                                String.valueOf(launcher.getAppUid()), platform.appId, platform.area);
                    } else {
                        mediaService.setChannelId(new String(token));
                    }
                }
            }

            @Override
            public void onSwitchLiveToken(int newPlatform, int oldPlatform, String token) {
                EduLog.logDebug("LC:Edu", "onSwitchLiveToken : " + newPlatform + "," + oldPlatform + "," + token);
                // Only when both platform codes are 0 is the switch done in place, which also
                // clears liveTokenPending. Any other pair posts media failure 6 telling the user
                // to re-enter, and liveTokenPending stays set.
                if (newPlatform == 0 && oldPlatform == 0) {
                    LivePlatform platform = classRoomService.getCurLivePlatform();
                    mediaService.switchPlatform(token, platform.platform, String.valueOf(launcher.getAppUid()), platform.appId, platform.area);
                    liveTokenPending = false;
                } else {
                    EventBus.getDefault().post(new OnMediaFailEvent(6, "老师切换了直播平台，需要重新进入"));
                }
            }

            @Override
            public void onLivePlatformChange(LivePlatform platform) {
                // A change with a non-empty platform marks a token as pending and requests a
                // refresh with true. Media-driven refreshes wait until onSwitchLiveToken clears
                // the flag.
                if (platform != null && !StringUtils2.isEmpty(platform.platform) && classRoomService != null) {
                    liveTokenPending = true;
                    classRoomService.refreshLiveToke(true);
                }
            }
        };
        classRoomService.addListener(classRoomListener);
    }

    private void uninitClassRoomService() {
        // The listener is removed before logout and uninit, then both references are dropped so
        // later null checks skip the classroom.
        if (classRoomService != null) {
            classRoomService.removeListener(classRoomListener);
            classRoomService.logout();
            classRoomService.uninit();
            classRoomListener = null;
            classRoomService = null;
        }
    }

    /**
     * 数据服务 初始化
     *
     * @param context
     * @param metricsDir
     */
    private void initMetricsService(Context context, String metricsDir) {
        // The metrics work directory is created when missing; the cache path is set once and then
        // reused.
        File metricsFile = new File(metricsDir);
        if (!metricsFile.isDirectory()) {
            metricsFile.mkdirs();
        }

        if (TextUtils.isEmpty(metricsCachePath)) {
            metricsCachePath = context.getCacheDir().getAbsolutePath() + File.separator + "whiteboard";
        }

        File airLockFile = new File(metricsCachePath);
        if (!airLockFile.isDirectory()) {
            airLockFile.mkdirs();
        }

        String workDir = metricsDir;
        String AppId = launcher.getAppId();
        String cacheDir = metricsCachePath;
        String appVer = launcher.getAppVersion();
        String sdkVersion = "1.0.36";
        MetricsService.getInstance().init(workDir, cacheDir, AppId, appVer, sdkVersion);
        // On a metrics warning a feedback upload is sent, and its result is only logged.
        MetricsService.getInstance().setMetricsListener(new MetricsListener() {
            @Override
            public String getSystemStatus() {
                return DeviceInfo.getInstance().getLivePhoneInfo();
            }

            @Override
            public void onWarnning() {
                FeedbackHelper.send(new FeedbackCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            EduLog.logDebug("LC:Edu", "metrics onWarnning uploadinclass success");
                        } else {
                            EduLog.logDebug("LC:Edu", "metrics onWarnning uploadingclass fail");
                        }
                    }
                }, "metrics uplaod");
            }
        });
        String name = launcher.getAppUsername();
        // The metrics room is entered with launcher identity and device details; leaveMetricsRoom
        // during uninit leaves it.
        MetricsService.getInstance().enterRoom(launcher.getAppUid(),
                name,
                launcher.getRoomId(),
                launcher.getSid(),
                launcher.getSubSid(),
                launcher.getLessonId(),
                launcher.getCourseName(),
                launcher.isEnabled(),
                DeviceInfo.getInstance().getOsVersion(),
                DeviceInfo.getInstance().getModel(),
                DeviceInfo.getInstance().getCpuAbi(),
                DeviceInfo.getInstance().getCpuCount(),
                DeviceInfo.getInstance().getTotalMemory());
    }


    /**
     * 退出房间
     */
    private void leaveMetricsRoom() {
        MetricsService.getInstance().leaveRoom();
    }

    /**
     * 初始化课程 service
     *
     * @param appName
     * @param courseName
     * @param username
     */
    private void initCourseService(String appName, String courseName, String username) {
        EduLog.logDebug("LC:Edu", "initCourseService");
        courseService = new CourseManager();
        // Receives classRoomService, so the classroom must be initialized first.
        courseService.init(launcher, username, courseName, appName, classRoomService);
        // The uid is narrowed to int. A value such as 2147483648 wraps to -2147483648.
        courseService.setMyUid((int) launcher.getAppUid());
    }

    private void uninitCourseService() {
        if (courseService != null) {
            EduLog.logDebug("LC:Edu", "uninitCourseService");
            courseService.release();
            courseService = null;
        }
    }

    /**
     * 初始化媒体服务
     *
     * @param context
     */
    private void initMediaService(Context context) {
        // The media directory is created when missing before the service uses it.
        String mediaDir = StoragePaths.getMediaDir(launcher.getAppId());
        File mediaDirFile = new File(mediaDir);
        if (!mediaDirFile.isDirectory())
            mediaDirFile.mkdirs();

        EduLog.logDebug("LC:Edu", "initMediaService");
        mediaService = new MediaService();
        mediaService.init(context.getApplicationContext(), mediaDir);
        mediaListener = new MediaListenerAdapter() {
            @Override
            public void onJoinRoomSuccess(String channel, String uid, int elapsed) {
                EduLog.logDebug("LC:Edu", "onJoinRoomSuccess : " + "channel : " + channel + ",uid : " + uid + ",elapsed : " + elapsed);
            }

            @Override
            public void onLiveTokenRefresh(boolean needRefresh) {
                // This request is ignored while a platform change is pending. Otherwise
                // needRefresh is stored for onUpdateLiveToken and a refresh is requested with
                // false, unlike the platform-change path, which passes true.
                if (!liveTokenPending && classRoomService != null) {
                    liveTokenAgora = needRefresh;
                    classRoomService.refreshLiveToke(false);
                }
            }
        };
        mediaService.addListener(mediaListener);
    }

    private void uninitMediaService() {
        EduLog.logDebug("LC:Edu", "uninitMediaService");
        // The listener is removed, then the channel is left and both references are dropped.
        if (mediaService != null) {
            mediaService.removeListener(mediaListener);
            mediaService.leave();
            mediaListener = null;
            mediaService = null;
        }
    }

    /**
     * 初始化上课页面
     */
    private void initSuiteService() {
        EduLog.logDebug("LC:Edu", "initSuiteService");
        suiteService = new SuiteService();
        suiteService.setMyUid(launcher.getAppUid());
        // The suite shares the classroom context and signalling directory, so classroom init must
        // have run.
        suiteService.init(
                classRoomService.getCtx(),
                StoragePaths.getSignallingDir(launcher.getAppId()),
                launcher.getOrgId(),
                launcher.getAppId(),
                179);
        suiteListener = new SuiteListenerAdapter() {
            @Override
            public void onLoginResp(boolean success, int errorCode, String errorMessage) {
                // Success clears the failure flag and cancels any queued fallback retry.
                if (success) {
                    suiteLoginFailed = false;

                    cancelLoginRetry();
                    long teacherUid = suiteService.getTeacherUid();
                    EduLog.logDebug("LC:Edu", "suite login success, teacher uid: " + teacherUid);
                    // 更新开课状态
                    interactiveService.setTeacherUid(teacherUid);
                    // The class counts as started whenever the suite reports a non-zero teacher
                    // uid.
                    courseService.setStarted(teacherUid != 0L);
                    // 屏蔽vr老师流
                    mediaService.stopRemoteStreams(suiteService.getVrTeacherUids());


                    // A positive teacher uid posts On; zero posts Before.
                    if (teacherUid > 0) {
                        // 课程已经开始了
                        EventBus.getDefault().post(new StatusEvent(ComponentStatus.On));
                    } else {
                        // 课程还没开始
                        EventBus.getDefault().post(new StatusEvent(ComponentStatus.Before));
                    }
                } else {
                    EduLog.logInfo("LC:Edu", "suite login fail, reason: " + errorCode);
                    // Only the first failure in a run schedules a retry. The retry ends up in
                    // handleSuiteLoginFailed, which acts only while the whiteboard is open.
                    if (!suiteLoginFailed) {
                        suiteLoginFailed = true;
                        scheduleLoginRetry();
                    }
                }
            }

            @Override
            public void onClassBegin(long teacherUid) {
                EduLog.logDebug("LC:Edu", "suite class begin, teacher uid: " + teacherUid);
                // 更新开课状态
                interactiveService.setTeacherUid(teacherUid);
                courseService.setTeacherUid((int) teacherUid);
                courseService.setStarted(true);
                // 屏蔽vr老师流
                mediaService.stopRemoteStreams(suiteService.getVrTeacherUids());
                EventBus.getDefault().post(new StatusEvent(ComponentStatus.On));
            }

            @Override
            public void onClassEnd(int code) {
                EduLog.logDebug("LC:Edu", "suite class end");
                // The end code is ignored; every end marks the course stopped and posts After.
                courseService.setStarted(false);
                EventBus.getDefault().post(new StatusEvent(ComponentStatus.After));
            }

            @Override
            public void onTeachingAppUse(int usedAppId) {
                // App usage is ignored until the class has started.
                if (!courseService.isStarted()) {
                    return;
                }

                EduLog.logDebug("LC:Edu", "onTeachingAppUse appId : " + usedAppId);
                int appId = usedAppId;
                // An app id of 0 is mapped to errorCode10403. For example, 0 posts
                // AppIdEvent(errorCode10403) and then AppTypeEvent(Other).
                if (appId == 0) {
                    appId = ErrorCodes.errorCode10403;
                }
                EduLog.logDebug("LC:Edu", "appId : " + appId);
                EventBus.getDefault().post(new AppIdEvent(appId));

                // Only errorCode10085 and errorCode10039 map to Teacher and errorCode10403 to
                // Other; any other id posts no type event.
                if (appId == ErrorCodes.errorCode10085 || appId == ErrorCodes.errorCode10039) {
                    EventBus.getDefault().post(new AppTypeEvent(AppType.Teacher));
                } else if (appId == ErrorCodes.errorCode10403) {
                    EventBus.getDefault().post(new AppTypeEvent(AppType.Other));
                }
            }

            @Override
            public void onClassroomBehaviorBegin(int num) {
                // Hand-up counts, hand-down counts and the hand-up uid list are forwarded to the
                // hand-up component as EventBus events.
                EventBus.getDefault().post(new HandUpCountEvent(num));
            }

            @Override
            public void onClassroomBehaviorEnd(int num) {
                EventBus.getDefault().post(new HandDownCountEvent(num));
            }

            @Override
            public void onHandupStudentUpdate(List<Long> uids) {
                EventBus.getDefault().post(new HandUserIdsEvent(uids));
            }

            @Override
            public void onClassPermissionUpdate(int type, boolean on) {
                EduLog.logDebug("LC:Edu", "type：" + type + ",permission:" + on);
                // Permission changes are forwarded to the camera component as a type plus on/off
                // event.
                EventBus.getDefault().post(new CameraStateEvent(type,  on));
            }


            @Override
            public void onRobotUpdate(boolean botConnected, int robotState) {
                // A disconnected bot always reports state 0. For example, botConnected false with
                // robotState 3 posts StateEvent(0).
                int state =
                        botConnected ? robotState : 0;
                EventBus.getDefault().post(new StateEvent(state));
            }


            @Override
            public void onFetchLog(String messageId) {
                // A log fetch uploads feedback tagged with the message id and reports success back
                // to the suite.
                FeedbackHelper.send(new FeedbackCallback() {
                    @Override
                    public void onResult(boolean success) {
                        suiteService.requestFetchLogResp(success);
                    }
                }, messageId);
            }
        };
        suiteService.addListener(suiteListener);
    }

    private void loginSuiteService() {
        EduLog.logDebug("LC:Edu", "loginSuiteService");
        if (suiteService != null) {
            // Suite login uses the launcher's lesson id; without a suite service it is skipped.
            suiteService.login(launcher.getLessonId());
        }
    }

    private void uninitSuiteService() {
        if (suiteService != null) {
            EduLog.logDebug("LC:Edu", "uninitSuiteService");
            suiteService.removeListener(suiteListener);
            suiteService.uninit();
            suiteService = null;
            suiteListener = null;
        }
    }


    /**
     * 初始化互动功能
     */
    private void initInteractiveService() {
        EduLog.logDebug("LC:Edu", "initInteractiveService");
        interactiveService = new InteractiveService();
        // Uses the same classroom context and signalling directory as the suite.
        interactiveService.init(
                classRoomService.getCtx(),
                StoragePaths.getSignallingDir(launcher.getAppId()));
    }

    private void loginInteractiveService() {
        EduLog.logDebug("LC:Edu", "loginInteractiveService");
        if (interactiveService != null) {
            // Also reached from RetryClassEvent type 2 to retry interactive login.
            interactiveService.login();
        }
    }

    private void uninitInteractiveService() {
        if (interactiveService != null) {
            EduLog.logDebug("LC:Edu", "uninitInteractiveService");
            interactiveService.uninit();
            interactiveService = null;
        }
    }

    /**
     * 初始化白板service
     *
     * @param context
     * @param whiteboardDir
     * @param uid
     */
    private void initWhiteboardService(Context context, String whiteboardDir, long uid) {
        EduLog.logDebug("LC:Edu", "initWhiteboardService");
        // The cache path is built once and then reused, including after uninit.
        if (TextUtils.isEmpty(whiteboardCachePath)) {
            whiteboardCachePath = context.getCacheDir().getAbsolutePath() + File.separator + "whiteboard";
        }

        File airLockFile = new File(whiteboardCachePath);
        if (!airLockFile.isDirectory()) {
            airLockFile.mkdirs();
        }

        whiteboardService = new WhiteboardService();

        File whiteboardDirFile = new File(whiteboardDir);
        if (!whiteboardDirFile.isDirectory()) {
            whiteboardDirFile.mkdirs();
        }

        // Needs the underlying classroom object from classRoomService, so classroom init must come
        // first.
        whiteboardService.init(whiteboardDir, whiteboardCachePath, classRoomService.getClassroomService(), uid);

        whiteboardService.setBackgroundColor(0xFF303031);


        whiteboardService.setDrawingType(9999);
        whiteboardListener = new WhiteboardListenerAdapter() {
            @Override
            public void onLoginSuccess(String userName) {
                EduLog.logDebug("LC:Edu", "login whiteboard success");
            }

            @Override
            public void onWhiteboardOpen() {
                // Opening the whiteboard while a suite login failure is outstanding schedules the
                // fallback retry.
                whiteboardOpen = true;
                if (suiteLoginFailed) {
                    scheduleLoginRetry();
                }
            }

            @Override
            public void onWhiteboardClose() {
                // Closing the whiteboard cancels the retry, since the fallback needs an open
                // whiteboard.
                whiteboardOpen = false;
                cancelLoginRetry();
            }

            @Override
            public void onWhiteboardEnableEditDidChange(int scope, int uid) {
            }
        };
        whiteboardService.addListener(whiteboardListener);

        // 将白板用到的图标资源写入文件
        if (!new File(whiteboardService.getAudioPausePath()).exists()) {
            new Thread() {
                @Override
                public void run() {
                    DrawableUtils.saveToFile(AppContext.getContext(), R.drawable.lc_content_type_audio_play, whiteboardService.getAudioPlayPath());
                    DrawableUtils.saveToFile(AppContext.getContext(), R.drawable.lc_content_type_audio_pause, whiteboardService.getAudioPausePath());
                    DrawableUtils.saveToFile(AppContext.getContext(), R.drawable.lc_content_type_video, whiteboardService.getVideoPath());
                }
            }.start();
        }
    }

    private void loginWhiteboardService() {
        EduLog.logDebug("LC:Edu", "loginWhiteboardService");
        if (whiteboardService != null) {
            whiteboardService.login();
        }
    }

    private void uninitWhiteboardService() {
        if (whiteboardService != null) {
            EduLog.logDebug("LC:Edu", "uninitWhiteboardService");
            whiteboardService.removeListener(whiteboardListener);
            whiteboardService.logout();
            whiteboardService.uninit();
            whiteboardListener = null;
            whiteboardService = null;
        }
    }

    /**
     * 初始化消息服务
     *
     * @param context
     * @param imDir
     */
    private void initIMService(Context context, String imDir) {
        File imDirFile = new File(imDir);
        if (!imDirFile.isDirectory()) {
            imDirFile.mkdirs();
        }

        // The IM service is created for the student role with the launcher's org id, app id and IM
        // key.
        messageService = new MessageService(context, launcher.getOrgId(), launcher.getAppId(), launcher.getAppImKey(), ImConfig.STUDENT, imDir,
                new IMLog() {
                    @Override
                    public void d(String tag, String msg) {
                        EduLog.logVerbose(tag, msg);
                    }

                    @Override
                    public void i(String tag, String msg) {
                        EduLog.logDebug(tag, msg);
                    }

                    @Override
                    public void w(String tag, String msg) {
                        EduLog.logInfo(tag, msg);
                    }

                    @Override
                    public void e(String tag, String msg) {
                        EduLog.logError(tag, msg);
                    }
                });
        // No callbacks are overridden; the adapter is kept only so that uninit can remove it.
        imListener = new IMListenerAdapter() {
        };
        messageService.addListener(imListener);
    }

    /**
     * Any MessageBaseEvent delivered by EventBus triggers a fresh IM login attempt.
     */
    public void onEvent(MessageBaseEvent event) {
        loginIMService();
    }

    public void onEvent(RetryClassEvent event) {
        // Type 1 retries the suite login and type 2 the interactive login; other types are
        // ignored.
        if (event.type == 1) {
            suiteService.retryLogin();
        } else if (event.type == 2) {
            loginInteractiveService();
        }
    }

    private void loginIMService() {
        // A uid of 0 or less skips IM login and only writes an info line.
        if (launcher.getAppUid() > 0) {
            messageService.login(launcher.getAppUid(), launcher.getAppToken(), launcher.getSid(), launcher.getSubSid());
        } else {
            EduLog.logInfo("LC:Edu", "app user uid is " + launcher.getAppUid() + ", not login im service");
        }
    }

    private void uninitIMService() {
        // The listener is removed, then the service logs out and is destroyed before both
        // references are dropped.
        if (messageService != null) {
            messageService.removeListener(imListener);
            messageService.logout();
            messageService.destroy();
            imListener = null;
            messageService = null;
        }
    }

    private void initComponents(Context appContext) {
        // The manager is built once per session because uninitComponents clears it.
        if (componentManager == null) {
            IServiceGetter serviceGetter = new IServiceGetter() {
                @Override
                public Object getService(ServiceType type) {
                    // The getter reads the fields at each call, so components always get the
                    // current service, and null for an unknown type or after teardown.
                    if (type == ServiceType.ClassRoom) {
                        return classRoomService;
                    } else
                    if (type == ServiceType.Media) {
                        return mediaService;
                    } else
                    if (type == ServiceType.IM) {
                        return messageService;
                    } else
                    if (type == ServiceType.Suite) {
                        return suiteService;
                    } else
                    if (type == ServiceType.Interactive) {
                        return interactiveService;
                    } else
                    if (type == ServiceType.Course) {
                        return courseService;
                    } else
                    if (type == ServiceType.Whiteboard) {
                        return whiteboardService;
                    } else
                    if (type == ServiceType.Launcher) {
                        return launcher;
                    }
                    return null;
                }
            };
            componentManager = new ComponentManager(serviceGetter);
            componentManager.initAll(appContext);
        }
    }

    private void uninitComponents() {
        if (componentManager != null) {
            componentManager.uninitAll();
            componentManager = null;
        }
    }

    /**
     * Returns null before init and after uninit.
     */
    public IComponent getComponent(ComponentType type) {
        // While no manager exists, an info line is logged and null is returned.
        if (componentManager != null) {
            return componentManager.getComponent(type);
        } else {
            EduLog.logInfo("LC:Edu", "ComponentManager is null");
            return null;
        }
    }

    private void scheduleLoginRetry() {
        if (handler != null) {
            // Removing first keeps at most one retry queued; each call restarts the 10000 ms, or
            // 10 second, delay.
            handler.removeMessages(LoginRetryHandler.MSG_ID);
            handler.sendEmptyMessageDelayed(LoginRetryHandler.MSG_ID, 10000);
        }
    }

    private void cancelLoginRetry() {
        if (handler != null) {
            handler.removeMessages(LoginRetryHandler.MSG_ID);
        }
    }

    public void handleSuiteLoginFailed() {
        // The fallback runs only when a suite login has failed and the whiteboard is open;
        // otherwise the retry does nothing and does not reschedule itself.
        if (!suiteLoginFailed || !whiteboardOpen) {
            return;
        }
        // The whiteboard supplies the teacher uid in place of the failed suite login.
        long teacherUid = whiteboardService.getTeacherUid();
        if (teacherUid > 0) {
            List<Long> mediaStreamUids = mediaService.getVideoStreamUids();
            for (int i = 0; i < mediaStreamUids.size(); i++) {
                if (mediaStreamUids.get(i) != teacherUid) {
                    mediaStreamUids.remove(i);
                }
            }
        }
        // The default is Other with errorCode10403, switched to errorCode10085 when the teacher's
        // video stream is active.
        AppType appType = AppType.Other;
        int appId = ErrorCodes.errorCode10403;
        if (mediaService.isVideoStreamActive(teacherUid)) {
            appId = ErrorCodes.errorCode10085;
            EventBus.getDefault().post(new AppIdEvent(ErrorCodes.errorCode10403));
        }
        EduLog.logDebug("LC:Edu", "suite login fial whitboard " +
                " teacheruid: " + teacherUid + ",appid:" + appId);

        // 更新开课状态
        interactiveService.setTeacherUid(teacherUid);
        courseService.setTeacherUid((int) teacherUid);
        courseService.setStarted(teacherUid != 0L);
        EventBus.getDefault().post(new AppIdEvent(appId));


        if (teacherUid > 0) {
            // 课程已经开始了
            EventBus.getDefault().post(new StatusEvent(ComponentStatus.On));
        } else {
            // 课程还没开始
            EventBus.getDefault().post(new StatusEvent(ComponentStatus.Before));
        }
        EventBus.getDefault().post(new StatusEvent(ComponentStatus.On));


        // The final app id picks the type; for example, an active teacher video gives
        // errorCode10085 and AppTypeEvent(Teacher).
        if (appId == ErrorCodes.errorCode10085) {
            appType = AppType.Teacher;
        } else if (appId == ErrorCodes.errorCode10403) {
            appType = AppType.Other;
        }
        EventBus.getDefault().post(new AppTypeEvent(appType));
    }

    private EduManager() {
        // An enum constant is constructed once per process; init re-creates the handler after
        // uninit.
        handler = new LoginRetryHandler().bind(this);
    }

    /**
     * Delivers the delayed retry message to the manager bound by bind(this), where it calls
     * handleSuiteLoginFailed.
     */
    private static class LoginRetryHandler extends WeakEventHandler<EduManager> {
        /**
         * One id serves for scheduling and removal, so cancelLoginRetry reaches any queued retry.
         */
        static final int MSG_ID = 100;

        @Override
        public void onEvent(EduManager target, int eventId) {
            // Only MSG_ID is acted on; any other event id does nothing.
            switch (eventId) {
                case MSG_ID:
                    target.handleSuiteLoginFailed();
                default:
            }
        }
    }
}
