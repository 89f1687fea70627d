/*
 * Maintains the list of course ads to show, dropping disabled ads and ads the user has closed, and
 * announces that list on the EventBus as an AdListEvent. After a successful login, the closed ids
 * are reloaded from the default SharedPreferences and the service's ad list is filtered; later ad
 * updates from SuiteService are filtered the same way. An AdCloseEvent from the UI adds the ad's
 * id to the closed set, saves the set as a JSON array and removes the ad from the shown list.
 * onInit must run before any callback arrives, and onUninit removes both the listener and the
 * EventBus subscription.
 */
package com.zaltenex.edu.component.ad;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zaltenex.edu.base.component.AbstractComponent;
import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.base.service.ServiceType;
import com.zaltenex.edu.module.ad.message.AdCloseEvent;
import com.zaltenex.edu.module.ad.message.AdListEvent;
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

public class AdComponent extends AbstractComponent {
    private SuiteService adService;

    /**
     * Kept in a field so that onUninit removes the same listener instance that onInit registered.
     */
    private SuiteListener adListener;
    // 当前要显示的广告
    private List<CourseAd> adList = new ArrayList<>();

    // 已关闭过的广告
    private Map<Long, Long> ignoredAds = new HashMap<>();

    @Override
    public ComponentType getType() {
        return ComponentType.Ad;
    }

    @Override
    protected void onInit() {
        adService = (SuiteService) getService(ServiceType.Suite);

        adListener = new SuiteListenerAdapter() {
            @Override
            public void onLoginResp(boolean success, int code, String msg) {
                if (success) {
                    // The closed set is only read here, so until the first successful login it
                    // stays empty and every enabled ad passes the filter.
                    ignoredAds = loadIgnoredAds();
                    updateAds(adService.getAdList());
                }
            }

            @Override
            public void onCourseAdUpdate(List<CourseAd> adList) {
                updateAds(adList);
            }
        };
        adService.addListener(adListener);

        // Registering lets onEventMainThread receive AdCloseEvent on the main thread; onUninit
        // must undo it.
        EventBus.getDefault().register(this);
    }

    /**
     * 处理广告界面关闭事件
     */
    public void onEventMainThread(AdCloseEvent event) {
        CourseAd ad = event.getAd();
        ignoreAd(ad);
    }

    @Override
    protected void onUninit() {
        adService.removeListener(adListener);

        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取当前广告列表
     */
    public List<CourseAd> getAdList() {
        return adList;
    }

    /**
     * Builds the visible list from enabled ads whose id is not in ignoredAds; for example, ids 1
     * enabled, 2 disabled and 3 enabled but closed yield [1]. An event is posted only when the
     * resulting id sequence differs from the current one.
     */
    private void updateAds(List<CourseAd> adList) {
        List<CourseAd> showingAdList = new ArrayList<>();
        for (CourseAd ad : adList) {
            // 更新显示列表和隐藏列表
            if (ad.enabled && !ignoredAds.containsKey(ad.id)) {
                showingAdList.add(ad);
            }
        }
        if (!isSameAdList(this.adList, showingAdList)) {
            this.adList = showingAdList;
            EventBus.getDefault().post(new AdListEvent(this.adList));
        }
    }

    /**
     * 忽略广告
     */
    private void ignoreAd(CourseAd ad) {
        if (ad == null) {
            return;
        }
        if (ignoredAds.containsKey(ad.id)) {
            return;
        }
        // The map is used as a set of ids, each value equal to its key, and the whole set is
        // rewritten to preferences on every new close.
        ignoredAds.put(ad.id, ad.id);
        saveIgnoredAds(ignoredAds);


        // Breaking right after remove stops the for-each from advancing over the changed list; the
        // event below is posted even when no shown ad matched.
        for (CourseAd adItem : adList) {
            if (adItem.id == ad.id) {
                adList.remove(adItem);
                break;
            }
        }
        EventBus.getDefault().post(new AdListEvent(adList));
    }

    /**
     * 读取已忽略广告列表
     */
    private Map<Long, Long> loadIgnoredAds() {
        Map<Long, Long> ignores = new HashMap<>();
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
            // Ids are stored under ADS_KEY with the getCourseTime() value appended, and the empty
            // default means nothing has been closed yet, which gives an empty map.
            String adStringSet = prefs.getString(ADS_KEY + getCourseTime(), "");
            if (!TextUtils.isEmpty(adStringSet)) {
                JSONArray adArray = new JSONArray(adStringSet);
                for (int i = 0; i < adArray.length(); ++i) {
                    Long id = adArray.getLong(i);
                    ignores.put(id, id);
                }
            }
        } catch (JSONException e) {
            // On malformed JSON, the ids parsed before the failure stay in the map and the rest
            // are lost.
            e.printStackTrace();
        }
        return ignores;
    }

    /**
     * 保存已忽略广告列表
     */
    private void saveIgnoredAds(Map<Long, Long> ignores) {
        try {
            JSONArray adArray = new JSONArray();
            for (Long id : ignores.keySet()) {
                adArray.put(id.longValue());
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(ADS_KEY + getCourseTime(), adArray.toString());
            // commit writes synchronously, so the set is stored before the close handler returns.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 比较两个广告列表是否相同(只比较Ad的id)
     */
    private boolean isSameAdList(List<CourseAd> a, List<CourseAd> b) {
        // Compares ids position by position, so [1,2] and [2,1] count as different and trigger a
        // new AdListEvent, while changes to other fields of the same ads do not.
        if (a == null && b == null) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a.size() != b.size()) {
            return false;
        }

        int size = a.size();
        if (size == 0) {
            return true;
        }

        for (int i = 0; i < size; ++i) {
            CourseAd adA = a.get(i);
            CourseAd adB = b.get(i);
            if (adA.id != adB.id) {
                return false;
            }
        }
        return true;
    }

    /**
     * Preference key prefix; the getCourseTime() value is appended to form the full key.
     */
    private static final String ADS_KEY = "IGNORE_ADS_";
}
