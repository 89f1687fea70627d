package com.zaltenex.newclass.mall.goodsdetail.entity;

import com.velrono.data.server.discover.entity.GoodsArea;
import com.velrono.data.server.entity.GoodsGroupDetailBean;
import com.velrono.data.server.entity.GoodsGroupMultiSpecificationBean;
import com.velrono.data.server.goodsdetail.entity.GoodsPinTuanInfo;
import com.velrono.data.server.goodsdetail.entity.GoodsPintuanGroupInfo;

import java.util.List;

/**
 * Everything the course detail page shows, gathered by one presenter request: the detail itself,
 * the section lists of the base model, the child goods and areas of the spec picker, and the
 * group-buy data.
 */
public class GoodsDetailInfoModel extends BaseGoodsDetailInfoModel {
    public GoodsGroupDetailBean goodsDetail; // 商品详情
    public List<GoodsGroupMultiSpecificationBean> courseChildGoods; // 组合商品的子商品
    public List<GoodsArea> goodsAreaList; // 课程地区
    public GoodsPinTuanInfo mGoodsPintuanInfo; // 拼团商品
    public GoodsPintuanGroupInfo mGoodsPintuanGroupInfo; // 正在组团的团列表
    public String pinTuanGoodsListErrorTips; // 拼团商品加载失败时的提示
}
