/*
 * Lets the user pick another user from a default list of recent contacts and followed users, or
 * from a keyword search, then posts the pick over EventBus and closes. Two
 * PullLoadMoreRecyclerViews share the screen, and the code shows one and hides the other. Typing
 * in the search box switches between them after a 500 ms pause. Each list has its own presenter
 * and adapter, and the presenters report back through the listener fields, which rebuild the
 * adapter rows and choose between the list and the LoadingDataStatusView. Both presenters share
 * the activity's compositeSubscription with the text-change subscription.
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

import com.velrono.data.server.discover.entity.DiscoverAttentionUserBean;
import com.velrono.data.server.discover.response.DiscoverRecentAttentionUserModel;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.discover.adapter.DiscoverSearchUserAdapter;
import com.zaltenex.newclass.discover.model.DiscoverSearchTitleItemModel;
import com.zaltenex.newclass.discover.model.DiscoverSearchUserItemModel;
import com.zaltenex.newclass.discover.presenter.DiscoverUserSearchPresenter;
import com.zaltenex.newclass.discover.presenter.RecentAttentionUserPresenter;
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
 * 选择一个用户
 */

public class DiscoverSelectUserActivity extends AppBaseActivity {

    /**
     * Launches the picker; the chosen user comes back as an EventBus post from itemClickListener,
     * not as an activity result.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, DiscoverSelectUserActivity.class));
    }

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.status_view)
    LoadingDataStatusView mLoadingDataStatusView;

    @BindView(R.id.recycle_view)
    PullLoadMoreRecyclerView mUserSearchRecyclerView;//搜索人的列表
    @BindView(R.id.recycle_view_default)
    PullLoadMoreRecyclerView mRecentAttentionRecyclerView;//默认列表--最近联系人
    @BindView(R.id.edit_text_search)
    EditText mSearchText;
    @BindView(R.id.icon_clear)
    ImageView mClearView;

    /**
     * recentAdapter feeds the default list and searchAdapter the search list; each is created once
     * in onCreate and then refilled by the listeners.
     */
    private DiscoverSearchUserAdapter recentAdapter;
    private DiscoverSearchUserAdapter searchAdapter;
    private RecentAttentionUserPresenter recentPresenter;
    private DiscoverUserSearchPresenter searchPresenter;



    /**
     * Copies of the recent and followed users shown in the default list, so the empty-state checks
     * can count them without reading adapter rows; both start empty, so the empty checks count no
     * users until a load fills them.
     */
    private List<DiscoverAttentionUserBean> recentUsers = new ArrayList<>(0);
    private List<DiscoverAttentionUserBean> attentionUsers = new ArrayList<>(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_activity_select_user);
        ButterKnife.bind(this);

