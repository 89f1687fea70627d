/*
 * Schedules and cancels AlarmManager broadcasts to ShowRemindAlarmNotificationReceiver for two
 * kinds of reminder. One is a daily reminder with one fixed action and request code 0. The others
 * are weekly study reminders that use the goods id as request code, so each goods id owns one
 * alarm. scheduleStudyRemind cancels a goods id's old alarm, takes the earliest next trigger that
 * computeNextWeekTrigger gives over its weekdays, and passes it to setWeekCycleAlarm.
 * cancelSavedStudyAlarms loads a user's saved settings map off the main thread and cancels each
 * goods id through cancelStudyAlarm, while parseNoticeRecords separately pulls today's per-course
 * counts out of a JSON string.
 */
package com.zaltenex.newclass.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.velrono.data.server.cspro.entity.NoticeSettingBean;
import com.zaltenex.newclass.receiver.ShowRemindAlarmNotificationReceiver;
import com.google.gson.Gson;
import com.yy.android.educommon.log.Logger;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RemindAlarmUtils {

    /**
     * 每天在指定的时间触发提醒
     */
    public static void scheduleDailyReminder(Context context, int hour, int minute) {
        // The action, component and request code 0 must stay identical to cancelDailyReminder's,
        // because cancel only removes an alarm whose PendingIntent matches this one.
        Intent intent = new Intent(context, ShowRemindAlarmNotificationReceiver.class);
        intent.setAction("hqqt.private.school.REMIND_NOTIFICATION");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // set trigger time as hour:minute
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance starts at now in the local zone; overwriting hour, minute, second
        // and millisecond yields today's hour:minute:00.000.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long startTime = calendar.getTimeInMillis();
        long currentTime = System.currentTimeMillis();
        // Example: a call at 20:00 asking for 08:30 gets this morning's 08:30, which has passed,
        // so one day is added and the alarm falls on tomorrow's 08:30.
        if (startTime < currentTime) {
            // 今天的时间已过，推迟到第二天
            startTime += AlarmManager.INTERVAL_DAY;
        }

        // Read again only for the log line; scheduling uses startTime alone.
        currentTime = System.currentTimeMillis();
        Logger.i(RemindAlarmUtils.class, "start time is " + startTime + " and currentTime is " + currentTime);
        // 注意，要保证开启的Time是根据本地时间
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, setWindow arms a single delivery within the 10000 ms after startTime
            // with no repeat; only the older branch repeats every day.
            am.setWindow(AlarmManager.RTC_WAKEUP, startTime, 10000, pi);
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, startTime, AlarmManager.INTERVAL_DAY, pi);
        }
    }

    /**
     * 取消提醒
     */
    public static void cancelDailyReminder(Context context) {
        Logger.i(RemindAlarmUtils.class, "cancel Alarm remind ");
        Intent intent = new Intent(context, ShowRemindAlarmNotificationReceiver.class);
        intent.setAction("hqqt.private.school.REMIND_NOTIFICATION");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Removes any alarm whose intent matches pi by action and component; if none was set,
        // nothing happens.
        am.cancel(pi);
    }

    /**
     * Expects a JSON object keyed by course id whose values are JSON objects keyed by formatted
     * day, each holding a count. It returns course id to count for entries whose day equals
     * today's DateUtils.formatDate value. Courses without an entry for today are left out, and on
     * any parse error the map built so far is returned, never null. Example:
     * {"7":{"<today>":3,"<other day>":1}} gives {7=3}.
     */
    public static Map<String, Integer> parseNoticeRecords(String recordsStr) {
        Map<String, Integer> records = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(recordsStr);
            String currentDateday = DateUtils.formatDate(System.currentTimeMillis());
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String courseId = iterator.next();
                // getString hands back the nested value as JSON text, whether it was stored as an
                // object or as a string, so it is parsed again below.
                String dayRecords = jsonObject.getString(courseId);
                if (!TextUtils.isEmpty(dayRecords)) {
                    JSONObject dayRecordsObjects = new JSONObject(dayRecords);
                    Iterator<String> itera = dayRecordsObjects.keys();
                    while (itera.hasNext()) {
                        String tmpDay = itera.next();
                        // Only today's key is used, and the inner loop stops at the first match.
                        if (currentDateday.equals(tmpDay)) {
                            int count = dayRecordsObjects.getInt(tmpDay);
                            records.put(courseId, count);
                            break;
                        }
                    }
                }
            }
            return records;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * Arms one weekly study alarm for the bean's goods id at time, in epoch milliseconds. The
     * extras carry the goods id, the time string, the frequency list serialized by Gson and the
     * setting id. FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the
     * same goods id and action instead of keeping the old ones.
     */
    public static void setWeekCycleAlarm(Context context, final long time, final NoticeSettingBean noticeSettingBean) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ShowRemindAlarmNotificationReceiver.class);
        intent.setAction("hqqt.com.yy.android.private.cspro.study.REMIND_NOTIFICATION");

        intent.putExtra("intent_goods_id", noticeSettingBean.getGoodsId());
        intent.putExtra("intent_cspro_study_notice_time", noticeSettingBean.getTime());// 闹钟触发的时间
        Gson gson = new Gson();
        String frequencyStr = gson.toJson(noticeSettingBean.getFrequency());// 周期
        intent.putExtra("intent_cspro_study_notice_frequency", frequencyStr);
        intent.putExtra("intent_cspro_study_setting_id", noticeSettingBean.getSettingId());

        // Using the goods id as request code keeps a separate PendingIntent per goods id, which
        // cancelStudyAlarm relies on to find it again.
        int requestcode = noticeSettingBean != null ? noticeSettingBean.getGoodsId() : -1;

        Log.e("TAG", "AlarmUtils setWeekCycleAlarm  requestCode:" + requestcode + " time:" + time);

        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestcode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // android 6.0 下使用 setExactAndAllowWhileIdle让手机在Doze模式下精确唤醒闹钟
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat up to Lollipop the alarm fires once, exactly at time, with no repeat.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            // Only below KitKat does AlarmManager itself repeat the alarm, every INTERVAL_DAY * 7,
            // which is one week in milliseconds.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY * 7, pendingIntent);
        }
    }

    /**
     * Rebuilds the same action, component and request code as setWeekCycleAlarm; extras are
     * ignored when PendingIntents are matched, so this finds that goods id's alarm without them.
     */
    public static void cancelStudyAlarm(Context context, int goodsId) {
        Intent intent = new Intent(context, ShowRemindAlarmNotificationReceiver.class);
        intent.setAction("hqqt.com.yy.android.private.cspro.study.REMIND_NOTIFICATION");
        int requestcode = goodsId;
        Log.e("TAG", "AlarmUtils cancelCSproStudyAlarmByGoodsId  requestCode:" + requestcode);
        PendingIntent pi = PendingIntent.getBroadcast(context, requestcode, intent, 0);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
    }

    /**
     * The saved map is keyed by goods id and stored under "cspro_study_schedule" plus userId. A
     * null or failed load becomes an empty map, so onNext always fires, and the cancelling then
     * runs on the main thread.
     */
    public static void cancelSavedStudyAlarms(final Context context, long userId) {
        final String studySchduleKey = "cspro_study_schedule" + userId;
        Observable.create(new Observable.OnSubscribe<HashMap<Integer, NoticeSettingBean>>() {
            @Override
            public void call(Subscriber<? super HashMap<Integer, NoticeSettingBean>> subscriber) {
                HashMap<Integer, NoticeSettingBean> scheduledInfos = null;
                try {
                    scheduledInfos = (HashMap<Integer, NoticeSettingBean>) SerializableManager.loadSerializableWithOption(context, studySchduleKey, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (scheduledInfos == null) {
                    scheduledInfos = new HashMap<>();
                }
                subscriber.onNext(scheduledInfos);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HashMap<Integer, NoticeSettingBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HashMap<Integer, NoticeSettingBean> scheduledInfos) {
                        handleRecords(scheduledInfos);
                    }

                    void handleRecords(HashMap<Integer, NoticeSettingBean> scheduledInfos) {
                        // An empty map cancels nothing and leaves the stored entry untouched.
                        if (scheduledInfos != null && scheduledInfos.size() > 0) {
                            Set<Integer> keySet = scheduledInfos.keySet();
                            if (keySet != null && keySet.size() > 0) {
                                for (Integer goodsId : keySet) {
                                    RemindAlarmUtils.cancelStudyAlarm(context, goodsId);
                                }
                            }
                            // Overwrites the stored entry with null once every saved alarm has
                            // been cancelled.
                            SerializableManager.saveSerializableAsync(context, studySchduleKey, null, false);
                        }
                    }
                });
    }

    /**
     * day： 1，2，3，4，5，6,7 分别表示星期一到星期天
     * hour、minute：触发的小时和分钟
     * triggerTime：返回的时间不早于该时间
     */
    public static long computeNextWeekTrigger(final int day, final int hour, final int minute, long triggerTime) {
        // Counts weekdays as 1 = Monday through 7 = Sunday and moves forward from today's
        // hour:minute by whole days, so the result is in local time. Example: on Wednesday (3),
        // day 1 (Monday) adds (1 - 3 + 7) = 5 days, day 5 (Friday) adds 2 days, and day 3 after
        // its time has passed adds 7 days.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        // set(year, month, date, hour, minute, 0) leaves the millisecond field at its current
        // value, so time carries the present milliseconds.
        calendar.set(year, month, date, hour, minute, 0);
        long time = calendar.getTimeInMillis();
        Calendar calendar2 = Calendar.getInstance();
        // Calendar numbers Sunday 1 through Saturday 7; the chain below remaps this to Monday 1
        // through Sunday 7 to match day.
        int currentDay = calendar2.get(Calendar.DAY_OF_WEEK);
        if (Calendar.SUNDAY == currentDay) {
            currentDay = 7;
        } else if (Calendar.MONDAY == currentDay) {
            currentDay = 1;
        } else if (Calendar.TUESDAY == currentDay) {
            currentDay = 2;
        } else if (Calendar.WEDNESDAY == currentDay) {
            currentDay = 3;
        } else if (Calendar.THURSDAY == currentDay) {
            currentDay = 4;
        } else if (Calendar.FRIDAY == currentDay) {
            currentDay = 5;
        } else if (Calendar.SATURDAY == currentDay) {
            currentDay = 6;
        }
        if (day == currentDay) {
            if (time <= System.currentTimeMillis()) {
                time += AlarmManager.INTERVAL_DAY * 7; // 如果是当天，而时间已经过了的话，则设置为下周
            }
        } else if (day > currentDay) {
            time += (day - currentDay) * AlarmManager.INTERVAL_DAY; // 如果是day大于currentDay，则可以把时间设置与周几的同一天
        } else if (day < currentDay) {
            time += (day - currentDay + 7) * AlarmManager.INTERVAL_DAY;  // 如果day小于currentDay，则说明已经过了，则时间会设置为下周周几了
        } else {
            time = 0;
        }

        // Example: if time lands 3 days from now and triggerTime is 10 days from now, one added
        // week gives 10 days, which is not earlier, so the loop stops. With triggerTime 0 or in
        // the past, nothing is added.
        while (time < triggerTime) {
            time += AlarmManager.INTERVAL_DAY * 7; // 如果时间小于Trigger，则需要按Cycle推迟直到不早于Trigger
        }
        return time;
    }

    /**
     * Replaces the study alarm for one goods id. The old alarm is cancelled first, so a parse
     * failure or an empty frequency list leaves that goods id with no alarm. time is expected as
     * hour:minute, frequency as weekday numbers 1 to 7, and startDate bounds the earliest trigger.
     */
    public static void scheduleStudyRemind(Context context, NoticeSettingBean noticeSettingBean) {
        if (noticeSettingBean == null) {
            return;
        }
        RemindAlarmUtils.cancelStudyAlarm(context, noticeSettingBean.getGoodsId());

        List<String> frequencyList = noticeSettingBean.getFrequency();
        String time = noticeSettingBean.getTime();
        String[] hourAndMin = time.split(":");
        try {
            if (hourAndMin != null && hourAndMin.length >= 2) {
                String hour = hourAndMin[0];
                String min = hourAndMin[1];

                // Strips one leading zero, so "08" becomes "8" while "0" stays; parseInt below
                // throws on non-numeric parts, and the catch logs that.
                if (hour != null && hour.startsWith("0") && hour.length() > 1) {
                    hour = hour.substring(1);
                }

                if (min != null && min.startsWith("0") && min.length() > 1) {
                    min = min.substring(1);
                }

                if (frequencyList != null && frequencyList.size() > 0) {
                    long triggerTime = 0;
                    // Keeps the smallest trigger over all weekdays. Example: on Wednesday with
                    // frequency ["1", "5"], Monday gives 5 days ahead and Friday 2 days ahead, so
                    // Friday is armed.
                    for (int j = 0; j < frequencyList.size(); j++) {
                        int k = NetSpeedFormatter.toInt(frequencyList.get(j));
                        long tmpTime = computeNextWeekTrigger(k, Integer.parseInt(hour), Integer.parseInt(min), noticeSettingBean.getStartDate());
                        if (j == 0) {
                            triggerTime = tmpTime;
                        }
                        if (tmpTime < triggerTime) {
                            triggerTime = tmpTime;
                        }
                    }
                    // Only that earliest time is armed; later weekdays in the list are not
                    // scheduled here.
                    RemindAlarmUtils.setWeekCycleAlarm(context, triggerTime, noticeSettingBean);
                }
            }
        } catch (Exception e) {
            Log.e("TAG", "AlarmUtils setCsproStudyRemind Exception:" + e.getMessage());
        }
    }
}
