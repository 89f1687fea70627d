/*
 * Runs one-off background jobs for the app through a single JobIntentService. Each static start
 * method packs an action string and its extras into an Intent and enqueues it under one job id.
 * handleIntent, called from onHandleWork on the service's worker thread, maps that action to at
 * most one private handler. Most handlers start an RxJava request against the server, account or
 * message-centre APIs, then save the result into preferences, storage tables, a disk cache or the
 * user record, or broadcast it; updateStateAnnounce and updateExamInfo instead block on their
 * request with toBlocking. The material download hands its request to OkHttp's own queue and
 * reports through EventBus, and the static OkHttp cache is the only mutable state shared between
 * jobs.
 */
package com.zaltenex.newclass.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.cspro.entity.CSProStudyScheduleBean;
import com.velrono.data.server.cspro.entity.NoticeSettingBean;
import com.velrono.data.server.cspro.response.CSProStudyScheduleRes;
import com.velrono.data.server.entity.Banner;
import com.velrono.data.server.faq.IFAQApi;
import com.velrono.data.server.faq.response.FAQSecondCategoryListRes;
import com.velrono.data.server.msgcenter.BaseResponse;
import com.velrono.data.server.msgcenter.UnReadMsgRes;
import com.velrono.data.server.response.BooleanRes;
import com.velrono.data.server.response.CategoryRes;
import com.velrono.data.server.response.HomeBannerRes;
import com.velrono.data.server.response.UserIntentionRes;
import com.velrono.data.server.response.ExamSubscriptionInfoRes;
import com.velrono.data.server.response.UserAnnounceRes;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaltenex.android.hqdns.HttpClientProvider;
import com.zaltenex.newclass.cspro.schedule.StudyScheduleManager;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.utils.ChannelNameUtil;
import com.zaltenex.newclass.utils.NetworkInfoHelper;
import com.zaltenex.newclass.utils.NetworkUtils;
import com.zaltenex.newclass.utils.RemindAlarmUtils;
import com.zaltenex.newclass.utils.SerializableManager;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.workers.CheckKickoffWorker;
import com.google.gson.Gson;
import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.repo.AccountRepoProvider;
import com.lorlanex.android.account.response.UserBaseRes;
import com.lorlanex.android.account.response.UserInfoBeanResponse;
import com.lorlanex.android.account.response.UserResponseRes;
import com.lorlanex.android.platform.utils.BitmapUtils;
import com.lorlanex.android.platform.utils.FileNameUtils;
import com.lorlanex.android.service.ServiceLocator;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * An {@link JobIntentService} subclass for handling asynchronous task requests.
 */
public class MyIntentService extends JobIntentService {

