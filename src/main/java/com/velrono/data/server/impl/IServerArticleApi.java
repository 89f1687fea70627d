/*
 * Declares a single synchronous call that returns the article live-class response for an exam id,
 * throwing on failure.
 */
package com.velrono.data.server.impl;

import com.velrono.data.server.response.ArticleLiveClassRes;
import com.zaltenex.android.hqdns.IHqHttp;
import java.util.Hashtable;

/** The article API. */
public interface IServerArticleApi {

    ArticleLiveClassRes getArticleLiveClassRes(int examId) throws Exception;
}
