/*
 * Retrofit interface for cart, instalment, homework, article-square and credit-task endpoints
 * under /mobile/v2 and /uc. The form-encoded POSTs send each argument as a field named by its
 * annotation, so a wire name such as examdate can differ in case from the Java parameter.
 * getHomeworkListByIds returns a Call that the caller executes or enqueues, while the others
 * return an rx.Observable that sends its request on subscription.
 */
package com.velrono.data.server.impl;

import com.velrono.data.server.discover.response.HomeDiscoverArticleResponse;
import com.velrono.data.server.integration.response.NotifyCreditTaskRes;
import com.velrono.data.server.order.ApplyRes;
import com.velrono.data.server.order.HBFQMoneyDescRes;
import com.velrono.data.server.response.HomeworkListRes;
import com.lorlanex.android.platform.server.BaseRes;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The cart calls take int ids and a String price, so the number format of price is whatever text
 * the caller supplies. Retrofit URL-encodes form and query values, so names and email addresses
 * may contain reserved characters.
 */
public interface IRetrofitKjApi {

    /**
     * 购物车删除商品。
     *
     * @param zaltenex_token
     * @param goodsId       商品ID
     * @param parentsId     组合课程ID
     * @param cartId        要删除的购物车ID
     * @param buyType
     * @param isDelApply
     * @return
     */
    @FormUrlEncoded
    @POST("/mobile/v2/cart/delCartDetail")
    Observable<BaseRes> delCartDetail(@Field("zaltenex_token") String zaltenex_token
            , @Field("goodsId") int goodsId, @Field("parentsId") int parentsId, @Field("cartId") int cartId, @Field("buyType") int buyType, @Field("isDelApply") int isDelApply);

    /**
     * 添加报考信息到购物车
     *
     * @param zaltenex_token
     * @param parentsCartId
     * @param parentsGoodsId
     * @param goodsId
     * @param username
     * @param telephone
     * @param email
     * @param price
     * @param province
     * @param city
     * @param examDate
     * @param provinceId
     * @param cityId
     * @param examDateId
     * @param isEdit
     * @param serviceType
     */
    @FormUrlEncoded
    @POST("/mobile/v2/cart/addApplyToCart")
    Observable<BaseRes> addApplyToCart(@Field("zaltenex_token") String zaltenex_token,
                                       @Field("parentsCartId") int parentsCartId,
                                       @Field("parentsGoodsId") int parentsGoodsId,
                                       @Field("goodsId") int goodsId,
                                       @Field("username") String username,
                                       @Field("telephone") String telephone,
                                       @Field("email") String email,
                                       @Field("price") String price,
                                       @Field("province") String province,
                                       @Field("city") String city,
                                       @Field("examdate") String examDate,
                                       @Field("provinceId") int provinceId,
                                       @Field("cityId") int cityId,
                                       @Field("examdateId") int examDateId,
                                       @Field("isEdit") int isEdit,
                                       @Field("serviceType") int serviceType);

    /**
     * 购物车中添加子课到组合中。
     *
     * @param zaltenex_token
     * @param goodsId     子课程的ID
     * @param parentsId   组合课程ID
     * @param cartId      购物车ID
     * @return
     */
    @FormUrlEncoded
    @POST("/mobile/v2/cart/addPairsToCart")
    Observable<BaseRes> addPairsToCart(@Field("zaltenex_token") String zaltenex_token,
                                       @Field("goodsId") int goodsId,
                                       @Field("parentsId") int parentsId,
                                       @Field("cartId") int cartId);

    /**
     * 获取分期付款金额说明
     *
     * @return
     */
    @GET("/mobile/v2/trade/hbfqMoneyDesc")
    Observable<HBFQMoneyDescRes> getHbfqMoneyDesc(@Query("zaltenex_token") String token, @Query("money") double promotionsMoney, @Query("stage") int stage);

    /**
     * 获取用户报考信息
     *
     * @param editable 购物车ID
     * @return
     */
    @GET("/mobile/v2/cart/getApply")
    Observable<ApplyRes> getApply(@Query("goodsId") int goodsId, @Query("cartId") long editable);

    /**
     * 根据题目的id获取题目
     *
     * @param zaltenex_token
     * @param question_ids
     * @return
     */
    @GET("/mobile/v2/homework/get_question_list")
    Call<HomeworkListRes> getHomeworkListByIds(@Query("zaltenex_token") String zaltenex_token,
                                               @Query("question_ids") String question_ids);

    /**
     * Shares its path with getRefreshTopicListByType: this variant pages with from and rows, the
     * refresh variant sends systime in their place, and both send tab_type and direction.
     * intend_id is a String, so a null intentType drops that parameter.
     */
    @GET("/mobile/v2/article/square")
    Observable<HomeDiscoverArticleResponse> getMoreTopicListByType(
            @Query("zaltenex_token") String zaltenex_token, @Query("topic_id") long topicId,
            @Query("intend_id") String intentType, @Query("tab_type") int type, @Query("direction") int direction, @Query("from") int from, @Query("rows") int rows);

    /**
     * systime and topic_id are primitive longs, so both are always sent, even when zero, unlike
     * the String intend_id, which Retrofit omits when null.
     */
    @GET("/mobile/v2/article/square")
    Observable<HomeDiscoverArticleResponse> getRefreshTopicListByType(
            @Query("zaltenex_token") String zaltenex_token, @Query("topic_id") long topicId, @Query("intend_id") String intentType,
            @Query("tab_type") int type, @Query("direction") int direction, @Query("systime") long systime);

    /**
     * objectId is a boxed Long and the token a String, so either is left out of the query when
     * null, while the int taskId is always sent.
     */
    @GET("/uc/credit/notifyCreditTask")
    Observable<NotifyCreditTaskRes> notifyCreditTask(@Query("zaltenex_token") String token,
                                                     @Query("taskId") int taskId,
                                                     @Query("objectId") Long articleId);
}
