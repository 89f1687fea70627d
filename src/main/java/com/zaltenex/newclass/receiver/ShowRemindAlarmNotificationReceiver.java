/*
 * Turns two kinds of alarm broadcast into study-reminder notifications and re-arms the next alarm.
 * The daily school reminder reads saved task records and category data from preferences and
 * notifies only when both are non-empty. It then schedules the next daily alarm from the saved
 * remind time. The per-goods study reminder rebuilds its notice settings from intent extras and
 * the local goods table, shows a notification and schedules its next occurrence. It stops early
 * when no user is logged in.
 */
package com.zaltenex.newclass.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBUserGoods;
import com.velrono.data.db.entity.DBUserGoodsDao;
import com.velrono.data.server.cspro.entity.NoticeSettingBean;
import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.utils.RemindAlarmUtils;
import com.zaltenex.newclass.utils.NotificationHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.android.educommon.log.Logger;

import java.util.List;

public class ShowRemindAlarmNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("hqqt.private.school.REMIND_NOTIFICATION".equals(intent.getAction())) {
            String totalTaskCount = CommonPreferences.getInstance().getTotalTaskCountString();
            if (!TextUtils.isEmpty(totalTaskCount)) {
                // The count is the number of distinct keys in the parsed records, so several
                // entries under one key count once.
                int count = RemindAlarmUtils.parseNoticeRecords(totalTaskCount).keySet().size();
                Logger.info(ShowRemindAlarmNotificationReceiver.class, "remind total count " + count);
                if (count > 0) {
                    // Category info is stored as a JSON array, and null or empty JSON gives a null
                    // list, which skips the notification. When shown, the notification carries the
                    // action SchoolRemindAlarmReceiver handles.
                    String json = CommonPreferences.getInstance().getCsCategoryInfos();
                    List<CSCategoryTotalBean> totalBeans = new Gson().fromJson(json, new TypeToken<List<CSCategoryTotalBean>>(){}.getType());
                    if (totalBeans != null && totalBeans.size() > 0) {
                        // An empty category list skips only the notification; the daily
                        // alarm is still re-armed below.
                        NotificationHelper.showNotification(context, "今天有云私塾任务哦。快开始学习吧！", totalBeans, "hqqt.private.SCHOOL_REMIND");
                    }
                }
            }

            // Re-arming runs only on API 19 and above, so older devices get no next alarm from
            // this receiver.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                scheduleStudyReminder(context);
            }
        } else if ("hqqt.com.yy.android.private.cspro.study.REMIND_NOTIFICATION".equals(intent.getAction())) {
            // When no user is logged in, neither a notification nor a re-schedule happens.
            if (!UserUtils.isLogin()) {
                return;
            }

            try {
                NoticeSettingBean noticeSettingBean = new NoticeSettingBean();

                // A missing goods id defaults to 0 and is still used for the database lookup
                // below.
                int goodsId = intent.getIntExtra("intent_goods_id", 0);//商品id

                String studyTime = intent.getStringExtra("intent_cspro_study_notice_time");
                String frequencyStr = intent.getStringExtra("intent_cspro_study_notice_frequency");
                // Gson decodes into an untyped List, so numeric frequency entries come back as
                // Double values. A null extra yields null.
                List frequencies = new Gson().fromJson(frequencyStr, List.class);

                Log.e("TAG", "ShowRemindAlarmNotificationReceiver onReceive 智能化学习提醒 noticeSettingBean:" + noticeSettingBean + " goodsId=" + goodsId);

                noticeSettingBean.setGoodsId(goodsId);
                noticeSettingBean.setTime(studyTime);
                noticeSettingBean.setFrequency(frequencies);


                // Only the first matching goods row fills the name, type, category, purchase and
                // end-time fields. With no match, those fields stay unset and the notification is
                // still shown.
                List<DBUserGoods> userGoodsList = DatabaseManager.getInstance().getUserGoodsDao().queryBuilder()
                        .where(DBUserGoodsDao.Properties.GoodsId.eq(goodsId))
                        .list();
                if (userGoodsList != null && userGoodsList.size() > 0) {
                    DBUserGoods goods = userGoodsList.get(0);
                    if (goods != null) {
                        noticeSettingBean.setGoodsName(goods.getGoodsName());
                        noticeSettingBean.setGoodsType(goods.getGoodsType());
                        noticeSettingBean.setSecondCategoryId(goods.getSecondCategory());
                        noticeSettingBean.setBuyType(goods.getBuyType());
                        noticeSettingBean.setBuyOrderId(goods.getBuyOrderType());
                        noticeSettingBean.setEndTime(goods.getEndTime());
                    }
                }
                // The action passed here is the one SchoolRemindAlarmReceiver maps to
                // CSProHomeActivity.
                NotificationHelper.showNotification(context, "小智提醒：学习时间到啦，快点开始学习吧>>>", noticeSettingBean, "hqqt.com.yy.android.private.CSPRO_STUDY_REMIND");

                // Scheduling runs after the notification inside the same try, so any earlier
                // exception skips it and is only logged.
                RemindAlarmUtils.scheduleStudyRemind(context, noticeSettingBean);
            } catch (Exception e) {
                Logger.error(this, "remind_cspro_notification_failed", e);
            }
        }
    }

    /**
     * Reads the saved "hour:minute" text and falls back to 8:00 when it is empty or does not split
     * into exactly two parts. For example, "21:30" gives 21 and 30, and "7" gives 8:00. A
     * non-numeric part makes parseInt throw, and nothing in this method catches it.
     */
    private void scheduleStudyReminder(Context context) {
        String defaultTime = CommonPreferences.getInstance().getPrivateSchoolRemindTime();
        int hour, minute;
        if (!TextUtils.isEmpty(defaultTime)) {
            String[] time = defaultTime.split(":");
            if (time.length == 2) {
                hour = Integer.parseInt(time[0]);
                minute = Integer.parseInt(time[1]);
            } else {
                hour = 8;
                minute = 0;
            }
        } else {
            hour = 8;
            minute = 0;
        }

        RemindAlarmUtils.scheduleDailyReminder(context, hour, minute);
    }
}
