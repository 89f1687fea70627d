/*
 * Square tab screen that reuses the recommend fragment's list and refresh flow, but drives it
 * through a square presenter and an adapter with a topic header. createFollowPresenter returns the
 * square presenter, and the request hooks cast followPresenter to IDiscoverSquarePresenter, so
 * those two must stay paired. In the same way, createAdapter supplies the adapter that the topic
 * and click-listener casts depend on. The first load and each refresh also reload the topic header
 * using examIds. Presenter callbacks stop the refresh or load-more indicator, then update the
 * adapter or show notices.
 */
package com.zaltenex.newclass.discover.home.square;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velrono.data.DataManager;
import com.velrono.data.server.discover.entity.ArticleInfo;
import com.velrono.data.server.discover.entity.DiscoverTopic;
import com.velrono.data.server.discover.entity.HomeDiscoverArticleItemBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.DiscoverRecommendFragment;
import com.zaltenex.newclass.discover.adapter.DiscoverBaseArticleListAdapter;
import com.zaltenex.newclass.discover.home.IRefreshable;
import com.zaltenex.newclass.discover.home.recommend.HomeDiscoverRecommendListAdapter;
import com.zaltenex.newclass.discover.presenter.IAuthorFollowActionPresenter;
import com.lorlanex.android.platform.BaseActivity;
import com.lorlanex.android.platform.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc 广场Tab页面
 */
public class DiscoverSquareFragment extends DiscoverRecommendFragment implements IRefreshable, IDiscoverSquarePresenter.IDiscoverSquareView {

    @Override
    protected IAuthorFollowActionPresenter createFollowPresenter() {
        // The returned presenter becomes followPresenter, which every request hook casts to
        // IDiscoverSquarePresenter.
        return createPresenter();
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        ((HomeDiscoverRecommendListAdapter)adapter).setItemClickListener(() -> scrollToTopAndRefresh());
        // The square list never shows a footer.
        if (adapter != null) {
            adapter.setShowFooter(false);
        }
    }

    private void scrollToTopAndRefresh() {
        // The smooth scroll starts first; autoRefresh is posted, so it runs on the refresh
        // layout's queue after the current call returns.
        recyclerView.smoothScrollToPosition(0);
        refreshLayout.post(this::autoRefreshList);
    }

    private void autoRefreshList() {
        refreshLayout.autoRefresh();
    }

    @Override
    protected DiscoverBaseArticleListAdapter createAdapter() {
        //广场的Adapter继承 HomeDiscoverRecommendListAdapter，额外展示话题 header
        return new DiscoverSquareRecommendTopicAdapter(getActivity());
    }

    protected IDiscoverSquarePresenter createPresenter() {
        return new DiscoverSquarePresenter(this, DataManager.getInstance().getSquareApi());
    }

    @Override
    protected void requestFirstPage() {
        ((IDiscoverSquarePresenter) followPresenter).getFirstRecommendArticleList();
        //加载话题列表
        ((IDiscoverSquarePresenter) followPresenter).getRecommendTopicList(examIds);
    }

    @Override
    protected void requestNextPage() {
        ((IDiscoverSquarePresenter) followPresenter).getNextRecommendArticleItemList();
    }

    @Override
    protected void requestRefresh() {
        // Guarded because followPresenter may not exist yet; topics are refreshed together with
        // the articles.
        if (followPresenter != null) {
            ((IDiscoverSquarePresenter) followPresenter).getRefreshRecommendArticleList();
            //刷新话题列表
            ((IDiscoverSquarePresenter) followPresenter).getRecommendTopicList(examIds);
        }
    }

    @Override
    public void onRefreshNoData() {
        super.onRefreshNoData();
        showNotice("暂无新动态！");
    }

    @Override
    public void onNoData() {
        super.onNoData();

        loadingStatusView.showImageAndTextWithBackground(R.mipmap.ic_empty_discover_square, "目前广场还是空空如也", R.color.discover_common_white);
    }

    @Override
    public void onNoMoreData(boolean resumeLoadMoreEnable) {
        super.onNoMoreData(resumeLoadMoreEnable);
        // The "no more" toast appears only when load-more will not be turned back on.
        if (!resumeLoadMoreEnable) {
            ToastUtils.show(getContext(), "没有更多动态！");
        }
    }

    @Override
    public void onGetRecommendArticleItemListError(boolean refresh) {
        // isRefresh decides which indicator to stop, so the spinner of the request that failed is
        // the one that ends.
        if (refresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        ToastUtils.show(getContext(), "动态加载失败");
    }

    @Override
    public void onGetFirstArticleListError() {
        resetLoadState();
    }

    private void finishRefreshLayout() {
    	refreshLayout.finishRefresh();
	}
    @Override
    public void onGetFirstArticleListSuccess(List<HomeDiscoverArticleItemBean> itemBeans) {
        // Posted rather than called directly, so finishRefresh runs after this callback has
        // finished.
        refreshLayout.post(this::finishRefreshLayout);

        List<HomeDiscoverArticleItemBean> list = new ArrayList<>();
        if (itemBeans != null && itemBeans.size() > 0) {
            list.addAll(itemBeans);
        }
        // A null or empty result leaves the current adapter contents in place instead of clearing
        // them; authors are hidden in the square list.
        if (list.size() > 0 && adapter != null) {
            adapter.clearData();
            adapter.setShowAuthor(false);
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefreshRecommendArticleListSuccess(List<HomeDiscoverArticleItemBean> stickList) {
        refreshLayout.finishRefresh();
        if (adapter != null && stickList!=null) {
            // Refreshed items are inserted at index 0, ahead of the existing rows; a null list
            // hides tipView instead.
            adapter.addData(0, stickList);
            adapter.notifyDataSetChanged();
        } else {
        	tipView.setVisibility(View.GONE);
		}
    }

    @Override
    public void onGetMoreRecommendArticleListSuccess(List<HomeDiscoverArticleItemBean> list) {
        refreshLayout.finishLoadMore();
        // A null list is treated as the end of paging and turns load-more off; an empty non-null
        // list is added as it is.
        if (list != null) {
            adapter.addData(list);
            adapter.notifyDataSetChanged();
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
    }

    //刷新topic list
    @Override
    public void onGetRecommendTopicList(List<DiscoverTopic> topics) {
        ((DiscoverSquareRecommendTopicAdapter)adapter).setTopics(topics);
        // A full notify is needed because adding or removing the topic header shifts every row by
        // one.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onArticleItemClick(ArticleInfo info) {
        FragmentActivity activity = getActivity();
        // The host activity's page name is set to the square list label before the superclass
        // handles the click.
        if (activity instanceof BaseActivity) {
            ((BaseActivity)activity).setPageName(getEmptyText());
        }
        super.onArticleItemClick(info);
    }

    @Override
	public void refresh() {
        // Jumps to the top without animation, unlike the smooth scroll used by the item-click
        // path, then starts the refresh.
        recyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
	}

	@Override
	public void dismissLoadingDialog() {

	}

	@Override
	protected String getEmptyText() {
		return "广场列表";
	}

	@Override
	public int getListType() {
		return  5;
	}

	@Override
	public String getSourceTag() {
		return "内容广场列表";
	}

	@Override
	public void showLoadingDialog() {

	}
}
