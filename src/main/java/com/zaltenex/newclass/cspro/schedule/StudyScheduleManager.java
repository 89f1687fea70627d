/*
 * Keeps one process-wide instance. For each schedule it is given, it sets or cancels the study
 * reminder alarm, merges the schedule's notice setting into a serialized map on disk, and then
 * posts the schedule to a LiveData. Observers of getScheduleObservable therefore see a schedule
 * only after the alarm and storage steps have run.
 */
package com.zaltenex.newclass.cspro.schedule;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.velrono.data.server.cspro.entity.CSProStudyScheduleBean;
import com.velrono.data.server.cspro.entity.NoticeSettingBean;
import com.zaltenex.newclass.base.BaseApplication;
import com.zaltenex.newclass.utils.RemindAlarmUtils;
import com.zaltenex.newclass.utils.SerializableManager;

import java.util.HashMap;

/**
 * Applies a goods' study schedule to the device: its reminder alarm and the stored notice map
 * ("cspro_study_schedule", keyed by goodsId) that the start path falls back on.
 */
public class StudyScheduleManager {

    private static final String KEY_STUDY_SCHEDULE = "cspro_study_schedule";

    private static StudyScheduleManager sInstance;

    // The latest schedule applied to the device; the home tabs reload when it changes.
    private final MutableLiveData<CSProStudyScheduleBean> scheduleObservable = new MutableLiveData<>();

    private StudyScheduleManager() {
    }

    /**
     * Synchronized so that two threads calling it at the same time cannot each create an instance.
     */
    public static synchronized StudyScheduleManager getInstance() {
        if (sInstance == null) {
            sInstance = new StudyScheduleManager();
        }
        return sInstance;
    }

    public MutableLiveData<CSProStudyScheduleBean> getScheduleObservable() {
        return scheduleObservable;
    }

    /**
     * Returns with no effect when the schedule or its notice setting is null, so the alarm, the
     * stored map and the observers are all left unchanged.
     */
    public void updateSchedule(CSProStudyScheduleBean schedule) {
        if (schedule == null) {
            return;
        }
        NoticeSettingBean noticeSetting = schedule.getNoticeSettingBean();
        if (noticeSetting == null) {
            return;
        }
        Context context = BaseApplication.getInstance();
        if (noticeSetting.isNeedNotice()) {
            RemindAlarmUtils.scheduleStudyRemind(context, noticeSetting);
        } else {
            RemindAlarmUtils.cancelStudyAlarm(context, noticeSetting.getGoodsId());
        }
        // If loading throws or finds nothing, an empty map is used, and the save below then writes
        // a map holding only this goods' setting.
        HashMap<Integer, NoticeSettingBean> schedules = null;
        try {
            schedules = (HashMap<Integer, NoticeSettingBean>) SerializableManager.loadSerializable(context, KEY_STUDY_SCHEDULE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (schedules == null) {
            schedules = new HashMap<>();
        }
        // put replaces any earlier setting for the same goodsId, so the map keeps one entry per
        // goods.
        schedules.put(noticeSetting.getGoodsId(), noticeSetting);
        SerializableManager.saveSerializable(context, KEY_STUDY_SCHEDULE, schedules);
        // postValue, unlike setValue, may be called from any thread; observers receive the value
        // later on the main thread.
        scheduleObservable.postValue(schedule);
    }
}
