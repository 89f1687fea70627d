/*
 * Recommended-articles page. It creates a DiscoverRecommendPresenter as its follow presenter and a
 * DiscoverRecommendActivityAdapter as its adapter. First load and pull-to-refresh each request
 * both articles and activity banners, while load-more requests only the next article page. On
 * refresh, new items go on top, older regular items are kept below, and the last-read notice row
 * sits between them; tapping that row scrolls to the top and starts a refresh.
 */
package com.zaltenex.newclass.discover.home.recommend;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.velrono.data.server.discover.entity.HomeDiscoverArticleItemBean;
import com.velrono.data.server.study.entity.StudyCenterBannerBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.DiscoverRecommendFragment;
import com.zaltenex.newclass.discover.adapter.DiscoverBaseArticleListAdapter;
import com.zaltenex.newclass.discover.home.IRefreshable;
import com.zaltenex.newclass.discover.presenter.IAuthorFollowActionPresenter;
import com.lorlanex.android.platform.BaseActivity;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐列表页
 */
public class RecommendArticleFragment extends DiscoverRecommendFragment implements IRefreshable, IDiscoverRecommendPresenter.IDiscoverRecommendView {

    /**
     * Returns the presenter from createRecommendPresenter, with this fragment as its view.
     */
    @Override
    protected IAuthorFollowActionPresenter createFollowPresenter() {
        return createRecommendPresenter();
    }

