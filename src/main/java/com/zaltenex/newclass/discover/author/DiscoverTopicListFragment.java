/*
 * Lists the articles of one topic on top of DiscoverRecommendFragment. List type 3 selects the hot
 * list, and any other type the latest list. The topic presenter is returned from
 * createFollowPresenter, so the superclass stores it in followPresenter. The first, next and
 * refresh requests all forward examIds, the hot flag and topicId to that presenter. In its
 * callbacks, the first page replaces the adapter content, a refresh puts new items first, and
 * further pages are appended through appendArticles.
 */
package com.zaltenex.newclass.discover.author;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.velrono.data.server.discover.entity.HomeDiscoverArticleItemBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.DiscoverRecommendFragment;
import com.zaltenex.newclass.discover.adapter.DiscoverBaseArticleListAdapter;
import com.zaltenex.newclass.discover.home.recommend.HomeDiscoverRecommendListAdapter;
import com.zaltenex.newclass.discover.presenter.DiscoverTopicListPresenterImpl;
import com.zaltenex.newclass.discover.presenter.IAuthorFollowActionPresenter;
import com.zaltenex.newclass.discover.presenter.IDiscoverTopicListPresenter;
import com.lorlanex.android.platform.BaseActivity;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.utils.ToastUtils;

import java.util.List;

/**
 * 话题文章列表
 */

public class DiscoverTopicListFragment extends DiscoverRecommendFragment implements IDiscoverTopicListPresenter.IDiscoverTopicListView {

    /**
     * This is true only when the argument type is 3; otherwise it keeps its default of false.
     */
    private boolean isHotTopic;
    private long topicId;

    @Override
    protected IAuthorFollowActionPresenter createFollowPresenter() {
        return createTopicListPresenter();
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        if (arguments != null) {
            // Both arguments are read with casts. The topic id must be present, because a missing
            // value would unbox null into the long field.
            listType = (Integer) arguments.get("intent_child_fragment_type");
            topicId = (Long) arguments.get("intent_topic_id");

            // 类型 3 为热门话题列表
            if(listType == 3) {
                isHotTopic = true;
            }
        }
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        if (adapter != null) {
            // The adapter's own footer is turned off for topic lists.
            adapter.setShowFooter(false);
        }
    }

    @Override
    public int getListType() {
        return listType;
    }

    protected IDiscoverTopicListPresenter createTopicListPresenter(){
        // Passes itself as the view that receives the topic list callbacks.
        return new DiscoverTopicListPresenterImpl(this);
    }

    @Override
    protected DiscoverBaseArticleListAdapter createAdapter(){
        return new HomeDiscoverRecommendListAdapter(getActivity());
    }

    /**
     * The cast holds because createFollowPresenter returns the result of createTopicListPresenter.
     */
    @Override
    protected void requestFirstPage() {
        ((IDiscoverTopicListPresenter)followPresenter).getFirstTopicList(examIds, isHotTopic, topicId);
    }

    @Override
    protected void requestNextPage() {
        ((IDiscoverTopicListPresenter)followPresenter).getMoreTopicList(examIds, isHotTopic, topicId);
    }

    @Override
    protected void requestRefresh() {
        ((IDiscoverTopicListPresenter)followPresenter).getRefreshTopicList(examIds, isHotTopic, topicId);
    }

    @Override
    public void onGetFirstTopicListSuccess(boolean isHotTopic, List<HomeDiscoverArticleItemBean> mixedVideoData) {
        finishRefresh();
        if (adapter != null) {
            // The existing rows are cleared before the first page is set, so a repeated first load
            // does not duplicate rows.
            adapter.clearData();
            adapter.setData(mixedVideoData);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetFirstTopicListFail(boolean isHotTopic, Throwable e) {
        // Only the loading state is reset; no toast is shown.
        resetLoadState();
    }

    @Override
    public void onGetRefreshTopicListSuccess(boolean isHotTopic, List<HomeDiscoverArticleItemBean> mixedVideoData) {
        finishRefresh();
        if (adapter != null && mixedVideoData != null && mixedVideoData.size() > 0) {
            // New items go in at position 0, ahead of the rows already shown. A null or empty
            // result leaves the list as it is.
            adapter.addData(0, mixedVideoData);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetRefreshTopicListFail(boolean isHotTopic, Throwable e) {
        finishRefresh();
        if (e instanceof CodedException) {
            ToastUtils.show(getActivity(), e.getMessage());
        } else {
            ToastUtils.show(getActivity(), "刷新失败，请重试");
        }
    }

    @Override
    public void onGetMoreTopicListSuccess(boolean isHotTopic, List<HomeDiscoverArticleItemBean> mixedVideoData) {
        appendArticles(mixedVideoData);
    }

    @Override
    public void onGetMoreTopicListFail(boolean isHotTopic, Throwable e) {
        finishLoadMore();
        // For a CodedException its own message is shown; any other failure gets a generic toast.
        if (e instanceof CodedException) {
            ToastUtils.show(getActivity(), e.getMessage());
        } else {
            ToastUtils.show(getActivity(), "数据加载更多失败，请重试");
        }
    }

    @Override
    public void onNoData() {
        super.onNoData();
        // This runs after the superclass handling and sets the empty image and text for this list.
        loadingStatusView.showImageAndTextHidingProgress(R.mipmap.ic_empty_content, "目前还没有相关内容");
    }

    @Override
    public void onNoMoreData(boolean isHotTopic) {
        super.onNoMoreData(isHotTopic);
        // The parameter shadows the field. The "no more data" toast appears only for the latest
        // list; the hot list ends without one.
        if (!isHotTopic) {
            ToastUtils.show(getContext(), "没有数据啦！");
        }
    }

    @Override
    public String getSourceTag() {
        // Uses the same two labels as getEmptyText, chosen by whether listType is 3.
        if(listType == 3) {
            return "话题热门列表";
        } else {
            return "话题最新列表";
        }
    }

    @Override
    public void onArticleItemClick(ArticleInfo item) {
        FragmentActivity activity = getActivity();
        // The page name is set to the list label before the superclass handles the click.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setPageName(getEmptyText());
        }
        super.onArticleItemClick(item);
    }

    @Override
    protected String getEmptyText() {
        if(listType == 3) {
            return "话题热门列表";
        } else {
            return "话题最新列表";
        }
    }
}
