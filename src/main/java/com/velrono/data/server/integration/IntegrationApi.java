package com.velrono.data.server.integration;

import com.velrono.data.server.integration.response.CreditRatioRes;
import com.velrono.data.server.integration.response.IntegrationCategoryListRes;
import com.velrono.data.server.integration.response.IntegrationCoastListRes;
import com.velrono.data.server.integration.response.IntegrationCourseDetailBeanRes;
import com.velrono.data.server.integration.response.IntegrationGoodsDetailRes;
import com.velrono.data.server.integration.response.IntegrationGoodsListRes;
import com.velrono.data.server.integration.response.IntegrationGoodsMultiSpecRes;
import com.velrono.data.server.integration.response.IntegrationTaskListRes;
import com.velrono.data.server.integration.response.IntegrationUserCreditRes;
import com.lorlanex.android.platform.server.BaseRes;

import rx.Observable;

/**
 * 积分商城API接口
 */
public interface IntegrationApi {

    String getUrl(String path);

    /**
     * 获取任务列表
     *
     * @param zaltenex_token 登录token
     * @param type          任务类型
     */
    Observable<IntegrationTaskListRes> getIntegrationTaskList(String zaltenex_token, int type);

    /**
     * 获取商品列表
     *
     * @param zaltenex_token 登录token
     * @param type          积分商品类型
     * @param secondCategory 二级分类
     */
    Observable<IntegrationGoodsListRes> getIntegrationGoodsList(String zaltenex_token, int type, int secondCategory);

    /**
     * 获取用户积分信息
     *
     * @param zaltenex_token 登录token
     */
    Observable<IntegrationUserCreditRes> getUserIntegration(String zaltenex_token);

    /**
     * 提交完成的任务
     *
     * @param zaltenex_token 登录token
     * @param id            任务id
     */
    Observable<BaseRes> submitIntegrationTask(String zaltenex_token, int id);

    /**
     * 获取积分变动明细
     *
     * @param zaltenex_token 登录token
     * @param from          起始行
     * @param rows          行数
     */
    Observable<IntegrationCoastListRes> getIntegrationCoastInfoList(String zaltenex_token, int from, int rows);

    /**
     * 积分兑换商品
     *
     * @param zaltenex_token 登录token
     * @param id            积分商品id
     */
    Observable<BaseRes> exchangeIntegrationGoods(String zaltenex_token, long id);

    /**
     * 获取积分商品详情
     *
     * @param zaltenex_token 登录token
     * @param goodsId       积分商品id
     */
    Observable<IntegrationGoodsDetailRes> getIntegrationGoodsDetail(String zaltenex_token, long goodsId);

    /**
     * 获取积分课程详情信息
     *
     * @param zaltenex_token 登录token
     */
    Observable<IntegrationCourseDetailBeanRes> getIntegrationCourseDetail(String zaltenex_token, long id);

    /**
     * 获取同一组内积分商品列表
     *
     * @param id 组id
     */
    Observable<IntegrationGoodsMultiSpecRes> getIntegrationMultiSpecList(long id);

    /**
     * 获取积分兑换比例
     */
    Observable<CreditRatioRes> getCreditRatio();

    /**
     * 获取积分商品分类列表
     */
    Observable<IntegrationCategoryListRes> getIntegrationCategoryList();
}
