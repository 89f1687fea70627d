/*
 * Declares the paired interfaces for the address dialog: a view that can show and hide itself, and
 * a presenter that can close it.
 */
package com.zaltenex.edu.module.address.view;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

public class AddressContract {
    public interface Presenter extends IPresenter<View> {
        void closeView();
    }

    interface View extends IView<Presenter> {
        void showView();

        void hideView();
    }
}
