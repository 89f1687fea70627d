/*
 * Special-selection window for PinTuan child goods, built on DuplicateSpecialWindow with selection
 * limited to one item. Each child goods entry is converted into a GoodsInfo priced at its PinTuan
 * price and grouped by area id. The sign-up label depends on whether a group purchase id has been
 * set.
 */
package com.zaltenex.newclass.mall.goodsdetail.widget;

import android.content.Context;
import android.view.View;

import com.velrono.data.server.discover.entity.GoodsInfo;
import com.velrono.data.server.entity.FlowListItemBean;
import com.velrono.data.server.goodsdetail.entity.GoodsPinTuanChildGoods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinTuanDuplicateSpecialPopWindow extends DuplicateSpecialWindow {
    private long groupPurchaseId;

    public PinTuanDuplicateSpecialPopWindow(Context context1, Context context2, View attachView, OnDuplicateSpecialImplListener onDuplicateSpecialImplListener) {
        super(context1, context2, attachView, onDuplicateSpecialImplListener);
        // Limits the shared flow adapter to a single selected item.
        mGoodsFlowAdapter.setMaxSelectedCount(1);
    }

    @Override
    protected Map<Integer, List<GoodsInfo>> getAreaMap(List<? extends FlowListItemBean> list) {
        Map<Integer, List<GoodsInfo>> areaMap = new HashMap<>();
        areaMap.put(0, new ArrayList<>());
        for (int i = 0; i < list.size(); i++) {
            GoodsPinTuanChildGoods goods = (GoodsPinTuanChildGoods) list.get(i);
            GoodsInfo info = new GoodsInfo();
            info.setGoodsId(goods.getGoodsId());
            info.setGoodsName(goods.getName());
            info.setGoodsAlia(goods.getAlias());
            info.setStartTime(goods.getStartTime());
            info.setEndTime(goods.getEndTime());
            info.setServiceList(goods.serviceList);
            info.setGiftList(goods.giftList);
            info.setEnable(goods.isEnable());
            // The sale price comes from getPinTuanPrice, while the original price is copied
            // unchanged.
            info.setSalePrice(goods.getPinTuanPrice());
            info.setOriginalPrice(goods.getOriginalPrice());
            if (null != goods.getAreaIds() && goods.getAreaIds().size() > 0) {
                for (int j = 0; j < goods.getAreaIds().size(); j++) {
                    int key = goods.getAreaIds().get(j);
                    // Area 0 is skipped here because every entry is added to key 0 below; without
                    // this check an entry that lists 0 would appear there twice.
                    if (key != 0) {
                        if (areaMap.containsKey(key)) {
                            areaMap.get(key).add(info);
                        } else {
                            List<GoodsInfo> val = new ArrayList<>();
                            val.add(info);
                            areaMap.put(key, val);
                        }
                    }
                }
            }
            areaMap.get(0).add(info);
        }
        return areaMap;
    }

    @Override
    public void onUnableClicked(int position) {

    }

    @Override
    protected String getSignUpText() {
        // Any positive id gives the join-group label. Zero, the default, or a negative id gives
        // the start-group label.
        return groupPurchaseId > 0 ? "一键参团" : "立即发起拼团";
    }

    public long getGroupPurchaseId() {
        return groupPurchaseId;
    }

    public void setGroupPurchaseId(long groupPurchaseId) {
        this.groupPurchaseId = groupPurchaseId;
    }
}
