/*
 * Contract for the goods live detail screen: the presenter takes a goods id, and the view shows
 * and hides loading, receives the finished model and supplies an application Context.
 */
package com.zaltenex.newclass.liveinfo.presenter;

import android.content.Context;

import com.velrono.data.server.liveinfo.entity.GoodsLiveDetailModel;

public interface IGoodsLiveDetailActPresenter {

    void getGoodsLiveDetailInfo(int goodsId);

    interface IGoodsLiveDetailActView {
        void showLoadingView();
        void dissLoadingView();
        void getGoodsLiveDetailSuccess(GoodsLiveDetailModel detailModel);
        Context getMyApplicationContext();
    }
}
