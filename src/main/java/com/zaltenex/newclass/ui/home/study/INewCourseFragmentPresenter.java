/*
 * Declares the contract between the study-tab goods list and its presenter. The presenter side
 * takes paging and per-goods requests, and every method returns void. Outcomes reach the screen
 * only through the nested INewCourseFragmentView callbacks, never as return values.
 */
package com.zaltenex.newclass.ui.home.study;

import android.content.Context;

import com.velrono.data.db.entity.DBUserGoods;
import com.velrono.data.server.entity.UserFeature;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/** The user's bought goods of one kind on the study tab: paging, pinning and hiding. */
public interface INewCourseFragmentPresenter {

    void setGoodsType(int goodsType);

    int getMorePageCount();

    void getNextBuyGoodsList();

    void reset();

    void getUserBuyGoodsList(boolean isNeedProgress, boolean isNeedRefresh);

    void getUserFeatureInfo(boolean canAutoShowRedPocket);

    void getIsHaveNoReadFaq();

    void getPrivateSchoolInfos();

    /**
     * Goods are addressed by an int goods id, a long class id and the goods type, and the same
     * three arguments identify the item in each of the four pin and hide calls.
     */
    void upGoodsInfo(int goodsId, long classId, int goodsType);

    void cancelGoodsInfo(int goodsId, long classId, int goodsType);

    void hideGoodsInfo(int goodsId, long classId, int goodsType);

    void cancelHideGoodsInfo(int goodsId, long classId, int goodsType);

    void refreshOtherGoodsTypeInfo(int goodsId, int operaType, int attachType);

    /**
     * Supplies the presenter with its context, subscription container, current list data and
     * filter values, and receives each result. Every pin and hide action has its own success and
     * failure callback.
     */
    interface INewCourseFragmentView {
        Context getContext();

        CompositeSubscription getCompositeSubscription();

        List<DBUserGoods> getAdapterData();

        int getGoodsType();

        int getGoodsValid();

        void showLoadingDialog();

        void disLoadingDialog();

        void judgePrivateSchoolVisibleState();

        void popH5Exam();

        void refreshUserFeatureInfoView(UserFeature userFeature);

        void onGetBuyGoodsListSuccess(List<DBUserGoods> data);

        void onRefreshBuyGoodsListSuccess(List<DBUserGoods> data);

        void onGetGoodsListError();

        void onNoData();

        void onNoMoreData();

        void onNoMoreDataWithOutNotify();

        void onUpGoodsSuccess(int goodsId);

        void onUpGoodsFailure(String errorDesc);

        void onUpGoodsOverFlow();

        void isHaveNoReadReq(boolean isHaveNoReadReq);

        void onCancelUpGoodsSuccess(int goodsId);

        void onCancelUpGoodsFailure(String errorMsg);

        void onHideGoodsSuccess(int goodsId);

        void onHideGoodsFailure(String errorMsg);

        void onCancelHideGoodsSuccess(int goodsId);

        void onCancelHideGoodsFailure(String errorMsg);

        void onRefreshOtherGoodsTypeUpSuccess();

        void onRefreshOtherGoodsTypeUpFailure(int errorCode);

        void onRefreshOtherGoodsTypeHideSuccess();

        void onRefreshOtherGoodsTypeHideFailure(int errorCode);
    }
}
