/*
 * Base presenter that keeps the attached view and a CompositeSubscription. onDetach unsubscribes
 * everything added so far and drops the view, while the composite stays usable for the next
 * attach.
 */
package com.lorlanex.android.platform.mvp;

import rx.subscriptions.CompositeSubscription;

public class BasePresenter2<V extends MvpView> implements MvpPresenter<V> {
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private V view;

    public CompositeSubscription getSubscriptions() {
        return subscriptions;
    }

    @Override
    public void onAttach(V mvpView) {
        view = mvpView;
    }

    @Override
    public void onDetach() {
        subscriptions.clear();
        view = null;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null && view.isActive();
    }
}
