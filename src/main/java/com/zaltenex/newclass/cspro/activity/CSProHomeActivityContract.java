package com.zaltenex.newclass.cspro.activity;

import com.velrono.data.server.cspro.response.CSProCategoryRes;
import com.lorlanex.android.platform.BaseMVPProgressView;
import com.lorlanex.android.platform.BasePresenter;

import java.util.List;

/**
 * MVP contract for the CS Pro home screen: the user's subjects of one goods, each flagged when a
 * study schedule covers it.
 */
public interface CSProHomeActivityContract {

    interface View extends BaseMVPProgressView<Presenter> {

        void onGetUserCategorySuccess(List<CSProCategoryRes.CSProCategory> list);

        void onGetUserCategoryFailure(Throwable throwable);
    }

    interface Presenter extends BasePresenter {

        void getUserCategory(String userId, int categoryId);
    }
}
