/*
 * Declares the discovery-area HTTP endpoints as a Retrofit interface: Retrofit turns each
 * annotated method into a request whose path, query and form values come from the annotations, and
 * it parses the body into the declared response type. Every method returns an rx.Observable, so
 * the Retrofit instance needs an RxJava call adapter, and no request is sent until the Observable
 * is subscribed. Methods marked FormUrlEncoded send the token as a form field, the others send it
 * as a query value, and the two logistics calls take a passport instead. Paged calls pass from and
 * rows through unchanged, with no client-side bounds.
 */
package com.velrono.data.server.impl;

import com.velrono.data.server.discover.response.DiscoverAttentionTopicListRes;
import com.velrono.data.server.discover.response.DiscoverAttentionUserListRes;
import com.velrono.data.server.discover.response.DiscoverFansListRes;
import com.velrono.data.server.discover.response.DiscoverRecommendActivityRes;
import com.velrono.data.server.discover.response.DiscoverReportListRes;
import com.velrono.data.server.discover.response.DiscoverSearchRes;
import com.velrono.data.server.discover.response.DiscoverTopicListRes;
import com.velrono.data.server.discover.response.LogisticsDetailRes;
import com.velrono.data.server.discover.response.LogisticsListRes;
import com.velrono.data.server.discover.response.TopicDetailRes;
import com.velrono.data.server.response.BooleanRes;
import com.velrono.data.server.response.SearchHotKeywordRes;
import com.lorlanex.android.platform.server.BaseRes;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Paths that begin with a slash replace the base URL's path and keep only its host, while
 * content/ad/getMultipleAd has no leading slash and resolves under the base path. With a base path
 * of /api/, search goes to /content/search but the ad call goes to /api/content/ad/getMultipleAd.
 * Boxed or String parameters such as the Long buyOrderId are left out of the URL when null,
 * whereas primitive ones are always sent, zero included. Two methods share /content/searchTopic
 * and differ only in the parameters they send.
 */
public interface IDiscoverjApi {

    /**
     * 提交内容曝光事件
     *
     * @param token
     * @param articleId
     * @param type
     * @return
     */
    @POST("/content/exposure")
    Observable<BaseRes> commitExposureEvent(@Query("zaltenex_token") String token,
                                            @Body Long[] articleId,
                                            @Query("type") int type);

    /**
     * Requests /content/attentionTopicList for the given authorId. The three list calls here share
     * the same token, authorId, from and rows query shape and differ only in path and response
     * type, so a change to paging has to be made in all three.
     */
    @GET("/content/attentionTopicList")
    Observable<DiscoverAttentionTopicListRes> getAttentionTopicList(@Query("zaltenex_token") String token,
                                                                    @Query("authorId") long authorId,
                                                                    @Query("from") int from,
                                                                    @Query("rows") int rows);

    /**
     * Same query shape as the topic list; its response type is also returned by getRecentUserList
     * and getUserSearchResult. authorId is a primitive long, so an id of zero is still sent rather
     * than dropped.
     */
    @GET("/content/attentionList")
    Observable<DiscoverAttentionUserListRes> getAttentionUserList(@Query("zaltenex_token") String token,
                                                                  @Query("authorId") long authorId,
                                                                  @Query("from") int from,
                                                                  @Query("rows") int rows);

    /**
     * DiscoverFansListRes is used only by this call. A failed request reaches the caller through
     * the Observable's error callback, not as an exception thrown from this method.
     */
    @GET("/content/fansList")
    Observable<DiscoverFansListRes> getFansList(@Query("zaltenex_token") String token,
                                                @Query("authorId") long authorId,
                                                @Query("from") int from,
                                                @Query("rows") int rows);

    /**
     * 关注或取消关注话题
     *
     * @param id
     * @param status
     * @return
     */
    @FormUrlEncoded
    @POST("/content/attentionTopic")
    Observable<BaseRes> attentionTopic(@Field("zaltenex_token") String token,
                                       @Field("id") long id,
                                       @Field("status") long status);

    /**
     * 获取话题详细信息
     */
    @GET("/content/topicDetail")
    Observable<TopicDetailRes> getTopicDetailInfo(@Query("zaltenex_token") String token,
                                                  @Query("id") long id);

    /**
     * Unlike most calls here, articleId is declared before the token, and Retrofit writes query
     * values in parameter order, so the URL carries articleId first. Each value is URL-encoded, so
     * a token containing reserved characters arrives intact.
     */
    @GET("/content/findContentTipsOffs")
    Observable<DiscoverReportListRes> getReportList(@Query("articleId") long articleId,
                                                    @Query("zaltenex_token") String token);

