/*
 * Static helpers that send analytics events through MobclickAgent, SensorsDataAPI and HiidoSDK;
 * trackExam and trackRawEvent go to HiidoSDK. Each named event method collects its fields into a
 * map and passes it to track, which copies it into a JSONObject for SensorsDataAPI. Numeric IDs
 * are turned into strings, prices, counts and flags stay numbers and booleans, and lists become
 * JSON arrays. The login and ID helpers set and read the user identity held by the SensorsDataAPI
 * singleton. No method reports failure to its caller: JSON errors are printed and the event is
 * dropped.
 */
package com.lorlanex.android.platform.tracking;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * trackEvent and trackEventWithParam report through MobclickAgent. track, trackSimple,
 * trackWithProperty and the named track methods report through SensorsDataAPI.
 */
public class EventTracker {
    /**
     * Sends a counting event through MobclickAgent with no attributes; onEvent below is a plain
     * alias for it.
     */
    public static void trackEvent(Context context, String event){
        MobclickAgent.onEvent(context, event);
    }

    public static void onEvent(Context context, String event) {
        trackEvent(context, event);
    }

    /**
     * The event carries exactly one attribute; param "tab" with value "home" sends {tab=home}.
     */
    public static void trackEventWithParam(Context context, String event, String param, String value){
        Map<String, String> params = new HashMap<>();
        params.put(param, value);
        MobclickAgent.onEvent(context, event, params);
    }

    public static void trackExam(int examId, String examName) {
        Property hiidoEvent = new Property();
        // The exam ID is sent as text, so examId 12 is reported as "12" under the key "id".
        hiidoEvent.putString("id", String.valueOf(examId));
        hiidoEvent.putString("name", examName);
        com.yy.hiidostatis.api.HiidoSDK.instance().reportTimesEvent(0L, "event_exam", null, hiidoEvent);
    }

    public static void trackRawEvent(long appid, String eno, String k1, String k2, String k3, String k4) {
        com.yy.hiidostatis.api.HiidoSDK.instance().reportRawEvent(appid, eno, k1, k2, k3, k4);
    }

    /**
     * 点击Banner事件
     * @param context
     * @param belongPage
     * @param belongBlock
     * @param bannerName
     * @param targetUrl
     * @param bannerNum
     */
    public static void trackBannerClick(Context context, String belongPage, String belongBlock, String bannerName, String targetUrl, String bannerNum) {
        // Values go in as given; a null one is later dropped in track, because JSONObject.put
        // removes a key whose value is null.
        Map<String, Object> params = new HashMap<>(4);
        params.put("belongPage", belongPage);
        params.put("belongBlock", belongBlock);
        params.put("bannerName", bannerName);
        params.put("targetUrl", targetUrl);
        params.put("bannerNum", bannerNum);
        track(context, "clickBanner", params);
    }

    /**
     * 搜索结果点击事件
     * @param context
     * @param keyword
     * @param clickNumber
     * @param resultType
     * @param contentId
     * @param contentName
     */
    public static void trackSearchResult(Context context, String keyword, int clickNumber, String resultType, long contentId, String contentName) {
        Map<String, Object> params = new HashMap<>(5);
        params.put("keyword", keyword);
        // The click position and the content ID become strings, so clickNumber 3 is sent as "3".
        params.put("clickNumber", String.valueOf(clickNumber));
        params.put("resultType", resultType);
        params.put("contentID", String.valueOf(contentId));
        params.put("contentName", contentName);
        track(context, "searchResult", params);
    }

    /**
     * 课程详情点击咨询事件
     * @param context
     * @param belongPage
     * @param consultModule
     * @param courseID
     * @param courseName
     */
    public static void trackConsultCourse(Context context, String belongPage, String consultModule, int courseID, String courseName) {
        Map<String, Object> params = new HashMap<>(5);
        params.put("belongPage", belongPage);
        params.put("consultModule", consultModule);
        // Only courseID is converted to text; the other fields pass through as given.
        params.put("courseID", String.valueOf(courseID));
        params.put("courseName", courseName);
        track(context, "consultCourse", params);
    }

