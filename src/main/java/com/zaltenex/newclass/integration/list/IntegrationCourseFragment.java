/*
 * Lists goods loaded through IntegrationCoursePresenter with the user's token, the fixed value 1
 * and a category id, and lets the user narrow the list by picking a category from a
 * SelectSecondCategoryWindow popup. onCreateView builds the views and presenter, then requests the
 * category list and the first goods list, and both results arrive at dataListener. The categories
 * field is shared: the category callback rebuilds it, and the selector's click handler passes it
 * to the popup and looks up the chosen name in it. categoryId holds the current filter and is
 * reused by every reload: pull-down, status-view tap, EventBus refresh event and category pick.
 * onBackForward lets the back key close an open popup.
 */
package com.zaltenex.newclass.integration.list;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrono.data.server.entity.SecondCategoryWindowBean;
import com.velrono.data.server.integration.entity.IntegrationCategoryEntity;
import com.velrono.data.server.integration.entity.IntegrationGoods;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.integration.adapter.IntegrationCourseListAdapter;
import com.zaltenex.newclass.integration.presenter.IntegrationCoursePresenter;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.SelectSecondCategoryWindow;
import com.lorlanex.android.platform.BaseFragment;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class IntegrationCourseFragment extends BaseScreenFragment implements BaseFragment.FragmentBackListener{

    private PullLoadMoreRecyclerView recyclerView;
    private IntegrationCourseListAdapter adapter;
    private IntegrationCoursePresenter presenter;

    /**
     * Current category filter sent with each goods load; it stays at the int default 0 until a
     * category is picked, and picking the leading entry sets it to -1.
     */
    private int categoryId;

    protected LoadingDataStatusView statusView;

    private TextView selectCategoryView;               //选择科目的布局

    /**
     * Holds the most recently opened popup so onBackForward can close it; it is null until the
     * selector is first tapped.
     */
    SelectSecondCategoryWindow categoryWindow;

    /**
     * Category choices shown in the popup; empty until onGetCategoryList refills it with a -1
     * entry first.
     */
    List<SecondCategoryWindowBean> categories = new ArrayList<>(0);

    /**
     * Same guard as the pull-down handler elsewhere: offline, no request is sent, so the spinner
     * is stopped here directly; load-more does nothing.
     */
    private PullLoadMoreRecyclerView.PullLoadMoreListener loadMoreListener =
            new PullLoadMoreRecyclerView.PullLoadMoreListener() {
                @Override
                public void onRefresh() {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        presenter.loadGoodsList(UserUtils.getToken(),1, categoryId);
                    } else {
                        ToastUtils.show(getActivity(), getString(R.string.network_not_available));
                        recyclerView.setRefreshing(false);
                    }
                }

                @Override
                public void onLoadMore() {

                }
            };

    public static IntegrationCourseFragment newInstance(){
        IntegrationCourseFragment fragment = new IntegrationCourseFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_integration_course_list,null);
        initViews(rootView);
        // Both requests need the presenter that initViews just created; the goods load uses the
        // initial categoryId of 0.
        presenter.loadCategoryList();
        presenter.loadGoodsList(UserUtils.getToken(),1, categoryId);
        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = (PullLoadMoreRecyclerView)rootView.findViewById(com.velrono.data.R.id.recycler_view);
        statusView = (LoadingDataStatusView) rootView.findViewById(R.id.status_view);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                presenter.loadGoodsList(UserUtils.getToken(),1, categoryId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        recyclerView.setOnPullLoadMoreListener(loadMoreListener);
        adapter = new IntegrationCourseListAdapter(getActivity());
        recyclerView.setRefreshing(true);
        recyclerView.setLinearLayout();
        recyclerView.setPushRefreshEnable(false);
        recyclerView.setAdapter(adapter);
        presenter = new IntegrationCoursePresenter(mCompositeSubscription);
        presenter.setDataListener(dataListener);

        // Each tap builds a new popup, gives it the current categories list and shows it at the
        // top of the activity's decor view.
        selectCategoryView = (TextView)rootView.findViewById(R.id.text_select_category);
        selectCategoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                EventTracker.trackEvent(getContext(), "PointsMall_clickExaminationScreen");
                categoryWindow = new SelectSecondCategoryWindow(getContext());
                categoryWindow.setListener(new SelectSecondCategoryWindow.OnSelectSecondCategoryWindowListener() {
                    @Override
                    public void onSecondCategoryItemClick(int pos, int secondCategoryId) {
                        // Stores the chosen id, then searches categories for the matching entry to
                        // update the label; if no entry matches, the label keeps its old text.
                        categoryId = secondCategoryId;
                        for (SecondCategoryWindowBean bean:categories){
                            if (bean.secondCategoryId==secondCategoryId){
                                selectCategoryView.setText(bean.secondCategoryName+"");
                                break;
                            }
                        }
                        // Clears the old rows and shows the spinner before loading the new
                        // category, so goods from the previous filter are not shown while the
                        // request runs.
                        adapter.clearData();
                        adapter.notifyDataSetChanged();
                        recyclerView.setRefreshing(true);
                        presenter.loadGoodsList(UserUtils.getToken(),1, categoryId);
                        categoryWindow.dismiss();
                    }

                    @Override
                    public void onCloseViewClick() {

                    }

                    @Override
                    public void onGetSecondCategoryList() {

                    }
                });
                categoryWindow.setData(categories);
                categoryWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Empty results are handled in onNoData; onGetGoodsListSuccess hands whatever list it receives
     * to the adapter without checking its size.
     */
    private IntegrationCoursePresenter.OnGetDataEventListener dataListener = new IntegrationCoursePresenter.OnGetDataEventListener() {
        @Override
        public void onGetGoodsListSuccess(List<IntegrationGoods> couponList) {
            adapter.setData(couponList);
            adapter.notifyDataSetChanged();
            recyclerView.setRefreshing(false);
        }

        @Override
        public void onGetGoodsListFailed(String string) {
            statusView.showLoadError();
        }

        @Override
        public void onGetCategoryList(List<IntegrationCategoryEntity> categoryList) {
            // The selector is made visible only here, once there are categories to choose from.
            selectCategoryView.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated category loads from duplicating entries. The added
            // first entry has -1 for both ids and the label 全部, so two server categories give
            // three beans: -1, then the two server ids in order.
            categories.clear();
            SecondCategoryWindowBean  bean= new SecondCategoryWindowBean();
            bean.firstCategoryId = -1;
            bean.secondCategoryId = -1;
            bean.secondCategoryName = "全部";
            categories.add(bean);
            for (int i=0;i<categoryList.size();i++){
                // Only the second-level id and name are copied, so firstCategoryId keeps its
                // default on server entries.
                SecondCategoryWindowBean bean1 = new SecondCategoryWindowBean();
                IntegrationCategoryEntity entity = categoryList.get(i);
                bean1.secondCategoryId = entity.secondCategoryId;
                bean1.secondCategoryName = entity.secondCategoryName;
                categories.add(bean1);
            }
        }

        @Override
        public void showLoadingDialog() {

        }

        @Override
        public void dismissLoadingDialog() {

        }

        // Stops the spinner and shows the empty-course state.
        @Override
        public void onNoData() {
            recyclerView.setRefreshing(false);
            showEmptyView();
        }

        @Override
        public void onError(Throwable e) {
            handleError(e);
        }
    };

    protected void showEmptyView() {
        statusView.showImageAndTextHidingProgress(R.mipmap.icon_faq_list_empty, "暂无优惠课程~");
    }

    /**
     * A NoSuchElementException shows the same image and text as showEmptyView; any other error
     * shows the load-error state.
     */
    protected void handleError(Throwable e) {
        if (e instanceof NoSuchElementException) {
            statusView.showImageAndTextHidingProgress(R.mipmap.icon_faq_list_empty, "暂无优惠课程~");
        } else {
            statusView.showLoadError();
        }
    }

    @Override
    public boolean onBackForward() {
        if (categoryWindow != null && categoryWindow.isShowing()) {
            categoryWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * EventBus calls this on the main thread for each MessageEvent; a refresh event reloads with
     * the current categoryId, so the selected filter is kept.
     */
    public void onEventMainThread(MessageEvent event) {
        switch (event.type) {
            case ON_REFRESH_INTEGRATION_GOODS:
                presenter.loadGoodsList(UserUtils.getToken(),1, categoryId);
                break;
            default:
                break;
        }
    }
}