    @Override
    protected void initRecyclerView() {
        // The parent builds the adapter through createAdapter, which returns a
        // DiscoverRecommendActivityAdapter, so this cast holds.
        super.initRecyclerView();
        ((HomeDiscoverRecommendListAdapter) adapter).setItemClickListener(new HomeDiscoverRecommendListAdapter.OnHomeDiscoverItemClickListener() {
            @Override
            public void onLastRecordLearnClick() {
                EventTracker.trackEvent(getContext(), "Discovery_RecommendedList_clickLoading");
                // Scrolls to the top first. The refresh is posted so that it runs after the
                // current message, once the scroll has started.
                recyclerView.smoothScrollToPosition(0);
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                });
            }
        });
    }

    @Override
    protected DiscoverBaseArticleListAdapter createAdapter() {
        // Must stay a DiscoverRecommendActivityAdapter, because initRecyclerView and
        // onGetRecommendActivityList cast to it.
        return new DiscoverRecommendActivityAdapter(getActivity());
    }

    protected IDiscoverRecommendPresenter createRecommendPresenter() {
        // Passes this fragment as the view that receives the results.
        return new DiscoverRecommendPresenter(this);
    }

    @Override
    protected void requestFirstPage() {
        // With no presenter, nothing is requested. Otherwise articles and banners are requested
        // side by side.
        if (followPresenter != null) {
            ((IDiscoverRecommendPresenter) followPresenter).getFirstRecommendArticleList(examIds);
            ((IDiscoverRecommendPresenter) followPresenter).getFirstRecommendActivityList(examIds);
        }
    }

    @Override
    protected void requestNextPage() {
        // Only articles are paged, so banners are not fetched again here.
        if (followPresenter != null) {
            ((IDiscoverRecommendPresenter) followPresenter).getNextRecommendArticleItemList(examIds);
        }
    }

    @Override
    protected void requestRefresh() {
        // A refresh reloads the banners as well as the articles.
        if (followPresenter != null) {
            ((IDiscoverRecommendPresenter) followPresenter).getRefreshRecommendArticleList(examIds);
            ((IDiscoverRecommendPresenter) followPresenter).getFirstRecommendActivityList(examIds);
        }
    }


    @Override
    public void refresh() {
        // Jumps to the top without animation so the refresh header is in view when the refresh
        // starts.
        recyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    @Override
    protected String getEmptyText() {
        // Also used as the page name set in onArticleItemClick.
        return "推荐列表";
    }

    @Override
    public void onRefreshNoData() {
        super.onRefreshNoData();
        showNotice("暂无新推荐文章！");
    }

    @Override
    public void onNoData() {
        super.onNoData();
        loadingStatusView.showImageAndTextHidingProgress(R.mipmap.ic_empty_discover_recommend, "目前还没有相关推荐");
    }

    @Override
    public void onNoMoreData(boolean isLoadMore) {
        super.onNoMoreData(isLoadMore);
        // The toast appears only for a refresh, not for load-more.
        if (!isLoadMore) {
            ToastUtils.show(getContext(), "没有更多推荐咨询！");
        }
    }

    @Override
    public void onGetRecommendArticleItemListError(boolean refresh) {
        // Stops whichever indicator the failed request started.
        if (refresh) {
            finishRefresh();
        } else {
            finishLoadMore();
        }
        ToastUtils.show(getContext(), "推荐数据加载失败");
    }

    @Override
    public void onGetFirstArticleListSuccess(List<HomeDiscoverArticleItemBean> stickList,
                                             List<HomeDiscoverArticleItemBean> datas) {
        // Sticky items are also stored through setArticles, so a later refresh knows how many
        // leading items were sticky.
        finishRefresh();
        List<HomeDiscoverArticleItemBean> allData = new ArrayList<>();
        if (stickList != null && stickList.size() > 0) {
            allData.addAll(stickList);
            if (adapter != null) {
                adapter.setArticles(stickList);
            }
        }
        if (datas != null && datas.size() > 0) {
            allData.addAll(datas);
        }
        // When both lists are empty, the adapter is left untouched and no notice is shown.
        if (allData.size() > 0) {
            showNotice("已为您推荐" + allData.size() + "篇文章");
            if (adapter != null) {
                adapter.clearData();
                // The last-read row is hidden on first load, because there is no older data to
                // separate yet.
                adapter.setShowAuthor(false);
                adapter.setData(allData);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onGetFirstArticleListError() {
        resetLoadState();
    }

    @Override
    public void onRefreshRecommendArticleListSuccess(List<HomeDiscoverArticleItemBean> stickList,
                                                     List<HomeDiscoverArticleItemBean> datas,
                                                     boolean showAuth) {
        finishRefresh();
        if (adapter != null) {
            // Both lists are read before setArticles replaces the stored sticky list.
            List<HomeDiscoverArticleItemBean> allData = adapter.getDatas();
            // 先记录原有的置顶和关注
            List<HomeDiscoverArticleItemBean> originStickArticle = adapter.getArticles();
            List<HomeDiscoverArticleItemBean> finalData = new ArrayList<>();
            if (stickList != null && stickList.size() > 0) {
                finalData.addAll(stickList);
            }
            // The new sticky list replaces the old one, even when it is null.
            adapter.setArticles(stickList);
            if (datas != null) {
                showNotice("已为您推荐" + datas.size() + "篇文章");
                // 如果以前有数据，先作关注文章的判断
                if (allData != null && allData.size() > 0) {
                    // 标记为true
                    adapter.setShowAuthor(true);
                    // 然后是未完成学习的item的位置更改, 新添加的关注和置顶也要加入size中
                    if (stickList != null
                            && stickList.size() > 0) {
                        // mode counts the new rows placed above the old data. For example, 2
                        // sticky plus 8 new items gives mode 10, which puts the notice at position
                        // 10, just before the older items.
                        adapter.setMode(datas.size() + stickList.size());
                    } else {
                        adapter.setMode(datas.size());
                    }
                }
                finalData.addAll(datas);
            } else {
                // If no new list arrived, the no-data notice is shown and the old items are still
                // re-added below.
                onRefreshNoData();
            }
            if (allData != null && allData.size() > 0) {
                // 拼接以前的数据,拼接的文章的起点要判断是从以前普通的部分开始，还是以前有关注文章的部分开始
                if (originStickArticle != null && originStickArticle.size() > 0) {
                    // Drops the old sticky prefix. For example, with 3 old sticky items and 23
                    // items in total, the items from index 3 onward are kept. This relies on the
                    // old sticky items being first, as the load methods place them.
                    finalData.addAll(allData.subList(originStickArticle.size(), allData.size()));
                } else {
                    finalData.addAll(allData);
                }
            }
            adapter.setData(finalData);
            adapter.notifyDataSetChanged();
        } else {
            // With no adapter, only the tip view is hidden.
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetMoreRecommendArticleListSuccess(List<HomeDiscoverArticleItemBean> datas) {
        // Appended by the parent fragment's appendArticles.
        appendArticles(datas);
    }

    @Override
    public void onGetRecommendActivityList(List<StudyCenterBannerBean> data) {
        ((DiscoverRecommendActivityAdapter) adapter).setBanners(data);
        // A full refresh is required, because setBanners changes the item count and the type of
        // position 0 without notifying.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onArticleItemClick(ArticleInfo article) {
        // 每个item点击的时候，增加来源
        FragmentActivity activity = getActivity();
        // Sets the page name before the parent handles the click, so the opened article sees this
        // list as its source.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setPageName(getEmptyText());
        }
        super.onArticleItemClick(article);
    }

    @Override
    public int getListType() {
        return 1;
    }

    @Override
    public String getSourceTag() {
        return "内容推荐列表";
    }

    /**
     * Left empty, so presenter requests show no loading dialog on this page.
     */
    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void dismissLoadingDialog() {

    }
}
