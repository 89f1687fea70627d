/*
 * Lists the material groups of one type in a pull-to-refresh list that loads more pages on demand,
 * and opens a group's detail screen on tap. groupType is set from outside, kept in the saved
 * state, and passed to a presenter that pages the data and calls back here. A pull-to-refresh
 * resets the presenter and loads from the start, and a load-more asks it for the next page; both
 * first check for a network. A disk cache created here is lent to the presenter through
 * getSimpleDiskLruCache and closed in onDestroy. The first page and refreshes replace the rows,
 * later pages append, and the no-more callbacks turn load-more off.
 */
package com.zaltenex.newclass.ui.material;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrono.data.server.entity.MaterialGroupBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.DividerItemDecoration;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.yy.android.educommon.utils.NetworkUtils;
import com.yy.android.educommon.cache.SimpleDiskLruCache;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * 根据指定资料类型加载资料组列表
 */
public class MaterialGroupTypeFragment extends BaseScreenFragment implements IMaterialGroupTypeFrgPresenter.IMaterialGroupTypeFrgView {

    private PullLoadMoreRecyclerView          recyclerView    ;
    private LoadingDataStatusView             loadingView     ;

    private IMaterialGroupTypeFrgPresenter    presenter       ;

    private MaterialGroupListAdapter adapter         ;

    private SimpleDiskLruCache diskCache       ;

    /**
     * Must be set before onCreateView, which hands it to the presenter and uses it in loadGroups.
     */
    private int groupType; // 资料类别

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the type after recreation, since setGroupType is only called by
        // the creator.
        outState.putInt("save_group_type", groupType);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            groupType = savedInstanceState.getInt("save_group_type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_item_material_group_type, null);

        recyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.material_group_list_pull_recycler_view);
        loadingView = (LoadingDataStatusView) view.findViewById(R.id.material_group_loading_status_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.getRecyclerView().setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()
                , 1, R.drawable.other_list_divider));

        adapter = new MaterialGroupListAdapter(getActivity());
        adapter.setItemClickListener(new MaterialGroupListAdapter.OnMaterialGroupItemClickListener() {
            @Override
            public void onMaterialGroupItemClick(MaterialGroupBean item) {
                EventTracker.trackEvent(getContext()
                        , "My_DownloadData_clickDataCard");
                // Opens the details using the group's id and isPublic flag.
                MaterialDetailListActivity.startByGroup(getActivity(), item.id, item.isPublic);
            }
        });
        recyclerView.getRecyclerView().setAdapter(adapter);

        presenter = new MaterialGroupTypePresenter(this);
        presenter.setMaterialType(groupType);
        recyclerView.setOnPullLoadMoreListener(loadMoreListener);

        // Created before loadGroups so the presenter can get it through getSimpleDiskLruCache
        // during the first load.
        diskCache = new SimpleDiskLruCache(getContext());

        loadGroups();

        return view;
    }

    /**
     * Without a network no request is made, and the spinner or footer is stopped here, since no
     * presenter callback would stop it.
     */
    private PullLoadMoreRecyclerView.PullLoadMoreListener loadMoreListener = new PullLoadMoreRecyclerView.PullLoadMoreListener() {
        @Override
        public void onRefresh() {
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                reloadData();
            }else {
                // 请求之前展示没网
                ToastUtils.show(getActivity(), getString(R.string.network_not_available_new));
                recyclerView.setRefreshing(false);
            }
        }

        @Override
        public void onLoadMore() {
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                presenter.getNextMaterialGroupList();
            }else {
                // 请求之前展示没网
                ToastUtils.show(getActivity(), getString(R.string.network_not_available_new));
                recyclerView.finishLoadMore();
            }
        }
    };

    private void reloadData() {
        // Resets the presenter before loading again, so the reload starts from the first page
        // instead of the next one.
        this.presenter.reset();
        loadGroups();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (diskCache != null) {
            // Closed here, when the fragment is destroyed, not when its view is.
            diskCache.close();
        }
    }

    private void loadGroups() {
        presenter.getUserMaterialGroupByType(groupType, true);
    }

    // ---------------------------------------------
    //自定义接口实现

    @Override
    public CompositeSubscription getCompositeSubscription() {
        return mCompositeSubscription;
    }

    @Override
    public SimpleDiskLruCache getSimpleDiskLruCache() {
        return diskCache;
    }

    @Override
    public void onGetMaterialGroupSuccess(List<MaterialGroupBean> data) {
        recyclerView.finishLoadMore();

        // Later pages are appended to the adapter's rows instead of replacing them.
        adapter.addData(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void startRefreshLoadingData() {
        recyclerView.setRefreshing(true);
    }

    @Override
    public void dismissRefreshLoadingData() {
        recyclerView.setRefreshing(false);
    }

    @Override
    public void onRefreshMaterialGroupSuccess(List<MaterialGroupBean> data) {
        if (data != null && data.size() > 0) {
            // A refresh result replaces all rows; an empty or null result shows the empty view
            // instead and leaves the old rows in place.
            adapter.setData(data);
            adapter.notifyDataSetChanged();
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.showImageAndTextHidingProgress(R.mipmap.ic_empty_material, "您还没有可下载的资料");
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNoMoreMaterialGroupData() {
        recyclerView.finishLoadMore();
        //没有更多数据,上拉加载更多将不在使用
        recyclerView.setHasMore(false);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        ToastUtils.show(getContext(), "没有更多的资料组！");
    }

    @Override
    public void onNoMoreMaterialGroupDataWithOutRefresh(boolean isShowMsg) {
        recyclerView.finishLoadMore();
        recyclerView.setHasMore(false);
        if (isShowMsg) {
            ToastUtils.show(getContext(), "没有更多的资料组！");
        }
    }

    @Override
    public void onNoMaterialGroupData() {
        // Shows the empty state without touching the adapter, so any rows already there stay
        // behind it.
        loadingView.showImageAndTextHidingProgress(R.mipmap.ic_empty_material, "您还没有可下载的资料");
        loadingView.setVisibility(View.VISIBLE);
    }
}
