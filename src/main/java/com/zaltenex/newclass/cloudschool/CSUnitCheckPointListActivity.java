/*
 * Shows the checkpoint tasks of one unit in a two-column grid, opened through start with the unit
 * id, phase id and unit name as intent extras. onCreate wires the views, builds a
 * UnitCheckPointListPresenter over a disk cache and this view, then loadData asks it for the
 * unit's tasks and for the last-learned task. The contract callbacks setDatas, getCSLastLearnTask
 * and onloadCSUnitDataFailure fill the grid, the last-learn bar and the error state. Tapping a
 * grid cell or the continue view opens CSCheckPointDetailActivity with the whole adapter list plus
 * the chosen task, while the title bar's right button looks up the phase name in the local
 * database before opening the phase detail screen.
 */
package com.zaltenex.newclass.cloudschool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBCSCategoryPhase;
import com.velrono.data.db.entity.DBCSCategoryPhaseDao;
import com.velrono.data.server.entity.CSLastLearnTaskBean;
import com.velrono.data.server.entity.CheckPointPhaseUnitList;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cloudschool.adapter.UnitListRecycleViewAdapter;
import com.zaltenex.newclass.cloudschool.contract.CSUnitCheckPointListContract;
import com.zaltenex.newclass.cloudschool.contract.UnitCheckPointListPresenter;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.cache.SimpleDiskLruCache;

import java.util.List;

/**
 * 阶段单元列表，显示具体的单元列表项
 *
 */
