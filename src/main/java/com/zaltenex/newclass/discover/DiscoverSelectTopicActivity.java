/*
 * Lets the user pick a discover topic, either from a default list of recent and hot topics or from
 * search results for typed text. Two presenters share the base activity's composite subscription:
 * RecentHotTopicPresenter fills the default list through presenterCallback, and
 * DiscoverTopicSearchPresenter fills the search list through searchViewEvent. Typed text is
 * debounced and decides which of the two recycler views is visible, while showDefaultTopics brings
 * the default list back when the field is empty. A tap on any topic row posts that topic on the
 * default EventBus and closes the screen.
 */
package com.zaltenex.newclass.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrono.data.server.discover.entity.DiscoverTopic;
import com.velrono.data.server.discover.response.DiscoverRecentHotTopicModel;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.discover.adapter.DiscoverSearchTopicAdapter;
import com.zaltenex.newclass.discover.model.DiscoverSearchTitleItemModel;
import com.zaltenex.newclass.discover.model.DiscoverSearchTopicItemModel;
import com.zaltenex.newclass.discover.presenter.DiscoverTopicSearchPresenter;
import com.zaltenex.newclass.discover.presenter.RecentHotTopicPresenter;
import com.lorlanex.android.platform.NamedValue;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Description :动态 选择话题
 */
public class DiscoverSelectTopicActivity extends AppBaseActivity {


