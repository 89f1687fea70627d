/*
 * Pairs the category list screen with its presenter: the presenter fetches the grouped categories,
 * and the view receives either the group data or the failure.
 */
package com.zaltenex.newclass.ui.home.category;

import com.velrono.data.server.response.CategoryGroupRes;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

public interface CategoryListFragmentContract {

    interface View extends BaseView<Presenter> {
        void onGetGroupCategorySuccess(CategoryGroupRes.CategoryGroupDataBean res);
        void onGetGroupCategoryFailure(Throwable throwable);
    }

    interface Presenter extends BasePresenter {
        void getGroupCategory();
    }
}
