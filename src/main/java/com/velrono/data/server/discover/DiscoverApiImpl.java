/*
 * Builds and sends the discover-section HTTP requests for articles, authors, comments and feeds,
 * each wrapped as an RxJava 1 Observable. Every wrapped method follows one pattern when
 * subscribed. It picks a path, turns it into a full URL through getUrl or getJapiUrl, and fills a
 * parameter table that starts from newParams. It then calls the inherited httpClient.get with the
 * expected response class. Finally it emits the single parsed result and completes, or passes any
 * exception to onError. Nothing is sent until subscription, and each subscription sends a fresh
 * request; the class declares no fields of its own, so the methods need no call order.
 */
package com.velrono.data.server.discover;

import android.text.TextUtils;

import androidx.annotation.NonNull;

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

/**
 * The interface methods are independent of one another and share only the inherited client and the
 * two URL builders below, so a new endpoint can be added by copying one method and changing its
 * path and parameters.
 */
public class DiscoverApiImpl extends AbstractServerApi implements IDiscoverApi {

    /**
     * The HTTP client, app id and app version are handed to AbstractServerApi unchanged; this
     * class uses the client through the inherited httpClient field.
     */
    public DiscoverApiImpl(IHqHttp httpClient,
                           String appId, String appVer) {
        super(httpClient, appId, appVer);
    }

    /**
     * The method path is appended to ApiConfig.baseUrl as is, with no separator added, so every
     * path below starts with a slash and relies on the base not ending in one.
     */
    @Override
    public String getUrl(@NonNull String method) {
        return ApiConfig.baseUrl + method;
    }

    /**
     * Same concatenation as getUrl but on ApiConfig.JAPI_BASE_URL; only the goodsController
     * endpoints (comment detail, the two add-comment calls and attentionHasNew) are built with it.
     */
    public String getJapiUrl(@NonNull String method) {
        return ApiConfig.JAPI_BASE_URL + method;
    }

