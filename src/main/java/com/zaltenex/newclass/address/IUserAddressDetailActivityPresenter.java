/*
 * Contract for the address edit screen: the view asks the presenter to change or add an address,
 * and the presenter answers through the matching success or failure callback, with a failure
 * message and, on a successful add, an address bean.
 */
package com.zaltenex.newclass.address;

import com.velrono.data.server.entity.UserAddressDetailBean;

/**
 * Presenter of the address edit page, and the view it reports to.
 */
public interface IUserAddressDetailActivityPresenter {

    void changeUserAddressInfo(UserAddressDetailBean bean);

    void addUserAddressInfo(UserAddressDetailBean bean);

    interface IUserAddressDetailActivityView {
        void changeUserAddressSuccess();
        void changeUserAddressFailure(String message);
        void addUserAddressSuccess(UserAddressDetailBean addressBean);
        void addUserAddressFailure(String message);
        void showLoadingView();
        void dissLoadingView();
    }
}
