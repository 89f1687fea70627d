/*
 * Runs the screen that shows the user's credit balance, a list of credit goods, a new-user task
 * list and a daily task list. onCreate reads the starting values from the launching intent, builds
 * the views, wires three listener objects into an IntegrationPresenter and calls reloadData, which
 * issues four independent requests. Each presenter callback writes its own section into the shared
 * adapter and stops the pull-refresh spinner. Data is reloaded on pull-to-refresh, on a tap of the
 * status view, on an ON_REFRESH_USER_CREDIT bus event and, selectively, in onResume through two
 * pending flags that task navigation sets.
 */
package com.zaltenex.newclass.integration;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.velrono.data.server.integration.entity.IntegrationGoods;
import com.velrono.data.server.integration.entity.IntegrationTask;
import com.velrono.data.server.integration.entity.UserIntegration;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.account.userinfo.UserInfoActivity;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.integration.adapter.MyIntegrationAdapter;
import com.zaltenex.newclass.integration.presenter.IntegrationPresenter;
import com.zaltenex.newclass.integration.widget.IntegrationTipsWindow;
import com.zaltenex.newclass.liveinfo.LiveAuditoriumGroupListActivity;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.ui.browse.BrowseActivity;
import com.zaltenex.newclass.ui.home.HomeActivity;
import com.zaltenex.newclass.ui.invite.InviteActivity;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.lorlanex.android.service.AppRouter;
import com.yy.android.educommon.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分页面
 */

public class MyIntegrationActivity extends AppBaseActivity {
    /**
     * Tapping it calls reloadData. On Lollipop and later its top margin is increased by the status
     * bar height so it sits below the transparent status bar.
     */
    protected LoadingDataStatusView statusView;
    private TitleBar titleBar;
    private PullLoadMoreRecyclerView recyclerView;
    private MyIntegrationAdapter adapter;

    private IntegrationPresenter presenter;

    /**
     * Read from the "credit" extra, defaulting to 0. Used as the displayed balance whenever the
     * user-integration request fails or errors.
     */
    private int initialCredit;  // 页面传入的初始积分
    /**
     * Starts at 0 and is set by the success or failure callback. It is the value handed to the
     * usage-detail screen, so a tap before the first callback passes 0.
     */
    private int userCredit;     // 用户的积分

    /**
     * Both invite values come from intent extras and are only forwarded unchanged to
     * InviteActivity.
     */
    private int inviteCouponValue;  // 邀请码的金额
    private int inviteCredit;   // 邀请码的积分

    /**
     * Set before opening a screen where a task may be completed. onResume then reloads only the
     * new-user list (type 1) and clears the flag, so the reload happens once.
     */
    private boolean pendingTaskRefresh = false;    // 标识是否待刷新任务列表
    /**
     * Counterpart flag that makes onResume reload only the daily list (type 2).
     */
    private boolean pendingInviteRefresh = false;  // 标识邀请码任务是否待刷新