    /**
     * 试听公开课事件
     * @param context
     * @param courseID
     * @param courseName
     * @param subjectID
     * @param subjectName
     * @param lessonID
     * @param lessonName
     */
    public static void trackDemo(Context context, int courseID, String courseName, int subjectID, String subjectName, int lessonID, String lessonName) {
        Map<String, Object> params = new HashMap<>(5);
        // All three IDs are sent as strings, while the names pass through unchanged.
        params.put("courseID", String.valueOf(courseID));
        params.put("courseName", courseName);
        params.put("subjectID", String.valueOf(subjectID));
        params.put("subjectName", subjectName);
        params.put("lessonID", String.valueOf(lessonID));
        params.put("lessonName", lessonName);
        track(context, "demo", params);
    }

    /**
     * 查看课程详情事件
     * @param context
     * @param belongPage
     * @param belongSeat
     * @param seatNum
     * @param courseID
     * @param courseName
     * @param examinationID
     * @param examinationName
     * @param originalPriceMax
     * @param originalPriceMin
     * @param currentPriceMax
     * @param currentPriceMin
     * @param teacherIDs
     * @param teacherNames
     * @param commentNum
     * @param isTryListen
     */
    public static void trackViewCourseDetail(Context context, String belongPage, String belongSeat, String seatNum, int courseID, String courseName,
                                             int examinationID, String examinationName,
                                             double originalPriceMax, double originalPriceMin, double currentPriceMax, double currentPriceMin,
                                             List<Integer> teacherIDs, List<String> teacherNames, int commentNum, boolean isTryListen) {
        Map<String, Object> params = new HashMap<>(5);
        params.put("belongPage", belongPage);
        params.put("belongSeat", belongSeat);
        // seatNum is sent only when it is neither null nor empty; otherwise the event has no
        // seatNum key at all.
        if (!TextUtils.isEmpty(seatNum)) {
            params.put("seatNum", seatNum);
        }
        params.put("courseID", String.valueOf(courseID));
        params.put("courseName", courseName);
        params.put("examinationID", String.valueOf(examinationID));
        params.put("examinationName", examinationName);
        // Prices stay doubles; a NaN or infinite price makes JSONObject.put throw in track, and
        // the whole event is dropped.
        params.put("originalPriceMax", originalPriceMax);
        params.put("originalPriceMin", originalPriceMin);
        params.put("currentPriceMax", currentPriceMax);
        params.put("currentPriceMin", currentPriceMin);
        // Each teacher ID is stringified, so [3, 7] becomes ["3","7"]; a null list leaves out the
        // key, while an empty list sends an empty array.
        JSONArray jTeacherIDs = new JSONArray();
        if (teacherIDs != null) {
            for (Integer tid : teacherIDs) {
                jTeacherIDs.put(String.valueOf(tid));
            }
            params.put("teacherIDs", jTeacherIDs);
        }
        // Names are copied in list order; a null list leaves out the teacherNames key.
        if (teacherNames != null) {
            JSONArray jTeacherNames = new JSONArray();
            for (String tname : teacherNames) {
                jTeacherNames.put(tname);
            }
            params.put("teacherNames", jTeacherNames);
        }
        params.put("commentNum", commentNum);
        params.put("isTryListen", isTryListen);
        track(context, "viewCourseDetail", params);
    }

