/*
 * Retrofit interface for assorted endpoints under /goods, /op/gift, /buy/pintuan, /sales and
 * /content. Most methods return an rx.Observable, but getPintuanList returns a Call, which the
 * caller must execute or enqueue itself and which can run only once. canDraw and
 * judgeWhetherCanLingqulibao request the same /op/gift/canDraw path and differ only in the
 * response type the body is parsed into.
 */
package com.velrono.data.server.impl;

import com.velrono.data.server.goodsdetail.response.GoodsPintuanCheckRes;
import com.velrono.data.server.goodsdetail.response.GoodsPintuanGroupRes;
import com.velrono.data.server.goodsdetail.response.TeacherConsultRes;
import com.velrono.data.server.order.JdIOURes;
import com.velrono.data.server.response.AppCategoryRes;
import com.velrono.data.server.response.StudyCenterBannerRes;
import com.velrono.data.server.xinrenlibao.response.GiftEntranceInfoRes;
import com.velrono.data.server.xinrenlibao.response.GiftPosterInfoRes;
import com.velrono.data.server.xinrenlibao.response.GiftWhetherCanLingquRes;
import com.lorlanex.android.platform.server.BaseRes;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Credentials are not uniform: some calls pass zaltenex_token as a query value, canTuan passes
 * passport, and several, such as getGiftEntranceInfo and getPintuanList, send neither.
 */
public interface IOtherjApi {

    /**
     * 获取老师的答疑信息
     */
    @GET("/goods/getTeacherConsultData")
    Observable<TeacherConsultRes> getTeacherConsultData(@Query("planId") long planId);

    /**
     * 领取奖品
     *
     * @param token
     * @return
     */
    @GET("/op/gift/canDraw")
    Observable<BaseRes> canDraw(@Query("zaltenex_token") String token);

    /**
     * 检查是不是可以发起拼团
     *
     * @param groupId
     * @return
     */
    @GET("/buy/pintuan/insertFlag")
    Observable<GoodsPintuanCheckRes> canTuan(@Query("passport") String passport,
                                             @Query("groupId") long groupId);

    /**
     * 查询拼团列表数据
     *
     * @param courseId
     */
    @GET("/buy/pintuan/queryBuyOrderGroupVO")
    Call<GoodsPintuanGroupRes> getPintuanList(@Query("courseId") int courseId,
                                              @Query("from") int from,
                                              @Query("rows") int rows);

    /**
     * 获取活动入口信息，当前用户可不可以领取礼包
     *
     * @return
     */
    @GET("/op/gift/getEntranceInfo")
    Observable<GiftEntranceInfoRes> getGiftEntranceInfo();


    /**
     * 领取礼包获取海报信息
     *
     * @return
     */
    @GET("/op/gift/getPosterInfo")
    Observable<GiftPosterInfoRes> getGiftPosterInfo(@Query("zaltenex_token") String zaltenex_token,
                                                    @Query("gid") long gid, @Query("id") long id);

    /**
     * 判断是否可以领取礼包
     *
     * @param zaltenex_token
     * @return
     */
    @GET("/op/gift/canDraw")
    Observable<GiftWhetherCanLingquRes> judgeWhetherCanLingqulibao(@Query("zaltenex_token") String zaltenex_token);

    /**
     * 获取白条活动信息
     *
     * @param orderCode
     * @param state
     * @return
     */
    @GET("/sales/getJdIouActivity")
    Observable<JdIOURes> getJdIouActivity(@Query("orderCode") String orderCode,
                                          @Query("paymentAmount") double state);

    /**
     * 获取应用推荐分类列表
     *
     * @param secondCategoryId 二级分类ID
     * @return
     */
    @GET("/goodsController/getAIAppCategoryList")
    Observable<AppCategoryRes> getAIAppCategoryList(@Query("secondCategory") int secondCategoryId);

    /**
     * A GET whose only parameter is the token, answered with the generic BaseRes type.
     */
    @GET("/content/recordUserUpdateFaceUrl")
    Observable<BaseRes> recordUserUpdateFaceUrl(@Query("zaltenex_token") String token);

    /**
     * All three parameters are primitives, so each is always written to the query string, a zero
     * secondID included; on the wire that value is named secondCategoryId.
     */
    @GET("/content/ad/getAd")
    Observable<StudyCenterBannerRes> getAdByType(@Query("adType") int type, @Query("zaltenex_token") String token, @Query("secondCategoryId") long secondID);
}
