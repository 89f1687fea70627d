/*
 * Loads a study schedule, saves an edited one, and polls until the server reports the saved
 * schedule is in effect, all through the CSPro API and reporting to one view. Requests run on io
 * threads, results are delivered on the main thread, and the subscriptions are kept in the view's
 * container. A successful save also records the notice settings in a per-user map persisted under
 * a fixed key with SerializableManager, read on an io thread and rewritten on the main thread. The
 * polling call turns every not-yet-effective answer into an error and retries on a schedule driven
 * by a caller-supplied start time and a retry counter that each call resets.
 */
package com.zaltenex.newclass.cspro.presenter;

import android.content.Context;
import android.util.Log;

import com.velrono.data.server.cspro.ICSProApi;
import com.velrono.data.server.cspro.entity.CSProStudyScheduleBean;
import com.velrono.data.server.cspro.entity.DailyStudySettingBean;
import com.velrono.data.server.cspro.entity.NoticeSettingBean;
import com.velrono.data.server.cspro.response.CSProStudyScheduleEffectiveRes;
import com.velrono.data.server.cspro.response.CSProStudyScheduleRes;
import com.velrono.data.server.cspro.response.CSProStudyScheduleUploadResultRes;
import com.zaltenex.newclass.utils.SerializableManager;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorlanex.android.platform.exception.CodedException;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class StudySchedulePresenter implements CSProStudyScheduleContract.Presenter {
    private CSProStudyScheduleContract.View view;
    private ICSProApi api;
    private Context context;

    /**
     * Unlike the other presenters, the constructor does not register itself with the view. The
     * context is used only for the serialized settings cache.
     */
    public StudySchedulePresenter(CSProStudyScheduleContract.View view, ICSProApi api, Context context) {
        this.view = view;
        this.api = api;
        this.context = context;
    }

    @Override
    public void getStudySchedule(int today, String pulishState) {
        view.getCompositeSubscription().add(api.getStudySchedule(today, pulishState)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    // Runs on the main thread because of the chain's second subscribeOn, so the
                    // dialog can be shown there.
                    @Override
                    public void call() {
                        if (view != null && view.isActive()) {
                            view.onShowProgressDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSProStudyScheduleRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null && view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onGetStudyScheduleFailure(e);
                        }
                    }

                    @Override
                    public void onNext(CSProStudyScheduleRes res) {
                        deliverResult(res);
                    }

                    public void deliverResult(CSProStudyScheduleRes res) {
                        if (view != null && view.isActive()) {
                            view.onDismissProgressDialog();
                            if (res.isSuccessful()) {
                                // Only the first schedule in the returned list is delivered. A
                                // successful response with a null or empty list is reported as a
                                // failure carrying the server message.
                                if (res.getData() != null && res.getData().size() > 0) {
                                    CSProStudyScheduleBean resetBean = res.getData().get(0);
                                    view.onGetStudyScheduleSuccess(resetBean);
                                } else {
                                    view.onGetStudyScheduleFailure(new CodedException(res.getMessage()));
                                }
                            } else {
                                view.onGetStudyScheduleFailure(new CodedException(res.getMessage()));
                            }
                        }
                    }
                }));
    }

    /**
     * 上传学习安排
     */
    @Override
    public void saveStudySchedule(List<DailyStudySettingBean> scheduleInfo, int userId, NoticeSettingBean noticeSettings, String openSrc) {
        String schedules = "";
        String noticeSettingsJson = "";
        // serializeNulls keeps null fields as explicit JSON nulls instead of dropping them from
        // the uploaded text.
        Gson gson = new GsonBuilder().serializeNulls().create();
        // If either serialization throws, the stack trace is printed and the request is still sent
        // with that argument left at its initial value.
        try {
            noticeSettingsJson = gson.toJson(noticeSettings);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            schedules = gson.toJson(scheduleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No progress UI is shown for saving; only the success or failure callback reaches the
        // view.
        view.getCompositeSubscription().add(api.saveStudySchedule(schedules, userId, noticeSettingsJson, openSrc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSProStudyScheduleUploadResultRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null && view.isActive()) {
                            view.onSaveStudyScheduleFailure(e);
                        }
                    }

                    @Override
                    public void onNext(CSProStudyScheduleUploadResultRes result) {
                        deliverUploadResult(result);
                    }

                    public void deliverUploadResult(CSProStudyScheduleUploadResultRes result) {
                        if (view != null && view.isActive()) {
                            if (result.isSuccessful()) {
                                view.onSaveStudyScheduleSuccess(result.getData());
                                // The cache is written only after the view is told of a successful
                                // save, so a failed save leaves the stored settings untouched.
                                cacheNoticeSetting(userId, noticeSettings);
                            } else {
                                view.onSaveStudyScheduleFailure(new CodedException(result.getMessage()));
                            }
                        }
                    }
                }));
    }

    // 轮询生效状态的重试次数
    int retryCount = 0;

    @Override
    public void isEffective(final long startTime, String serialNo, final long userId, int source, final NoticeSettingBean noticeSetting) {
        try {
            // Resets the counter that the retry function below increments. Because it is a field,
            // it keeps counting across resubscriptions of this chain, and calling isEffective
            // again restarts the count.
            retryCount = 0;
            // The passport is read from UserUtils when the chain is built. Exceptions thrown while
            // building or subscribing fall to the catch below rather than to onError.
            view.getCompositeSubscription().add(api.isEffective(UserUtils.getPassport(), userId)
                    .map(new Func1<CSProStudyScheduleEffectiveRes, CSProStudyScheduleEffectiveRes>() {
                        @Override
                        public CSProStudyScheduleEffectiveRes call(CSProStudyScheduleEffectiveRes isEffectiveGoodsRes) {
                            // A null response, a failed response, or one that is not yet effective
                            // all become an exception here, which sends them into retryWhen
                            // instead of onNext.
                            if (isEffectiveGoodsRes != null) {
                                if (isEffectiveGoodsRes.isSuccessful() && isEffectiveGoodsRes.isEffective()) {
                                    return isEffectiveGoodsRes;
                                }
                            }
                            throw new RuntimeException("排课失败");
                        }
                    })
                    .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                        @Override
                        public Observable<?> call(Observable<? extends Throwable> observable) {
                            // Each upstream error is mapped either to a delayed single item, which
                            // makes retryWhen resubscribe and repeat the request, or to an error,
                            // which stops polling and reaches onError.
                            return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                                @Override
                                public Observable<?> call(Throwable throwable) {
                                    retryCount++;
                                    Log.e("TAG", "CSProStudySchedulePresenter 第" + retryCount + "次call:" + throwable);
                                    // Each error bumps the counter, and the eleventh error ends
                                    // polling. At most ten retries therefore follow the first
                                    // request.
                                    if (retryCount > 10) {
                                        return Observable.error(new Throwable("排课失败"));
                                    }
                                    // Delays depend on the time elapsed since startTime, a
                                    // millisecond timestamp from the caller. With instant requests
                                    // starting at startTime, failures at 0 and 8 s wait 8 s,
                                    // failures at 16, 20 and 24 s wait 4 s, and from 28 s on the
                                    // wait is 2 s. The eleventh failure, at 38 s, ends polling.
                                    if (System.currentTimeMillis() - startTime >= 20000) {
                                        if (System.currentTimeMillis() - startTime >= 25000) {
                                            // 已过去25秒以上，2秒后重新再请求一次
                                            return Observable.just(1).delay(2, TimeUnit.SECONDS);
                                        } else {
                                            // 已过去20秒以上，4秒后重新再请求一次
                                            return Observable.just(1).delay(4, TimeUnit.SECONDS);
                                        }
                                    }
                                    // Before 20 s have passed, the first two retries wait 8 s and
                                    // later ones wait 4 s.
                                    if (retryCount <= 2) {
                                        // 延迟8秒再请求
                                        return Observable.just(1).delay(8, TimeUnit.SECONDS);
                                    }
                                    // 延迟4秒再请求
                                    return Observable.just(1).delay(4, TimeUnit.SECONDS);
                                }
                            });
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CSProStudyScheduleEffectiveRes>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reached when retries run out or another error ends the chain. The
                            // view gets the error only while it is active.
                            if (view != null && view.isActive()) {
                                view.onIsEffectiveFailure(e);
                            }
                        }

                        @Override
                        public void onNext(CSProStudyScheduleEffectiveRes res) {
                            deliverEffective(res);
                        }

                        public void deliverEffective(CSProStudyScheduleEffectiveRes res) {
                            // Every value reaching here already passed the same
                            // successful-and-effective check in the map step.
                            if (res.isSuccessful() && res.isEffective()) {
                                view.onIsEffectiveSuccess(userId);
                            } else {
                                view.onIsEffectiveFailure(new CodedException(res.getMessage()));
                            }
                        }
                    }));
        } catch (Exception e) {
            // Reports exceptions thrown synchronously while the chain is assembled or subscribed
            // in the same way as an asynchronous failure.
            if (view != null && view.isActive()) {
                view.onIsEffectiveFailure(e);
            }
        }
    }

    /**
     * Performs a read-modify-write of the per-user notice-settings map. The load runs on io, the
     * put and save run on the main thread, and entries for other users are kept.
     */
    private void cacheNoticeSetting(final int userId, final NoticeSettingBean noticeSetting) {
        Observable.create(new Observable.OnSubscribe<HashMap<Integer, NoticeSettingBean>>() {
            @Override
            public void call(Subscriber<? super HashMap<Integer, NoticeSettingBean>> subscriber) {
                loadNoticeSettings(subscriber);
            }

            public void loadNoticeSettings(Subscriber<? super HashMap<Integer, NoticeSettingBean>> subscriber) {
                HashMap<Integer, NoticeSettingBean> objects = null;
                try {
                    // A load that throws or returns null falls back to a fresh empty map, so the
                    // new setting is still saved.
                    objects = (HashMap<Integer, NoticeSettingBean>) SerializableManager.loadSerializable(context, "cspro_study_schedule");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (objects == null) {
                    objects = new HashMap<Integer, NoticeSettingBean>();
                }

                // This single emission is what triggers the update and save on the main thread.
                subscriber.onNext(objects);
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HashMap<Integer, NoticeSettingBean>>() {
            // Errors are ignored, so a cache failure never reaches the view.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(HashMap<Integer, NoticeSettingBean> hashMaps) {
                storeNoticeSettings(hashMaps);
            }

            private void storeNoticeSettings(HashMap<Integer, NoticeSettingBean> objects) {
                if (objects != null) {
                    // The userId key replaces any earlier setting for that user. The whole map is
                    // then written back under the same key it was read from.
                    objects.put(userId, noticeSetting);
                    SerializableManager.saveSerializable(context, "cspro_study_schedule", objects);
                }
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
