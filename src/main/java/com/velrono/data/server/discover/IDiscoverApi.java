/*
 * Declares the discover community calls: articles, comments, authors, follows, likes and the home
 * feeds. All but two return an rx Observable of a BaseRes subtype. The two exceptions are getUrl,
 * which returns a String, and getHomeArticleAttentionListSync, which returns its response
 * directly. List calls page with from and rows, except comment details, which use pageNo and
 * pageSize. The recommend and square feeds also take a long systime, and HomeDiscoverArticleList
 * in their response carries a systime field of the same type.
 */
package com.velrono.data.server.discover;

import android.text.TextUtils;
import com.velrono.data.ApiConfig;
import com.velrono.data.server.AbstractServerApi;
import com.velrono.data.server.discover.response.AddCommentRes;
import com.velrono.data.server.discover.response.AriticleAuthorArticleListResponse;
import com.velrono.data.server.discover.response.ArticleAuthorGoodsRes;
import com.velrono.data.server.discover.response.ArticleAuthorInfoResponse;
import com.velrono.data.server.discover.response.ArticleCommentListResponse;
import com.velrono.data.server.discover.response.ArticleDetailResponse;
import com.velrono.data.server.discover.response.AuthorCommentListResponse;
import com.velrono.data.server.discover.response.CommentDetailRes;
import com.velrono.data.server.discover.response.DiscoverAttentionNewRes;
import com.velrono.data.server.discover.response.HomeDiscoverArticleResponse;
import com.velrono.data.server.discover.response.HomeDiscoverFollowListResponse;
import com.zaltenex.android.hqdns.IHqHttp;
import com.lorlanex.android.platform.server.BaseRes;
import java.util.Hashtable;
import rx.Observable;
import rx.Subscriber;

/** The discover (community) API. */
public interface IDiscoverApi {

    /**
     * Returns a String for the given method name; the implementing class defines how the name maps
     * to it.
     */
    String getUrl(String method);

    Observable<ArticleDetailResponse> getArticleDetailInfo(String token, long articleId);

    Observable<BaseRes> followAuthor(String token, long authorId);

    Observable<BaseRes> unFollowAuthor(String token, long authorId);

    Observable<BaseRes> likeArticle(String token, long articleId);

    Observable<BaseRes> unLikeArticle(String token, long articleId);

    Observable<BaseRes> likeArticleComment(String token, long commentId);

    Observable<BaseRes> unLikeArticleComment(String token, long commentId);

    /**
     * Paged by from and rows; here the token comes last, unlike the follow and like calls where it
     * comes first.
     */
    Observable<ArticleCommentListResponse> getArticleCommentList(long articleId, int from, int rows, String token);

    Observable<HomeDiscoverFollowListResponse> getHomeArticleAttentionList(String intendId, String eduToken, int from, int rows);

    /**
     * Takes the same arguments as getHomeArticleAttentionList but returns the response directly
     * instead of an Observable, and declares throws Exception, so callers must catch failures
     * themselves.
     */
    HomeDiscoverFollowListResponse getHomeArticleAttentionListSync(String intendId, String eduToken, int from, int rows) throws Exception;

    Observable<ArticleAuthorInfoResponse> getArticleAuthorInfo(String token, long authorId);

    Observable<AuthorCommentListResponse> getAuthorCommentList(long authorId, int from, int rows);

    Observable<AriticleAuthorArticleListResponse> getAuthorArticleList(long authorId, int from, int rows, String token);

    Observable<ArticleAuthorGoodsRes> getAuthorGoodsList(long authorId, int from, int rows);

    Observable<HomeDiscoverArticleResponse> getHomeArticleStickList(String intendId, String token);

    /**
     * systime is passed as a long, matching the systime field returned in HomeDiscoverArticleList.
     */
    Observable<HomeDiscoverArticleResponse> getFirstRecommendPageArticleList(String intendId, String token, long systime);

    Observable<HomeDiscoverArticleResponse> getHomeArticleUpRecommendList(String intendId, String token, int from, int rows, long systime);

    /**
     * Paged by pageNo and pageSize rather than the from and rows used by the other list calls.
     */
    Observable<CommentDetailRes> getCommentDetailList(String passport, long commentId, int pageNo, int pageSize);

    Observable<AddCommentRes> addComment(String passport, long commentId, String content);

    /**
     * Takes the same three parameters and returns the same AddCommentRes type as addComment.
     */
    Observable<AddCommentRes> addArticleComment(String passport, long commentId, String content);

    Observable<DiscoverAttentionNewRes> getAttentionHasNew(long uid, String zaltenexToken);

    /**
     * Combines from and rows paging with systime and an int direction; token comes last.
     */
    Observable<HomeDiscoverArticleResponse> getSquareArticle(int from, int rows, long systime, int direction, String token);
}