public class CSUnitCheckPointListActivity extends AppBaseActivity implements UnitListRecycleViewAdapter.OnUnitListItemClickListener,
        CSUnitCheckPointListContract.View{

    /**
     * The three extra keys must match those read back in onCreate, where a missing id becomes 0
     * and a missing name leaves the layout's default title.
     */
    public static void start(Context context, int unitId, int phaseId, String unitName) {
        Intent i = new Intent(context, CSUnitCheckPointListActivity.class);
        i.putExtra("extra_unit_id", unitId);
        i.putExtra("extra_phase_id", phaseId);
        i.putExtra("extra_unit_name", unitName);
        context.startActivity(i);
    }

    private TitleBar titleBar;

    private View lastLearnLayout;
    private TextView lastLearnTitle;
    private View lastLearnContinueView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadingDataStatusView loadingView;
    private UnitListRecycleViewAdapter adapter;

    private UnitCheckPointListPresenter presenter;

    /**
     * Fetched with the application context in onCreate and closed again in onDestroy.
     */
    private SimpleDiskLruCache diskCache;

    /**
     * Read from the intent in onCreate; unitId drives both presenter requests, and phaseId and
     * unitId are both handed to every detail screen opened from here.
     */
    private int unitId;
    private int phaseId;
    private String unitName;

    public void bindPresenter(CSUnitCheckPointListContract.Presenter presenter) {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_csunit_check_point_list);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v, TitleBar bar) {
                // The database query runs on every right-button click, filtering stored phases by
                // the phaseId taken from the intent.
                List<DBCSCategoryPhase> dbCSCategoryPhaseList = DatabaseManager.getInstance().getCSCategoryPhaseDao().queryBuilder().where(DBCSCategoryPhaseDao.Properties.PhaseId.eq(phaseId)).list();
                // Fallback title used when the query returns null or an empty list.
                String title = "阶段名称";
                if(dbCSCategoryPhaseList != null && dbCSCategoryPhaseList.size() > 0){
                    // If several rows share the phase id, only the first one's name is used.
                    title = dbCSCategoryPhaseList.get(0).getPhaseName();
                }
                CSPhaseDetailActivity.start(v.getContext(), phaseId, title);
            }
        });

        lastLearnLayout = findViewById(R.id.cs_unit_activity_last_learn_layout);
        lastLearnTitle = findViewById(R.id.cs_unit_activity_last_learn_item_title);
        lastLearnContinueView = findViewById(R.id.cs_unit_activity_last_learn_continue_view);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.cs_unit_activity_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.cs_unit_list_recycle_view);
        loadingView = (LoadingDataStatusView) findViewById(R.id.cs_unit_activity_loading_view);

        // Two columns per row; the spacing between cells comes from GridDividerDecoration.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridDividerDecoration(this));
        adapter = new UnitListRecycleViewAdapter(this);
        adapter.setListener(this);

        diskCache = SimpleDiskLruCache.getInstance(getApplicationContext());

        recyclerView.setAdapter(adapter);
        // compositeSubscription is inherited from AppBaseActivity; the presenter must exist before
        // loadData runs below.
        presenter = new UnitCheckPointListPresenter(compositeSubscription, diskCache, this);

        // The ids must be read before loadData, because both presenter calls take unitId.
        unitId = getIntent().getIntExtra("extra_unit_id", 0);
        phaseId = getIntent().getIntExtra("extra_phase_id", 0);
        unitName = getIntent().getStringExtra("extra_unit_name");
        if(!TextUtils.isEmpty(unitName)){
            titleBar.setTitle(unitName);
        }
        // The first load lets the presenter use cached data; pull-to-refresh passes false instead.
        loadData(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }
        });
    }

    /**
     * isNeedCache reaches only the task-list request; the last-learn request takes the unit id
     * alone.
     */
    private void loadData(boolean isNeedCache) {
        presenter.getCheckPointByUnitId(isNeedCache, unitId);
        presenter.getCSLastLearnTask(unitId);
    }

    @Override
    public void onUnitListItemClick(CheckPointPhaseUnitList.PhaseUnitTask item) {
        // Hands over the whole current adapter list together with the tapped task and both ids.
        CSCheckPointDetailActivity.launch(this, adapter.getDatas(), item, phaseId, unitId);
    }

    @Override
    public void showLoadingDialog() {
        ProgressDialogUtils.showProgressDialog(this);
    }

    @Override
    public void dismissLoadingDialog() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    @Override
    public void getCSLastLearnTask(CSLastLearnTaskBean bean) {
        if (bean != null) {
            lastLearnLayout.setVisibility(View.VISIBLE);
            lastLearnTitle.setText("上次学习到：" + bean.title);
            lastLearnContinueView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The matching task is looked up by task_id in the grid's data at click time,
                    // so if the grid is still empty or holds no task with bean.taskId the click
                    // opens nothing.
                    CheckPointPhaseUnitList.PhaseUnitTask item = null;
                    for (CheckPointPhaseUnitList.PhaseUnitTask it : adapter.getDatas()) {
                        if (it.task_id == bean.taskId) {
                            item = it;
                            break;
                        }
                    }

                    if (item != null) {
                        CSCheckPointDetailActivity.launch(CSUnitCheckPointListActivity.this, adapter.getDatas(), item, phaseId, unitId);
                    }
                    // Analytics tracking runs whether or not a matching task was found.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } else {
            lastLearnLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDatas(List<CheckPointPhaseUnitList.PhaseUnitTask> datas) {
        // Stops the refresh spinner for the first load and for pull-to-refresh alike.
        refreshLayout.setRefreshing(false);
        if(datas != null && datas.size() > 0){
            adapter.setData(datas);
            adapter.notifyDataSetChanged();
        } else {
            // A null or empty list disables pull-to-refresh and shows the empty-state view,
            // leaving the adapter with whatever data it held before.
            refreshLayout.setEnabled(false);
            loadingView.showEmpty("当前单元列表任务为空！");
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onloadCSUnitDataFailure(String message) {
        refreshLayout.setRefreshing(false);
        // An empty message skips only the toast; the net-error view is shown in every failure
        // case.
        if(!TextUtils.isEmpty(message)){
            ToastUtils.show(getApplicationContext(), message);
        }
        loadingView.showNetError();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(diskCache != null) {
            diskCache.close();
        }
    }

    @Override
    public void setPresenter(CSUnitCheckPointListContract.Presenter presenter) {
        bindPresenter((CSUnitCheckPointListContract.Presenter) presenter);
    }

    /**
     * Pads all four sides of each cell equally, so neighbouring cells end up separated by twice
     * the spacing.
     */
    private static class GridDividerDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridDividerDecoration(Context context) {
            // 3 dp converted to pixels once; at a density of 2.0 that is about 6 px per side, so
            // about 12 px between neighbouring cells.
            spacing = DensityUtils.dipToPx(context, 3.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }
}