        // Clearing the text also fires a text change, so after the debounce the search rows are
        // reset and the default list is shown again.
        mClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                mSearchText.getText().clear();
                mClearView.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The subscription is added before searchPresenter and searchAdapter are assigned below;
        // RxTextView emits the current text at once on subscribe and skip(1) drops it, while every
        // later change waits out the 500 ms debounce. By then onCreate has finished. debounce
        // emits on a background scheduler, so observeOn brings onNext back to the main thread
        // before views are touched.
        compositeSubscription.add(RxTextView.textChanges(mSearchText)
                  .skip(1)
                  .debounce(500, TimeUnit.MILLISECONDS)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Subscriber<CharSequence>() {
                      @Override
                      public void onCompleted() {

                      }

                      @Override
                      public void onError(Throwable throwable) {

                      }

                      @Override
                      public void onNext(CharSequence s) {
                          updateSearch(s);
                      }

                      // Every settled text change starts a fresh search: the presenter is reset,
                      // load-more is re-enabled in case onNoMoreData switched it off for the last
                      // keyword, and old rows are cleared. Example: typing "ab" quickly emits only
                      // "ab" after the pause, so one search starts, not two.
                      public void updateSearch(CharSequence s) {
                          searchPresenter.reset();
                          mUserSearchRecyclerView.setHasMore(true);
                          searchAdapter.clearData();
                          searchAdapter.notifyDataSetChanged();

                          if (!TextUtils.isEmpty(s)) {
                              searchPresenter.setKeyword(s.toString());
                              searchPresenter.refresh();

                              mUserSearchRecyclerView.setVisibility(View.VISIBLE);
                              mRecentAttentionRecyclerView.setVisibility(View.GONE);
                              mClearView.setVisibility(View.VISIBLE);
                          } else {
                              // Empty text falls back to the default list, or to its empty state
                              // when no recent or followed users are stored.
                              updateRecentView();
                          }
                      }
                  }));

        recentAdapter = new DiscoverSearchUserAdapter(this);
        mRecentAttentionRecyclerView.setLinearLayout();
        mRecentAttentionRecyclerView.setAdapter(recentAdapter);
        // Pull-down reloads both recent and followed users; offline, it toasts and stops the
        // spinner itself, because no presenter call is made and so no callback will stop it.
        mRecentAttentionRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetConnected(getApplicationContext())) {
                    recentPresenter.loadRecentAndAttention();
                } else {
                    ToastUtils.showShort(getApplicationContext(), getString(R.string.network_not_available));
                    mRecentAttentionRecyclerView.setRefreshing(false);
                }
            }

            @Override
            public void onLoadMore() {
                if (NetworkUtils.isNetConnected(getApplicationContext())) {
                    // Pull-up calls the recent presenter's refresh; recentListener's onMoreData,
                    // onNoMore and onLoadFailed each end the load-more state, and offline it is
                    // ended here instead.
                    recentPresenter.refresh();
                } else {
                    ToastUtils.showShort(getApplicationContext(),
                            getString(R.string.network_not_available_new));
                    mRecentAttentionRecyclerView.finishLoadMore();
                }
            }
        });

        searchAdapter = new DiscoverSearchUserAdapter(this);
        mUserSearchRecyclerView.setLinearLayout();
        mUserSearchRecyclerView.setAdapter(searchAdapter);
        //下拉刷新
        mUserSearchRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Reruns the search for the presenter's current keyword; offline it toasts and
                // stops the spinner directly.
                if (NetworkUtils.isNetConnected(getApplicationContext())) {
                    searchPresenter.refresh();
                } else {
                    ToastUtils.showShort(getApplicationContext(), getString(R.string.network_not_available));
                    mUserSearchRecyclerView.setRefreshing(false);
                }
            }

            @Override
            public void onLoadMore() {
                if (NetworkUtils.isNetConnected(getApplicationContext())) {
                    // Asks for more results for the same keyword; they are appended in
                    // onGetMoreListData.
                    searchPresenter.loadMore();
                } else {
                    ToastUtils.showShort(getApplicationContext(),
                            getString(R.string.network_not_available_new));
                    mUserSearchRecyclerView.finishLoadMore();
                }
            }
        });

        // The pull listeners above only use these presenters when the user pulls, so creating them
        // after the lists are wired is enough.
        recentPresenter = new RecentAttentionUserPresenter(this, compositeSubscription);
        searchPresenter = new DiscoverUserSearchPresenter(this, compositeSubscription);

        // Listeners are attached before the initial load below so its results reach
        // recentListener.
        recentPresenter.setListener(recentListener);
        searchPresenter.setListener(searchListener);

        // The loading indicator stays until onLoadStart hides it or a result replaces it with the
        // empty state.
        mLoadingDataStatusView.showLoading();
        recentPresenter.loadRecentAndAttention();
    }

    /**
     * Decides by the search adapter's row count after a refresh: zero rows shows the empty-search
     * state and leaves list visibility unchanged.
     */
    private void updateSearchView() {
        // 如果没有数据状态视图显示列表
        if (searchAdapter.getDatas().size() == 0) {
            // 状态视图显示空数据
            mLoadingDataStatusView.showImageAndTextHidingProgress(R.mipmap.empty_search, "您搜索的用户不存在~");
        } else {
            //数据视图显示数据
            mUserSearchRecyclerView.setVisibility(View.VISIBLE);
            mRecentAttentionRecyclerView.setVisibility(View.GONE);
            mLoadingDataStatusView.hide();
        }
    }

    /**
     * 显示默认列表，无数据时显示空状态
     */
    private void updateRecentView() {
        // The spinner is stopped first because this also runs after a pull-down; the empty branch
        // is taken only when both stored lists are empty.
        mRecentAttentionRecyclerView.setRefreshing(false);
        if (recentUsers.size() == 0 && attentionUsers.size() == 0) {
            mLoadingDataStatusView.showImageAndTextHidingProgress(R.mipmap.discover_no_attention, "暂无关注的人");
        } else {
            mRecentAttentionRecyclerView.setVisibility(View.VISIBLE);
            mUserSearchRecyclerView.setVisibility(View.GONE);
            mLoadingDataStatusView.hide();
        }
    }



    /**
     * Handles the default list's results and keeps recentUsers, attentionUsers and recentAdapter
     * rows in step.
     */
    private RecentAttentionUserPresenter.RecentAttentionListener recentListener =
            new RecentAttentionUserPresenter.RecentAttentionListener() {
                // A full load rebuilds both stored lists and all rows. With 2 recent and 3
                // followed users the rows are: recent title, 2 users, followed title, 3 users, 7
                // in all; a section without users gets no title.
                @Override
                public void onDataLoaded(DiscoverRecentAttentionUserModel recentAttentionUserModel) {
                    //最近联系人
                    recentAdapter.clearData();
                    recentUsers.clear();
                    if (recentAttentionUserModel.getRecentUserList() != null && !recentAttentionUserModel.getRecentUserList().isEmpty()) {
                        recentUsers.addAll(recentAttentionUserModel.getRecentUserList());
                        if (recentUsers.size() > 0) {
                            DiscoverSearchTitleItemModel titleItemModel = new DiscoverSearchTitleItemModel();
                            titleItemModel.titleString = "最近联系人";
                            // The recent title goes in at index 0 and each recent user at i+1, so
                            // this section always comes first.
                            recentAdapter.addData(0,titleItemModel);
                            for (int i = 0; i < recentUsers.size(); i++) {
                                DiscoverSearchUserItemModel itemModel = new DiscoverSearchUserItemModel();
                                itemModel.itemClickListener = itemClickListener;
                                itemModel.userInfo = recentUsers.get(i);
                                recentAdapter.addData(i+1, itemModel);
                            }
                        }
                    }
                    //关注列表
                    attentionUsers.clear();
                    if (recentAttentionUserModel.getAttentionUserList() != null && !recentAttentionUserModel.getAttentionUserList().isEmpty()) {
                        attentionUsers.addAll(recentAttentionUserModel.getAttentionUserList());
                        if (attentionUsers.size() > 0) {
                            DiscoverSearchTitleItemModel titleItemModel1 = new DiscoverSearchTitleItemModel();
                            titleItemModel1.titleString = "关注的人";
                            // The followed section is appended after the recent rows, which lets
                            // onMoreData keep appending followed users at the end.
                            recentAdapter.addData(titleItemModel1);
                            for (int i = 0; i < attentionUsers.size(); i++) {
                                DiscoverSearchUserItemModel itemModel1 = new DiscoverSearchUserItemModel();
                                itemModel1.itemClickListener = itemClickListener;
                                itemModel1.userInfo = attentionUsers.get(i);
                                recentAdapter.addData(itemModel1);
                            }
                        }
                    }
                    // One notifyDataSetChanged after all inserts redraws the list once.
                    recentAdapter.notifyDataSetChanged();

                    updateRecentView();//控制视图显示
                    mRecentAttentionRecyclerView.setRefreshing(false);//下拉刷新的
                }

                @Override
                public void onMoreData(List<DiscoverAttentionUserBean> attentionUserBeen) {
                    // Extra followed users are added to the stored list and after the last adapter
                    // row; no title row is added here.
                    attentionUsers.addAll(attentionUserBeen);
                    for (int i = 0; i < attentionUserBeen.size(); i++) {
                        DiscoverSearchUserItemModel itemModel = new DiscoverSearchUserItemModel();
                        itemModel.itemClickListener = itemClickListener;
                        itemModel.userInfo = attentionUserBeen.get(i);
                        recentAdapter.addData(itemModel);
                    }
                    recentAdapter.notifyDataSetChanged();
                    mRecentAttentionRecyclerView.finishLoadMore();
                }

                @Override
                public void onLoadFailed(Throwable error) {
                    // Both spinners are stopped because the failure may follow either a pull-down
                    // or a pull-up.
                    mRecentAttentionRecyclerView.setRefreshing(false);
                    mRecentAttentionRecyclerView.finishLoadMore();
                    // The empty state appears only when neither recent nor attention users were
                    // loaded.
                    if (recentUsers.size() == 0 && attentionUsers.size() == 0) {
                        mLoadingDataStatusView.showImageAndTextHidingProgress(R.mipmap.discover_no_attention, "暂无关注的人");
                    }
                }

                @Override
                public void onEmpty() {
                    // Unlike onLoadFailed, only recentUsers is checked before showing the empty
                    // state.
                    if (recentUsers.size() == 0) {
                        mLoadingDataStatusView.showImageAndTextHidingProgress(R.mipmap.discover_no_attention, "暂无关注的人");
                    }
                }

                @Override
                public void onNoMore() {
                    mRecentAttentionRecyclerView.setRefreshing(false);
                    mRecentAttentionRecyclerView.finishLoadMore();
                    // Turning load-more off keeps further pull-ups from calling the presenter.
                    mRecentAttentionRecyclerView.setHasMore(false);
                }

                @Override
                public void onLoadStart() {
                    // Hiding the status view here removes the initial loading indicator once a
                    // load begins.
                    mLoadingDataStatusView.hide();
                }
            };


    /**
     * Handles search results: a refresh replaces the search rows and load-more appends to them.
     */
    private DiscoverUserSearchPresenter.OnRefreshViewEvent searchListener =
            new DiscoverUserSearchPresenter.OnRefreshViewEvent() {
                @Override
                public void showLoadingDialog() {

                }

                @Override
                public void dismissLoadingDialog() {
                    mLoadingDataStatusView.hide();
                }

                @Override
                public void onRefreshListData(List<DiscoverAttentionUserBean> attentionUserBeenList, String keyword) {
                    mUserSearchRecyclerView.setRefreshing(false);
                    // Results are applied only while the box still holds text; a response arriving
                    // after the user cleared it is dropped so it cannot cover the default list.
                    if (!TextUtils.isEmpty(mSearchText.getText().toString())) {
                        searchAdapter.clearData();
                        // The adapter gets the keyword the presenter returned with these results,
                        // not the box's current text.
                        searchAdapter.setKeyword(keyword);
                        for (int i = 0; i < attentionUserBeenList.size(); i++) {
                            DiscoverSearchUserItemModel itemModel = new DiscoverSearchUserItemModel();
                            itemModel.itemClickListener = itemClickListener;
                            itemModel.userInfo = attentionUserBeenList.get(i);
                            searchAdapter.addData(itemModel);
                        }
                        searchAdapter.notifyDataSetChanged();

                        updateSearchView();//控制视图显示
                    }
                }

                @Override
                public void onGetMoreListData(List<DiscoverAttentionUserBean> attentionUserBeenList, String keyword) {
                    // Appends after the existing rows without clearing, then ends the load-more
                    // spinner.
                    for (int i = 0; i < attentionUserBeenList.size(); i++) {
                        DiscoverSearchUserItemModel itemModel = new DiscoverSearchUserItemModel();
                        itemModel.itemClickListener = itemClickListener;
                        itemModel.userInfo = attentionUserBeenList.get(i);
                        searchAdapter.addData(itemModel);
                    }
                    searchAdapter.notifyDataSetChanged();
                    mUserSearchRecyclerView.finishLoadMore();
                }

                @Override
                public void onNoData() {
                    // No results and errors both stop both spinners and show the same empty-search
                    // message, so a failed request looks like a search with no matches.
                    mUserSearchRecyclerView.setRefreshing(false);
                    mUserSearchRecyclerView.finishLoadMore();
                    mLoadingDataStatusView.showImageAndTextHidingProgress(R.mipmap.empty_search, "您搜索的用户不存在~");
                }

                @Override
                public void onError(Throwable error) {
                    mUserSearchRecyclerView.setRefreshing(false);
                    mUserSearchRecyclerView.finishLoadMore();
                    mLoadingDataStatusView.showImageAndTextHidingProgress(R.mipmap.empty_search, "您搜索的用户不存在~");
                }

                @Override
                public void onNoMoreData() {
                    mUserSearchRecyclerView.setRefreshing(false);
                    mUserSearchRecyclerView.finishLoadMore();
                    // Load-more stays off until updateSearch re-enables it for the next keyword.
                    mUserSearchRecyclerView.setHasMore(false);
                }
            };

    /**
     * Shared by every user row in both lists; the clicked view's tag must hold a
     * DiscoverAttentionUserBean, since the cast throws ClassCastException for any other non-null
     * tag.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            DiscoverAttentionUserBean user = (DiscoverAttentionUserBean) view.getTag();
            // The user is posted on the default EventBus under the name discover_on_select_user
            // before the picker closes; the post is not sticky, so only subscribers already
            // registered receive it.
            EventBus.getDefault().post(NamedValue.of("discover_on_select_user", user));
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };
}
