/*
 * Tracks the course notices shown to the user and which of them still count as new, and publishes
 * changes over EventBus. Lists from the suite service arrive on login and on notice updates and go
 * through updateNotices, which keeps enabled notices and marks as new those whose id is not
 * ignored. Single-notice bus events go through updateNotice, which adds read notices to the
 * ignored set and persists it in shared preferences under a key built from getCourseTime(). onInit
 * obtains the service and registers both listeners, so it must run before any of this.
 */
package com.zaltenex.edu.component.notice;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zaltenex.edu.base.component.AbstractComponent;
import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.base.service.ServiceType;
import com.zaltenex.edu.module.notice.event.NoticeEvent;
import com.zaltenex.edu.module.notice.event.NoticeListEvent;
import com.zaltenex.edu.module.notice.event.NoticeUpdateEvent;
import com.zaltenex.ghost.app.AppContext;
import com.zaltenex.liveclass.CourseAd;
import com.zaltenex.liveclass.SuiteListener;
import com.zaltenex.liveclass.SuiteListenerAdapter;
import com.zaltenex.liveclass.SuiteService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class NoticeComponent extends AbstractComponent {

    private SuiteService suiteService;
    private SuiteListener suiteListener;
    private List<CourseAd> notices = new ArrayList<>();
    private List<CourseAd> newNotices = new ArrayList<>();
    /**
     * Used as a set of ids, with key and value equal, and replaced wholesale on each login by the
     * persisted copy.
     */
    private Map<Long, Long> ignoredNoticeIds = new HashMap<>();

    @Override
    public ComponentType getType() {
        return ComponentType.Notice;
    }

    @Override
    protected void onInit() {
        suiteService = (SuiteService) getService(ServiceType.Suite);

        suiteListener = new SuiteListenerAdapter() {
            @Override
            public void onLoginResp(boolean isLogin, int errorCode, String errorMessage) {
                if (isLogin) {
                    // Reloaded before updateNotices so that the new-notice filter sees the ids
                    // written by earlier saveIgnoredNotices calls.
                    ignoredNoticeIds = loadIgnoredNotices();
                    updateNotices(suiteService.getNoticeList());
                }
            }

            @Override
            public void onCourseNoticeUpdate(List<CourseAd> notices) {
                updateNotices(notices);
            }
        };
        suiteService.addListener(suiteListener);

        EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivers this on the main thread, and a null notice is dropped inside updateNotice.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(NoticeEvent event) {
        updateNotice(event.getNotice());
    }

    @Override
    protected void onUninit() {
        suiteService.removeListener(suiteListener);

        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the current list object itself, and updateNotices swaps in a new list rather than
     * editing this one.
     */
    public List<CourseAd> getNotices() {
        return notices;
    }

    /**
     * Returns the current list object itself, and updateNotice removes read notices from it in
     * place.
     */
    public List<CourseAd> getNewNotices() {
        return newNotices;
    }

    /**
     * Example: incoming ids 1, 2 and 3, where 3 is disabled and 2 is ignored, give notices [1, 2]
     * and newNotices [1], and each list's event is posted only when its id sequence changed.
     */
    private void updateNotices(List<CourseAd> noticeList) {
        List<CourseAd> tmpNotices = new ArrayList<>();
        List<CourseAd> tmpNewNotices = new ArrayList<>();
        for (CourseAd notice : noticeList) {
            if (notice.enabled) {
                tmpNotices.add(notice);
                if (!ignoredNoticeIds.containsKey(notice.id)) {
                    tmpNewNotices.add(notice);
                }
            }
        }
        if (!hasSameNotices(notices, tmpNotices)) {
            notices = tmpNotices;
            EventBus.getDefault().post(new NoticeListEvent(notices));
        }

        if (!hasSameNotices(newNotices, tmpNewNotices)) {
            // 公告有更新才发更新事件
            newNotices = tmpNewNotices;
            EventBus.getDefault().post(new NoticeUpdateEvent(newNotices));
        }
    }

    /**
     * Because of the early return for ignored ids, a notice once marked read is never changed
     * again, even if a later event says it is unread.
     */
    private void updateNotice(CourseAd notice) {
        if (notice == null) {
            return;
        }

        // 忽略更新过的公告
        if (ignoredNoticeIds.containsKey(notice.id)) {
            return;
        }
        // Example: notice 7 arrives with unread false, so 7 joins the set, the whole set is
        // written out, and 7 is then removed from newNotices below.
        if (!notice.unread) {
            ignoredNoticeIds.put(notice.id, notice.id);
            saveIgnoredNotices(ignoredNoticeIds);
        }

        for (CourseAd n : newNotices) {
            if (n.id == notice.id) {
                if (!notice.unread) {
                    newNotices.remove(n);
                }

                // Copies the read flag onto the stored notice, and the event below is posted
                // whether or not a matching id was found.
                n.unread = notice.unread;
                break;
            }
        }

        EventBus.getDefault().post(new NoticeUpdateEvent(newNotices));
    }

    /**
     * Builds a fresh map from the JSON array of ids stored under the course-time key. A missing or
     * empty value gives an empty map, and a JSON error keeps whatever ids were parsed before it.
     */
    private Map<Long, Long> loadIgnoredNotices() {
        Map<Long, Long> ignoredNoticeIds = new HashMap<>();
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
            String noticesJson = sharedPreferences.getString("IGNORE_NOTICES_" + getCourseTime(), "");
            if (!TextUtils.isEmpty(noticesJson)) {
                JSONArray jsonArray = new JSONArray(noticesJson);
                for (int i = 0 ; i < jsonArray.length(); i++) {
                    long id = jsonArray.getLong(i);
                    ignoredNoticeIds.put(id, id);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ignoredNoticeIds;
    }

    /**
     * Rewrites the whole set as a JSON array in HashMap iteration order and commits synchronously,
     * and any exception is printed and otherwise ignored.
     */
    private void saveIgnoredNotices(Map<Long, Long> noticeIds) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (Long id : noticeIds.keySet()) {
                jsonArray.put(id.longValue());
            }
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("IGNORE_NOTICES_" + getCourseTime(), jsonArray.toString());
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares only ids, position by position, so the same ids in another order count as different
     * while changes to other fields of a notice count as the same.
     */
    private boolean hasSameNotices(List<CourseAd> oldList, List<CourseAd> newList) {
        if (oldList == null && newList == null) {
            return true;
        }

        if (oldList == null || newList == null) {
            return false;
        }

        if (oldList.size() != newList.size()) {
            return false;
        }

        int size = oldList.size();
        if (size == 0) {
            return true;
        }

        for (int i = 0; i < size; i++) {
            CourseAd oldNotice = oldList.get(i);
            CourseAd newNotice = newList.get(i);
            if (oldNotice.id != newNotice.id) {
                return false;
            }
        }
        return true;
    }
}
