/*
 * Defines the goods/team dialog's view and presenter as a pair. The presenter pushes these
 * commands into the view: show and hide, page setup with launcher credentials, team and product id
 * lists, and purchase-count updates.
 */
package com.zaltenex.edu.module.goods.view;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

/**
 * 货品、小组协议约定
 */
public class GoodsContract {
    interface View extends IView<Presenter> {
        void showView();

        void hideView();

        void initData(String appId, String appVersion, String token, String lessonId, long roomId);

        void setTeams(long[] teamIds);

        void setProducts(long[] productIds);

        void setNumber(boolean show, String number, int baseCount);
    }

    // Controller 提供获取模块相关数据或执行模块操作的方法，如果需要和模块交互都定义在此处
    public interface Presenter extends IPresenter<View> {
        void updateNumber();
    }
}
