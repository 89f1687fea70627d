/*
 * Opens app pages by building a DefaultUriRequest on one of the path constants, attaching extras
 * under fixed string keys, and starting it. Some methods only forward to another:
 * startLoginActivity, startBindPhone and openAuthorDetailById. openPublishDynamic and
 * openPublishArticle use the same path and differ only in their extras.
 */
package com.lorlanex.android.service;

import android.content.Context;
import android.content.Intent;

import com.sankuai.waimai.router.common.DefaultUriRequest;

import java.util.ArrayList;

/**
 * 平台模块打开应用页面的入口：按页面的路由路径（各 Activity 的 @RouterUri）带上参数打开。
 */
public final class AppRouter {

    public static final String PATH_PHONE_LOGIN = "/phoneLogin";
    public static final String PATH_BIND_PHONE = "/bindPhone";
    public static final String PATH_HOME = "/home";
    public static final String PATH_BROWSE = "/browse";
    public static final String PATH_TIKU_APP_LIST = "/tikuAppList";
    public static final String PATH_TOPIC_DETAIL = "/topicDetail";
    public static final String PATH_ARTICLE_DETAIL = "/articleDetailAct";
    public static final String PATH_AUTHOR_DETAIL = "/authorDetailAct";
    public static final String PATH_GOODS_DETAIL = "/goodsCourseDetailAct";
    public static final String PATH_IMAGE_VIEWER = "/imageViewer";
    public static final String PATH_ATTENTION = "/attention";
    public static final String PATH_USER_INFO = "/userInfo";
    public static final String PATH_PUBLISH_DYNAMIC = "/publishDynamic";

    private AppRouter() {
    }

    public static void openPhoneLogin(Context context) {
        new DefaultUriRequest(context, PATH_PHONE_LOGIN).start();
    }

    /**
     * Sends the same request as openPhoneLogin.
     */
    public static void startLoginActivity(Context context) {
        openPhoneLogin(context);
    }

    public static void openBindPhone(Context context) {
        new DefaultUriRequest(context, PATH_BIND_PHONE).start();
    }

    public static void startBindPhone(Context context) {
        openBindPhone(context);
    }

    /** 回到首页；switchCourseTab 为 true 时切到学习页。 */
    public static void openHome(Context context, boolean switchCourseTab) {
        // FLAG_ACTIVITY_CLEAR_TOP: if the home page is already in the task, the activities above
        // it are finished instead of a new copy being stacked; the tab flag goes under
        // extra_switch_course_tab.
        new DefaultUriRequest(context, PATH_HOME)
                .putExtra("extra_switch_course_tab", switchCourseTab)
                .setIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .start();
    }

    public static void openBrowse(Context context, String url) {
        // The url is passed as given, null included, under extra_url.
        new DefaultUriRequest(context, PATH_BROWSE).putExtra("extra_url", url).start();
    }

    public static void openTikuAppList(Context context) {
        new DefaultUriRequest(context, PATH_TIKU_APP_LIST).start();
    }

    public static void openTopicDetail(Context context, long topicId) {
        // topicId goes as a long under intent_topic_id, the same key openPublishArticle uses.
        new DefaultUriRequest(context, PATH_TOPIC_DETAIL).putExtra("intent_topic_id", topicId).start();
    }

    public static void openArticleDetail(Context context, long articleId, boolean scrollToCommentArea,
                                         long videoStartPlayPosition) {
        // All three extras are always attached with the caller's values, each under a key equal to
        // its name.
        new DefaultUriRequest(context, PATH_ARTICLE_DETAIL)
                .putExtra("articleId", articleId)
                .putExtra("scrollToCommentArea", scrollToCommentArea)
                .putExtra("videoStartPlayPosition", videoStartPlayPosition)
                .start();
    }

    public static void openAuthorDetail(Context context, long authorId) {
        new DefaultUriRequest(context, PATH_AUTHOR_DETAIL).putExtra("authorId", authorId).start();
    }

    public static void openAuthorDetailById(Context context, long authorId) {
        openAuthorDetail(context, authorId);
    }

    public static void openGoodsCourseDetail(Context context, int goodsId, String belongPage, String belongSeat) {
        // The goods id goes as an int under extra_group_id; belongPage and belongSeat are passed
        // as given, null included.
        new DefaultUriRequest(context, PATH_GOODS_DETAIL)
                .putExtra("extra_group_id", goodsId)
                .putExtra("extra_belong_page", belongPage)
                .putExtra("extra_belong_seat", belongSeat)
                .start();
    }

    public static void openImageViewer(Context context, ArrayList<String> images, int position) {
        DefaultUriRequest request = new DefaultUriRequest(context, PATH_IMAGE_VIEWER);
        // The image list goes straight into the request's extras Bundle under extra_sources;
        // select_position is then added and the request started.
        request.getExtras().putStringArrayList("extra_sources", images);
        request.putExtra("select_position", position).start();
    }

    public static void openAttention(Context context, long uid, int tabIndex) {
        // uid goes as a long under intent_uid and tabIndex as an int under intent_tab_index.
        new DefaultUriRequest(context, PATH_ATTENTION)
                .putExtra("intent_uid", uid)
                .putExtra("intent_tab_index", tabIndex)
                .start();
    }

    public static void startUserInfo(Context context) {
        new DefaultUriRequest(context, PATH_USER_INFO).start();
    }

    public static void openPublishDynamic(Context context) {
        // Same path as openPublishArticle but with no extras.
        new DefaultUriRequest(context, PATH_PUBLISH_DYNAMIC).start();
    }

    public static void openPublishArticle(Context context, long topicId, String topicName, boolean isArticle) {
        // Shares PATH_PUBLISH_DYNAMIC with openPublishDynamic; the topic extras and isArticle are
        // what set the two requests apart.
        new DefaultUriRequest(context, PATH_PUBLISH_DYNAMIC)
                .putExtra("intent_topic_id", topicId)
                .putExtra("intent_topic_name", topicName)
                .putExtra("intent_is_article", isArticle)
                .start();
    }
}