    /**
     * 立即购买事件
     * @param context
     * @param courseID
     * @param courseName
     * @param examinationID
     * @param examinationName
     * @param originalPrice
     * @param currentPrice
     * @param teacherIDs
     * @param teacherNames
     * @param commentNum
     * @param isTryListen
     * @param goodsIDs
     * @param goodsTitles
     * @param goodsAliasNames
     * @param giftNum
     * @param purchasedNum
     * @param limitNum
     * @param discountCountdown
     */
    public static void trackBuyNow(Context context, int courseID, String courseName,
                                   int examinationID, String examinationName,
                                   double originalPrice, double currentPrice, List<Integer> teacherIDs,
                                   List<String> teacherNames, int commentNum, boolean isTryListen,
                                   List<Integer> goodsIDs, List<String> goodsTitles, List<String> goodsAliasNames,
                                   int giftNum, int purchasedNum, int limitNum, String discountCountdown) {
        Map<String, Object> params = new HashMap<>(5);
        params.put("courseID", String.valueOf(courseID));
        params.put("courseName", courseName);
        params.put("examinationID", String.valueOf(examinationID));
        params.put("examinationName", examinationName);
        // Unlike the course detail event, this one sends single prices rather than min and max
        // pairs.
        params.put("originalPrice", originalPrice);
        params.put("currentPrice", currentPrice);
        JSONArray jTeacherIDs = new JSONArray();
        if (teacherIDs != null) {
            for (Integer tid : teacherIDs) {
                jTeacherIDs.put(String.valueOf(tid));
            }
            params.put("teacherIDs", jTeacherIDs);
        }
        if (teacherNames != null) {
            JSONArray jTeacherNames = new JSONArray();
            for (String tname : teacherNames) {
                jTeacherNames.put(tname);
            }
            params.put("teacherNames", jTeacherNames);
        }
        params.put("commentNum", commentNum);
        params.put("isTryListen", isTryListen);

        // Goods IDs follow the teacher ID rule: each is stringified, and the key is left out when
        // the list is null.
        if (goodsIDs != null) {
            JSONArray jGoodsIDs = new JSONArray();
            for (Integer goods : goodsIDs) {
                jGoodsIDs.put(String.valueOf(goods));
            }
            params.put("goodsIDs", jGoodsIDs);
        }

        if (goodsAliasNames != null) {
            JSONArray jGoodsAliasNames = new JSONArray();
            for (String aliasName : goodsAliasNames) {
                jGoodsAliasNames.put(aliasName);
            }
            params.put("goodsAliasNames", jGoodsAliasNames);
        }
        if (goodsTitles != null) {
            JSONArray jGoodsTitles = new JSONArray();
            for (String title : goodsTitles) {
                jGoodsTitles.put(title);
            }
            params.put("goodsTitles", jGoodsTitles);
        }

        params.put("giftNum", giftNum);
        params.put("purchasedNum", purchasedNum);
        params.put("limitNum", limitNum);
        // discountCountdown passes through as text; a null value leaves the key out.
        params.put("discountCountdown", discountCountdown);
        track(context, "buyNow", params);
    }

    /**
     * 搜索事件
     * @param context
     * @param keyword
     * @param hasResult
     * @param isHistoricalWord
     * @param isRecommendedWord
     */
    public static void trackSearch(Context context, String keyword, boolean hasResult, boolean isHistoricalWord, boolean isRecommendedWord) {
        Map<String, Object> params = new HashMap<>(5);
        params.put("keyword", keyword);
        // The three flags are sent as booleans, not strings.
        params.put("hasResult", hasResult);
        params.put("isHistoricalWord", isHistoricalWord);
        params.put("isRecommendedWord", isRecommendedWord);
        track(context, "search", params);
    }

    /**
     * APP 渠道展现或点击事件
     * @param context
     * @param belongPage
     * @param belongSeat
     * @param recommendationMethod
     * @param seatNum
     * @param examID
     * @param examName
     */
    public static void trackAppChannel(Context context, String belongPage, String belongSeat, String recommendationMethod, String seatNum, String examID, String examName) {
        Map<String, Object> params = new HashMap<>(5);
        params.put("belongPage", belongPage);
        params.put("belongSeat", belongSeat);
        params.put("recommendationMethod", recommendationMethod);
        params.put("seatNum", seatNum);
        // examID and examName are stored under the keys examinationID and examinationName, the
        // same keys the other events use.
        params.put("examinationID", examID);
        params.put("examinationName", examName);
        track(context, "AppChannel", params);
    }