    /**
     * Queues a study-schedule job. A goodsId of 0 makes handleCsproSchedule load every schedule of
     * the user and re-arm reminders; any other value loads only that goods' schedule.
     */
    public static void startCsproSchedule(Context context, int goodsId) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.putExtra("extra_goods_id", goodsId);
        intent.setAction(ACTION_GET_CSPRO_SCHEDULE);
        enqueue(context, intent);
    }

    /**
     * Queues a request for a security login token. The job does nothing unless both deviceId and
     * secInfo are non-empty.
     */
    public static void startUserSecToken(Context context, long uid,
                                         String deviceId, String secInfo) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.putExtra("extra_uid", uid);
        intent.putExtra("extra_deviceId", deviceId);
        intent.putExtra("extra_secInfo", secInfo);
        intent.setAction(ACTION_GET_USER_SEC_TOKEN);
        enqueue(context, intent);
    }

    /**
     * Queues a sync that stores the FAQ second categories the user already bought into
     * CommonPreferences.
     */
    public static void startUserFaqSecondCategory(Context context) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.setAction(ACTION_GET_USER_FAQ_SECOND_CATEGORY);
        enqueue(context, intent);
    }

    /**
     * Queues a splash banner refresh for the given channel. handleIntent drops the job when the
     * channel is 0 or negative, and 0 is also what it reads when the extra is absent.
     */
    public static void startLoadSplashBanner(Context context, int channel) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.setAction(ACTION_LOAD_SPLASH_BANNER);
        intent.putExtra(EXTRA_PARAM1, channel);
        enqueue(context, intent);
    }

    /**
     * msgIds is handed to the message-centre API unchanged, so it must already be in the form that
     * API takes. After the update the unread state is re-checked whether or not the update
     * succeeded.
     */
    public static void startUpdateMsgReadState(Context context, String msgIds) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.setAction(ACTION_UPDATE_MSG_READ_STATE);
        intent.putExtra(EXTRA_PARAM1, msgIds);
        enqueue(context, intent);
    }

    /**
     * Queues an unread-message check; its result is delivered as a local broadcast rather than
     * returned to the caller.
     */
    public static void startCheckUnreadMsg(Context context) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.setAction(ACTION_CHECK_UNREAD_MSG);
        enqueue(context, intent);
    }

    public static void startUpdateStateAnnounce(Context context) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.setAction(ACTION_UPDATE_STATE_ANNOUNCE);
        enqueue(context, intent);
    }

    /**
     * Queues a refresh of exam information; an examId of 0 or below is ignored by updateExamInfo.
     */
    public static void startUpdateExamInfo(Context context, int examId) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.setAction(ACTION_UPDATE_EXAM_INFO);
        intent.putExtra(EXTRA_PARAM1, examId);
        enqueue(context, intent);
    }

    /**
     * Queues an automatic login, which is carried out entirely by the account service.
     */
    public static void startLogin(Context context) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.setAction(ACTION_LOGIN);
        enqueue(context, intent);
    }

    public static void startSyncIntentionCategory(Context context) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.setAction(ACTION_SYNC_INTENTION);
        enqueue(context, intent);
    }

    /**
     * needUpdate travels as a boolean under EXTRA_PARAM1. The refresh itself is throttled to one
     * successful save an hour by updateCategory.
     */
    public static void startUpdateCategory(Context context, boolean needUpdate) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.setAction(ACTION_UPDATE_CATEGORY);
        intent.putExtra(EXTRA_PARAM1, needUpdate);
        enqueue(context, intent);
    }

    public static void startAppActivate(Context context) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.setAction(ACTION_APP_ACTIVATE);
        enqueue(context, intent);
    }

    public static void startGetWechatAddInfo(final Context context) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.setAction(ACTION_GET_WECHAT_ADD_INFO);
        enqueue(context, intent);
    }

    /**
     * The URL goes under the plain key "url", not EXTRA_PARAM1. An empty URL makes the job return
     * without any request.
     */
    public static void startMaterialDownload(final Context context, String materialUrl) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.setAction(ACTION_DOWNLOAD_MATERIAL);
        intent.putExtra("url", materialUrl);
        enqueue(context, intent);
    }

    /**
     * Enqueues the work for this service, ignoring any failure to do so.
     */
    private static void enqueue(Context context, Intent intent) {
        try {
            // Every job uses the same id, 301, as JobIntentService expects one consistent id per
            // service class. Any exception from enqueueWork is printed and that job is lost, so
            // callers get no signal.
            enqueueWork(context, MyIntentService.class, 301, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the JobIntentService worker thread, one intent at a time. Most handlers only
     * subscribe to an asynchronous request and return, so their results arrive after this method
     * has finished.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        handleIntent(intent);
    }

    /**
     * Action strings name the job kind in handleIntent. ACTION_CHECK_UNREAD_MSG is also reused as
     * the action of the local broadcast sent by checkUnreadMsg, so receivers must register for
     * this same string.
     */
    private static final String ACTION_LOGIN = "hqwx.service.action.LOGIN";
    private static final String ACTION_UPDATE_CATEGORY = "hqwx.service.action.UPDATE_CATEGORY";
    private static final String ACTION_SYNC_INTENTION = "hqwx.service.action.SYNC_INTENTION_CATEGORY";
    private static final String ACTION_APP_ACTIVATE = "hqwx.service.action.APP_ACTIVATE";
    private static final String ACTION_UPDATE_MSG_READ_STATE = "hqwx.service.action.UPDATE_MSG_READ_STATE";
    private static final String ACTION_CHECK_UNREAD_MSG = "hqwx.service.action.CHECK_UNREAD_MSG";
    private static final String ACTION_LOAD_SPLASH_BANNER = "hqwx.service.action.LOAD_SPLASH_BANNER";
    private static final String ACTION_GET_WECHAT_ADD_INFO = "hqwx.service.action.GET_WECHAT_ADD_INFO";
    private static final String ACTION_GET_USER_FAQ_SECOND_CATEGORY = "hqwx.service.action.GET_USER_FAQ_SECOND_CATEGORY";
    private static final String ACTION_GET_USER_SEC_TOKEN = "hqwx.service.action.GET_USER_SEC_TOKEN";
    private static final String ACTION_GET_CSPRO_SCHEDULE = "hqwx.service.action.GET_CSPRO_SCHEDULE";
    private static final String ACTION_UPDATE_STATE_ANNOUNCE = "hqwx.service.action.UPDATE_STATE_ANNOUNCE";
    private static final String ACTION_UPDATE_EXAM_INFO = "hqwx.service.action.UPDATE_EXAM_INFO";
    private static final String ACTION_DOWNLOAD_MATERIAL = "hqwx.service.action.material_download";

    /**
     * A single extra key whose value type depends on the action: a boolean for UPDATE_CATEGORY, a
     * String of message ids for UPDATE_MSG_READ_STATE, and an int for LOAD_SPLASH_BANNER and
     * UPDATE_EXAM_INFO. The getter in handleIntent must match the type used by the starter's
     * putExtra.
     */
    private static final String EXTRA_PARAM1 = "hqwx.service.extra.PARAM1";

    /**
     * Created lazily on the first material download and kept static, so later downloads in the
     * same process reuse one OkHttp cache over the external cache directory instead of opening a
     * new one per call.
     */
    private static Cache sMaterialCache;

    /**
     * Dispatches on the intent's action. A null intent, or an action matching none of the
     * constants, is ignored without error, and missing extras are read with the defaults false, 0
     * or null.
     */
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOGIN.equals(action)) {
                autoLogin();
            } else if (ACTION_UPDATE_CATEGORY.equals(action)) {
                updateCategory(intent.getBooleanExtra(EXTRA_PARAM1, false));
            } else if (ACTION_SYNC_INTENTION.equals(action)) {
                syncIntentionCategory();
            } else if (ACTION_APP_ACTIVATE.equals(action)) {
                appActivate();
            } else if (ACTION_UPDATE_MSG_READ_STATE.equals(action)) {
                updateMsgReadState(intent.getStringExtra(EXTRA_PARAM1));
            } else if (ACTION_CHECK_UNREAD_MSG.equals(action)) {
                checkUnreadMsg();
            } else if (ACTION_LOAD_SPLASH_BANNER.equals(action)) {
                // 0 is the default when the extra is missing, and only a positive channel starts a
                // request.
                int channel = intent.getIntExtra(EXTRA_PARAM1, 0);
                if (channel > 0) {
                    loadSplashBanner(channel);
                }
            } else if (ACTION_GET_WECHAT_ADD_INFO.equals(action)) {
                fetchWechatAddInfo();
            } else if (ACTION_GET_USER_FAQ_SECOND_CATEGORY.equals(action)) {
                syncAlreadyBuyFaqCategory();
            } else if (ACTION_GET_USER_SEC_TOKEN.equals(action)) {
                long uid = intent.getLongExtra("extra_uid", 0);
                String deviceId = intent.getStringExtra("extra_deviceId");
                String secInfo = intent.getStringExtra("extra_secInfo");
                fetchUserSecToken(uid, deviceId, secInfo);
            } else if (ACTION_DOWNLOAD_MATERIAL.equals(action)) {
                String url = intent.getStringExtra("url");
                Log.d("TAG", "MyIntentService onHandleIntent ACTION_DOWNLOAD_MATERIAL:");
                downloadMaterial(url);
            } else if (ACTION_UPDATE_STATE_ANNOUNCE.equals(action)) {
                updateStateAnnounce();
            } else if (ACTION_UPDATE_EXAM_INFO.equals(action)) {
                updateExamInfo(intent.getIntExtra(EXTRA_PARAM1, 0));
            } else if (ACTION_GET_CSPRO_SCHEDULE.equals(action)) {
                int goodsId = intent.getIntExtra("extra_goods_id", 0);
                handleCsproSchedule(goodsId);
            }
        }
    }

    /**
     * For goods id 0 the network result is preferred and the saved copy is the fallback; reminders
     * are re-armed from whichever of the two is used. A non-zero id instead fetches that one
     * goods' schedule and hands it to StudyScheduleManager.
     */
    private void handleCsproSchedule(int goodsId) {
        if (goodsId == 0) {
            try {
                // concat subscribes to the cache source only if the network source emitted nothing
                // that first accepts. Network errors become a null item through cacheErrorHandler,
                // so a failed or empty fetch falls through to the saved map. If both sources give
                // null or an empty map, first signals NoSuchElementException, which reaches the
                // empty onError and nothing changes.
                Observable
                        .concat(
                                fetchCsproSchedule()
                                        .onErrorResumeNext(cacheErrorHandler()),
                                getCachedCsproSchedule()
                        )
                        .first(new Func1<HashMap<Integer, NoticeSettingBean>, Boolean>() {
                            @Override
                            public Boolean call(HashMap<Integer, NoticeSettingBean> schedules) {
                                // Rejects null and empty maps, so only a map holding at least one
                                // schedule stops the chain. For example, a network map of size 0
                                // makes concat go on to read the cache.
                                return schedules != null && schedules.size() > 0;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<HashMap<Integer, NoticeSettingBean>>() {
                                       @Override
                                       public void onCompleted() {
                                       }

                                       @Override
                                       public void onError(Throwable e) {

                                       }

                                       @Override
                                       public void onNext(HashMap<Integer, NoticeSettingBean> stringCSProStudySchedules) {
                                           // Each value is passed to RemindAlarmUtils to set a
                                           // study reminder. The keys are goods ids, as built in
                                           // toNoticeSettingMap.
                                           if (null != stringCSProStudySchedules) {
                                               Set<Integer> keys = stringCSProStudySchedules.keySet();
                                               for (Integer key : keys) {
                                                   NoticeSettingBean schedule = stringCSProStudySchedules.get(key);
                                                   RemindAlarmUtils.scheduleStudyRemind(MyIntentService.this, schedule);
                                               }
                                           }
                                           // The chosen map is written back under the same key
                                           // that getCachedCsproSchedule reads. A network result
                                           // therefore replaces the saved copy, and a cached
                                           // result is simply rewritten.
                                           SerializableManager.saveSerializable(getApplicationContext(), "cspro_study_schedule", stringCSProStudySchedules);
                                       }
                                   }
                        );
            } catch (Exception e) {
                // Catches synchronous exceptions thrown while assembling and subscribing the
                // chain; errors signalled later go to the subscriber's onError instead.
                Logger.error(this, "handleGetCSProSchedule: ", e);
            }
        } else {
            // Subscribes on io and delivers on the main thread. Only the first bean of a
            // successful, non-empty response is used, and a failure or an empty list leaves the
            // current schedule untouched.
            DataManager.getInstance().getCSProApi().getStudySchedule(goodsId, UserUtils.getPassport())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CSProStudyScheduleRes>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(CSProStudyScheduleRes cspRoStudyScheduleRes) {
                            if (cspRoStudyScheduleRes.isSuccessful()
                                    && cspRoStudyScheduleRes.getData() != null
                                    && cspRoStudyScheduleRes.getData().size() > 0) {
                                CSProStudyScheduleBean schedule = cspRoStudyScheduleRes.getData().get(0);
                                StudyScheduleManager.getInstance().updateSchedule(schedule);
                            }
                        }
                    });
        }
    }


    /**
     * Reads the map saved by handleCsproSchedule. A missing or unreadable file, or an object that
     * is not a HashMap, yields a null item rather than an error, so the downstream first filter
     * just rejects it.
     */
    private Observable<HashMap<Integer, NoticeSettingBean>> getCachedCsproSchedule() {
        return Observable.create(new Observable.OnSubscribe<HashMap<Integer, NoticeSettingBean>>() {
            @Override
            public void call(Subscriber<? super HashMap<Integer, NoticeSettingBean>> subscriber) {
                try {
                    Log.e("TAG", "MyIntentService call getCacheCSproSchedule:");
                    HashMap<Integer, NoticeSettingBean> cspStudySchedule = null;
                    try {
                        cspStudySchedule = (HashMap<Integer, NoticeSettingBean>) SerializableManager.loadSerializable(getApplicationContext(), "cspro_study_schedule");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Emits the loaded map, or null, and then completes, so the concat in
                    // handleCsproSchedule can finish.
                    subscriber.onNext(cspStudySchedule);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Reached when delivering the item itself throws; a null item is sent so the
                    // chain can still complete.
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Logs the network failure and swaps it for a single null item. The first filter rejects that
     * item, so concat moves on to the cached map instead of ending in an error.
     */
    private Func1<Throwable, Observable<? extends HashMap<Integer, NoticeSettingBean>>> cacheErrorHandler() {
        return new Func1<Throwable, Observable<? extends HashMap<Integer, NoticeSettingBean>>>() {
            @Override
            public Observable<? extends HashMap<Integer, NoticeSettingBean>> call(Throwable throwable) {
                Logger.error(this, throwable);
                return Observable.just(null);
            }
        };
    }

    /**
     * Builds the network source for all schedules. An exception thrown while creating the request,
     * before any subscription, gives a null item instead, which again sends handleCsproSchedule to
     * the cache.
     */
    private Observable<HashMap<Integer, NoticeSettingBean>> fetchCsproSchedule() {
        try {
            return DataManager.getInstance().getCSProApi().getAllStudySchedule(UserUtils.getPassport())
                    .flatMap(res -> toNoticeSettingMap(res));
        } catch (Exception e) {
            return Observable.just(null);
        }
    }

    /**
     * Turns the response into a map from goods id to notice setting. A null response or empty data
     * gives a null item, null beans and null settings are skipped, and a later bean with the same
     * goods id replaces an earlier one. For example, data [A(goods 5), B(goods 5), C without a
     * setting] yields one entry: 5 maps to B's setting.
     */
    private static Observable<HashMap<Integer, NoticeSettingBean>> toNoticeSettingMap(CSProStudyScheduleRes weekPlannerRes) {
        if (null != weekPlannerRes) {
            if (weekPlannerRes.getData() == null || weekPlannerRes.getData().size() <= 0) {
                return Observable.just(null);
            }
            List<CSProStudyScheduleBean> list = weekPlannerRes.getData();
            HashMap<Integer, NoticeSettingBean> map = new HashMap<>();
            for (CSProStudyScheduleBean bean : list) {
                if (null != bean) {
                    if (bean.getNoticeSettingBean() != null) {
                        NoticeSettingBean schedule = bean.getNoticeSettingBean();
                        map.put(schedule.getGoodsId(), schedule);
                    }
                }
            }
            return Observable.just(map);
        } else {
            return Observable.just(null);
        }
    }

    /**
     * Does nothing when either string is empty. On a successful response the new security token is
     * stored on the current user and the user is saved; failures and unsuccessful responses end
     * with no change, since onError is empty.
     */
    private void fetchUserSecToken(long uid, String deviceId, String secInfo) {
        if (TextUtils.isEmpty(deviceId) ||
                TextUtils.isEmpty(secInfo)) {
            return;
        }
        AccountRepoProvider.getInstance().getAccountApi()
                .getUserSecLoginTokenRx(UserUtils.getUid(), deviceId, secInfo)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserResponseRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UserResponseRes res) {
                        if (res.isSuccessful()) {
                            // The user object from UserUtils is updated in place and then
                            // persisted. CheckKickoffWorker is scheduled only after the token has
                            // been saved.
                            User user = UserUtils.getUser();
                            user.setSecToken(res.data.secToken);
                            UserUtils.saveUser(MyIntentService.this.getApplicationContext(), user);
                            CheckKickoffWorker.schedule(getApplicationContext());
                        }
                    }
                });
    }

    /**
     * Nothing is stored when the FAQ API is unavailable or the response is unsuccessful, and
     * errors are only logged.
     */
    private void syncAlreadyBuyFaqCategory() {
        IFAQApi faqApi = DataManager.getInstance().getFAQApi();
        if (faqApi == null) {
            return;
        }
        faqApi.getAlreadyBuyFaqSecondCategory(UserUtils.getPassport())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FAQSecondCategoryListRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(FAQSecondCategoryListRes res) {
                        if (res.isSuccessful()) {
                            Gson gson = new Gson();
                            // The whole data payload is serialized with a fresh Gson, so readers
                            // of this preference must parse the same structure back.
                            String json = gson.toJson(res.data);
                            CommonPreferences.getInstance().setFaqGroupSecondCategoryList(json);
                        }
                    }
                });
    }

    /**
     * Runs only when the server API exists and the device is connected. Any exception inside the
     * flatMap, including a failed image load in cacheSplashBanner or a response whose data is
     * null, becomes Observable.error and is only logged by the subscriber.
     */
    private void loadSplashBanner(int channelId) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        if (serverApi == null) {
            return;
        }

        if (NetworkInfoHelper.isConnected(this)) {
            serverApi.getHomeBanner(channelId, 6, 2)
                    .flatMap(new Func1<HomeBannerRes, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(HomeBannerRes homeBannerRes) {
                            try {
                                // Only the first banner is used. A non-empty list whose first
                                // banner has an empty path changes nothing, while a null response
                                // or an empty list turns the splash banner off; an image saved
                                // earlier is left on disk either way.
                                if (homeBannerRes != null
                                        && homeBannerRes.data.size() > 0) {
                                    Banner banner = homeBannerRes.data.get(0);
                                    if (!TextUtils.isEmpty(banner.path)) {
                                        cacheSplashBanner(banner);
                                    }
                                } else {
                                    CommonPreferences.getInstance().setShowSplashBanner(false);
                                }
                            } catch (Exception e) {
                                return Observable.error(e);
                            }
                            // The true item carries no information. The subscriber ignores it, and
                            // only the error path has an effect.
                            return Observable.just(true);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error(this, "load flash pics error.", e);
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {

                        }
                    });
        }
    }

    /**
     * Blocks the calling thread until Glide has decoded the image; Integer.MIN_VALUE for both
     * sizes asks Glide for the original size. On success the show flag is set, the bitmap is
     * written to the splash image path and the Banner itself is stored under key_flash_banner.
     * Load or save failures propagate as exceptions to loadSplashBanner's flatMap.
     */
    private void cacheSplashBanner(Banner banner) throws Exception {
        Bitmap bitmap = Glide.with(getApplicationContext())
                .load(banner.path)
                .asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .get();
        if (bitmap != null) {
            CommonPreferences.getInstance().setShowSplashBanner(true);
            BitmapUtils.saveBitmap(bitmap,
                    StoragePathUtils.getSplashImagePath(this), null);
            SimpleDiskLruCache cache = SimpleDiskLruCache.getInstance(this);
            cache.put("key_flash_banner", banner);
            cache.flush();
            Logger.debug(this, "save splash banner success.");
        }
    }

    /**
     * Asks the message centre whether the user has new messages, passing the fixed arguments 1, 2,
     * 3 and 4 as given. Unsuccessful responses and errors are only logged.
     */
    private void checkUnreadMsg() {
        DataManager.getInstance().getMsgCenterApi()
                .checkUserNewMsg(UserUtils.getUid(), UserUtils.getPassport(), 1, 2, 3, 4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UnReadMsgRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, "check unread msg error.", e);
                    }

                    @Override
                    public void onNext(UnReadMsgRes res) {
                        if (res.isSuccessful()) {
                            // LocalBroadcastManager delivers only inside this app's process, so
                            // res.data reaches receivers registered in the app under this action.
                            Intent intent = new Intent(ACTION_CHECK_UNREAD_MSG);
                            intent.putExtra("extra_unread_data", res.data);
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                        } else {
                            Logger.warn(this, "check unread msg error: " + res.getMessage());
                        }
                    }
                });
    }

    /**
     * Marks the given messages read, then calls checkUnreadMsg from both onCompleted and onError,
     * so the unread broadcast is refreshed once whatever the outcome. An unsuccessful response
     * still completes, so it also triggers the re-check.
     */
    private void updateMsgReadState(String msgIds) {
        DataManager.getInstance().getMsgCenterApi()
                .updateUserMsgRead(UserUtils.getUid(), UserUtils.getPassport(), msgIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        checkUnreadMsg();
                    }

                    @Override
                    public void onError(Throwable e) {
                        checkUnreadMsg();
                        Logger.error(this, "update msg read error.", e);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (baseResponse.isSuccessful()) {
                            Logger.info(this, "update msg read success: " + msgIds);
                        } else {
                            Logger.warn(this, "update msg read error: " + baseResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * Reports app activation for this install's channel name and sets the activated flag on a
     * successful response. No schedulers are set here, so the subscription is made on the job's
     * worker thread.
     */
    private void appActivate() {
        String channel = ChannelNameUtil.getChannelName(this);
        AccountRepoProvider.getInstance().getAccountApi()
                .appActivate(channel)
                .subscribe(new Subscriber<UserBaseRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(UserBaseRes userBaseRes) {
                        if (userBaseRes.isSuccessful()) {
                            CommonPreferences.getInstance().setActivated(true);
                        }
                    }
                });
    }

    /**
     * Pulls the user's intended exam ids from the server. A successful non-empty list replaces the
     * local set, stored as strings: for example, [3, 7] becomes {"3", "7"}. An unsuccessful or
     * empty reply instead uploads the locally chosen id through uploadLocalIntention, and errors
     * are only logged.
     */
    private void syncIntentionCategory() {
        DataManager.getInstance().getServerApi()
                .getUserIntention(UserUtils.getPassport())
                .subscribe(new Subscriber<UserIntentionRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, "sync get user intention error!", e);
                    }

                    @Override
                    public void onNext(UserIntentionRes intentionRes) {
                        if (intentionRes.isSuccessful() && intentionRes.data != null && intentionRes.data.size() > 0) {
                            Set<String> categorySet = new HashSet<>(intentionRes.data.size());
                            for (Integer i : intentionRes.data) {
                                categorySet.add(String.valueOf(i));
                            }
                            CommonPreferences.getInstance().setIntentExamIds(categorySet);
                        } else {
                            uploadLocalIntention();
                        }
                    }
                });
    }

    /**
     * Sends a single local id: whichever id the stored set's iterator yields first, because the
     * loop breaks after one pass. With no stored ids, localExamId stays 0 and no request is made;
     * the server's reply is only logged.
     */
    private void uploadLocalIntention() {
        Set<String> localExamIds = CommonPreferences.getInstance().getIntentExamIds();
        int localExamId = 0;
        if (localExamIds != null && localExamIds.size() > 0) {
            for (String id : localExamIds) {
                localExamId = Integer.valueOf(id);
                break;
            }
        }
        if (localExamId > 0) {
            DataManager.getInstance().getServerApi()
                    .saveUserIntention(UserUtils.getPassport(), localExamId)
                    .subscribe(new Subscriber<BooleanRes>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error(this, e);
                        }

                        @Override
                        public void onNext(BooleanRes booleanRes) {
                            Logger.info(this, "save user intention result: " + booleanRes.data);
                        }
                    });
        }
    }

    /** Fetches the user's system announcements and keeps them in the announce table. */
    private void updateStateAnnounce() {
        // Skipped when logged out or offline. The request is blocking, so this job runs to
        // completion on the worker thread before onHandleWork returns.
        if (!UserUtils.isLogin() || !NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            return;
        }
        try {
            UserAnnounceRes res = DataManager.getInstance().getServerApi().getUserAnnounce(UserUtils.getToken())
                    .toBlocking().first();
            if (res == null || !res.isSuccessful()) {
                return;
            }
            // The response is re-serialized into a Gson tree so each announcement can be read
            // field by field. A missing data member, or one that is not an array, ends the job
            // without saving anything.
            JsonElement data = new Gson().toJsonTree(res).getAsJsonObject().get("data");
            if (data == null || !data.isJsonArray()) {
                return;
            }
            // Missing fields fall back to 0 or null, and each row is saved under the current uid.
            // An element that is not an object, or a field of the wrong type, throws and is caught
            // below; this stops the loop with the earlier rows already saved.
            for (JsonElement element : data.getAsJsonArray()) {
                JsonObject announce = element.getAsJsonObject();
                StorageManager.getInstance().getAnnounceStorage().saveAnnounce(
                        announce.has("id") ? announce.get("id").getAsInt() : 0,
                        announce.has("title") ? announce.get("title").getAsString() : null,
                        announce.has("content") ? announce.get("content").getAsString() : null,
                        announce.has("push_time") ? announce.get("push_time").getAsLong() : 0,
                        UserUtils.getUid());
            }
        } catch (Exception e) {
            Logger.error(this, e);
        }
    }

    /** Fetches the exam information of the intended exam and keeps it in the exam_time table. */
    private void updateExamInfo(final int examId) {
        // Skipped for a non-positive exam id or without a network. Like updateStateAnnounce it
        // blocks on the request, and the data is stored as a Gson JSON string keyed by exam id and
        // the current uid.
        if (examId <= 0 || !NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            return;
        }
        try {
            ExamSubscriptionInfoRes res = DataManager.getInstance().getServerApi().getExamSubscriptionInfo(examId)
                    .toBlocking().first();
            // A null or unsuccessful response, or one without data, leaves the stored exam info as
            // it was.
            if (res != null && res.isSuccessful() && res.data != null) {
                StorageManager.getInstance().getExamTimeStorage()
                        .saveExamInfo(examId, UserUtils.getUid(), new Gson().toJson(res.data));
            }
        } catch (Exception e) {
            Logger.error(this, e);
        }
    }

    /**
     * Delegates the whole login to the account service found through ServiceLocator, passing the
     * application context; this class keeps no login state of its own.
     */
    private void autoLogin() {
        // 自动登录
        ServiceLocator.getAccountService().autoLogin(getApplicationContext());
    }

    /**
     * Refreshes the saved category list only with a network and when more than 60 * 60 * 1000 =
     * 3,600,000 ms have passed since the stored update time. That time is written only after
     * categories are saved, so a failed or empty fetch is retried on the next call. For example,
     * after a save at 10:00, a call at 10:59 is skipped and one at 11:01 runs.
     */
    private void updateCategory(boolean needUpdate) {
        long lastUpdateTime = CommonPreferences.getInstance().getCategoryUpdateTime();
        if (NetworkUtils.isNetworkAvailable(getApplicationContext()) &&
                (System.currentTimeMillis() - lastUpdateTime) > 60 * 60 * 1000) {
            DataManager.getInstance().getServerApi().getCategory()
                    .flatMap(new Func1<CategoryRes, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(CategoryRes categoryRes) {
                            // Saving requires a status code of 0 and a non-empty list. Otherwise
                            // nothing is stored and the update time stays as it was, though true
                            // is still emitted to the subscriber.
                            if (categoryRes.mStatus.code == 0 && categoryRes.data != null && categoryRes.data.size() > 0) {
                                List categoryList = categoryRes.data;
                                Log.i("IntentService", "Category size: " + categoryList.size());
                                StorageManager.getInstance().getCategoryStorage().saveCategories(categoryList);
                                CommonPreferences.getInstance().setCategoryUpdateTime(System.currentTimeMillis());
                            }

                            return Observable.just(true);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error(this, e);
                        }

                        @Override
                        public void onNext(Boolean isSuccess) {
                            Logger.info(this, "update category success.");
                        }
                    });
        }
    }


    /**
     * Fetches user info, passing the fixed argument 8 as given. When the response carries
     * thirdAddInfo, it is stored as a JSON string in CommonPreferences; failures and missing data
     * leave the stored value unchanged.
     */
    private void fetchWechatAddInfo() {
        AccountRepoProvider.getInstance().getAccountApi()
                .getUserInfo(UserUtils.getPassport(), UserUtils.getUid(), 8)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoBeanResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UserInfoBeanResponse userInfoBeanResponse) {
                        if (userInfoBeanResponse.isSuccessful()) {
                            if (userInfoBeanResponse.data != null && userInfoBeanResponse.data.thirdAddInfo != null) {
                                Gson gson = new Gson();
                                CommonPreferences.getInstance().setUserWeChatDetailInfo(gson.toJson(userInfoBeanResponse.data.thirdAddInfo));
                            }
                        }
                    }
                });
    }

    /**
     * Downloads a material file into the external cache's materialdownload folder. The outcome
     * goes to the default EventBus as ON_DOWNLOAD_MATERIAL_SUCCESS, with the file path, or as
     * ON_DOWNLOAD_MATERIAL_FAILED. The call is enqueued on OkHttp's dispatcher, so this method
     * returns at once and the callbacks run on an OkHttp thread, not the job thread.
     */
    private void downloadMaterial(String url) {
        if (TextUtils.isEmpty(url)) return;

        // 设置缓存文件路径，指定缓存路径与缓存大小50M
        int cacheSize = 50 * 1024 * 1024;
        // The limit of 50 * 1024 * 1024 = 52,428,800 bytes is fixed when the cache is first
        // created. Later calls reuse that same instance.
        if (sMaterialCache == null) {
            sMaterialCache = new Cache(getApplication().getExternalCacheDir(), cacheSize);
        }
        Cache cache = sMaterialCache;

        // newBuilder derives a client from the provider's one, sharing its connection pool and
        // dispatcher while adding 20-second connect and read timeouts and the material cache. A
        // plain client is used when the provider returns none.
        OkHttpClient client = HttpClientProvider.getClient();
        if (client == null) {
            client = new OkHttpClient();
        }

        OkHttpClient okHttpClient = client.newBuilder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .cache(cache)
                .build();

        Request request = new Request.Builder().url(url).build();
        // A transport failure, such as a timeout or an unreachable host, posts
        // ON_DOWNLOAD_MATERIAL_FAILED without a path.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MessageEvent messageEvent = new MessageEvent(MessageType.ON_DOWNLOAD_MATERIAL_FAILED);
                EventBus.getDefault().post(messageEvent);
                Log.d("TAG", "MyIntentService handleDownloadMaterial onFailure:");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 2xx response is read. Any other status closes the response and posts a
                // failure event below.
                if (response.isSuccessful()) {
                    boolean hasFile = false;
                    InputStream inputStream = null;
                    FileOutputStream fos = null;
                    File targetFile = null;
                    try {
                        inputStream = response.body().byteStream();

                        // The target name is derived from the URL by FileNameUtils, so URLs that
                        // yield the same name map to the same file in materialdownload.
                        String filename = FileNameUtils.getFileName(url);
                        String externalCacheDir = getApplicationContext().getExternalCacheDir().getAbsolutePath();
                        File saveDir = new File(externalCacheDir, "materialdownload");
                        if (!saveDir.exists()) {
                            saveDir.mkdir();
                        }
                        targetFile = new File(saveDir, filename);
                        byte[] buffer = new byte[4096];
                        // contentLength is -1 when the server gives no length. No existing file
                        // has that length, so such a download is always written out again.
                        long fileSize = response.body().contentLength();
                        // an existing file of the same size is reused
                        if (targetFile.exists()
                                && targetFile.length() == fileSize
                                && response.networkResponse() != null) {
                            // Reuse also needs networkResponse to be non-null, meaning OkHttp went
                            // to the network for this response. A response served wholly from the
                            // HTTP cache has no networkResponse and is copied into the file again.
                            // When the file is reused, the body stream is left unread and closed
                            // in finally.
                            hasFile = true;
                            Log.d("TAG", "MyIntentService onResponse file exists:");
                        } else {
                            // A file of another size is deleted first. The body is then copied
                            // through the 4096-byte buffer until read returns -1.
                            if (targetFile.exists()) {
                                targetFile.delete();
                                Log.d("TAG", "MyIntentService onResponse delete :");
                            }

                            fos = new FileOutputStream(targetFile);

                            while (true) {
                                int len = inputStream.read(buffer);
                                if (len == -1) {
                                    break;
                                }
                                fos.write(buffer, 0, len);
                            }
                            // hasFile is set only after the loop and the flush finish, so an
                            // exception mid-copy leaves it false and a failure event is posted.
                            fos.flush();

                            // 下载完成
                            hasFile = true;
                        }
                    } catch (Exception e) {
                        // Errors while reading or writing are printed and swallowed; the outcome
                        // is reported solely through hasFile in finally.
                        e.printStackTrace();
                    } finally {
                        // Both streams are closed before the event goes out. On the normal path, a
                        // success listener therefore receives the path of a file that is fully
                        // written and closed.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Exactly one event is posted for each 2xx response: success with
                        // intent_file_path set to the absolute target path, or failure.
                        if (hasFile) {
                            MessageEvent messageEvent = new MessageEvent(MessageType.ON_DOWNLOAD_MATERIAL_SUCCESS);
                            if (targetFile != null) {
                                messageEvent.putExtra("intent_file_path", targetFile.getAbsolutePath());
                            }
                            EventBus.getDefault().post(messageEvent);
                        } else {
                            MessageEvent messageEvent = new MessageEvent(MessageType.ON_DOWNLOAD_MATERIAL_FAILED);
                            EventBus.getDefault().post(messageEvent);
                        }
                    }
                } else {
                    // Closing releases the unread body and its connection before the failure event
                    // is posted.
                    response.close();
                    MessageEvent messageEvent = new MessageEvent(MessageType.ON_DOWNLOAD_MATERIAL_FAILED);
                    EventBus.getDefault().post(messageEvent);
                }
            }
        });
    }
}
