/*
 * Shows an author's comments in a pull-to-refresh list driven by AuthorCommentPresenter.
 * onCreateView wires the views and the refresh listener, creates the presenter with this fragment
 * as its UI, and starts a refresh that requests the first page for authorId. The presenter's
 * callbacks replace or append adapter rows, close the header or footer, and switch the status view
 * to its empty or error state. authorId has to be set through setAuthorId before the view is
 * built; otherwise the requests use 0.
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

import com.velrono.data.server.discover.entity.AuthorComment;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.discover.adapter.ArticleAuthorCommentAdapter;
import com.zaltenex.newclass.discover.presenter.AuthorCommentPresenter;
import com.zaltenex.newclass.discover.presenter.IArticleAuthorCommentsPresenter;
import com.zaltenex.newclass.discover.presenter.ui.IArticleAuthorCommentsUI;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class AuthorCommentListFragment extends BaseScreenFragment implements IArticleAuthorCommentsUI {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadingDataStatusView statusView;

    private IArticleAuthorCommentsPresenter presenter;
    private ArticleAuthorCommentAdapter adapter;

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

        // Created before autoRefresh so that the onRefresh callback it triggers has a presenter to
        // call.
        presenter = new AuthorCommentPresenter(this);

        refreshLayout.autoRefresh(); //加载数据

        return view;
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        statusView = view.findViewById(R.id.status_view);
        recyclerView = view.findViewById(com.velrono.data.R.id.recycler_view);

        statusView = (LoadingDataStatusView) view.findViewById(R.id.status_view);
        // Retry for the empty and error states: it hides the status view and runs the first-page
        // refresh again.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.hide();
                refreshLayout.autoRefresh();
            }
        });

        // No click listener is attached to this adapter here.
        adapter = new ArticleAuthorCommentAdapter(getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void setupRefresh() {
        // Paging happens only on an explicit pull-up; once the list is marked complete, the footer
        // stays under the last row.
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.getNextCommentList(authorId);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.getRefreshCommentList(authorId);
            }
        });
    }

    @Override
    public void onGetFirstListData(List<AuthorComment> data) {
        // A fresh first page replaces the old rows and re-enables load-more, undoing what
        // onNoMoreListData switched off.
        adapter.setData(data);
        adapter.notifyDataSetChanged();
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.finishRefresh();

        statusView.hide();
    }

    @Override
    public void onGetMoreListData(List<AuthorComment> data) {
        adapter.addData(data);
        adapter.notifyDataSetChanged();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onNoListData() {
        // Finishing the refresh before showing the empty image keeps the header from spinning on.
        refreshLayout.finishRefresh();
        statusView.showImageAndTextHidingProgress(R.mipmap.ic_empty_evaluation, "目前还没有评价");
    }

    @Override
    public void onNoMoreListData() {
        // Marks paging complete so further pull-ups no longer call the presenter, then turns on
        // the adapter's tips flag and redraws.
        refreshLayout.finishLoadMoreWithNoMoreData();
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableLoadMore(false);

        adapter.setShowTips(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Throwable e) {

        // Only the refresh is closed; a retry goes through the status view's click listener.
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