    @BindView(R.id.status_view)
    LoadingDataStatusView mLoadingDataStatusView;
    @BindView(R.id.recycle_view)
    PullLoadMoreRecyclerView mSearchResultRecyclerView;
    @BindView(R.id.recycle_view_default)
    PullLoadMoreRecyclerView mRecentAndHotTopicRecyclerView;
    @BindView(R.id.edit_text_search)
    EditText mSearchText;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.icon_clear)
    ImageView mClearView;
    private RecentHotTopicPresenter recentHotPresenter;
    private DiscoverTopicSearchPresenter searchPresenter;
    // 热门 、最近的话题列表
    private List<DiscoverTopic> recentTopics = new ArrayList<>(0);
    /**
     * Kept next to the adapter so the empty checks in the callbacks and in showDefaultTopics can
     * tell whether any default topics are held.
     */
    private List<DiscoverTopic> hotTopics = new ArrayList<>(0);
    private DiscoverSearchTopicAdapter recentTopicAdapter;
    private DiscoverSearchTopicAdapter searchResultAdapter;

    private RecentHotTopicPresenter.RecentHotTopicListener presenterCallback = new RecentHotTopicPresenter.RecentHotTopicListener() {

        @Override
        public void onLoadFinished() {
            mLoadingDataStatusView.hide();
        }

        @Override
        public void onEmpty() {
            // Shows the empty text only while no recent topics are held from an earlier load.
            if (recentTopics.size() == 0) {
                mLoadingDataStatusView.showEmpty("暂无相关话题");
            }
        }

        @Override
        public void onLoadFailed(Throwable tr) {
            // Both pull states end so the list does not keep spinning; topics already on screen
            // stay, and the empty text appears only when none are held.
            mRecentAndHotTopicRecyclerView.setRefreshing(false);
            mRecentAndHotTopicRecyclerView.finishLoadMore();
            if (recentTopics.size() == 0 && hotTopics.size() == 0) {
                mLoadingDataStatusView.showEmpty("暂无相关话题");
            }
        }

        @Override
        public void onDataLoaded(DiscoverRecentHotTopicModel model) {
            // The adapter and the cached lists are rebuilt from scratch on each load.
            recentTopicAdapter.clearData();
            recentTopics.clear();
            hotTopics.clear();
            // Recent topics come first: a title row at position 0, then one row per topic at i +
            // 1, which lines up because the adapter was just cleared. With 2 recent and 3 hot
            // topics the list becomes title, 2 recent rows, title, 3 hot rows, 7 rows in all.
            if (model.getRecentTopicList() != null && !model.getRecentTopicList().isEmpty()) {
                recentTopics.clear();
                recentTopics.addAll(model.getRecentTopicList());
                if (recentTopics.size() > 0) {
                    DiscoverSearchTitleItemModel temModel = new DiscoverSearchTitleItemModel();
                    temModel.titleString = "近期话题";
                    recentTopicAdapter.addData(0, temModel);

                    for (int i = 0; i < recentTopics.size(); i++) {
                        DiscoverSearchTopicItemModel iModel = new DiscoverSearchTopicItemModel();
                        // Every row carries the shared click listener, which reads the topic back
                        // from the clicked view's tag.
                        iModel.itemClickListener = topicClickListener;
                        iModel.topicInfo = recentTopics.get(i);
                        recentTopicAdapter.addData(i + 1, iModel);
                    }
                }
            }
            // Hot topics are appended after whatever the recent block added, so with no recent
            // topics the hot section is the whole list.
            if (model.getHotTopicList() != null && !model.getHotTopicList().isEmpty()) {
                hotTopics.clear();
                hotTopics.addAll(model.getHotTopicList());
                if (hotTopics.size() > 0) {
                    DiscoverSearchTitleItemModel iModel = new DiscoverSearchTitleItemModel();
                    iModel.titleString = "热门话题";
                    recentTopicAdapter.addData(iModel);

                    for (int i = 0; i < hotTopics.size(); i++) {
                        DiscoverSearchTopicItemModel topicModel = new DiscoverSearchTopicItemModel();
                        topicModel.itemClickListener = topicClickListener;
                        topicModel.topicInfo = hotTopics.get(i);
                        recentTopicAdapter.addData(topicModel);
                    }
                }
            }
            recentTopicAdapter.notifyDataSetChanged();
            // showDefaultTopics then chooses between the empty text and the default list.
            showDefaultTopics();

            mRecentAndHotTopicRecyclerView.setRefreshing(false);
            // The default list has no paging, so load-more is turned off and its onLoadMore below
            // does nothing.
            mRecentAndHotTopicRecyclerView.setHasMore(false);
            mRecentAndHotTopicRecyclerView.finishLoadMore();
        }
    };

    private DiscoverTopicSearchPresenter.OnRefreshViewEvent searchViewEvent = new DiscoverTopicSearchPresenter.OnRefreshViewEvent() {

        // Search shows no loading indicator of its own; the status view is only hidden when
        // loading ends.
        @Override
        public void showLoadingDialog() {
        }

        @Override
        public void dismissLoadingDialog() {
            mLoadingDataStatusView.hide();
        }

        @Override
        public void onRefreshListData(List<DiscoverTopic> listData, String searchText) {
            mSearchResultRecyclerView.setRefreshing(false);
            // Results are dropped if the field has been emptied meanwhile, so a late response
            // cannot cover the default list that the text watcher restored.
            if (!TextUtils.isEmpty(mSearchText.getText().toString())) {
                mSearchResultRecyclerView.setVisibility(View.VISIBLE);
                mRecentAndHotTopicRecyclerView.setVisibility(View.GONE);
                searchResultAdapter.clearData();
                // The adapter gets the keyword that came with the results, not the current field
                // text.
                searchResultAdapter.setKeyword(searchText);
                for (int i = 0; i < listData.size(); i++) {
                    DiscoverSearchTopicItemModel model = new DiscoverSearchTopicItemModel();
                    model.itemClickListener = topicClickListener;
                    model.topicInfo = listData.get(i);
                    searchResultAdapter.addData(model);
                }
                searchResultAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onGetMoreListData(List<DiscoverTopic> listData, String keyword) {
            // Later pages are appended to the current results without clearing.
            for (int i = 0; i < listData.size(); i++) {
                DiscoverSearchTopicItemModel model = new DiscoverSearchTopicItemModel();
                model.itemClickListener = topicClickListener;
                model.topicInfo = listData.get(i);
                searchResultAdapter.addData(model);
            }
            searchResultAdapter.notifyDataSetChanged();
            mSearchResultRecyclerView.finishLoadMore();
        }

        @Override
        public void onNoData() {
            mSearchResultRecyclerView.setRefreshing(false);
            mSearchResultRecyclerView.finishLoadMore();
            // No results and a failed search show the same not-found image and text.
            mLoadingDataStatusView.showImageAndTextHidingProgress(R.mipmap.empty_search, "您搜索的话题不存在~");
        }

        @Override
        public void onError(Throwable e) {
            mSearchResultRecyclerView.setRefreshing(false);
            mSearchResultRecyclerView.finishLoadMore();
            mLoadingDataStatusView.showImageAndTextHidingProgress(R.mipmap.empty_search, "您搜索的话题不存在~");
        }

        @Override
        public void onNoMoreData() {
            mSearchResultRecyclerView.setRefreshing(false);
            mSearchResultRecyclerView.finishLoadMore();
            // Ends paging for this keyword; the text watcher turns load-more back on for the next
            // one.
            mSearchResultRecyclerView.setHasMore(false);
        }
    };
    private View.OnClickListener topicClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The row's tag must hold a DiscoverTopic, or this cast throws.
            DiscoverTopic tag = (DiscoverTopic) v.getTag();
            // The choice is posted on the default EventBus as a NamedValue named
            // "discover_select_topic", and the screen then closes without an activity result.
            EventBus.getDefault().post(NamedValue.of("discover_select_topic", tag));
            finish();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, DiscoverSelectTopicActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_activity_select_topic);
        ButterKnife.bind(this);

        mClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clearing the text also reaches the text watcher below, which after the debounce
                // restores the default topics.
                mSearchText.getText().clear();
                mClearView.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // skip(1) drops the value RxTextView emits on subscription, so no search runs at start;
        // debounce waits for 500 ms without a change, and observeOn moves the work to the main
        // thread where the views are touched. The subscription joins the shared composite
        // subscription.
        mCompositeSubscription.add(RxTextView.textChanges(mSearchText)
                .skip(1)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Object o) {
                                CharSequence charSequence = (CharSequence) o;
                                // Every new text starts over: paging is reset, load-more
                                // re-enabled and old results cleared before either searching or
                                // showing the default list. searchPresenter is only assigned later
                                // in onCreate, which works because nothing reaches here until the
                                // user edits the field.
                                searchPresenter.reset();
                                mSearchResultRecyclerView.setHasMore(true);
                                searchResultAdapter.clearData();
                                searchResultAdapter.notifyDataSetChanged();
                                if (!TextUtils.isEmpty(charSequence)) {
                                    searchPresenter.setKeyword(charSequence.toString());
                                    searchPresenter.refresh();
                                    mSearchResultRecyclerView.setVisibility(View.VISIBLE);
                                    mRecentAndHotTopicRecyclerView.setVisibility(View.GONE);
                                    mClearView.setVisibility(View.VISIBLE);
                                } else {
                                    showDefaultTopics();
                                }
                            }
                        }
                ));

        recentTopicAdapter = new DiscoverSearchTopicAdapter(this);
        mRecentAndHotTopicRecyclerView.setLinearLayout();
        mRecentAndHotTopicRecyclerView.setAdapter(recentTopicAdapter);
        mRecentAndHotTopicRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh on the default list reloads recent and hot topics; without a
                // network the header is stopped at once.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    recentHotPresenter.loadRecentAndHot();
                } else {
                    ToastUtils.show(getApplicationContext(), getString(R.string.network_not_available));
                    mRecentAndHotTopicRecyclerView.setRefreshing(false);
                }
            }

            @Override
            public void onLoadMore() {

            }
        });

        searchResultAdapter = new DiscoverSearchTopicAdapter(this);
        mSearchResultRecyclerView.setLinearLayout();
        mSearchResultRecyclerView.setAdapter(searchResultAdapter);
        mSearchResultRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // Refreshing repeats the search with the keyword already set on the presenter.
                    searchPresenter.refresh();
                } else {
                    ToastUtils.show(getApplicationContext(), getString(R.string.network_not_available));
                    mSearchResultRecyclerView.setRefreshing(false);
                }
            }

            @Override
            public void onLoadMore() {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    searchPresenter.loadMore();
                } else {
                    ToastUtils.show(getApplicationContext(), getString(R.string.network_not_available_new));
                    mSearchResultRecyclerView.finishLoadMore();
                }
            }
        });

        // Both presenters are created after the adapters exist and get their listeners before the
        // first load, because the callbacks write straight into those adapters.
        recentHotPresenter = new RecentHotTopicPresenter(mCompositeSubscription);
        searchPresenter = new DiscoverTopicSearchPresenter(this, mCompositeSubscription);
        recentHotPresenter.setListener(presenterCallback);
        searchPresenter.setListener(searchViewEvent);

        // The status view shows loading until presenterCallback hides it or replaces it with the
        // empty text.
        mLoadingDataStatusView.showLoading();
        recentHotPresenter.loadRecentAndHot();
    }

    /**
     * Used by the load callback and by the text watcher: with no recent or hot topics it only
     * shows the empty text; otherwise it brings the default list to the front and hides the search
     * results, the clear icon and the status view.
     */
    private void showDefaultTopics() {
        mRecentAndHotTopicRecyclerView.setRefreshing(false);
        if (recentTopics.size() == 0 && hotTopics.size() == 0) {
            mLoadingDataStatusView.showEmpty("暂无相关话题");
        } else {
            mRecentAndHotTopicRecyclerView.setVisibility(View.VISIBLE);
            mSearchResultRecyclerView.setVisibility(View.GONE);
            mClearView.setVisibility(View.GONE);
            mLoadingDataStatusView.hide();
        }
    }
}
