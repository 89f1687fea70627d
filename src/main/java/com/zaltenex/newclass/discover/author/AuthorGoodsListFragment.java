/*
 * Lists an author's goods in a pull-to-refresh list and opens a goods detail screen when a row is
 * tapped. onCreateView wires the views and the refresh listener, creates the presenter with this
 * fragment as its UI, then starts a refresh that requests the first page for authorId, which must
 * be set beforehand because the long field defaults to 0. The presenter's callbacks replace or
 * append rows, close the header or footer, and swap in the empty or error status view. A tap
 * starts the detail screen first and then records a tracking event.
 */
package com.zaltenex.newclass.discover.author;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.GoodsGroupListBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.discover.adapter.ArticleAuthorGoodsAdapter;
import com.zaltenex.newclass.discover.presenter.ArticleAuthorGoodsPresenter;
import com.zaltenex.newclass.discover.presenter.IArticleAuthorGoodsPresenter;
import com.zaltenex.newclass.discover.presenter.ui.IArticleAuthorGoodsUI;
import com.zaltenex.newclass.mall.goodsdetail.GoodsDetailActivity;
import com.zaltenex.newclass.mall.goodslist.GoodsListAdapter;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class AuthorGoodsListFragment extends BaseScreenFragment implements IArticleAuthorGoodsUI{

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadingDataStatusView statusView;

    private IArticleAuthorGoodsPresenter presenter;
    private ArticleAuthorGoodsAdapter adapter;

    private long authorId;

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discover_author_base_list_fragment, null);

        initViews(view);

        setupRefresh();

        // Created before autoRefresh because the onRefresh callback that autoRefresh triggers
        // calls the presenter.
        presenter = new ArticleAuthorGoodsPresenter(this);

        refreshLayout.autoRefresh(); //加载数据

        return view;
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        statusView = view.findViewById(R.id.status_view);

        // Tapping the empty or error view hides it and runs the first-page refresh again.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.hide();
                refreshLayout.autoRefresh();
            }
        });

        recyclerView = view.findViewById(com.velrono.data.R.id.recycler_view);

        adapter = new ArticleAuthorGoodsAdapter(getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Rows report the tapped GoodsGroupListBean, and its id selects the detail screen to open.
        adapter.setClickListener(new GoodsListAdapter.OnBaseGoodsListAdapterClickListener() {
            @Override
            public void onBaseGoodsListAdapterClick(GoodsGroupListBean v) {
                int goodsId = v.id;

                // Opens the detail screen for goodsId and passes two fixed label strings along
                // with it.
                GoodsDetailActivity.startWithBelongPage(
                        getActivity(),
                        goodsId,
                        "账号主页",
                        "老师课程列表");

                // Tracked after the detail screen has been started.
                EventTracker.trackEvent(getActivity(), "UserHomepage_CourseList_clickCourseCard");
            }
        });
    }

    private void setupRefresh() {
        // Paging happens only on an explicit pull-up; once the list is marked complete, the footer
        // stays under the last row.
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.getNextGoodsList(authorId);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.getRefreshGoodsList(authorId);
            }
        });
    }

    @Override
    public void onGetFirstListData(List<GoodsGroupListBean> data) {
        // A fresh first page replaces the old rows and re-enables load-more, which
        // onNoMoreListData switches off.
        adapter.setData(data);
        adapter.notifyDataSetChanged();
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.finishRefresh();

        statusView.hide();
    }

    @Override
    public void onGetMoreListData(List<GoodsGroupListBean> data) {
        adapter.addData(data);
        adapter.notifyDataSetChanged();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onNoListData() {
        // The refresh is finished before the empty image appears, so the header does not keep
        // spinning.
        refreshLayout.finishRefresh();
        statusView.showImageAndTextHidingProgress(R.mipmap.ic_empty_course, "目前还没有课程");
    }

    @Override
    public void onNoMoreListData() {
        // Marks paging complete so further pull-ups stop calling the presenter, then turns on the
        // adapter's tips flag and redraws.
        refreshLayout.finishLoadMoreWithNoMoreData();
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableLoadMore(false);

        adapter.setShowTips(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Throwable e) {

        // Only the refresh is closed; the status view's click listener provides the retry.
        refreshLayout.finishRefresh();
        statusView.showLoadError();
    }

    @Override
    public void showLoadingDialog() {
    }

    @Override
    public void dismissLoadingDialog() {
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        // Hands the inherited subscription container to callers of the UI interface.
        return mCompositeSubscription;
    }}
