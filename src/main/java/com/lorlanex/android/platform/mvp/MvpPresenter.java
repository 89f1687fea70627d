/*
 * Presenter bound to a view of type V by onAttach and released by onDetach.
 */
package com.lorlanex.android.platform.mvp;

public interface MvpPresenter<V extends MvpView> {
    void onAttach(V mvpView);

    void onDetach();
}
