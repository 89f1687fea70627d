/*
 * Connects EventBus to the address view. When this presenter is registered, a GoodsDataState event
 * delivered on the main thread makes the attached view show itself. closeView goes the other way
 * and posts a GoodsBaseState event. The view reference is held only between attachView and
 * detachView.
 */
package com.zaltenex.edu.module.address.view;

import com.zaltenex.edu.module.goods.state.GoodsBaseState;
import com.zaltenex.edu.module.goods.state.GoodsDataState;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;

import de.greenrobot.event.EventBus;

public class AddressPresenter extends BasePresenter2 implements AddressContract.Presenter  {

    private AddressContract.View view;

    @Override
    public void attachView(AddressContract.View view) {
        setView((AddressContract.View)view);
    }

    //接收显示收货地址的消息，显示对应的视图
    public void onEventMainThread(GoodsDataState state) {
        view.showView();
    }

    public void setView(AddressContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void closeView() {
        // AddressView.hideView calls this after the dialog has been dismissed and released, so
        // GoodsBaseState subscribers hear about a close made through the view.
        EventBus.getDefault().post(new GoodsBaseState());
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
