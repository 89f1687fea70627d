/*
 * Keeps the app's small settings, flags and cached values in one private SharedPreferences file,
 * reached through a lazily created shared instance. Each getter and setter pair shares a literal
 * key; many keys mix in UserUtils.getUserId() as a prefix or suffix so a setting is kept apart per
 * user id, while the rest are global. Objects go in as JSON via JsonUtils and come back through
 * the inherited getObject, and several id lists live as comma-joined strings that are appended to,
 * searched, trimmed or popped. Every write uses apply(), so the in-memory value changes at once
 * and the disk write follows in the background.
 */
package com.zaltenex.newclass.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.velrono.data.server.entity.CSLastLearnTaskBean;
import com.velrono.data.server.entity.Course;
import com.velrono.data.server.entity.PrivateSchoolInfo;
import com.velrono.data.server.faq.entity.FaqServiceSecondCategoryBean;
import com.velrono.data.server.xinrenlibao.entity.GiftEntranceInfo;
import com.zaltenex.newclass.base.BaseApplication;
import com.zaltenex.newclass.exception.DeepNestedIOException;
import com.zaltenex.newclass.utils.JsonUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CommonPreferences extends SharedPrefsBase {
    /**
     * Null until the first getInstance call, then the instance handed out from then on.
     */
    private static CommonPreferences instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards. The constructor
     * is public as well, so other instances can exist, but they all read and write the same file
     * through getPreferences.
     */
    public static CommonPreferences getInstance() {
        if (instance == null) {
            instance = new CommonPreferences();
        }

        return instance;
    }

    public CommonPreferences() {
    }

    /**
     * The save methods write under the caller's key exactly as given, with no user id mixed in, so
     * the caller decides whether the key is per user.
     */
    public void saveFloat(Context context, String key, float value) {
        getPreferences().edit().putFloat(key, value).apply();
    }

    public void saveInt(Context context, String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public void saveLong(Context context, String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public void saveString(Context context, String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public void saveBoolean(Context context, String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * SharedPreferences has no double type, so the value is kept as its String.valueOf text, e.g.
     * 0.75 becomes "0.75". Reading it back means getString plus Double.parseDouble; a getFloat on
     * this key would throw ClassCastException because the stored type is String.
     */
    public void saveDouble(Context context, String key, double value) {
        getPreferences().edit().putString(key, String.valueOf(value)).apply();
    }

    public void setEditMode(boolean isEditMode) {
        // The key is the user id followed directly by "is_edit_mode" with no separator, so each
        // user id value gets its own flag.
        getPreferences().edit().putBoolean(UserUtils.getUserId() + "is_edit_mode", isEditMode).apply();
    }

    public void setSdCardPath(String path) {
        getPreferences().edit().putString("sd_card_path", path).apply();
    }

    public String getSdCardPath() {
        return getPreferences().getString("sd_card_path", "");
    }

    public void setCurrentSecondCategory(Course courseType) {
        getPreferences().edit().putString(UserUtils.getUserId() + "current_second_category", JsonUtils.toJson(courseType)).apply();
    }

    public Course getCurrentSecondCategory() {
        // Any DeepNestedIOException from getObject is printed and turned into null, so callers see
        // null on failure as well as whatever getObject yields for a key never set.
        try {
            return getObject(UserUtils.getUserId() + "current_second_category", Course.class);
        } catch (DeepNestedIOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected SharedPreferences getPreferences() {
        // The file is looked up again on every call, but Android caches SharedPreferences by file
        // name, so all calls in the process share one instance and its in-memory values.
        // MODE_PRIVATE limits the file to this app.
        return BaseApplication.getInstance().getSharedPreferences("preference.common", Context.MODE_PRIVATE);
    }

    /**
     * Android holds registered listeners only weakly, so the caller must keep its own strong
     * reference or callbacks can stop. Pair each call with unregisterPreferenceListener. The
     * listener hears changes to every key in this file, per-user ones included.
     */
    public void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * 记录已下载的新版本
     *
     * @param versionCode
     */
    public void setNewVersionDownloaded(int versionCode) {
        getPreferences().edit().putInt("NEW_VERSION_HAS_DOWNLOAD", versionCode).apply();
    }

    public int getNewVersionDownloaded() {
        // Gives -1 while nothing has been recorded, so callers can tell "none" apart from a stored
        // version code.
        return getPreferences().getInt("NEW_VERSION_HAS_DOWNLOAD", -1);
    }
    public void setWeekDay(int day) {
        getPreferences().edit().putInt("WEEK_DAY", day).apply();
    }

    public int getWeekDay() {
        return getPreferences().getInt("WEEK_DAY", 7);
    }

    /**
     * Returns the flag's previous value and leaves it true. The first call for a key returns false
     * and stores true; every later call returns true and writes nothing. So guarding a one-time
     * action with !testAndSetFlag(key) runs it once.
     */
    public boolean testAndSetFlag(String key) {
        boolean hasSet = getPreferences().getBoolean(key, false);
        if (!hasSet) {
            getPreferences().edit().putBoolean(key, true).apply();
        }

        return hasSet;
    }

    public void setCategoryUpdateTime(long millis) {
        getPreferences().edit().putLong("key_category_update_time", millis).apply();
    }

    public long getCategoryUpdateTime() {
        // Gives 0 when no update time has been stored.
        return getPreferences().getLong("key_category_update_time", 0);
    }

    public void setPrivateSchoolRemindTime(int hour, int minute) {
        // Hour and minute are joined with a colon and no zero padding, so 9 and 5 become "9:5"; a
        // reader must split on the colon rather than expect a fixed "HH:mm" layout.
        getPreferences().edit().putString("key_private_school_remind_time", hour + ":" + minute).apply();
    }

    public String getPrivateSchoolRemindTime() {
        // Null until a remind time has been set.
        return getPreferences().getString("key_private_school_remind_time", null);
    }

    public void setTutorMessageUpdateTime(long millis) {
        getPreferences().edit().putLong("key_tutor_message_update_time", millis).apply();
    }

    public long getTutorMessageUpdateTime() {
        return getPreferences().getLong("key_tutor_message_update_time", 0);
    }

    public void setTotalTaskCountString(String value) {
        getPreferences().edit().putString("key_total_task_count_string", value).apply();
    }

    public String getTotalTaskCountString() {
        return getPreferences().getString("key_total_task_count_string", null);
    }

    /**
     * Global flag, not per user; the goods-level variant below is keyed by user and goods id
     * instead.
     */
    public boolean isExistPrivateSchool() {
        return getPreferences().getBoolean("key_exist_private_school", false);
    }

    public void setExistPrivateSchool(boolean exist) {
        getPreferences().edit().putBoolean("key_exist_private_school", exist).apply();
    }

    /**
     * Returns the raw stored string, or null when unset; any parsing is left to the caller.
     */
    public String getCsCategoryInfos() {
        return getPreferences().getString("key_cs_category_infos", null);
    }

    public void setCsCategoryInfos(String csCategoryInfos) {
        getPreferences().edit().putString("key_cs_category_infos", csCategoryInfos).apply();
    }

    /**
     * Gives 0, the epoch, when no show time has been stored.
     */
    public long getLastUpdateShowTime() {
        return getPreferences().getLong("key_last_update_show_time", 0);
    }

    public void setLastUpdateShowTime(long lastUpdateShowTime) {
        getPreferences().edit().putLong("key_last_update_show_time", lastUpdateShowTime).apply();
    }

    public void setSchoolRemindType(boolean isCanClose) {
        getPreferences().edit().putBoolean("school_remind_type", isCanClose).apply();
    }

    public boolean getSchoolRemindType() {
        return getPreferences().getBoolean("school_remind_type", true);
    }

    public void recordLoginTime() {
        // Stores the current wall-clock time in epoch milliseconds, so the value follows any
        // change to the device clock.
        getPreferences().edit().putLong("key_last_login_time", System.currentTimeMillis()).apply();
    }

    public void setScheduleExist(int scheduleExist) {
        // Keyed per user id; getScheduleExist gives 0 for a user id that has never stored a value.
        getPreferences().edit().putInt(UserUtils.getUserId() + "key_schedule_exist", scheduleExist).apply();
    }

    public int getScheduleExist() {
        return getPreferences().getInt(UserUtils.getUserId() + "key_schedule_exist", 0);
    }

    public void setExamGuidanceType(int type) {
        getPreferences().edit().putInt(UserUtils.getUserId() + "key_exam_guidance_type", type).apply();
    }

    public void clearDownloadIds() {
        // Under the SharedPreferences editor contract, putting null is the same as removing the
        // key, so the next append starts a fresh list.
        getPreferences().edit().putString(UserUtils.getUserId() + "key_download_ids", null).apply();
    }

    /**
     * Keeps the current user's download lesson ids as one comma-joined string with no trailing
     * comma. Appending 7 to "3" gives "3,7", and appending to a missing or empty value gives just
     * "7".
     */
    public void appendDownloadId(int lessonId) {
        String lessonIdsString = getPreferences().getString(UserUtils.getUserId() + "key_download_ids", null);
        if (TextUtils.isEmpty(lessonIdsString)) {
            lessonIdsString = String.valueOf(lessonId);
        } else {
            lessonIdsString = lessonIdsString + "," + lessonId;
        }
        getPreferences().edit().putString(UserUtils.getUserId() + "key_download_ids", lessonIdsString).apply();
    }

    /**
     * Joins the whole list and adds it after the stored ids with one comma, e.g. stored "3" plus
     * [5, 6] gives "3,5,6". Ids already present are not filtered out, so an id appended twice is
     * stored twice.
     */
    public void appendDownloadIds(List<Integer> lessonIds) {
        String lessonIdsString = getPreferences().getString(UserUtils.getUserId() + "key_download_ids", null);
        if (TextUtils.isEmpty(lessonIdsString)) {
            lessonIdsString = TextUtils.join(",", lessonIds);
        } else {
            lessonIdsString = lessonIdsString + "," + TextUtils.join(",", lessonIds);
        }
        getPreferences().edit().putString(UserUtils.getUserId() + "key_download_ids", lessonIdsString).apply();
    }

    /**
     * Same as the List overload but for string ids, which are joined as given; an entry holding a
     * comma would later split into two ids.
     */
    public void appendDownloadIds(String[] lessonIds) {
        String lessonIdsString = getPreferences().getString(UserUtils.getUserId() + "key_download_ids", null);
        if (TextUtils.isEmpty(lessonIdsString)) {
            lessonIdsString = TextUtils.join(",", lessonIds);
        } else {
            lessonIdsString = lessonIdsString + "," + TextUtils.join(",", lessonIds);
        }
        getPreferences().edit().putString(UserUtils.getUserId() + "key_download_ids", lessonIdsString).apply();
    }

    /**
     * Reads the list and then clears it, so a pop hands the ids out and leaves nothing behind; the
     * read has to come before the clear. For "3,7" the result is ["3", "7"]. When nothing is
     * stored, the key is still cleared and null is returned, not an empty array.
     */
    public String[] popDownloadIds() {
        String lessonIdsString = getPreferences().getString(UserUtils.getUserId() + "key_download_ids", null);
        getPreferences().edit().putString(UserUtils.getUserId() + "key_download_ids", null).apply();
        if (!TextUtils.isEmpty(lessonIdsString)) {
            return TextUtils.split(lessonIdsString, ",");
        }
        return null;
    }

    public boolean isCourseGuideShown() {
        return getPreferences().getBoolean("is_course_guide_shown", false);
    }

    public void setCourseGuideShown() {
        getPreferences().edit().putBoolean("is_course_guide_shown", true).apply();
    }

    public void markVideoTipGuideShown() {
        getPreferences().edit().putBoolean("is_ever_show_video_tip_guide", true).apply();
    }

    public boolean isVideoTipGuideShown() {
        return getPreferences().getBoolean("is_ever_show_video_tip_guide", false);
    }

    public void setPlayVideoStopDownload(boolean isPlayVideoStopDownload) {
        getPreferences().edit().putBoolean("key_play_video_stop_download", isPlayVideoStopDownload).apply();
    }

    public boolean isPlayVideoStopDownload() {
        return getPreferences().getBoolean("key_play_video_stop_download", true);
    }

    public void setVideoDefinition(int videoDefinition) {
        getPreferences().edit().putInt("video_definition", videoDefinition).apply();
    }

    public int getVideoDefinition() {
        return getPreferences().getInt("video_definition", 2);
    }

    public int getPlaySpeedIndex() {
        return getPreferences().getInt("play_speed_index", 1);
    }

    public void setPlaySpeedIndex(int index) {
        getPreferences().edit().putInt("play_speed_index", index).apply();
    }

    public void setReportPushExamId(int examId) {
        // Here the user id comes after the key name rather than before it; setter and getter must
        // build the key in the same order, or stored values become unreachable.
        getPreferences().edit().putInt("key_report_push_examid" + UserUtils.getUserId(), examId).apply();
    }

    public int getReportPushExamId() {
        return getPreferences().getInt("key_report_push_examid" + UserUtils.getUserId(), 0);
    }

    /**
     * Unlike the download list, every entry here ends with a comma: adding 12 and then 345 gives
     * "12,345,". isPrivateSchoolFinishVideoId depends on that trailing comma. An id already
     * present is appended again rather than skipped.
     */
    public void addPrivateSchoolFinishVideoId(int videoId) {
        String videoIdsString = getPreferences().getString("key_private_school_finish_video_ids" + UserUtils.getUserId(), null);
        if (TextUtils.isEmpty(videoIdsString)) {
            videoIdsString = String.valueOf(videoId) + ",";
        } else {
            videoIdsString = videoIdsString + videoId + ",";
        }

        getPreferences().edit().putString("key_private_school_finish_video_ids" + UserUtils.getUserId(), videoIdsString).apply();
    }

    public boolean isPrivateSchoolFinishVideoId(int videoId) {
        // Trace: with "12,345," stored, asking for 45 searches ",12,345," for ",45," and finds
        // nothing, while asking for 345 searches for ",345," and matches.
        String target = videoId + ",";
        String videoIdsString = getPreferences().getString("key_private_school_finish_video_ids" + UserUtils.getUserId(), null);
        if (TextUtils.isEmpty(videoIdsString)) {
            return false;
        }

        // leading comma so that an id only matches a whole entry
        return ("," + videoIdsString).contains("," + target);
    }

    /**
     * Same trailing-comma format as the private school list but under its own key, so the two
     * groups of finished ids are tracked apart and clearBatchUpFinishVideoIds empties only this
     * one.
     */
    public void addBatchUpFinishVideoId(int videoId) {
        String videoIdsString = getPreferences().getString("key_batch_up_private_school_finish_video_ids" + UserUtils.getUserId(), null);
        if (TextUtils.isEmpty(videoIdsString)) {
            videoIdsString = String.valueOf(videoId) + ",";
        } else {
            videoIdsString = videoIdsString + videoId + ",";
        }

        getPreferences().edit().putString("key_batch_up_private_school_finish_video_ids" + UserUtils.getUserId(), videoIdsString).apply();
    }

    public boolean isBatchUpFinishVideoId(int videoId) {
        String target = videoId + ",";
        String videoIdsString = getPreferences().getString("key_batch_up_private_school_finish_video_ids" + UserUtils.getUserId(), null);
        if (TextUtils.isEmpty(videoIdsString)) {
            return false;
        }

        // leading comma so that an id only matches a whole entry
        return ("," + videoIdsString).contains("," + target);
    }

    public void clearBatchUpFinishVideoIds() {
        getPreferences().edit().putString("key_batch_up_private_school_finish_video_ids" + UserUtils.getUserId(), null).apply();
    }

    /**
     * Returns the raw stored text, trailing comma included (e.g. "12,345,"), or null when nothing
     * is stored or after clearBatchUpFinishVideoIds.
     */
    public String getBatchUpFinishVideoIds() {
        return getPreferences().getString("key_batch_up_private_school_finish_video_ids" + UserUtils.getUserId(), null);
    }

    public int getFontSizePosition() {
        return getPreferences().getInt("key_font_size_position", 3);
    }

    public void setFontSizePosition(int position) {
        getPreferences().edit().putInt("key_font_size_position", position).apply();
    }

    public long getEffectivePrivateTime() {
        return getPreferences().getLong("key_effective_private_time", 0);
    }

    public void setEffectivePrivateTime(long effectiveTime) {
        getPreferences().edit().putLong("key_effective_private_time", effectiveTime).apply();
    }

    public boolean isAllowBgDownload() {
        // true 允许后台下载 false 禁止后台下载 默认为可下载
        return getPreferences().getBoolean("key_allow_bg_download", true);
    }

    public void setAllowBgDownload(boolean isAllowBgDownload) {
        getPreferences().edit().putBoolean("key_allow_bg_download", isAllowBgDownload).apply();
    }

    public void setIpInfo(String ipInfo) {
        getPreferences().edit().putString("key_ip_info", ipInfo).apply();
    }

    public String getIpInfo() {
        return getPreferences().getString("key_ip_info", null);
    }

    /**
     * 记录选中的名校班信息
     *
     * @param privateSchoolInfo
     */
    @Deprecated
    public void setCurrentPrivateSchoolInfo(PrivateSchoolInfo privateSchoolInfo) {
        getPreferences().edit().putString(UserUtils.getUserId() + "_current_select_private_info",
                JsonUtils.toJson(privateSchoolInfo)).apply();
    }

    /**
     * 获取当前选中的名校班信息
     *
     * @return
     */
    @Deprecated
    public PrivateSchoolInfo getCurrentPrivateSchoolInfo() {
        // As with the course getter, a DeepNestedIOException is printed and reported as null.
        try {
            return getObject(UserUtils.getUserId() + "_current_select_private_info",
                    PrivateSchoolInfo.class);
        } catch (DeepNestedIOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 记录选中的学情分类目录信息
     */
    public void setCurrentCsCategoryInfo(CSCategoryTotalBean csCategoryTotalBean) {
        getPreferences().edit().putString(UserUtils.getUserId() + "_current_select_cs_category_info",
                JsonUtils.toJson(csCategoryTotalBean)).apply();
    }

    /**
     * 获取当前选中的学情分类信息
     *
     * @return
     */
    public CSCategoryTotalBean getCurrentCsCategoryInfo() {
        try {
            return getObject(UserUtils.getUserId() + "_current_select_cs_category_info",
                    CSCategoryTotalBean.class);
        } catch (DeepNestedIOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getSignStatus() {
        // Keyed per user id; 0 for a user id that has no stored status.
        return getPreferences().getInt(UserUtils.getUserId() + "_sign_status", 0);
    }

    public void setSignStatus(int status) {
        getPreferences().edit().putInt(UserUtils.getUserId() + "_sign_status", status).apply();
    }

    public void setSelectCalendarDate(long dateMillis) {
        getPreferences().edit().putLong(UserUtils.getUserId() + "_select_calendar_date", dateMillis).apply();
    }

    public long getSelectCalendarDate() {
        // When no date was saved, the default is the time of this call, so an unset value changes
        // from call to call and always falls on the current day.
        return getPreferences().getLong(UserUtils.getUserId() + "_select_calendar_date", System.currentTimeMillis());
    }

    public void setLiveExamId(int examId) {
        getPreferences().edit().putInt("key_live_exam_id", examId).apply();
    }

    public int getLiveExamId() {
        return getPreferences().getInt("key_live_exam_id", 0);
    }

    public void setGoodsHavePrivateSchool(int goodsId, boolean have) {
        // The key joins the user id and goods id with underscores, so each goods id keeps its own
        // flag per user; hasGoodsPrivateSchool returns false for any pair never set.
        getPreferences().edit()
                .putBoolean(UserUtils.getUserId() + "_" + goodsId + "_goodsId_have_private_school", have)
                .apply();
    }

    public boolean hasGoodsPrivateSchool(int goodsId) {
        return getPreferences().getBoolean(UserUtils.getUserId() + "_" + goodsId + "_goodsId_have_private_school", false);
    }

    public void setIntentExamIds(Set<String> values) {
        // Global, not per user. By the SharedPreferences contract, the Set returned by
        // getIntentExamIds must not be modified, so pass a fresh set here rather than one that was
        // read back and edited.
        getPreferences().edit()
                .putStringSet("key_intent_exam_ids", values)
                .apply();
    }

    /**
     * 获取意向考试id列表
     *
     * @return
     */
    public Set<String> getIntentExamIds() {
        return getPreferences().getStringSet("key_intent_exam_ids", null);
    }

    /**
     * Returns one element of the stored set, or "0" when the set is missing or empty. The loop
     * takes the iterator's first element and stops. Which element that is depends on the set's
     * iteration order, which the Set interface does not fix, so with several ids the choice is not
     * tied to the order they were saved in.
     */
    public String getFirstIntentExamId() {
        Set<String> standardIds = getInstance().getIntentExamIds();
        String targetValue = "0";
        if (standardIds != null && standardIds.size() > 0) {
            Iterator<String> iterator = standardIds.iterator();
            while (iterator.hasNext() && iterator.hasNext()) {
                targetValue = iterator.next();
                break;
            }
        }
        return targetValue;
    }

    /**
     * Keyed by both user id and category id; getCategorySubmitQuestion gives 0 for a pair never
     * stored.
     */
    public void setCategorySubmitQuestion(int sCategoryId, int questionId) {
        getPreferences().edit()
                .putInt(UserUtils.getUserId() + "_" + sCategoryId + "_category_submit_question", questionId)
                .apply();
    }

    public int getCategorySubmitQuestion(int sCategoryId) {
        return getPreferences().getInt(UserUtils.getUserId() + "_" + sCategoryId + "_category_submit_question", 0);
    }

    public void setCategoryLastLearnTask(int sCategoryId, CSLastLearnTaskBean cslLastLearnTask) {
        getPreferences().edit()
                .putString(UserUtils.getUserId() + "_" + sCategoryId + "_category_last_learn_task", JsonUtils.toJson(cslLastLearnTask))
                .apply();
    }

    /**
     * Unlike the getters above, this catches every Exception from getObject, not only
     * DeepNestedIOException, and logs it through Logger before returning null.
     */
    public CSLastLearnTaskBean getCategoryLastLearnTask(int sCategoryId) {
        try {
            return getObject(UserUtils.getUserId() + "_" + sCategoryId + "_category_last_learn_task", CSLastLearnTaskBean.class);
        } catch (Exception e) {
            Logger.e(this, e);
            return null;
        }
    }

    /**
     * Uses a different key suffix from setCategoryLastLearnTask, so a unit entry and a category
     * entry with the same id do not overwrite each other.
     */
    public void setUnitLastLearnTask(int sCategoryId, CSLastLearnTaskBean cslLastLearnTask) {
        getPreferences().edit()
                .putString(UserUtils.getUserId() + "_" + sCategoryId + "_unit_last_learn_task", JsonUtils.toJson(cslLastLearnTask))
                .apply();
    }

    public CSLastLearnTaskBean getUnitLastLearnTask(int sCategoryId) {
        try {
            return getObject(UserUtils.getUserId() + "_" + sCategoryId + "_unit_last_learn_task", CSLastLearnTaskBean.class);

        } catch (Exception e) {
            Logger.e(this, e);
            return null;
        }
    }

    public void setLastPopKnowledgeDetailTime(long popTime) {
        getPreferences().edit()
                .putLong(UserUtils.getUserId() + "_last_pop_knowledge_detail_time", popTime)
                .apply();
    }

    /**
     * Gives 0, the epoch, when no pop time has been stored for this user id.
     */
    public long getLastPopKnowledgeDetailTime() {
        return getPreferences().getLong(UserUtils.getUserId() + "_last_pop_knowledge_detail_time", 0);
    }

    public boolean isPopTopUpGuideShown() {
        return getPreferences().getBoolean("is_have_pop_top_up_guide", false);
    }

    public void markPopTopUpGuideShown() {
        getPreferences().edit().putBoolean("is_have_pop_top_up_guide", true).apply();
    }

    public void setShowSplashBanner(boolean isShow) {
        getPreferences().edit().putBoolean("key_show_splash_banner", isShow).apply();
    }

    public boolean isShowSplashBanner() {
        return getPreferences().getBoolean("key_show_splash_banner", false);
    }

    public void setActivated(boolean isAc) {
        getPreferences().edit().putBoolean("key_activated", isAc).apply();
    }

    public boolean isActivated() {
        return getPreferences().getBoolean("key_activated", false);
    }

    /**
     * 设置PDF的页码
     *
     * @param url
     * @param pdfNumber
     */
    public void setPdfNumber(String url, int pdfNumber) {
        // The key is "pdf_number_" plus the full URL, so each distinct URL string, query included,
        // keeps its own page. It is not per user, and an unknown URL reads as 0.
        getPreferences().edit().putInt("pdf_number_" + url, pdfNumber).apply();
    }

    public int getPdfNumber(String url) {
        return getPreferences().getInt("pdf_number_" + url, 0);
    }

    public void markPopXinrenGiftWindowShown() {
        getPreferences().edit().putBoolean("is_have_pop_xinren_gift_window", true).apply();
    }

    @Nullable
    public GiftEntranceInfo getGiftEntranceInfo() {
        // A missing or empty value gives null without parsing. Malformed JSON or any other
        // exception is logged and also gives null, so callers only need a null check.
        try {
            String jsonString = getPreferences().getString("key_gift_entrance_info", "");
            if(TextUtils.isEmpty(jsonString)){
                return null;
            }
            return new Gson().fromJson(jsonString, GiftEntranceInfo.class);
        } catch (Exception e) {
            Logger.e(this, e);
            return null;
        }
    }

    public void setGiftEntranceInfo(GiftEntranceInfo giftEntranceInfo) {
        getPreferences().edit().putString("key_gift_entrance_info", JsonUtils.toJson(giftEntranceInfo)).apply();
    }

    public void setUserWeChat(String weChat) {
        // Kept per user with the id appended; getUserWeChat returns "" rather than null when
        // unset.
        getPreferences().edit().putString("user_we_chat_" + UserUtils.getUserId(), weChat).apply();
    }

    public String getUserWeChat() {
        return getPreferences().getString("user_we_chat_" + UserUtils.getUserId(), "");
    }

    public void setUserWeChatDetailInfo(String weChatJson) {
        getPreferences().edit().putString("user_we_chat_detail_info_" + UserUtils.getUserId(), weChatJson).apply();
    }

    public String getUserWeChatDetailInfo() {
        return getPreferences().getString("user_we_chat_detail_info_" + UserUtils.getUserId(), "");
    }

    public void setApkUpgradePath(String path) {
        getPreferences().edit().putString("apk_upgrade_path", path).apply();
    }

    public String getApkUpgradePath() {
        // Gives "" rather than null when no path has been stored.
        return getPreferences().getString("apk_upgrade_path", "");
    }

    public boolean isPopGuideRefundRestudy() {
        return getPreferences().getBoolean("pop_guide_refund_restudy", false);
    }

    public void markPopGuideRefundRestudy() {
        getPreferences().edit().putBoolean("pop_guide_refund_restudy", true).apply();
    }

    public int getMediaPlaySpeed() {
        // Reads "media_play_speed", a different key from the "play_speed_index" that
        // setPlaySpeedIndex writes; gives 1 when unset.
        return getPreferences().getInt("media_play_speed", 1);
    }

    public FaqServiceSecondCategoryBean getCurrentFaqGroupCategory() {
        // The key appends the user id, and any exception from getObject is logged and returned as
        // null.
        try {
            return getObject(
                    "current_select_faq_group_category" + UserUtils.getUserId(), FaqServiceSecondCategoryBean.class);
        } catch (Exception e) {
            Logger.e(this, e);
            return null;
        }
    }

    public void setCurrentFaqGroupCategory(FaqServiceSecondCategoryBean faqServiceSecondCategoryBean) {
        getPreferences().edit()
                .putString("current_select_faq_group_category" + UserUtils.getUserId(), JsonUtils.toJson(faqServiceSecondCategoryBean))
                .apply();
    }

    public void setFaqGroupSecondCategoryList(String secondCategoryListString) {
        // Stores the caller's raw string per user id; getFaqGroupSecondCategoryList returns null
        // when unset.
        getPreferences().edit().putString("faq_group_second_category_list_" + UserUtils.getUserId(),
                secondCategoryListString).apply();
    }

    public String getFaqGroupSecondCategoryList() {
        return getPreferences().getString("faq_group_second_category_list_" + UserUtils.getUserId(), null);
    }

    /**
     * Keeps a most-recent-first list of at most 8 strings under keyName. An existing copy of value
     * is removed first, then if 8 entries remain the last one is dropped, and value goes to the
     * front. Example: "a,b,c" plus "b" becomes "b,a,c"; a full list of 8 plus a new value loses
     * its oldest entry and stays at 8. The new list is both saved and returned.
     */
    public List<String> addToHistoryList(String keyName, String value) {
        String lessonIdsString = getPreferences().getString(keyName, null);
        List<String> lessonIdList = new ArrayList<>(1);
        if (TextUtils.isEmpty(lessonIdsString)) {
            lessonIdList = new ArrayList<>(1);
            lessonIdList.add(value);
        } else {
            // Values must not contain commas, since the list is stored comma-joined and split back
            // on commas.
            lessonIdList.addAll(Arrays.asList(TextUtils.split(lessonIdsString, ",")));
            // Removing the duplicate before the size check means re-adding an item already in the
            // list never evicts another entry.
            if (lessonIdList.contains(value)) {
                lessonIdList.remove(value);
            }
            if (lessonIdList.size() == 8) {
                lessonIdList.remove(7);
            }
            lessonIdList.add(0, value);
        }
        String lessonIdsStringNew = TextUtils.join(",", lessonIdList);
        getPreferences().edit().putString(keyName, lessonIdsStringNew).apply();
        return lessonIdList;
    }

    public void removeKey(String keyName) {
        // Works on any key in this file, per-user and history keys included; the caller must pass
        // the full key exactly as the matching setter built it.
        getPreferences().edit().remove(keyName).apply();
    }

    /**
     * Returns a new empty list when nothing is stored; otherwise returns a fixed-size list backed
     * by the split array, so callers cannot add to it or remove from it. Change the stored list
     * through addToHistoryList or removeKey.
     */
    public List<String> getHistoryList(String keyName) {
        String lessonIdsString = getPreferences().getString(keyName, null);
        List<String> lessonIdList = new ArrayList<>(0);
        if (TextUtils.isEmpty(lessonIdsString)) {
            return lessonIdList;
        } else {
            return Arrays.asList(TextUtils.split(lessonIdsString, ","));
        }
    }

    public boolean isAllowMobileNetPlay() {
        return getPreferences().getBoolean("is_allow_mobile_net_play", false);
    }

    public void setAllowMobileNetPlay(boolean isAllowMobileNetPlay) {
        getPreferences().edit().putBoolean("is_allow_mobile_net_play", isAllowMobileNetPlay).apply();
    }

    public long getLastNotificationDialogShowTime() {
        return getPreferences().getLong("last_notification_dialog_show_time", 0);
    }

    public void setLastNotificationDialogShowTime(long showTime) {
        getPreferences().edit().putLong("last_notification_dialog_show_time", showTime).apply();
    }

    public void setLastAdDialogShowTime(long showTime) {
        getPreferences().edit().putLong("last_ad_dialog_show_time", showTime).apply();
    }

    public long getLastAdDialogShowTime() {
        return getPreferences().getLong("last_ad_dialog_show_time", 0);
    }

    public void setCourseQrcodeShowCount(int courseId, int showCount) {
        // Counted per course id but shared by all users.
        getPreferences().edit().putInt("key_course_qrcode_show_count_" + courseId, showCount).apply();
    }

    public int getCourseQrcodeShowCount(int courseId) {
        return getPreferences().getInt("key_course_qrcode_show_count_" + courseId, 0);
    }

    public void setAcceptPolicy(boolean isAcceptPolicy) {
        // Global, not per user, so acceptance holds whatever user id is current.
        getPreferences().edit().putBoolean("key_accept_policy", isAcceptPolicy).apply();
    }

    public boolean isAcceptPolicy() {
        return getPreferences().getBoolean("key_accept_policy", false);
    }

    public void setDiscoverDynamic(String discoverity) {
        getPreferences().edit().putString("discover_dynamic", discoverity).apply();
    }

    public String getDiscoverDynamic() {
        return getPreferences().getString("discover_dynamic", null);
    }

    public boolean isCsproJumpAdmissionAssessment(int examId) {
        // Stored per exam id and shared by all users; false for an exam id never set.
        return getPreferences().getBoolean("key_cspro_jump_admission_assessment_" + examId, false);
    }

    public void setCsproJumpAdmissionAssessment(boolean isJumpAdmissionAssessment, int examId) {
        getPreferences().edit().putBoolean("key_cspro_jump_admission_assessment_" + examId, isJumpAdmissionAssessment).apply();
    }

    public void setAutoPlayListVideo(boolean isAutoPlay) {
        getPreferences().edit().putBoolean("key_auto_play_list_video", isAutoPlay).apply();
    }

    public boolean isAutoPlayListVideo() {
        // Gives true when unset, so autoplay stays on until it is turned off.
        return getPreferences().getBoolean("key_auto_play_list_video", true);
    }
}
