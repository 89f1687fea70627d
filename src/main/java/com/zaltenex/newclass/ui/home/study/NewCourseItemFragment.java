/*
 * Shows one tab of the user's purchased courses as a pull-to-refresh, load-more list, and turns
 * taps on each course card into pinning, hiding, signing or opening a course screen. onCreateView
 * builds the adapter and its click listener, then creates a NewCoursePresenter for mGoodsType. For
 * a logged-in user, initData then either shows a list handed in through setInitData (types 0 and
 * 4) or asks the presenter to load one. The presenter reports back through the
 * INewCourseFragmentView callbacks below, which update the adapter and the refresh and empty
 * views, and pin or hide successes are passed to the parent CategoryNewCourseFragment through
 * refreshOtherFragments.
 */
package com.zaltenex.newclass.ui.home.study;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.velrono.data.db.entity.DBUserGoods;
import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.velrono.data.server.entity.UserFeature;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.cloudschool.CSCategoryGroupPhaseListActivity;
import com.zaltenex.newclass.cspro.activity.CSProHomeActivity;
import com.zaltenex.newclass.download.AlreadyDownloadActivity;
import com.zaltenex.newclass.faq.FaqGroupListActivity;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.studycenter.categorylist.StudyGoodsDetailActivity;
import com.zaltenex.newclass.studycenter.recentlive.RecentLiveListActivity;
import com.zaltenex.newclass.ui.browse.BrowseActivity;
import com.zaltenex.newclass.ui.home.HomeActivity;
import com.zaltenex.newclass.ui.protocol.MyProtocolActivity;
import com.zaltenex.newclass.utils.NetworkUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.evernote.android.state.State;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.livefront.bridge.Bridge;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.NetworkStatusUtils;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class NewCourseItemFragment extends BaseScreenFragment implements View.OnClickListener, HomeActivity.OnLoginResultListener,
    INewCourseFragmentPresenter.INewCourseFragmentView {

  private PullLoadMoreRecyclerView recyclerView;
  private LoadingDataStatusView loadingView;
  private INewCourseFragmentPresenter presenter;
  private StudyGoodsListActRecyclerAdapter adapter;
  private boolean firstLoad = true;
  private boolean needRefresh = false;
  /**
   * Last value given to setHaveNoReadFaq; refreshFaqBadge copies it into the adapter, which may
   * not exist yet when the setter is called.
   */
  private boolean haveNoReadFaq = false;

  /**
   * Restored by Bridge after recreation; initData shows this list directly instead of loading
   * goods when mGoodsType is 0 or 4.
   */
  @State ArrayList<DBUserGoods> mInitDBUserGoods;
  /**
   * Selects the tab's behaviour and must be set through setGoodsType before onCreateView, since
   * that is where the adapter and presenter read it. Value 4 follows its own rules throughout: no
   * item touch helper, different click handling, and it is mapped to 0 in getGoodsType.
   */
  @State int mGoodsType = 0;

  /**
   * Optional parent; when null, subscriptions use this fragment's own container and goods changes
   * are reported to no one.
   */
  private CategoryNewCourseFragment categoryFragment;

  public static NewCourseItemFragment newInstance() {
    return new NewCourseItemFragment();
  }

  public void setGoodsType(int goodsType) {
    this.mGoodsType = goodsType;
  }

  /**
   * The list is cast, so the caller must pass an ArrayList; keeping that type lets the state saver
   * store it as a Serializable.
   */
  public void setInitData(List<DBUserGoods> data) {
    mInitDBUserGoods = (ArrayList<DBUserGoods>) data;
  }

  public void setCategoryFragment(CategoryNewCourseFragment categoryFragment) {
    this.categoryFragment = categoryFragment;
  }

  /**
   * Can be called before the view exists, because refreshFaqBadge skips the adapter until
   * onCreateView has created it.
   */
  public void setHaveNoReadFaq(boolean haveNoReadFaq) {
    this.haveNoReadFaq = haveNoReadFaq;
    refreshFaqBadge();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Bridge fills the @State fields back in only on recreation, so values set through
    // setGoodsType and setInitData are not overwritten on first creation.
    if (savedInstanceState != null) {
      Bridge.restoreInstanceState(this, savedInstanceState);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    Bridge.saveInstanceState(this, outState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases whatever Bridge holds for this instance.
    Bridge.clear(this);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.frg_item_new_course, null);
    recyclerView = (PullLoadMoreRecyclerView) contentView.findViewById(R.id.item_new_course_frg_recycle_view);
    loadingView = (LoadingDataStatusView) contentView.findViewById(R.id.item_new_course_frg_loading_layout);
    recyclerView.setLinearLayout();
    adapter = new StudyGoodsListActRecyclerAdapter(getActivity());
    adapter.setListType(mGoodsType);
    adapter.setClickListener(new StudyGoodsListActRecyclerAdapter.OnStudyGoodsListActClickListener() {
      @Override
      public void onPrivateSchoolEnterClick() {
        EventTracker.trackEvent(getContext(), "MyLearning_clickYun");
        openCloudSchool();
      }

      @Override
      public void onGoodsItemClick(DBUserGoods goods) {
        // Returns without tracking or navigating when the adapter hands back no item.
        if (goods == null) {
          return;
        }
        // Cards with getSafeIsGoodsUp() of 0 or above take this branch; -1 or less fall to the
        // else below, where sign status is not checked at all.
        if (goods.getSafeIsGoodsUp() > -1) {
          EventTracker.trackEvent(getContext(), "MyLearning_clickCommodityCard");
          // Sign status 1 blocks entry: tabs other than 4 show the sign dialog, while type 4 only
          // toasts for invalid or expired goods and otherwise does nothing.
          if (goods.getSignStatus() == 1) {
            if (mGoodsType != 4) {
              showSignDialog(goods.getGoodsId(), goods.getSafeBuyOrderId(), goods.getSafeBuyType());
            } else {
              if (!goods.isGoodsVaild()) {
                ToastUtils.show(getContext(), "无效未签署协议课程，不可以操作~");
              } else if (goods.isGoodsOutOfDate()) {
                ToastUtils.show(getContext(), "商品有协议未签署！");
              }
            }
          } else {
            // Study-pro goods open CSProHomeActivity only while valid and not expired; every other
            // case falls back to the detail screen with the current tab type.
            if (goods.isStudyPro() && goods.isGoodsVaild() && !goods.isGoodsOutOfDate()) {
              CSProHomeActivity.start(getActivity(), goods.getGoodsId(), goods.getGoodsName(),
                  goods.getSecondCategory(), goods.getSafeEndTime(), goods.getSafeBuyOrderId(),
                  goods.getSafeBuyType(), goods.getSafeGoodsType());
            } else {
              StudyGoodsDetailActivity.start(getActivity(), goods,mGoodsType);
            }
          }

        } else {
          if (!goods.isGoodsOutOfDate() && goods.isGoodsVaild()) {
            if (goods.isStudyPro()) {
              CSProHomeActivity.start(getActivity(), goods.getGoodsId(), goods.getGoodsName(),
                  goods.getSecondCategory(), goods.getSafeEndTime(), goods.getSafeBuyOrderId(),
                  goods.getSafeBuyType(), goods.getSafeGoodsType());
            } else {
              // Valid, unexpired non-pro goods open the detail screen with type 0 rather than
              // mGoodsType, unlike the fallback below.
              StudyGoodsDetailActivity.start(getActivity(), goods,0);
            }
          } else {
            StudyGoodsDetailActivity.start(getActivity(), goods,mGoodsType);
          }
        }
      }

      @Override
      public void onEnterExamServiceClick() {
        EventTracker.trackEvent(getContext(), "MyLearning_clickprepareation");
        BrowseActivity.startBrowse(getActivity(), getResources().getString(R.string.detail_guidance_url,
            UserUtils.getUserId()));
      }

      @Override
      public void onEnterScheduleClick() {
        EventTracker.trackEvent(getContext(), "MyLearning_clickschedule");
        BrowseActivity.startBrowse(getActivity(), getResources().getString(R.string.detail_schedule_url,
            UserUtils.getUserId()));
      }


      @Override
      public void onUpTopItemClick(DBUserGoods goods) {
        // The network check comes first, so an offline tap sends neither an event nor a request.
        if (!NetworkStatusUtils.isConnected(getContext())) {
          ToastUtils.show(getContext(), "请检查当前网络状态！");
          return;
        }

        // A value above 0 marks the card as pinned, so the same menu item toggles: pinned goods
        // are unpinned, all others pinned. Going over the pin limit is reported back through
        // onUpGoodsOverFlow.
        if (goods.getSafeIsGoodsUp() > 0) {
          EventTracker.trackEvent(getContext(), "MyLearning_unstickCommodityCard");
          presenter.cancelGoodsInfo(goods.getGoodsId(), goods.getSafeBuyOrderId(), goods.getSafeBuyType());
        } else {
          EventTracker.trackEvent(getContext(), "MyLearning_stickCommodityCard");
          presenter.upGoodsInfo(goods.getGoodsId(), goods.getSafeBuyOrderId(), goods.getSafeBuyType());
        }
      }

      @Override
      public void onHideItemClick(DBUserGoods goods) {
        EventTracker.trackEvent(getContext(), "MyLearning_hideCommodityCard");
        if (!NetworkStatusUtils.isConnected(getContext())) {
          ToastUtils.show(getContext(), "请检查当前网络状态！");
          return;
        }
        // Only pinned goods ask for confirmation before hiding; both dialog buttons close the
        // swipe menu, but only the right one calls the presenter.
        if (goods.getSafeIsGoodsUp() > 0) {
          new CommonDialog.Builder(getActivity())
              .setTitle(R.string.tips)
              .setMessage(getResources().getString(R.string.item_course_hide_notice))
              .setLeftButton(R.string.cancel, new CommonDialog.OnButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, int id) {
                  adapter.closeSwipeMenu();
                }
              }).setRightButton("隐藏", new CommonDialog.OnButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog, int id) {
              adapter.closeSwipeMenu();
              presenter.hideGoodsInfo(goods.getGoodsId(), goods.getSafeBuyOrderId(), goods.getSafeBuyType());
            }
          }).setCancelable(false).create().show();
        } else {
          adapter.closeSwipeMenu();
          presenter.hideGoodsInfo(goods.getGoodsId(), goods.getSafeBuyOrderId(), goods.getSafeBuyType());
        }

      }

      @Override
      public void onCancelHideItemClick(DBUserGoods goods) {
        EventTracker.trackEvent(getContext(), "MyLearning_unhideCommodityCard");
        if (!NetworkStatusUtils.isConnected(getContext())) {
          ToastUtils.show(getContext(), "请检查当前网络状态！");
          return;
        }
        presenter.cancelHideGoodsInfo(goods.getGoodsId(), goods.getSafeBuyOrderId(), goods.getSafeBuyType());
      }

      @Override
      public void onSignImplClick(DBUserGoods goods) {
        // Type 4 blocks the protocol screen for invalid or expired goods; other tabs always open
        // it.
        if (mGoodsType == 4) {
          if (!goods.isGoodsVaild()) {
            ToastUtils.show(getContext(), "无效未签署协议课程，不可以操作~");
            return;
          } else if (goods.isGoodsOutOfDate()) {
            ToastUtils.show(getContext(), "课程已过期！");
            return;
          }
        }
        MyProtocolActivity.startForGoods(getActivity(), goods.getGoodsId(), goods.getSafeBuyOrderId(), goods.getSafeBuyType());
      }

      @Override
      public void onRecentLiveClick() {
        RecentLiveListActivity.start(getActivity());
      }


      @Override
      public void onAlreadyDownloadClick() {
        AlreadyDownloadActivity.start(getActivity());
      }

      @Override
      public void popSignWindowNotice(DBUserGoods goods) {
        showSignDialog(goods.getGoodsId(), goods.getSafeBuyOrderId(), goods.getSafeBuyType());
      }

      @Override
      public void onAnswerFaqClick() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
          EventTracker.trackEvent(getContext(), "MyLearning_clickQA");
          FaqGroupListActivity.start(getActivity());
        } else {
          ToastUtils.show(getContext(), "无网络情况下 答疑服务不可用！");
        }
      }
    });

    recyclerView.setAdapter(adapter);
    recyclerView.setOnPullLoadMoreListener(pullLoadMoreListener);
    // Only tabs other than 4 get the adapter's item touch helper.
    if (mGoodsType != 4) {
      adapter.attachItemTouchHelper(recyclerView);
    }

    // The presenter must exist and know the tab type before initData runs, because initData calls
    // it straight away.
    presenter = new NewCoursePresenter(this);
    presenter.setGoodsType(mGoodsType);
    initData();
    return contentView;
  }

  /**
   * Logged-out users see no list; onHandleLogin later shows it and loads. Logged-in tabs 0 and 4
   * show the list passed in through setInitData, or the empty view if it is null or empty, and do
   * not request the goods list here; every other tab loads the first page from the presenter.
   */
  private void initData() {
    if (!UserUtils.isLogin()) {
      recyclerView.setVisibility(View.GONE);
    } else {
      // The first page asks for the user's features and cloud-school categories (the reminders' cache).
      if (mGoodsType == 0) {
        presenter.getUserFeatureInfo(true);
        presenter.getPrivateSchoolInfos();
      }
      if (mGoodsType == 0 || mGoodsType == 4) {
        if (mInitDBUserGoods != null && mInitDBUserGoods.size() > 0) {
          recyclerView.setRefreshing(false);
          recyclerView.setVisibility(View.VISIBLE);
          // Example: if getMorePageCount() returned 10, ten handed-in items would enable load-more
          // and seven would disable it, since a short first page means nothing is left.
          if (mInitDBUserGoods.size() >= presenter.getMorePageCount()) {
            recyclerView.setHasMore(true);
          } else {
            recyclerView.setHasMore(false);
          }
          if (adapter != null) {
            adapter.setData(mInitDBUserGoods);
            adapter.notifyDataSetChanged();
          }
        } else {
          loadingView.showTextWithImageResource("当前没有此分类课程哦~", R.mipmap.ic_empty_course);
          recyclerView.setVisibility(View.GONE);
          loadingView.setVisibility(View.VISIBLE);
        }
        // Runs whether or not handed-in data was found, matching the reset loadGoods does before a
        // fresh fetch.
        presenter.reset();
      } else {
        loadGoods(false);
      }
    }
  }

  /**
   * Reloads from the first page with the same calls as loadGoods(false), but is skipped when
   * onCreateView has not yet created the presenter.
   */
  public void refreshGoodsList() {
    if (presenter != null) {
      presenter.reset();
      presenter.getUserBuyGoodsList(false, true);
    }
  }

  /**
   * Reads the cloud-school category list that CommonPreferences holds as JSON and opens it, unless
   * the list is empty or the stored sign status requires a signature first.
   */
  private void openCloudSchool() {
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }
    ArrayList<CSCategoryTotalBean> totalClassList = new ArrayList<>();
    String csCategoryInfo = CommonPreferences.getInstance().getCsCategoryInfos();
    // A null preference leaves the empty list in place; the null check below also covers a null
    // result from Gson.
    if (null != csCategoryInfo) {
      Gson gson = new Gson();
      totalClassList = gson.fromJson(csCategoryInfo,
          new TypeToken<List<CSCategoryTotalBean>>() {
          }.getType());
    }
    if (null == totalClassList || totalClassList.size() <= 0) {
      ToastUtils.show(getContext(), "你还没有购买云私塾课程");
    } else {
      if (isSignRequired()) {
        // Zeros select the branch in showSignDialog's confirm handler that carries no goods, order
        // or buy type.
        showSignDialog(0, 0, 0);
      } else {
        CSCategoryGroupPhaseListActivity.start(getActivity(), totalClassList);
      }
    }
  }

  /**
   * needClearData goes straight to the presenter; only refresh() passes true.
   */
  private void loadGoods(boolean needClearData) {
    presenter.reset();
    presenter.getUserBuyGoodsList(needClearData, true);
  }

  /**
   * Rebinds only the first row with a payload, so the badge changes without rebinding the whole
   * list; nothing happens before the adapter exists.
   */
  private void refreshFaqBadge() {
    if (adapter != null) {
      adapter.setTodayHaveAnswer(haveNoReadFaq);
      if (adapter.getDatas() != null && adapter.getDatas().size() > 0) {
        adapter.notifyItemChanged(0, "refreshHaveFaq");
      }
    }
  }


  /**
   * Pull and load-more both check the network first; offline they toast and stop their own
   * spinner, since no presenter callback will arrive to do it.
   */
  private PullLoadMoreRecyclerView.PullLoadMoreListener pullLoadMoreListener = new PullLoadMoreRecyclerView.PullLoadMoreListener() {

    @Override
    public void onRefresh() {
      if (NetworkStatusUtils.isConnected(getContext())) {
        EventTracker.trackEvent(getContext(), "MyLearning_refresh");
        loadGoods(false);
      } else {
        ToastUtils.show(getActivity(), getString(R.string.network_not_available_new));
        recyclerView.setRefreshing(false);
      }
    }

    @Override
    public void onLoadMore() {
      if (NetworkStatusUtils.isConnected(getContext())) {
        EventTracker.trackEvent(getContext(), "MyLearning_loading");
        presenter.getNextBuyGoodsList();
      } else {
        ToastUtils.show(getActivity(), getString(R.string.network_not_available_new));
        recyclerView.finishLoadMore();
      }

    }
  };

  @Override
  public void onRefreshBuyGoodsListSuccess(List<DBUserGoods> data) {
    recyclerView.setRefreshing(false);
    if (data != null && data.size() > 0) {
      recyclerView.setVisibility(View.VISIBLE);
    }
    if (data != null && data.size() >= presenter.getMorePageCount()) {
      recyclerView.setHasMore(true);
    } else {
      recyclerView.setHasMore(false);
    }

    if (adapter != null) {
      adapter.setData(data);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void showLoadingDialog() {
    ProgressDialogUtils.showProgressDialog(getActivity());
  }

  @Override
  public void disLoadingDialog() {
    ProgressDialogUtils.dismissProgressDialog();
  }

  @Override
  public void onNoData() {
    if (mGoodsType == 0) {
      recyclerView.setRefreshing(false);
      recyclerView.finishLoadMore();
    } else {
      recyclerView.setVisibility(View.GONE);
      showEmptyView();
    }

    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  private void showEmptyView() {
    loadingView.showTextWithImageResource("当前没有此分类课程哦~", R.mipmap.ic_empty_course);
    loadingView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onNoMoreData() {
    recyclerView.setRefreshing(false);
    recyclerView.finishLoadMore();
    recyclerView.setHasMore(false);
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    ToastUtils.show(getContext(), "没有更多数据");
  }

  @Override
  public void onNoMoreDataWithOutNotify() {
    recyclerView.setRefreshing(false);
    recyclerView.finishLoadMore();
    recyclerView.setHasMore(false);
    ToastUtils.show(getContext(), "没有更多数据");
  }

  @Override
  public void onGetGoodsListError() {
    recyclerView.setRefreshing(false);
    recyclerView.finishLoadMore();
    recyclerView.setHasMore(false);
    ToastUtils.show(getContext(), "数据加载异常");
  }

  @Override
  public CompositeSubscription getCompositeSubscription() {
    if (categoryFragment != null) {
      return categoryFragment.getCompositeSubscription();
    } else {
      return mCompositeSubscription;
    }
  }

  @Override
  public void onGetBuyGoodsListSuccess(List<DBUserGoods> data) {
    if (data != null) {
      adapter.addData(data);
      adapter.notifyDataSetChanged();
      recyclerView.finishLoadMore();
    } else {
      adapter.notifyDataSetChanged();
      onNoMoreData();
    }
  }


  @Override
  public void popH5Exam() {
    EventTracker.trackEvent(getContext(), "LearningCenter_AutoEnter_Marketing");
    BrowseActivity.startBrowse(getActivity(), getResources().getString(R.string.detail_guidance_url, UserUtils.getUserId()));
  }

  @Override
  public void judgePrivateSchoolVisibleState() {
    boolean k = CommonPreferences.getInstance().isExistPrivateSchool();
    if (adapter != null) {
      adapter.setHaveNoReadFaq(k);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void refreshUserFeatureInfoView(UserFeature userFeature) {
    if (adapter != null) {
      adapter.setUserFeature(userFeature);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onHandleLogout() {
    recyclerView.setVisibility(View.GONE);
  }

  /**
   * Shows the list hidden at logout and reloads from the first page.
   */
  @Override
  public void onHandleLogin(boolean firstLogin) {
    recyclerView.setVisibility(View.VISIBLE);
    loadGoods(false);
  }

  @Override
  public void refresh() {
    loadGoods(true);
  }

  @Override
  protected String title() {
    return "学习中心";
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  private boolean isSignRequired() {
    return CommonPreferences.getInstance().getSignStatus() == 1;
  }

  /**
   * The ids reach MyProtocolActivity only when the user taps the right button; the cancel button
   * has no listener.
   */
  private void showSignDialog(int goodsId, long orderId, int buyType) {
    new CommonDialog.Builder(getActivity())
        .setTitle(R.string.tips)
        .setMessage(getResources().getString(R.string.course_sign_string))
        .setLeftButton(R.string.cancel, null)
        .setRightButton(R.string.sign_dialog_right_text_notice, new CommonDialog.OnButtonClickListener() {
          @Override
          public void onClick(CommonDialog dialog, int id) {
            // all-zero arguments mean the cloud school protocol rather than a specific goods
            if (goodsId == 0 &&
                orderId == 0L &&
                buyType == 0) {
              MyProtocolActivity.startForCs(getActivity());
            } else {
              MyProtocolActivity.startForGoods(getActivity(), goodsId, orderId, buyType);
            }
          }
        }).setCancelable(false).create().show();

  }

  /**
   * Entry point for changes made in another tab; it does nothing until onCreateView has created
   * the presenter, whose result comes back through the onRefreshOtherGoodsType callbacks.
   */
  public void refreshOtherGoodsType(int goodsId, int goodsType, int refreshType) {
    if (presenter != null) {
      presenter.refreshOtherGoodsTypeInfo(goodsId, goodsType, refreshType);
    }
  }

  @Override
  public int getGoodsType() {
    return mGoodsType != 4 ? mGoodsType : 0;
  }

  @Override
  public int getGoodsValid() {
    return mGoodsType != 4 ? 1 :
        5;
  }

  @Override
  public void onUpGoodsSuccess(int goodsId) {
    ToastUtils.show(getContext(), "置顶成功");
    if (adapter != null) {
      adapter.setSwipeOpen(false);
      adapter.notifyDataSetChanged();
    }
    notifyCategoryOfGoodsChange(goodsId, 1, 1);
  }

  @Override
  public void onCancelUpGoodsSuccess(int goodsId) {
    if (adapter != null) {
      adapter.setSwipeOpen(false);
      adapter.notifyDataSetChanged();
    }
    notifyCategoryOfGoodsChange(goodsId, 0, 1);
  }

  @Override
  public void onHideGoodsSuccess(int goodsId) {
    if (adapter != null) {
      adapter.setSwipeOpen(false);
      adapter.notifyDataSetChanged();
      // An adapter left empty after hiding switches to the empty view.
      if (adapter.getDatas() != null && adapter.getDatas().size() <= 0) {
        showEmptyView();
      }
    }
    notifyCategoryOfGoodsChange(goodsId, -1, 2);
  }

  @Override
  public void onCancelHideGoodsSuccess(int goodsId) {
    if (adapter != null) {
      adapter.setSwipeOpen(false);
      adapter.notifyDataSetChanged();
      if (adapter.getDatas() != null && adapter.getDatas().size() <= 0) {
        showEmptyView();
      }
    }
    notifyCategoryOfGoodsChange(goodsId, 0, 2);
  }

  @Override
  public void onUpGoodsFailure(String errorDesc) {
    ToastUtils.show(getContext(), errorDesc);
  }

  @Override
  public void onCancelUpGoodsFailure(String errorMsg) {
    ToastUtils.show(getContext(), errorMsg);
  }

  @Override
  public void onHideGoodsFailure(String errorMsg) {
    ToastUtils.show(getContext(), errorMsg);
  }

  @Override
  public void onCancelHideGoodsFailure(String errorMsg) {
    ToastUtils.show(getContext(), errorMsg);
  }

  @Override
  public List<DBUserGoods> getAdapterData() {
    if (adapter != null) {
      return adapter.getDatas();
    } else {
      return null;
    }
  }

  @Override
  public void onRefreshOtherGoodsTypeUpSuccess() {
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }


  /**
   * Reports a change to the parent along with this tab's type. Callers pass refreshTag 1 for pin
   * changes (refreshType 1 pinned, 0 unpinned) and 2 for hide changes (-1 hidden, 0 unhidden).
   */
  private void notifyCategoryOfGoodsChange(int goodsId, int refreshType, int refreshTag) {
    if (categoryFragment != null) {
      categoryFragment.refreshOtherFragments(mGoodsType, goodsId, refreshType, refreshTag);
    }
  }

  @Override
  public void onRefreshOtherGoodsTypeUpFailure(int errorCode) {
    // errorCode 0 matches the refreshType sent for an unpin, so any other code is reported as a
    // failed pin.
    if (errorCode == 0) {
      ToastUtils.show(getContext(), "取消置顶失败！");
    } else {
      ToastUtils.show(getContext(), "置顶功能失败！");
    }
  }

  @Override
  public void onRefreshOtherGoodsTypeHideSuccess() {
    // A hide change in another tab may have emptied or refilled this list, so list visibility and
    // the empty view are both set here.
    if (adapter != null) {
      if (adapter.getDatas() != null && adapter.getDatas().size() > 0) {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
      } else {
        showEmptyView();
      }
    }
  }

  @Override
  public void onRefreshOtherGoodsTypeHideFailure(int errorCode) {
    // errorCode -1 matches the refreshType sent for a hide; any other code is reported as a failed
    // unhide.
    if (errorCode == -1) {
      ToastUtils.show(getContext(), "隐藏商品失败！");
    } else {
      ToastUtils.show(getContext(), "取消隐藏失败！");
    }
  }

  @Override
  public void onUpGoodsOverFlow() {
    ToastUtils.show(getContext(), "最大置顶数为3个！");
  }

  @Override
  public void isHaveNoReadReq(boolean isHaveNoReadReq) {
    setHaveNoReadFaq(isHaveNoReadReq);
  }


}
