/*
 * Loads the task summary for a week range in a calendar view, and also fetches a teacher's name
 * and feedback messages. The week load asks the server first and falls back to a per-user disk
 * cache that the view supplies. A non-empty server list is written to that cache synchronously on
 * the io thread before it is shown. Cache entries are keyed by user id, category id and the start
 * and end dates formatted at day precision, and the shared date formatter is guarded by its own
 * lock. The teacher requests run on new threads and report only successes to the view.
 */
package com.zaltenex.newclass.cloudschool.calendar;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.DateCalendarPrivateTask;
import com.velrono.data.server.response.DateCalendarPrivateTaskRes;
import com.velrono.data.server.response.PrivateSchoolTeacherRes;
import com.velrono.data.server.response.TutorFeedbackRes;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.UserUtils;
import com.yy.android.educommon.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WeekCalendarPresenter implements IWeekCalendarPatternPresenter {
    private IWeekCalendarPatternView view;
    /**
     * SimpleDateFormat is not thread-safe, so every use of it sits inside
     * synchronized(dateFormat). The pattern yyyy-M-d writes month and day without leading zeros
     * and drops the time of day, so two ranges on the same days map to the same cache key.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());

    public WeekCalendarPresenter(IWeekCalendarPatternView view) {
        this.view = view;
    }

    @Override
    public void getWeekCalendarTaskInfo(int id, String dateType, long startDate, long endDate) {
        Observable<List<DateCalendarPrivateTask>> networkObservable = loadCalendarTasksFromNetwork(id, dateType, startDate, endDate);
        Observable<List<DateCalendarPrivateTask>> dbObservable = loadCalendarTasksFromCache(id, dateType, startDate, endDate);

        // The cache is read only if the network source yields no non-empty list; network errors
        // become a null through errorFallback and fall through in the same way.
        view.getCompositeSubscription().add(Observable.concat(networkObservable.onErrorResumeNext(errorFallback()), dbObservable)
                .first(new Func1<List<DateCalendarPrivateTask>, Boolean>() {
                    @Override
                    public Boolean call(List<DateCalendarPrivateTask> entities) {
                        return (entities != null && entities.size() > 0);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DateCalendarPrivateTask>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // NoSuchElementException means neither the server nor the cache had tasks
                        // for the range; when a view is attached, it receives success with a null
                        // list.
                        if (throwable instanceof NoSuchElementException) {
                            // 无数据
                            if (view != null) {
                                view.onGetWeekCalendarSuccess(null);
                            } else {
                                Logger.error(this, throwable);
                                if (view != null) {
                                    view.onGetWeekCalendarFailure();
                                }
                            }
                        }
                    }

                    @Override
                    public void onNext(List<DateCalendarPrivateTask> dateCalendarPrivateTaskList) {
                        showTasks(dateCalendarPrivateTaskList);
                    }

                    public void showTasks(List<DateCalendarPrivateTask> dateCalendarPrivateTaskList) {
                        if (view != null) {
                            view.onGetWeekCalendarSuccess(dateCalendarPrivateTaskList);
                        }
                    }
                }));
    }

    private <T> Func1<Throwable, Observable<? extends List<DateCalendarPrivateTask>>> errorFallback() {
        return new Func1<Throwable, Observable<? extends List<DateCalendarPrivateTask>>>() {
            @Override
            public Observable<? extends List<DateCalendarPrivateTask>> call(Throwable throwable) {
                return fallbackOnError(throwable);
            }

            public Observable<? extends List<DateCalendarPrivateTask>> fallbackOnError(Throwable throwable) {
                // 请求网络错误失败了 打印log
                Logger.error(this, throwable);
                return Observable.just(null);
            }
        };
    }

    /**
     * 网络加载
     */
    private Observable<List<DateCalendarPrivateTask>> loadCalendarTasksFromNetwork(final int categoryId, final String dateType, final long startDate, final long endDate) {
        Observable<DateCalendarPrivateTaskRes> bizObservable = DataManager.getInstance().getServerApi()
                .getCalendarTasksByTimeRange(UserUtils.getToken(), categoryId, dateType, startDate, endDate, 1);

        // The data list is emitted as the result unchanged after it is cached.
        return bizObservable.flatMap(new Func1<DateCalendarPrivateTaskRes, Observable<List<DateCalendarPrivateTask>>>() {
            @Override
            public Observable<List<DateCalendarPrivateTask>> call(DateCalendarPrivateTaskRes dateCalendarPrivateTaskRes) {
                return handleResponse(dateCalendarPrivateTaskRes);
            }

            // The cache write happens here, before the list is emitted, so the view sees the data
            // only after the disk put returns. A null response throws at the data check and is
            // turned into a single null item.
            private Observable<List<DateCalendarPrivateTask>> handleResponse(DateCalendarPrivateTaskRes dateCalendarPrivateTaskRes) {
                try {
                    if (dateCalendarPrivateTaskRes.data != null && dateCalendarPrivateTaskRes.data.size() > 0) {
                        saveCalendarTasksToCache(dateCalendarPrivateTaskRes.data, categoryId, startDate, endDate);
                        return Observable.just(dateCalendarPrivateTaskRes.data);
                    }
                    return Observable.just(null);
                } catch (Exception e) {
                    return Observable.just(null);
                }
            }
        });
    }

    /**
     * 加载本地数据
     */
    private Observable<List<DateCalendarPrivateTask>> loadCalendarTasksFromCache(final int categoryId, String dateType, final long startDate, final long endDate) {
        // Deferred until concat subscribes, so the disk read runs on the io scheduler only when
        // the network gave nothing usable. A miss emits null so the first() predicate decides.
        return Observable.create(new Observable.OnSubscribe<List<DateCalendarPrivateTask>>() {
            @Override
            public void call(Subscriber<? super List<DateCalendarPrivateTask>> subscriber) {
                emitCachedTasks(subscriber);
            }

            public void emitCachedTasks(Subscriber<? super List<DateCalendarPrivateTask>> subscriber) {
                List<DateCalendarPrivateTask> dateCalendarPrivateTaskList = readCalendarTasksFromCache(categoryId, startDate, endDate);

                if (dateCalendarPrivateTaskList != null && dateCalendarPrivateTaskList.size() > 0) {
                    subscriber.onNext(dateCalendarPrivateTaskList);
                    subscriber.onCompleted();
                } else {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * The list is cast to ArrayList for the cache put. A list of any other type throws
     * ClassCastException, which the catch only logs, so nothing is cached but the load still
     * succeeds. endDate goes through DateFormat.format(Object), which accepts a Number as
     * milliseconds, so both dates are formatted the same way.
     */
    private void saveCalendarTasksToCache(List<DateCalendarPrivateTask> dateCalendarPrivateTaskList, int categoryId, long startDate, long endDate) {
        try {
            String strStartDate;
            String strEndDate;
            synchronized (dateFormat) {
                strStartDate = dateFormat.format(new Date(startDate));
                strEndDate = dateFormat.format(endDate);
            }
            // With user id 42 and categoryId 3, the key is "42_key_week_calender_task_info_3_"
            // followed by the start date, "_" and the end date. dateType does not take part in the
            // key.
            view.getSimpleDiskLruCache().put(UserUtils.getUserId() + "_key_week_calender_task_info_" + categoryId + "_" + strStartDate + "_" + strEndDate, (ArrayList<DateCalendarPrivateTask>)dateCalendarPrivateTaskList);
        } catch (Exception e) {
            Logger.error(this, e);
        }
    }

    /**
     * Builds the key exactly as saveCalendarTasksToCache does, so the two must change together.
     * Returns null if the read or the cast throws; the caller treats null and an empty list the
     * same way.
     */
    private ArrayList<DateCalendarPrivateTask> readCalendarTasksFromCache(int categoryId, long startDate, long endDate) {
        ArrayList<DateCalendarPrivateTask> dateCalendarPrivateTaskList = null;
        try {
            String strStartDate;
            String strEndDate;
            synchronized (dateFormat) {
                strStartDate = dateFormat.format(new Date(startDate));
                strEndDate = dateFormat.format(endDate);
            }
            dateCalendarPrivateTaskList = (ArrayList<DateCalendarPrivateTask>) view.getSimpleDiskLruCache().get(UserUtils.getUserId() + "_key_week_calender_task_info_" + categoryId + "_" + strStartDate + "_" + strEndDate);
        } catch (Exception e) {
            Logger.error(this, e);
        }
       return  dateCalendarPrivateTaskList;
    }

    /**
     * Only the teacher's name is passed to the view, and only when the response has data; errors
     * call no view method.
     */
    @Override
    public void getTeacherInfo(String teacherId) {
        final IServerApi bizApi = DataManager.getInstance().getServerApi();
        view.getCompositeSubscription().add(bizApi.getTeacherInfo(UserUtils.getToken(), teacherId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PrivateSchoolTeacherRes>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(PrivateSchoolTeacherRes privateSchoolTeacherRes) {
                refreshTeacherName(privateSchoolTeacherRes);
            }

            public void refreshTeacherName(PrivateSchoolTeacherRes privateSchoolTeacherRes) {
                if (view != null && privateSchoolTeacherRes.data != null) {
                    view.refreshTeacherNameFinish(privateSchoolTeacherRes.data.name);
                }
            }
        }));
    }

    /**
     * Passes 10 and the stored tutor-message update time with the teacher id. That time is only
     * read here, not updated. A reply with data is handed to the view whole; errors are only
     * logged.
     */
    @Override
    public void getTeacherMessage(final String teacherId) {
        final IServerApi bizApi = DataManager.getInstance().getServerApi();
        // 拉取老师消息
        long time = CommonPreferences.getInstance().getTutorMessageUpdateTime();
        view.getCompositeSubscription().add(bizApi.getTutorFeedback(UserUtils.getToken(), 10, time, teacherId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TutorFeedbackRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(TutorFeedbackRes tutorFeedbackRes) {
                        refreshMessages(tutorFeedbackRes);
                    }

                    public void refreshMessages(TutorFeedbackRes res) {
                        if (res.data != null) {
                            view.refreshTeacherMessageFinish(res);
                        }
                    }
                }));
    }
}