    /**
     * @param context
     * @param belongPage          所属页面
     * @param courseLessonId      课节ID
     * @param courseLessonName    课节名称
     * @param examinationId       考试ID
     * @param examinationName     考试名称
     * @param subjectId           科目ID
     * @param subjectName         科目名称
     * @param teacherId           老师ID
     * @param teacherName         老师名称
     * @param isReserveCourse     是否预习课
     * @param extra               额外参数
     * @param isSummit            是否尖端
     * @param isFree              是否免费
     */
    public static void trackEnterCourse(Context context,
                                        String belongPage, long courseLessonId, String courseLessonName,
                                        int examinationId, String examinationName,
                                        int subjectId, String subjectName,
                                        int teacherId, String teacherName,
                                        Boolean isReserveCourse,
                                        String extra,

                                        Boolean isSummit,
                                        Boolean isFree) {
        Map<String, Object> params = new HashMap<>(5);
        params.put("belongPage", belongPage);
        params.put("CourselessonID", String.valueOf(courseLessonId));
        params.put("CourselessonName", courseLessonName);
        // IDs of zero or below count as absent and their keys are left out, so examinationId 0
        // sends only examinationName.
        if (examinationId > 0) {
            params.put("examinationID", String.valueOf(examinationId));
        }
        params.put("examinationName", examinationName);
        if (subjectId > 0) {
            params.put("subjectID", String.valueOf(subjectId));
        }
        params.put("subjectName", subjectName);
        if (teacherId > 0) {
            params.put("teacherID", String.valueOf(teacherId));
        }
        params.put("teacherName", teacherName);
        // These Boolean flags are optional: null leaves the key out, while false is still sent.
        if (isReserveCourse != null) {
            params.put("isreserveCourse", isReserveCourse);
        }

        if (isSummit != null) {
            params.put("isSummit", isSummit);
        }
        if (isFree != null) {
            params.put("isFree", isFree);
        }

        track(context, "enterCourse", params);
    }

    /**
     * App 分享事件
     * @param context
     * @param belongPage
     * @param shareChannel
     * @param shareContentId
     * @param shareContent
     */
    public static void trackAppShare(Context context, String belongPage, String shareChannel, long shareContentId, String shareContent) {
        Map<String, Object> params = new HashMap<>(5);
        params.put("belongPage", belongPage);
        params.put("shareChannel", shareChannel);
        // A share content ID of 0 or less is left out rather than sent as "0".
        if (shareContentId > 0) {
            params.put("shareContentID", String.valueOf(shareContentId));
        }
        params.put("shareContent", shareContent);
        track(context, "AppShare", params);
    }

    /**
     * App 内容评论事件
     * @param context
     * @param contentId
     * @param contentName
     * @param accountPetName
     * @param contentLabel
     * @param examinationName
     */
    public static void trackContentComment(Context context, long contentId, String contentName,
                                           String accountPetName, String contentLabel, String examinationName) {
        Map<String, Object> params = new HashMap<>(5);
        // The long ID is stringified, so contentId 42 is sent as "42".
        params.put("contentID", String.valueOf(contentId));
        params.put("contentName", contentName);
        params.put("accountPetName", accountPetName);
        params.put("contentLabel", contentLabel);
        params.put("examinationName", examinationName);
        track(context, "AppContentComment", params);
    }

    /**
     * App 内容详情事件
     * @param context
     * @param belongPage
     * @param belongSeat
     * @param contentType
     * @param contentId
     * @param contentName
     * @param accountPetName
     * @param contentLabel
     * @param examinationName
     */
    public static void trackContentDetail(Context context, String belongPage,String belongSeat, String contentType,
                                           long contentId, String contentName, String accountPetName, String contentLabel, String examinationName) {
        Map<String, Object> params = new HashMap<>(5);
        params.put("belongPage", belongPage);
        params.put("belongSeat", belongSeat);
        params.put("contentType", contentType);
        // contentId is a long here and is stringified, whereas trackContentLike takes it as text.
        params.put("contentID", String.valueOf(contentId));
        params.put("contentName", contentName);
        params.put("accountPetName", accountPetName);
        params.put("contentLabel", contentLabel);
        params.put("examinationName", examinationName);
        track(context, "AppContentDetail", params);
    }

