/*
 * Defines the presenter and view roles of the floating product, coupon and rank controls. The
 * presenter supplies the state and the view renders it.
 */
package com.zaltenex.edu.module.floataction.view;

import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

public class FloatActionContract {

    public interface Presenter extends IPresenter<View> {}

    public interface View extends IView<Presenter> {
        /**
         * 更新界面，控制显示状态
         * @param productVisible 商品显示
         * @param couponVisible 优惠券显示
         */
        void updateView(ScreenOrientation orientation, boolean productVisible, boolean couponVisible, int count);

        /**
         * The view shows the add-one text and animates it above the product entry.
         */
        void showAddOne();

        /**
         * 排行榜显示状态
         */
        void setRankListVisible(boolean show);
    }
}