    private MyIntegrationAdapter.EventListener adapterEventListener = new MyIntegrationAdapter.EventListener() {
        @Override
        public void onSeeIntegrationDetail() {
            // 查看使用详情
            EventTracker.trackEvent(MyIntegrationActivity.this, "MyPoints_clickPointsDetail");
            IntegrationUsedDetailActivity.start(MyIntegrationActivity.this, userCredit);
        }

        @Override
        public void onSeeAllGoods() {
            // 查看全部积分商品
            EventTracker.trackEvent(MyIntegrationActivity.this, "MyPoints_clickAllAward");
            IntegrationMallActivity.start(MyIntegrationActivity.this);
        }

        @Override
        public void onTakeCredit(IntegrationTask integrationTask) {
            //点击领取积分
            EventTracker.trackEvent(MyIntegrationActivity.this, "MyPoints_clickReceivePoint");
            // The outcome arrives asynchronously in presenterEventListener, through
            // onSubmitTaskSuccess or onSubmitTaskFailed.
            presenter.submitTask(compositeSubscription, integrationTask);
        }

        @Override
        public void goToFinishTask(IntegrationTask integrationTask) {
            //点击去完成任务
            EventTracker.trackEvent(MyIntegrationActivity.this, "MyPoints_clickFulfilTask");
            // Maps the task's category id to a destination. Ids with no case only record the
            // tracking event. Only the branches that set a pending flag cause a task list to be
            // reloaded on return.
            switch (integrationTask.creditCategoryId) {
                case 7: {
                    HomeActivity.startWithTab(MyIntegrationActivity.this, 0);
                    break;
                }
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15: {
                    HomeActivity.startWithTab(MyIntegrationActivity.this, 2);
                    break;
                }
                case 6: {
                    LiveAuditoriumGroupListActivity.launch(MyIntegrationActivity.this);
                    // Makes onResume refetch the new-user task list when the user comes back.
                    pendingTaskRefresh = true;
                    break;
                }
                case 4:
                case 5: {
                    UserInfoActivity.start(MyIntegrationActivity.this);
                    pendingTaskRefresh = true;
                    break;
                }
                case 8: {
                    InviteActivity.start(MyIntegrationActivity.this, inviteCouponValue, inviteCredit);
                    // Makes onResume refetch the daily task list when the user comes back.
                    pendingInviteRefresh = true;
                    break;
                }
                case 18:
                case 20: {
                    // No pending flag is set here, so the lists change on return only if another
                    // refresh trigger fires.
                    AppRouter.openPublishDynamic(MyIntegrationActivity.this);
                    break;
                }
            }
        }
    };

    private PullLoadMoreRecyclerView.PullLoadMoreListener pullLoadMoreListener = new PullLoadMoreRecyclerView.PullLoadMoreListener() {
        @Override
        public void onRefresh() {
            //用户下拉刷新时，若网络有连接，则重新加载数据
            if (NetworkUtils.isNetworkAvailable(MyIntegrationActivity.this)) {
                // Reloads all four sections. Each success callback clears the refreshing state.
                reloadData();
            } else {
                ToastUtils.show(MyIntegrationActivity.this, getString(R.string.network_not_available));
                // No request is sent on this path, so no callback will stop the spinner; it is
                // stopped here.
                recyclerView.setRefreshing(false);
            }
        }

        // Left empty because initViews calls setHasMore(false), which disables paging.
        @Override
        public void onLoadMore() {

        }
    };

    private IntegrationPresenter.OnGetUserIntegrationListener userIntegrationListener = new IntegrationPresenter.OnGetUserIntegrationListener() {

        @Override
        public void onGetUserIntegrationSuccess(UserIntegration userIntegration) {
            // 获取用户积分数据成功
            adapter.setUserIntegration(userIntegration);
            adapter.notifyDataSetChanged();
            recyclerView.setRefreshing(false);
            // Assigned after the adapter is updated, so a later detail-screen tap passes the
            // server value.
            userCredit = userIntegration.credit;

        }

        @Override
        public void onGetUserIntegrationFailed(String s) {
            // 获取失败时，使用页面传入的积分
            UserIntegration temp = new UserIntegration();
            temp.uid = String.valueOf(UserUtils.getUid());
            temp.credit = initialCredit;
            adapter.setUserIntegration(temp);
            adapter.notifyDataSetChanged();
            recyclerView.setRefreshing(false);
            userCredit = initialCredit;
        }

        @Override
        public void onError(Throwable t) {
            // Errors are handled exactly like a failure. The message argument is null because the
            // failure path never reads it.
            onGetUserIntegrationFailed(null);
        }
    };

