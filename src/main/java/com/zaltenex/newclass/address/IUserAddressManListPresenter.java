/*
 * Contract for the address list screen: the presenter loads the list, sets which address is the
 * default and deletes addresses, and answers through the view's callbacks. The boolean given to
 * showLoadingView and dismissLoadingView picks a dialog or not, and a load failure comes either
 * without a message or with one.
 */
package com.zaltenex.newclass.address;

import com.velrono.data.server.entity.UserAddressDetailBean;

import java.util.List;

/**
 * Presenter of the address list page, and the view it reports to.
 */
public interface IUserAddressManListPresenter {

    void getUserAddress(boolean showLoading);

    void updateUserAddressDefaultState(UserAddressDetailBean bean);

    void setDefaultAddressDetail(long id);

    void deleteUserAddress(long id);

    interface IUserAddressManListView {
        void onLoadUserAddressListSuccess(List<UserAddressDetailBean> list);
        void onLoadUserAddressFailure();
        void onLoadUserAddressFailureWithCode(String message);
        void showLoadingView(boolean useDialog);
        void dismissLoadingView(boolean useDialog);
        void onSetupUserAddressDefaultSuccess(UserAddressDetailBean bean);
        void onSetUserDefaultAddressSuccess();
        void onSetupUserAddressDefaultFailure();
        void onDeleteUserAddressSuccess();
    }
}
