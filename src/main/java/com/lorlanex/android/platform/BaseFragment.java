/*
 * Base fragment that ties RxJava subscriptions, loading dialogs and Sensors Data automatic
 * tracking to the fragment lifecycle. Subscriptions added to mCompositeSubscription live from
 * onCreate until onDestroy. The lifecycle and visibility overrides forward each event to
 * SensorsDataAutoTrackHelper after calling the superclass. Helper methods push a view below the
 * status bar by adding the status bar height.
 */
package com.lorlanex.android.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorlanex.android.platform.mvp.MvpView;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import rx.subscriptions.CompositeSubscription;

/**
 * Fragment 基类
 */
public class BaseFragment extends Fragment implements MvpView {
    /**
     * Created in onCreate, so it is null before that callback runs; after onDestroy it is
     * unsubscribed, and a CompositeSubscription in that state unsubscribes anything added later at
     * once.
     */
    protected CompositeSubscription mCompositeSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCompositeSubscription.unsubscribe();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();

        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 已依附 Activity 时返回其 ApplicationContext
     */
    @CheckResult
    @Nullable
    @Override
    public Context getContext() {
        Activity activity = getActivity();
        // While attached, this returns the application context rather than the activity, so
        // callers get no activity theme or window from it; once detached it falls back to the
        // superclass value.
        return activity != null ? activity.getApplicationContext() : super.getContext();
    }

    public interface FragmentBackListener {
        boolean onBackForward();
    }

    public static String makeFragmentName(int viewId, long index) {
        // Builds the same tag shape FragmentPagerAdapter uses for its pages, so a page can be
        // found by tag; viewId 100 and index 2 give "android:switcher:100:2".
        return "android:switcher:" + viewId + ":" + index;
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void showLoading() {
        ProgressDialogUtils.showProgressDialog(getActivity());
    }

    @Override
    public void hideLoading() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    /**
     * 为布局顶部添加状态栏高度的marginTop
     * @param view
     */
    protected void addTopViewStatusBarHeightMarginTop(View view){
        if (view != null){
            try {
                int statusBarHeight = DensityUtils.getStatusBarHeight(getActivity());
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // The height is added to the existing margin, so calling this twice doubles the
                // offset; layout params that are missing or not MarginLayoutParams throw and are
                // caught below, leaving the view unchanged.
                marginLayoutParams.topMargin += statusBarHeight;
                view.setLayoutParams(marginLayoutParams);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 为布局顶部添加状态栏高度的paddingTop
     * @param view
     */
    protected void addTopViewStatusBarHeightPaddingTop(View view){
        if (view != null){
            try {
                int statusBarHeight = DensityUtils.getStatusBarHeight(getActivity());
                // Like the margin variant, this adds to the current top padding each time it is
                // called.
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop()
                                + statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
