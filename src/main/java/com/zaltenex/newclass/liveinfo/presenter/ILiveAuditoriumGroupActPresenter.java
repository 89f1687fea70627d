/*
 * Contract for loading the live second-category list; in the shown implementation the view first
 * receives the list, then refreshGroupView when isRefresh is true or setPopWindowData otherwise.
 */
package com.zaltenex.newclass.liveinfo.presenter;

import com.velrono.data.server.entity.SecondCategoryWindowBean;

import java.util.List;

public interface ILiveAuditoriumGroupActPresenter {

    void getLiveSecondCategoryList(boolean isRefresh);

    interface ILiveAuditoriumGroupActView {
        void showLoadingView();
        void disLoadingView();
        void getLiveSecondCategoryListSuccess(List<SecondCategoryWindowBean> categoryBeanList);
        void setPopWindowData(List<SecondCategoryWindowBean> data);
        void refreshGroupView();
    }
}