    /**
     * App 内容点赞事件
     * @param context
     * @param belongPage
     * @param belongSeat
     * @param isEffective
     * @param contentId
     * @param contentName
     * @param accountPetName
     * @param contentLabel
     * @param examinationName
     */
    public static void trackContentLike(Context context, String belongPage, String belongSeat, boolean isEffective,
                                          String contentId, String contentName, String accountPetName, String contentLabel, String examinationName) {
        Map<String, Object> params = new HashMap<>(5);
        params.put("belongPage", belongPage);
        params.put("belongSeat", belongSeat);
        params.put("isEffective", isEffective);
        // contentId is already a String here; String.valueOf turns null into the text "null", so
        // unlike the other null values it is sent rather than dropped.
        params.put("contentID", String.valueOf(contentId));
        params.put("contentName", contentName);
        params.put("accountPetName", accountPetName);
        params.put("contentLabel", contentLabel);
        params.put("examinationName", examinationName);
        track(context, "AppContentLike", params);
    }

    /**
     * App 问题详情点击事件
     * @param context
     * @param belongPage
     * @param questionID
     * @param examinationName
     * @param subjectName
     */
    public static void trackQuestionDetail(Context context, String belongPage, long questionID, String examinationName, String subjectName) {
        Map<String, Object> params = new HashMap<>(5);
        params.put("belongPage", belongPage);
        params.put("questionID", String.valueOf(questionID));
        params.put("subjectName", subjectName);
        params.put("examinationName", examinationName);
        track(context, "QuestionDetail", params);
    }

    /**
     * 点击搜索框事件
     * @param context
     * @param belongPage
     */
    public static void trackClickSearchBox(Context context, String belongPage) {
        Map<String, Object> params = new HashMap<>(5);
        params.put("belongPage", belongPage);
        track(context, "clickSearchBox", params);
    }

    /**
     * App 发现频道刷新曝光事件
     * @param context
     * @param belongPage
     * @param strategy
     * @param refreshAction
     */
    public static void trackDiscoverRefresh(Context context, String belongPage, String strategy, String refreshAction) {
        Map<String, Object> params = new HashMap<>(5);
        params.put("belongPage", belongPage);
        params.put("strategy", strategy);
        params.put("refreshAction", refreshAction);
        track(context, "AppDiscoverRefresh", params);
    }

    /**
     * Copies each map entry into a JSONObject before sending; an entry with a null value is
     * removed by put and never sent. A JSONException, for example from a NaN double, drops the
     * entire event after printing the stack trace, so no partial event goes out.
     */
    public static void track(Context context, String eventName, @NonNull Map<String, Object>values) {
        try {
            JSONObject jsonObject = new JSONObject();
            Set<String> keys = values.keySet();
            for (String key : keys) {
                jsonObject.put(key, values.get(key));
            }
            SensorsDataAPI.sharedInstance().track(eventName, jsonObject);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    public static void trackSimple(Context context, String event){
        // Sends the event with no properties.
        SensorsDataAPI.sharedInstance().track(event);
    }

    public static void trackWithProperty(Context context, String event, String propertyName, String propertyValue) {
        try {
            JSONObject properties = new JSONObject();
            // Sends a single string property, for example event "open" with {"from": "push"}.
            properties.put(propertyName, propertyValue);
            SensorsDataAPI.sharedInstance().track(event, properties);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    public static void trackInstall(String downloadChannel) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("DownloadChannel", downloadChannel);
            // Reports the install under the fixed event name "AppInstall" with the channel as
            // DownloadChannel; any exception, not only a JSON one, is caught and printed.
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void login(long userId) {
        // The numeric user ID is passed as its decimal text, so 1001 becomes "1001".
        SensorsDataAPI.sharedInstance().login(String.valueOf(userId));
    }
    
    public static String getAnonymousId() {
        return  SensorsDataAPI.sharedInstance().getAnonymousId();
    }
    
    public static String currentUserId() {
        // Prefers the login ID and falls back to the anonymous ID when it is null or empty, so
        // before login is called this returns the anonymous ID.
        String distinctId = SensorsDataAPI.sharedInstance().getLoginId();
        if (TextUtils.isEmpty(distinctId)) {
            distinctId = SensorsDataAPI.sharedInstance().getAnonymousId();
        }
        return distinctId;
    }
}