    /**
     * 发现提交举报信息
     *
     * @param articleId
     * @param content
     * @param tipsType
     * @return
     */
    @FormUrlEncoded
    @POST("/content/insertContentTipsOffs")
    Observable<BaseRes> commitReport(@Field("zaltenex_token") String token,
                                     @Field("articleId") long articleId,
                                     @Field("content") String content,
                                     @Field("tipsType") int tipsType);

    /**
     * 发布发现动态内容
     *
     * @param contentJson
     * @return
     */
    @FormUrlEncoded
    @POST("/content/postContent")
    Observable<BaseRes> submitDiscoverDynamic(@Field("zaltenex_token") String token,
                                              @Field("contentJson") String contentJson);

    /**
     * 搜索
     *
     * @param keyword
     * @param typeList
     * @return
     */
    @GET("/content/search")
    Observable<DiscoverSearchRes> search(@Query("name") String keyword, @Query("typeList") String typeList,
                                         @Query("from") int from, @Query("rows") int rows);

    /**
     * 热门搜索词
     *
     * @return
     */
    @GET("/content/hotSearchKeyword")
    Observable<SearchHotKeywordRes> getSearchHotKeyword(@Query("typeList") String typeList);

    /**
     * 最近关注用户
     *
     * @param token
     * @return
     */
    @GET("/content/lastUserList")
    Observable<DiscoverAttentionUserListRes> getRecentUserList(@Query("zaltenex_token") String token);

    /**
     * 热门话题
     *
     * @param token
     * @return
     */
    @GET("/content/topTopicList")
    Observable<DiscoverTopicListRes> getHotTopicList(@Query("zaltenex_token") String token);

    /**
     * 最近关注话题
     *
     * @param token
     * @return
     */
    @GET("/content/lastTopicList")
    Observable<DiscoverTopicListRes> getRecentTopicList(@Query("zaltenex_token") String token);

    /**
     * 推荐活动数据
     *
     * @return
     */
    @GET("content/ad/getMultipleAd")
    Observable<DiscoverRecommendActivityRes> getRecommendActivityList(@Query("secondCategoryId") String secondCategoryId,
                                                                      @Query("zaltenex_token") String token,
                                                                      @Query("adTypeList") String typeList,
                                                                      @Query("from") int from,
                                                                      @Query("rows") int rows);

    /**
     * 获取推荐话题的搜索结果
     *
     * @param secondCategoryId
     * @return
     */
    @GET("/content/searchTopic")
    Observable<DiscoverTopicListRes> getRecommendTopicResult(@Query("isRecommend") int isRecommend,
                                                             @Query("secondCategory") String secondCategoryId);

    /**
     * 根据关键词搜索获取用户数据
     *
     * @param token
     * @param name
     * @param from
     * @param rows
     * @return
     */
    @GET("/content/searchUser")
    Observable<DiscoverAttentionUserListRes> getUserSearchResult(@Query("zaltenex_token") String token,
                                                                 @Query("name") String name,
                                                                 @Query("from") int from,
                                                                 @Query("rows") int rows);

    /**
     * 根据关键词搜索获取话题数据
     *
     * @param token
     * @param name
     * @param from
     * @param rows
     * @return
     */
    @GET("/content/searchTopic")
    Observable<DiscoverTopicListRes> getTopicSearchResult(@Query("zaltenex_token") String token,
                                                          @Query("name") String name,
                                                          @Query("from") int from,
                                                          @Query("rows") int rows);

    /**
     * 根据运单号获取物流追踪信息
     *
     * @param passport
     * @param deliveryNo
     * @return
     */
    @GET("/delivery/100/buyOrderDeliveryNo100/queryList")
    Observable<LogisticsDetailRes> getLogisticsDetailInfo(@Query("passport") String passport,
                                                          @Query("deliveryNo") String deliveryNo);

    /**
     * 获取物流信息列表
     *
     * @param passport
     * @param buyOrderId
     * @return
     */
    @GET("/delivery/sys/userBuyDelivery/queryList")
    Observable<LogisticsListRes> getLogisticsList(@Query("passport") String passport,
                                                  @Query("buyOrderId") Long buyOrderId,
                                                  @Query("from") int from,
                                                  @Query("rows") int rows);

    /**
     * 判断是否可以发布发现动态
     *
     * @param token
     * @return
     */
    @GET("/content/canPush")
    Observable<BooleanRes> canPublish(@Query("zaltenex_token") String token);

    /**
     * 提交分享事件
     *
     * @param articleId
     * @param token
     * @return
     */
    @GET("/content/share")
    Observable<BaseRes> commitShareEvent(@Query("articleId") long articleId, @Query("zaltenex_token") String token);

    /**
     * 删除话题内容
     *
     * @param token
     * @param contentId
     * @return
     */
    @FormUrlEncoded
    @POST("/content/delete")
    Observable<BooleanRes> deleteContent(@Field("zaltenex_token") String token,
                                         @Field("id") long contentId);

}