    private IntegrationPresenter.OnGetDataEventListener dataEventListener = new IntegrationPresenter.OnGetDataEventListener() {
        @Override
        public void showLoadingDialog() {

        }

        @Override
        public void dismissLoadingDialog() {

        }

        @Override
        public void onGetGoodsListSuccess(List<IntegrationGoods> goodsList) {
            // 展示获取到的商品列表
            adapter.setGoods(goodsList);
            adapter.notifyDataSetChanged();
            recyclerView.setRefreshing(false);
        }

        @Override
        public void onGetGoodsListFailed(String s) {

        }

        // The type echoes the third argument passed by loadNewUserTasks (1) or loadDailyTasks (2).
        // Any other type only triggers a notify.
        @Override
        public void onGetTaskListSuccess(int type, List<IntegrationTask> taskList) {
            // 展示获取到的任务列表数据
            if (type == 1) {
                // 过滤掉 status 为 2 的任务
                List<IntegrationTask> newUserTaskList = new ArrayList<>(0);
                // Example: tasks with statuses [0, 2, 1] leave a two-item list holding the first
                // and third tasks.
                for (int i = 0; i < taskList.size(); i++) {
                    IntegrationTask task = taskList.get(i);
                    if (task.status != 2) {
                        newUserTaskList.add(task);
                    }
                }
                adapter.setNewUserTasks(newUserTaskList);
            } else if (type == 2) {
                // 直接展示
                adapter.setDailyTasks(taskList);
            }
            // Runs for every type. One refreshed list redraws the whole adapter and ends the
            // spinner.
            adapter.notifyDataSetChanged();
            recyclerView.setRefreshing(false);
        }

        @Override
        public void onGetTaskListFailed(String s) {

        }

        @Override
        public void onError(Throwable t) {

        }
    };

