/*
 * Plain holder for the user's goods and buyer items, each kept beside a separate backup list.
 * Setters store the given list reference as is, and nothing here copies data between a list and
 * its backup.
 */
package com.velrono.data.models;

import com.velrono.data.db.entity.DBUserGoods;
import com.velrono.data.server.entity.GoodsUserBuyerItemBean;

import java.util.List;

public class UserGoodsLists {

    public List<DBUserGoods> userGoods;
    public List<DBUserGoods> userGoodsBackup;
    /**
     * The buyer item lists have setters but no getters, so readers use these public fields
     * directly.
     */
    public List<GoodsUserBuyerItemBean> buyerItems;
    public List<GoodsUserBuyerItemBean> buyerItemsBackup;
    /**
     * 设置购买的信息
     *
     * @param buyerItems
     */
    public void setBuyerItems(List<GoodsUserBuyerItemBean> buyerItems) {
        this.buyerItems = buyerItems;
    }

    /**
     * 设置购买的信息
     *
     * @param buyerItemsBackup
     */
    public void setBuyerItemsBackup(List<GoodsUserBuyerItemBean> buyerItemsBackup) {
        this.buyerItemsBackup = buyerItemsBackup;
    }


    public List<DBUserGoods> getUserGoods() {
        return userGoods;
    }

    public void setUserGoods(List<DBUserGoods> userGoods) {
        this.userGoods = userGoods;
    }

    public List<DBUserGoods> getUserGoodsBackup() {
        return userGoodsBackup;
    }

    public void setUserGoodsBackup(List<DBUserGoods> userGoodsBackup) {
        this.userGoodsBackup = userGoodsBackup;
    }


}
