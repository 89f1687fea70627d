/*
 * Reuses the goods list adapter unchanged, adding only a showTips flag that setShowTips stores.
 */
package com.zaltenex.newclass.discover.adapter;

import android.content.Context;

import com.zaltenex.newclass.mall.goodslist.GoodsListAdapter;

public class ArticleAuthorGoodsAdapter extends GoodsListAdapter {

    private boolean showTips = false;

    public ArticleAuthorGoodsAdapter(Context context) {
        super(context);
    }

    public void setShowTips(boolean show) {
        this.showTips = show;
    }
}
