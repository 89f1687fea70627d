/*
 * Pairs the rank view's show, hide and update calls with the token and user id the presenter
 * supplies.
 */
package com.zaltenex.edu.module.rank.view;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

public class RankContract {
    interface View extends IView<Presenter> {
        void showView();

        void hideView();

        void update(String data);
    }

    public interface Presenter extends IPresenter<View> {
        String getAppToken();

        int getUid();
    }
}
