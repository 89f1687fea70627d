package com.zaltenex.newclass.discover.base;

import rx.subscriptions.CompositeSubscription;

/**
 * A view that loads data: presenters show and hide its loading dialog around a request and add
 * the request's subscription to its container, which the view clears when torn down.
 */
public interface IBassDataUI {
    void showLoadingDialog();

    void dismissLoadingDialog();

    CompositeSubscription getCompositeSubscription();
}