    private IntegrationPresenter.OnEventListener presenterEventListener = new IntegrationPresenter.OnEventListener() {
        @Override
        public void showLoadingDialog() {

        }

        @Override
        public void dismissLoadingDialog() {

        }

        @Override
        public void onSubmitTaskSuccess(IntegrationTask task) {
            // 提交任务成功
            String title = "";
            // Selects the title string shown in the tips window. Category ids not listed keep the
            // initial value.
            switch (task.creditCategoryId) {
                case 3:
                    title = "";
                    break;
                case 4:
                    title = "";
                    break;
                case 5:
                    title = "";
                    break;
                case 6:
                    title = "";
                    break;
                case 7:
                    title = "";
                    break;
                case 8:
                    title = "";
                    break;
                case 9:
                    title = "";
                    break;
                case 10:
                    title = "";
                    break;
                case 11:
                    title = "";
                    break;
                case 12:
                    title = "";
                    break;
                case 13:
                    title = "";
                    break;
                case 14:
                    title = "";
                    break;
                case 15:
                    title = "";
                    break;
                case 18:
                    title = "";
                    break;
                case 19:
                    title = "";
                    break;
                case 20:
                    title = "";
                    break;
            }

            // This activity is itself subscribed, so onEventMainThread calls reloadData. The new
            // balance and task states are fetched again and shown after a claim, and other
            // subscribers are notified as well.
            EventBus.getDefault().post(new MessageEvent(MessageType.ON_REFRESH_USER_CREDIT));

            final IntegrationTipsWindow tipsWindow = new IntegrationTipsWindow(MyIntegrationActivity.this);
            // A task with pending claims awards its credit once per claim. For example, credit 5
            // with unclaimedCount 3 shows 15, while an unclaimedCount of 0 or less shows 5.
            int credit = task.credit;
            if (task.unclaimedCount > 0) {
                credit = task.credit * task.unclaimedCount;
            }
            tipsWindow.setContent(title, credit);
            // Anchored to the recycler view, which is also the view used for the delayed dismissal
            // post.
            tipsWindow.show(recyclerView);
            // 显示2s
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tipsWindow.isShowing()) {
                        tipsWindow.dismiss();
                    }
                }
            }, 2000);
        }

        @Override
        public void onSubmitTaskFailed(String message) {
            // 提交任务失败
            ToastUtils.show(MyIntegrationActivity.this, message);
        }

        @Override
        public void onError(Throwable t) {

        }
    };


    /**
     * The extra keys here must match the ones read in onCreate. Missing keys fall back to 0 there.
     */
    public static void start(Context context, int initialCredit, int inviteCouponValue, int inviteCredit) {
        Intent starter = new Intent(context, MyIntegrationActivity.class);
        starter.putExtra("credit", initialCredit);
        starter.putExtra("inviteCouponValue", inviteCouponValue);
        starter.putExtra("inviteCredit", inviteCredit);
        context.startActivity(starter);
    }

    @Override
    protected boolean useTransparentStatusBar() {
        // The content draws under the status bar, which is why initViews pushes the title bar and
        // status view down on Lollipop and later.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integration);

        // getIntExtra returns 0 when the activity is started without these extras.
        initialCredit = getIntent().getIntExtra("credit", 0);
        inviteCouponValue = getIntent().getIntExtra("inviteCouponValue", 0);
        inviteCredit = getIntent().getIntExtra("inviteCredit", 0);

        initViews();
        // The presenter is created after initViews and gets its listeners before reloadData,
        // because every callback touches adapter and recyclerView.
        presenter = new IntegrationPresenter();
        presenter.setOnGetUserIntegrationListener(userIntegrationListener);
        presenter.setOnGetDataEventListener(dataEventListener);
        presenter.setOnEventListener(presenterEventListener);

        reloadData();

        // Registration makes the ON_REFRESH_USER_CREDIT events posted after a task claim reach
        // onEventMainThread. It is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    // 重新加载用户积分、商品列表和任务列表
    private void reloadData() {
        // The four requests are independent. Each one's callback fills only its own adapter
        // section, so one request failing leaves the other sections intact.
        presenter.getUserIntegration(compositeSubscription,UserUtils.getToken());
        loadGoods();
        loadNewUserTasks();
        loadDailyTasks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus delivery so a destroyed activity no longer reloads or touches its views.
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBottomViewVisibility(View.GONE);
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v, TitleBar titleBar) {
                EventTracker.trackEvent(MyIntegrationActivity.this, "MyPoints_clickRule");
                // The right title-bar action opens the rules page in BrowseActivity.
                BrowseActivity.startBrowseWithTitle(MyIntegrationActivity.this,
                        "http://mobile.example/statics/m/jifen/jifen.html",
                        "");
            }
        });
        statusView = (LoadingDataStatusView) findViewById(R.id.status_view);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        // The recycler view id is resolved from a different R class than the layout's other ids.
        recyclerView = (PullLoadMoreRecyclerView) findViewById(com.velrono.data.R.id.recycler_view);
        recyclerView.setOnPullLoadMoreListener(pullLoadMoreListener);
        recyclerView.setLinearLayout();
        // All data comes in a single load, so load-more stays off and onLoadMore is never needed.
        recyclerView.setHasMore(false);
        adapter = new MyIntegrationAdapter(this);
        adapter.setEventListener(adapterEventListener);

        // Example: with a 24px status bar and a 48px title bar, the title bar and status view move
        // down 24px. The refresh indicator then starts at 72px and ends at 72px plus 64dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = DensityUtils.getStatusBarHeight(getApplicationContext());
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) titleBar.getLayoutParams();
            params.topMargin += statusBarHeight;
            titleBar.setLayoutParams(params);

            int titleBarHeight = getResources().getDimensionPixelOffset(R.dimen.title_bar_height) + statusBarHeight;
            CoordinatorLayout.LayoutParams statParams = (CoordinatorLayout.LayoutParams) statusView.getLayoutParams();
            statParams.topMargin += statusBarHeight;
            statusView.setLayoutParams(statParams);

            recyclerView.setProgressViewOffset(false, titleBarHeight, DensityUtils.dpToPx(this, 64.0F) + titleBarHeight);
        }

        // The adapter is attached last, after the listener and layout adjustments are in place.
        recyclerView.setAdapter(adapter);
    }

    /**
     * 收到刷新积分事件后重新加载数据
     */
    public void onEventMainThread(MessageEvent event) {
        // Only the credit-refresh type triggers a reload. Other message types are ignored.
        if (event.type == MessageType.ON_REFRESH_USER_CREDIT) {
            reloadData();
        }
    }

    private void loadGoods() {
        presenter.getIntegrationGoodsList(compositeSubscription,UserUtils.getToken(), 0);
    }

    private void loadNewUserTasks() {
        presenter.getIntegrationTaskList(compositeSubscription,UserUtils.getToken(), 1);
    }

    private void loadDailyTasks() {
        presenter.getIntegrationTaskList(compositeSubscription,UserUtils.getToken(), 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each flag triggers one targeted reload and is then cleared, so later resumes do not
        // refetch.
        if (pendingTaskRefresh) {
            loadNewUserTasks();
            pendingTaskRefresh = false;
        }
        if (pendingInviteRefresh) {
            loadDailyTasks();
            pendingInviteRefresh = false;
        }
    }
}
