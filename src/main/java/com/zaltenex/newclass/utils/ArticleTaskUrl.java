/*
 * Builds the article task page url by appending query parameters to a fixed page address. One
 * variant sends a token and another sends a user id, and both add the client version.
 */
package com.zaltenex.newclass.utils;

import android.content.Context;
import android.net.Uri;

import com.yy.android.educommon.utils.AppContextUtils;

/**
 * Builds the address of the private-school article task page opened in BrowseActivity.
 */
public class ArticleTaskUrl {

    /** The article task page (host as named elsewhere in this copy). */
    private static final String ARTICLE_TASK_PAGE = "http://mobile.example/statics/m/task/article.html";

    public static String build(Context context, String authToken, int taskId) {
        // The client parameter is the app version read from the context.
        return buildArticleTaskUrl(AppContextUtils.getAppVersion(context), authToken, taskId);
    }

    /**
     * A null token or client becomes an empty parameter value. For example, taskId 7, token null
     * and client "1.0" give taskId=7&token=&client=1.0, in that order.
     */
    public static String buildArticleTaskUrl(String client, String token, int taskId) {
        return Uri.parse(ARTICLE_TASK_PAGE).buildUpon()
                .appendQueryParameter("taskId", String.valueOf(taskId))
                .appendQueryParameter("token", token == null ? "" : token)
                .appendQueryParameter("client", client == null ? "" : client)
                .build().toString();
    }

    /**
     * This variant sends uid in place of token. All other parameters are the same.
     */
    public static String buildArticleTaskUrl(String client, long userId, int taskId) {
        return Uri.parse(ARTICLE_TASK_PAGE).buildUpon()
                .appendQueryParameter("taskId", String.valueOf(taskId))
                .appendQueryParameter("uid", String.valueOf(userId))
                .appendQueryParameter("client", client == null ? "" : client)
                .build().toString();
    }
}