    @Override
    public Observable<ArticleDetailResponse> getArticleDetailInfo(String token, long articleId) {
        // Observable.create defers the work: this block runs once for each subscription, on the
        // subscribing thread unless the caller applies a scheduler, and httpClient.get returns its
        // parsed result synchronously there.
        return Observable.create(new Observable.OnSubscribe<ArticleDetailResponse>() {
            @Override
            public void call(Subscriber<? super ArticleDetailResponse> subscriber) {
                try {
                    String method = "/mobile/v2/article/detail";
                    String url = getUrl(method);

                    Hashtable<String, String> params = newParams();
                    // The long is boxed before reaching putIfNotNull, so it is never null and is
                    // always sent; for example articleId 42 is stored as "42".
                    putIfNotNull(params, "article_id", articleId);
                    // A null token is skipped rather than throwing, and the request then goes out
                    // without zaltenex_token.
                    putIfNotNull(params, "zaltenex_token", token);

                    // httpClient.get returns the body already parsed into ArticleDetailResponse;
                    // it is emitted as the single item, followed by completion.
                    subscriber.onNext(httpClient.get(url, params, ArticleDetailResponse.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Any Exception thrown while building the URL, filling the parameters or
                    // performing the request ends up here, so the subscriber receives the failure
                    // through onError rather than a thrown exception.
                    subscriber.onError(e);
                }
            }
        });
    }


    /**
     * Follow and unfollow hit the same follow endpoint with the same author_id and token; the only
     * difference in the request is state, 1 here and 0 in unFollowAuthor.
     */
    @Override
    public Observable<BaseRes> followAuthor(String token, long authorId) {
        return Observable.create(new Observable.OnSubscribe<BaseRes>() {
            @Override
            public void call(Subscriber<? super BaseRes> subscriber) {
                try {
                    String method = "/mobile/v2/article/follow";
                    String url = getUrl(method);

                    Hashtable<String, String> params = newParams();
                    putIfNotNull(params, "author_id", authorId);
                    putIfNotNull(params, "zaltenex_token", token);
                    // The int 1 is boxed and stored as the string "1"; this value is what
                    // separates a follow from the otherwise identical unfollow request.
                    putIfNotNull(params, "state", 1);

                    BaseRes res = httpClient.get(url, params, BaseRes.class);
                    subscriber.onNext(res);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Mirror of followAuthor that sends state 0 to the same path; an unfollow request differs from
     * a follow request only in that one value.
     */
    @Override
    public Observable<BaseRes> unFollowAuthor(String token, long authorId) {
        return Observable.create(new Observable.OnSubscribe<BaseRes>() {
            @Override
            public void call(Subscriber<? super BaseRes> subscriber) {
                try {
                    String method = "/mobile/v2/article/follow";
                    String url = getUrl(method);

                    Hashtable<String, String> params = newParams();
                    putIfNotNull(params, "author_id", authorId);
                    putIfNotNull(params, "zaltenex_token", token);
                    // state "0" is the only parameter that differs from followAuthor.
                    putIfNotNull(params, "state", 0);

                    subscriber.onNext(httpClient.get(url, params, BaseRes.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Like and unlike for articles and for comments all go to the points endpoint; state 1 or 0
     * selects like or unlike, and a type of 2 is added only on the comment variants.
     */
    @Override
    public Observable<BaseRes> likeArticle(String token, long articleId) {
        return Observable.create(new Observable.OnSubscribe<BaseRes>() {
            @Override
            public void call(Subscriber<? super BaseRes> subscriber) {
                try {
                    String method = "/mobile/v2/article/points";
                    String url = getUrl(method);

                    Hashtable<String, String> params = newParams();
                    putIfNotNull(params, "article_id", articleId);
                    putIfNotNull(params, "zaltenex_token", token);
                    // state is sent as "1" here and as "0" in unLikeArticle; the other parameters
                    // match.
                    putIfNotNull(params, "state", 1);

                    subscriber.onNext(httpClient.get(url, params, BaseRes.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Same request as likeArticle with state set to 0.
     */
    @Override
    public Observable<BaseRes> unLikeArticle(String token, long articleId) {
        return Observable.create(new Observable.OnSubscribe<BaseRes>() {
            @Override
            public void call(Subscriber<? super BaseRes> subscriber) {
                try {
                    String method = "/mobile/v2/article/points";
                    String url = getUrl(method);

                    Hashtable<String, String> params = newParams();
                    putIfNotNull(params, "article_id", articleId);
                    putIfNotNull(params, "zaltenex_token", token);
                    putIfNotNull(params, "state", 0);

                    subscriber.onNext(httpClient.get(url, params, BaseRes.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Sends the comment id under the key article_id, the same key likeArticle uses for an article
     * id; the added type parameter is the only thing that makes this request differ from liking an
     * article with the same number.
     */
    @Override
    public Observable<BaseRes> likeArticleComment(String token, long commentId) {
        return Observable.create(new Observable.OnSubscribe<BaseRes>() {
            @Override
            public void call(Subscriber<? super BaseRes> subscriber) {
                try {
                    String method = "/mobile/v2/article/points";
                    String url = getUrl(method);

                    Hashtable<String, String> params = newParams();
                    // The comment id goes under article_id, so commentId 15 yields article_id
                    // "15", exactly what likeArticle(token, 15) would send.
                    putIfNotNull(params, "article_id", commentId);
                    putIfNotNull(params, "zaltenex_token", token);
                    putIfNotNull(params, "state", 1);
                    // type "2" is added only in the two comment variants; removing it would make
                    // the request identical to an article like for the same id.
                    putIfNotNull(params, "type", 2);

                    subscriber.onNext(httpClient.get(url, params, BaseRes.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Same as likeArticleComment with state 0: article_id carries the comment id and type stays 2.
     */
    @Override
    public Observable<BaseRes> unLikeArticleComment(String token, long commentId) {
        return Observable.create(new Observable.OnSubscribe<BaseRes>() {
            @Override
            public void call(Subscriber<? super BaseRes> subscriber) {
                try {
                    String method = "/mobile/v2/article/points";
                    String url = getUrl(method);

                    Hashtable<String, String> params = newParams();
                    putIfNotNull(params, "article_id", commentId);
                    putIfNotNull(params, "zaltenex_token", token);
                    putIfNotNull(params, "state", 0);
                    putIfNotNull(params, "type", 2);


                    subscriber.onNext(httpClient.get(url, params, BaseRes.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Paged comment list for one article; from and rows are passed through unchanged, so
     * getArticleCommentList(7, 20, 10, "") sends article_id "7", from "20" and rows "10", and no
     * token.
     */
    @Override
    public Observable<ArticleCommentListResponse> getArticleCommentList(long articleId, int from, int rows, String token) {
        return Observable.create(new Observable.OnSubscribe<ArticleCommentListResponse>() {
            @Override
            public void call(Subscriber<? super ArticleCommentListResponse> subscriber) {
                try {
                    String method = "/mobile/v2/article/comment_list";
                    String url = getUrl(method);

                    Hashtable<String, String> params = newParams();
                    putIfNotNull(params, "article_id", articleId);
                    // from and rows are ints, so putIfNotNull always stores them; no range check
                    // is made here, and negative values are sent as they are.
                    putIfNotNull(params, "from", from);
                    putIfNotNull(params, "rows", rows);
                    // An empty or null token is left out entirely, so this list can be requested
                    // without zaltenex_token.
                    if (!TextUtils.isEmpty(token)) {
                        putIfNotNull(params, "zaltenex_token", token);
                    }

                    subscriber.onNext(httpClient.get(url, params,
                            ArticleCommentListResponse.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Thin Observable wrapper around getHomeArticleAttentionListSync, so both paths send the same
     * request and any exception from the sync method reaches onError.
     */
    @Override
    public Observable<HomeDiscoverFollowListResponse> getHomeArticleAttentionList(String intendId, String eduToken, int from, int rows) {

        return Observable.create(new Observable.OnSubscribe<HomeDiscoverFollowListResponse>() {
            @Override
            public void call(Subscriber<? super HomeDiscoverFollowListResponse> subscriber) {
                try {
                    // All request building happens in the sync method; this line only moves its
                    // result or its exception into the Rx stream.
                    subscriber.onNext(getHomeArticleAttentionListSync(intendId, eduToken, from, rows));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Blocking variant that returns the parsed response directly and lets exceptions propagate to
     * the caller, so it must be called off the thread that has to stay responsive.
     */
    @Override
    public HomeDiscoverFollowListResponse getHomeArticleAttentionListSync(String intendId, String eduToken, int from, int rows) throws Exception {
        String method = "/mobile/v2/article/attention_list";
        String url = getUrl(method);

        Hashtable<String, String> params = newParams();
        // Unlike the other methods, intendId and eduToken are put directly; Hashtable.put throws
        // NullPointerException on a null value, so both must be non-null, and an empty eduToken is
        // still sent as an empty value.
        params.put("intend_id", intendId);
        params.put("zaltenex_token", eduToken);
        // from and rows are converted with String.valueOf, so from 0 and rows 20 become "0" and
        // "20".
        params.put("from", String.valueOf(from));
        params.put("rows", String.valueOf(rows));

        return httpClient.get(url, params, HomeDiscoverFollowListResponse.class);
    }

    /**
     * Author profile request; author_id is always sent, and the token is optional.
     */
    @Override
    public Observable<ArticleAuthorInfoResponse> getArticleAuthorInfo(String token, long authorId) {
        return Observable.create(new Observable.OnSubscribe<ArticleAuthorInfoResponse>() {
            @Override
            public void call(Subscriber<? super ArticleAuthorInfoResponse> subscriber) {
                try {
                    String method = "/mobile/v2/article/author";
                    String url = getUrl(method);

                    Hashtable<String, String> params = newParams();
                    putIfNotNull(params, "author_id", authorId);
                    // An empty or null token leaves zaltenex_token out of the request, so the
                    // profile can be fetched without one.
                    if (!TextUtils.isEmpty(token)) {
                        putIfNotNull(params, "zaltenex_token", token);
                    }

                    subscriber.onNext(httpClient.get(url, params, ArticleAuthorInfoResponse.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Paged comment list for one author, sent to the teacher comment endpoint; no token is sent at
     * all.
     */
    @Override
    public Observable<AuthorCommentListResponse> getAuthorCommentList(long authorId, int from, int rows) {
        return Observable.create(new Observable.OnSubscribe<AuthorCommentListResponse>() {
            @Override
            public void call(Subscriber<? super AuthorCommentListResponse> subscriber) {
                try {
                    String method = "/teacher/comment/teacherCommentList";
                    String url = getUrl(method);

                    Hashtable<String, String> params = newParams();
                    // This endpoint takes the author id under teacherId rather than author_id, so
                    // the key must match the path it is sent to.
                    putIfNotNull(params, "teacherId", authorId);
                    putIfNotNull(params, "from", from);
                    putIfNotNull(params, "rows", rows);

                    subscriber.onNext(httpClient.get(url, params, AuthorCommentListResponse.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Paged list of an author's published articles; the token is added first but Hashtable has no
     * order, so the order of puts does not shape the request.
     */
    @Override
    public Observable<AriticleAuthorArticleListResponse> getAuthorArticleList(long authorId, int from, int rows, String token) {
        return Observable.create(new Observable.OnSubscribe<AriticleAuthorArticleListResponse>() {
            @Override
            public void call(Subscriber<? super AriticleAuthorArticleListResponse> subscriber) {
                try {
                    String method = "/mobile/v2/article/published";
                    String url = getUrl(method);

                    Hashtable<String, String> params = newParams();

                    // An empty or null token is skipped entirely, so the list can be requested
                    // without one.
                    if (!TextUtils.isEmpty(token)) {
                        putIfNotNull(params, "zaltenex_token", token);
                    }
                    putIfNotNull(params, "author_id", authorId);
                    putIfNotNull(params, "from", from);
                    putIfNotNull(params, "rows", rows);

                    subscriber.onNext(httpClient.get(url, params, AriticleAuthorArticleListResponse.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Paged goods list for an author, sent to the goods endpoint on the main base URL with the id
     * under teacherId.
     */
    @Override
    public Observable<ArticleAuthorGoodsRes> getAuthorGoodsList(long authorId, int from, int rows) {
        return Observable.create(new Observable.OnSubscribe<ArticleAuthorGoodsRes>() {
            @Override
            public void call(Subscriber<? super ArticleAuthorGoodsRes> subscriber) {
                try {
                    String method = "/web/goods/getCourseJson";
                    String url = getUrl(method);

                    Hashtable<String, String> params = newParams();
                    putIfNotNull(params, "teacherId", authorId);
                    putIfNotNull(params, "from", from);
                    putIfNotNull(params, "rows", rows);
                    // terminalType is a fixed string sent on every call; it does not depend on any
                    // argument.
                    putIfNotNull(params, "terminalType", "terminal_app_android");

                    subscriber.onNext(httpClient.get(url, params, ArticleAuthorGoodsRes.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Pinned articles for one intendId; no from, rows or systime is sent, so one request returns
     * whatever the server puts in that list.
     */
    @Override
    public Observable<HomeDiscoverArticleResponse> getHomeArticleStickList(String intendId, String token) {
        return Observable.create(new Observable.OnSubscribe<HomeDiscoverArticleResponse>() {
            @Override
            public void call(Subscriber<? super HomeDiscoverArticleResponse> subscriber) {
                try {
                    String method = "/mobile/v2/article/recommend_list";
                    String url = getUrl(method);

                    Hashtable<String, String> params = newParams();
                    params.put("intend_id", intendId);
                    // is_stick is always "1"; it is what separates this call from the two other
                    // recommend_list calls, which send direction instead.
                    params.put("is_stick", String.valueOf(1));

                    if (!TextUtils.isEmpty(token)) {
                        params.put("zaltenex_token", token);
                    }

                    subscriber.onNext(httpClient.get(url, params, HomeDiscoverArticleResponse.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * First page of the recommend feed: direction "0" and systime are sent, but no from or rows,
     * so the page size is left to the server.
     */
    @Override
    public Observable<HomeDiscoverArticleResponse> getFirstRecommendPageArticleList(String intendId, String token, long systime) {
        return Observable.create(new Observable.OnSubscribe<HomeDiscoverArticleResponse>() {
            @Override
            public void call(Subscriber<? super HomeDiscoverArticleResponse> subscriber) {
                try {
                    String method = "/mobile/v2/article/recommend_list";
                    String url = getUrl(method);

                    Hashtable<String, String> params = newParams();
                    params.put("intend_id", intendId);
                    // direction "0" here versus "1" in getHomeArticleUpRecommendList is the only
                    // switch between the two feed requests on this path.
                    params.put("direction", String.valueOf(0));
                    // systime is always sent here, even when it is 0, unlike getSquareArticle,
                    // which omits a systime of 0 or less.
                    params.put("systime", String.valueOf(systime));

                    if (!TextUtils.isEmpty(token)) {
                        params.put("zaltenex_token", token);
                    }

                    subscriber.onNext(httpClient.get(url, params, HomeDiscoverArticleResponse.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Further recommend feed pages: direction "1" with from and rows paging, for example from 20
     * and rows 10 sent as "20" and "10"; an empty token is omitted.
     */
    @Override
    public Observable<HomeDiscoverArticleResponse> getHomeArticleUpRecommendList(String intendId, String token, int from, int rows, long systime) {
        return Observable.create(new Observable.OnSubscribe<HomeDiscoverArticleResponse>() {
            @Override
            public void call(Subscriber<? super HomeDiscoverArticleResponse> subscriber) {
                try {
                    String method = "/mobile/v2/article/recommend_list";
                    String url = getUrl(method);

                    Hashtable<String, String> params = newParams();
                    params.put("intend_id", intendId);
                    // direction "1" marks this as the paged request, as opposed to the first-page
                    // call that sends "0".
                    params.put("direction", String.valueOf(1));
                    params.put("from", String.valueOf(from));
                    params.put("rows", String.valueOf(rows));

                    if (!TextUtils.isEmpty(token)) {
                        params.put("zaltenex_token", token);
                    }

                    subscriber.onNext(httpClient.get(url, params, HomeDiscoverArticleResponse.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Fetches one comment's detail page from the JAPI base, with pageNo and pageSize paging
     * instead of the from and rows used on the main base.
     */
    @Override
    public Observable<CommentDetailRes> getCommentDetailList(String passport, long commentId, int pageNo, int pageSize) {
        return Observable.create(new Observable.OnSubscribe<CommentDetailRes>() {
            @Override
            public void call(Subscriber<? super CommentDetailRes> subscriber) {
                try {
                    String method = "/goodsController/getCommentDetail";
                    // getJapiUrl, not getUrl, builds this URL, so a change to ApiConfig.baseUrl
                    // does not affect this request.
                    String url = getJapiUrl(method);

                    Hashtable<String, String> params = newParams();
                    // String concatenation with "" gives the same decimal text as String.valueOf,
                    // so commentId 15 and pageNo 1 become "15" and "1".
                    params.put("commentId", commentId + "");
                    params.put("pageNo", pageNo + "");
                    params.put("pageSize", pageSize + "");
                    // passport is put without a null check, so a null passport makes Hashtable.put
                    // throw NullPointerException, which is caught and delivered through onError.
                    params.put("passport", passport);

                    subscriber.onNext(httpClient.get(url, params, CommentDetailRes.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Posts content against a comment id on the JAPI addComment endpoint with type "2";
     * addArticleComment below is identical except that it sends type "1".
     */
    @Override
    public Observable<AddCommentRes> addComment(String passport, long commentId, String content) {
        return Observable.create(new Observable.OnSubscribe<AddCommentRes>() {
            @Override
            public void call(Subscriber<? super AddCommentRes> subscriber) {
                try {
                    String method = "/goodsController/addComment";
                    String url = getJapiUrl(method);

                    Hashtable<String, String> params = newParams();
                    params.put("commentId", commentId + "");
                    params.put("content", content);
                    params.put("passport", passport);
                    // type "2" is the only value that separates this request from
                    // addArticleComment; content and passport must be non-null or Hashtable.put
                    // throws and onError is called.
                    params.put("type", "2");

                    subscriber.onNext(httpClient.get(url, params, AddCommentRes.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Same endpoint and parameters as addComment, with type "1"; the id argument is still sent
     * under the key commentId.
     */
    @Override
    public Observable<AddCommentRes> addArticleComment(String passport, long commentId, String content) {
        return Observable.create(new Observable.OnSubscribe<AddCommentRes>() {
            @Override
            public void call(Subscriber<? super AddCommentRes> subscriber) {
                try {
                    String method = "/goodsController/addComment";
                    String url = getJapiUrl(method);

                    Hashtable<String, String> params = newParams();
                    params.put("commentId", commentId + "");
                    params.put("content", content);
                    params.put("passport", passport);
                    // type "1" here versus "2" in addComment is the only difference between the
                    // two requests.
                    params.put("type", "1");

                    subscriber.onNext(httpClient.get(url, params, AddCommentRes.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Asks the JAPI attentionHasNew endpoint about a user id; uid is always sent, converted with
     * String.valueOf.
     */
    @Override
    public Observable<DiscoverAttentionNewRes> getAttentionHasNew(long uid, String zaltenexToken) {
        return Observable.create(new Observable.OnSubscribe<DiscoverAttentionNewRes>() {
            @Override
            public void call(Subscriber<? super DiscoverAttentionNewRes> subscriber) {
                try {
                    String method = "/goodsController/attentionHasNew";
                    String url = getJapiUrl(method);

                    Hashtable<String, String> params = newParams();
                    // zaltenexToken must be non-null here, because it is put without a null check.
                    params.put("uid", String.valueOf(uid));
                    params.put("zaltenex_token", zaltenexToken);

                    subscriber.onNext(httpClient.get(url, params, DiscoverAttentionNewRes.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Square feed with caller-chosen paging and direction; systime and token are each dropped when
     * they carry no value.
     */
    @Override
    public Observable<HomeDiscoverArticleResponse> getSquareArticle(int from, int rows, long systime, int direction, String token) {
        return Observable.create(new Observable.OnSubscribe<HomeDiscoverArticleResponse>() {
            @Override
            public void call(Subscriber<? super HomeDiscoverArticleResponse> subscriber) {
                try {
                    String method = "/mobile/v2/article/square";
                    String url = getUrl(method);

                    Hashtable<String, String> params = newParams();
                    params.put("from", String.valueOf(from));
                    params.put("rows", String.valueOf(rows));
                    // A systime of 0 or less is left out entirely, so getSquareArticle(0, 10, 0,
                    // 1, null) sends only from "0", rows "10" and direction "1".
                    if (systime > 0) {
                        params.put("systime", String.valueOf(systime));
                    }
                    // direction is passed through as given, with no check of its value, unlike the
                    // recommend calls, which fix it at 0 or 1.
                    params.put("direction", String.valueOf(direction));

                    if (!TextUtils.isEmpty(token)) {
                        params.put("zaltenex_token", token);
                    }

                    subscriber.onNext(httpClient.get(url, params, HomeDiscoverArticleResponse.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Converts a value to its string form and stores it, skipping null; primitive arguments are
     * boxed on the way in, so only the String token arguments can actually be skipped here.
     */
    private void putIfNotNull(Hashtable<String, String> params, String key, Object value) {
        // Returning early leaves the key absent from the table rather than storing a value,
        // because Hashtable rejects null values with NullPointerException.
        if (value == null) {
            return;
        }
        // String.valueOf relies on the boxed type's toString, so a Long 42 becomes "42" and an
        // Integer 1 becomes "1"; a key that is already present is overwritten.
        params.put(key, String.valueOf(value));
    }
}
