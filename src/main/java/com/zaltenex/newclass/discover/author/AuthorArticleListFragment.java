/*
 * Shows one author's articles in a pull-to-refresh list. onCreateView wires the views and the
 * refresh listener, creates the presenter with this fragment as its UI, then starts a refresh that
 * asks the presenter for the first page. The presenter answers through the
 * IArticleAuthorArticleListUI callbacks, which replace or append adapter data, close the refresh
 * or load-more state, or switch the status view to its empty or error state. Article clicks are
 * tracked here and then handed to BaseArticleListFragment. setAuthorId must be called before the
 * view is created, because both listener paths read authorId, which otherwise stays 0.
 */
package com.zaltenex.newclass.discover.author;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrono.data.server.discover.entity.ArticleAuthor;
import com.velrono.data.server.discover.entity.ArticleInfo;
import com.velrono.data.server.discover.entity.HomeDiscoverArticleItemBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.adapter.DiscoverAuthorArticleListAdapter;
import com.zaltenex.newclass.discover.base.BaseArticleListFragment;
import com.zaltenex.newclass.discover.presenter.ArticleAuthorArticlePresenter;
import com.zaltenex.newclass.discover.presenter.ui.IArticleAuthorArticleListUI;
import com.lorlanex.android.platform.BaseActivity;
import com.lorlanex.android.platform.NamedValue;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.widgets.DividerItemDecoration;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class AuthorArticleListFragment extends BaseArticleListFragment implements IArticleAuthorArticleListUI {

    private LoadingDataStatusView statusView;

    private ArticleAuthorArticlePresenter presenter;

    private long authorId;

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy, so the default bus stops delivering to this
        // fragment once it is destroyed.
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
        // refreshLayout, recyclerView and adapter are inherited fields, not declared here;
        // initViews fills them before setupRefresh uses them.
        View view = inflater.inflate(R.layout.discover_author_base_list_fragment, null);

        initViews(view);

        setupRefresh();

        // Created before autoRefresh, because the onRefresh callback that autoRefresh triggers
        // calls into the presenter.
        presenter = new ArticleAuthorArticlePresenter(this);

        refreshLayout.autoRefresh(); //加载数据

        return view;
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        statusView = view.findViewById(R.id.status_view);
        recyclerView = view.findViewById(com.velrono.data.R.id.recycler_view);

        initScrollListener();

        statusView = (LoadingDataStatusView) view.findViewById(R.id.status_view);
        // Tapping the status view, shown for the empty or error state, hides it and runs the
        // first-page refresh again.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.hide();
                refreshLayout.autoRefresh();
            }
        });

        adapter = new DiscoverAuthorArticleListAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        adapter.setShowFooter(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, R.drawable.discover_list_divider));
        recyclerView.setAdapter(adapter);
    }

    private void setupRefresh() {
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        // Load-more starts only on an explicit pull-up; once onNoMoreArticle marks the list
        // complete, the footer stays under the last item.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.getNextArticleList(authorId);

                // Each gesture is tracked right after its request starts, whatever the result,
                // with getEmptyText as the page label and a fixed gesture label.
                EventTracker.trackDiscoverRefresh(getActivity(), getEmptyText(), "默认", "上滑加载");
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.getRefreshArticleList(authorId);

                EventTracker.trackDiscoverRefresh(getActivity(), getEmptyText(), "默认", "下拉刷新");
            }
        });
    }

    @Override
    public void onGetArticleData(List<HomeDiscoverArticleItemBean> data) {
        // A refresh replaces the whole list and re-enables load-more, undoing what onNoMoreArticle
        // switched off, so a new first page can be paged again.
        adapter.setData(data);
        adapter.notifyDataSetChanged();
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.finishRefresh();

        statusView.hide();
    }

    @Override
    public void onGetMoreArticleData(List<HomeDiscoverArticleItemBean> data) {
        adapter.addData(data);
        adapter.notifyDataSetChanged();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onNoArticle() {
        // The refresh is finished here too; otherwise the header would keep spinning behind the
        // empty image.
        refreshLayout.finishRefresh();
        statusView.showImageAndTextHidingProgress(R.mipmap.ic_empty_dynamic, "目前还没有发布动态");
    }

    @Override
    public void onNoMoreArticle() {
        // Closing the footer with no-more-data and disabling load-more stops further pull-ups from
        // reaching the presenter until the next successful refresh.
        refreshLayout.finishLoadMoreWithNoMoreData();
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableLoadMore(false);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Throwable e) {

        // Only the refresh state is closed here; retrying goes through the status view's click
        // listener set in initViews.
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
        return mCompositeSubscription;
    }

    @Override
    protected String getEmptyText() {
        // Serves as the page label for refresh tracking and as the page name set on the host
        // activity when an article is clicked.
        return "作者主页列表";
    }

    @Override
    public void onArticleItemClick(ArticleInfo articleInfo) {
        EventTracker.trackEvent(getActivity(), "UserHomepage_ArticleList_clickArticleCard");

        // The page name is set only when the host is a BaseActivity, and it is set before super
        // handles the click.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.setPageName(getEmptyText());
        }

        super.onArticleItemClick(articleInfo);
    }

    @Override
    public void onShareArticleClick(ArticleInfo articleInfo) {
        EventTracker.trackEvent(getActivity(), "UserHomepage_ArticleList_clickShare");
        super.onShareArticleClick(articleInfo);
    }

    @Override
    public void onAuthorInfoClick(ArticleAuthor author) {

    }

    @Override
    public void onEvaluateArticleClick(ArticleInfo articleInfo) {
        EventTracker.trackEvent(getActivity(), "UserHomepage_ArticleList_clickComment");

        super.onEvaluateArticleClick(articleInfo);
    }

    @Override
    public void onPraiseArticleClick(ArticleInfo articleInfo, int position) {
        EventTracker.trackEvent(getActivity(), "UserHomepage_ArticleList_clickLike");
        // Logged before super handles the click; the negated like flag records the state the click
        // asks for, e.g. an article not yet liked logs true.
        EventTracker.trackContentLike(getContext(), getSourceTag(), "文章列表", !articleInfo.isLikeArticle(), String.valueOf(articleInfo.id), articleInfo.title, articleInfo.author.name, null, null);
        super.onPraiseArticleClick(articleInfo, position);
    }

    @Override
    public int getListType() {
        return 6;
    }

    @Override
    public String getSourceTag() {
        return "作者主页";
    }

    @Override
    public void onEvent(NamedValue namedValue) {
        // Only delegates, but it keeps the onEvent subscriber method that the bus registration in
        // onCreate looks up by name.
        super.onEvent(namedValue);
    }
}
