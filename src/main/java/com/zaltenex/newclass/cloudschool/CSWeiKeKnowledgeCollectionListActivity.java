/*
 * Shows the knowledge points collected for one WeiKe course and lets the user remove collections
 * while in an edit mode. onCreate reads the course id, builds the adapter and presenter, and asks
 * the presenter for the list. The presenter answers through setDatas, and after a removal through
 * cancelCollectionWeiKeSuccess, which reloads the list. Selection lives on each
 * CSWeiKePartTaskBean's isSelected flag, and the select-all and delete buttons are recomputed from
 * those flags after every change. selectedIdsBuffer holds the comma-joined knowledgeId list sent
 * with a cancel request, built either from the user's selection or from entries whose knowledge is
 * null.
 */
package com.zaltenex.newclass.cloudschool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.CSWeiKePartTaskListBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cloudschool.adapter.CSWeiKeKnowledgeCollectionListAdapter;
import com.zaltenex.newclass.cloudschool.contract.CSWeiKeKnowledgeCollectionListContract;
import com.zaltenex.newclass.cloudschool.contract.CSWeiKeKnowledgeCollectionListPresenter;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class CSWeiKeKnowledgeCollectionListActivity extends AppBaseActivity implements View.OnClickListener, CSWeiKeKnowledgeCollectionListContract.View {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private LoadingDataStatusView loadingView;


    //Bottom Bar
    private View bottomBar;
    private Button selectAllButton;
    private Button deleteButton;

    /**
     * Flipped only by toggleEditMode; the bottom bar is visible and the adapter is in edit mode
     * exactly while this is true, and both buttons ignore clicks otherwise.
     */
    private boolean isEditMode;
    private CSWeiKeKnowledgeCollectionListContract.Presenter presenter;

    private CSWeiKeKnowledgeCollectionListAdapter adapter;
    private com.halzhang.android.download.DownloadManager downloadManager;
    /**
     * Read from "extra_weike_id" with 0 when missing, and sent with every load and cancel request.
     */
    private int weiKeId;
    /**
     * The last non-empty list passed to setDatas, which is also handed to the adapter; it stays
     * null until the first non-empty result arrives.
     */
    private List<CSWeiKePartTaskListBean.CSWeiKePartTaskBean> dataList;
    /**
     * Reused for every cancel request: cleared, filled as knowledgeId values each followed by a
     * comma, then stripped of the last comma, so ids 5 and 9 give "5,9".
     */
    private StringBuffer selectedIdsBuffer = new StringBuffer();


    /**
     * The extra key must match the one onCreate reads back.
     */
    public static void start(Context context,int weiKeId) {
        Intent intent = new Intent(context, CSWeiKeKnowledgeCollectionListActivity.class);
        intent.putExtra("extra_weike_id",weiKeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cswei_ke_knowledge_collection_list);

        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.cs_weike_knowledge_collection_list_recycler_view);
        loadingView = findViewById(R.id.cs_weike_knowledge_collection_list_loading_view);

        bottomBar = findViewById(R.id.cs_weike_knowledge_collection_list_bottom_bar);
        selectAllButton = findViewById(R.id.btn_option_1);
        deleteButton = findViewById(R.id.btn_option_2);
        deleteButton.setText("删除");

        downloadManager = com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        weiKeId = getIntent().getIntExtra("extra_weike_id",0);

        adapter = new CSWeiKeKnowledgeCollectionListAdapter(this);
        recyclerView.setAdapter(adapter);

        // The presenter shares the base activity's compositeSubscription and this screen's
        // download manager, and the first load passes isFirst as true.
        presenter = new CSWeiKeKnowledgeCollectionListPresenter(compositeSubscription, this,downloadManager);
        loadCollectionList(true);

        setupListeners();
    }

    private void setupListeners() {
        // The buttons are refreshed from the current flags before edit mode flips, so the bottom
        // bar already has the right labels when it appears.
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v, TitleBar titleBar) {
                updateSelectAllButton();
                updateDeleteButton();
                toggleEditMode();
            }
        });


        adapter.setListener(new CSWeiKeKnowledgeCollectionListAdapter.OnCSWeiKeCollectionItemClickListener() {
            @Override
            public void onEditModeCSCollectionItemClick(int position, boolean isSelected) {
                List<CSWeiKePartTaskListBean.CSWeiKePartTaskBean> dataList = adapter.getItems();
                if(dataList != null) {
                    CSWeiKePartTaskListBean.CSWeiKePartTaskBean taskBean = dataList.get(position);
                    if(taskBean.knowledge != null) {
                        taskBean.isSelected = !taskBean.isSelected;
                    }else {
                        ToastUtils.showMessage(getApplicationContext(),"当前知识点已经被删除");
                    }
                }

                updateSelectAllButton();
                updateDeleteButton();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCSCollectionItemClick(int position) {
                // The raw cast needs the list given to setDatas to be an ArrayList at runtime,
                // otherwise it throws ClassCastException; the tapped position is passed so the
                // detail screen can open on that entry.
                CSWeiKeKnowledgeDetailActivity.start(CSWeiKeKnowledgeCollectionListActivity.this,(ArrayList) dataList,0, 1,weiKeId,position);
            }
        });

        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }


    /**
     * Delete is enabled once at least one selectable entry is selected; isAllSelected(false) is
     * true when none is, and also when the list is empty.
     */
    public void updateDeleteButton(){
        boolean cancelSelect = isAllSelected(false);
        if(cancelSelect){
            deleteButton.setEnabled(false);
        }else{
            deleteButton.setEnabled(true);
        }
    }

    /**
     * The label offers to cancel select-all only when every selectable entry is already selected.
     */
    public void updateSelectAllButton(){
        boolean selectedAll = isAllSelected(true);
        if(selectedAll){
            selectAllButton.setText("取消全选");
        }else{
            selectAllButton.setText("全选");
        }
    }

    /**
     * Changes the title text, bottom bar and adapter mode together and returns the new state.
     * Selection flags are not reset, so choices survive leaving and re-entering edit mode.
     */
    public boolean toggleEditMode() {
        isEditMode = !isEditMode;
        if (isEditMode) {
            titleBar.setRightText("取消");
        } else {
            titleBar.setRightText("删除");
        }
        bottomBar.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        adapter.setEditMode(isEditMode);
        adapter.notifyDataSetChanged();
        return isEditMode;
    }

    // 当 selected == true 时 方法返回的是是否是全选状态，当 selected == false 时 方法返回的是是否为全取消状态
    public boolean isAllSelected(boolean selected) {
        // An empty or missing list counts as both all-selected and all-unselected. Entries with null
        // knowledge cannot be selected, so they are not counted.
        if (adapter.getItems() != null) {
            for (CSWeiKePartTaskListBean.CSWeiKePartTaskBean taskBean : dataList) {
                // The XOR is true when a flag differs from the wanted state; with selected true,
                // one selectable entry still unselected makes the method return false.
                if (taskBean.knowledge != null && (taskBean.isSelected ^ selected)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Entries with null knowledge are skipped so they never become selected. Always returns true,
     * and the caller must notify the adapter itself.
     */
    public boolean setAllSelected(boolean selected) {
        if (adapter.getItems() != null) {
            for (CSWeiKePartTaskListBean.CSWeiKePartTaskBean taskBean : dataList) {
                if(taskBean.knowledge != null){
                    taskBean.isSelected = selected;
                }
            }
        }
        return true;
    }


    @Override
    public void setPresenter(CSWeiKeKnowledgeCollectionListContract.Presenter presenter) {
        attachPresenter((CSWeiKeKnowledgeCollectionListContract.Presenter)presenter);
    }

    public void attachPresenter(CSWeiKeKnowledgeCollectionListContract.Presenter presenter) {

    }

    @Override
    public boolean isActive() {
        // Reports the view as active until finish has been called.
        return !isFinishing();
    }

    private void loadCollectionList(boolean isFirst) {
        presenter.getWeiKeKnowledgeCollectionList(isFirst,weiKeId);
    }

    @Override
    public void showLoadingDialog() {
        ProgressDialogUtils.showProgressDialog(this);
    }


    @Override
    public void dismissLoadingDialog() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    /**
     * The dialog appears only when the buffer holds ids, and the cancel request is sent only from
     * its confirm button.
     */
    private void confirmDelete(){
        if (selectedIdsBuffer.length() > 0) {
            new CommonDialog.Builder(this)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.cs_weike_knowledge_delete_notice)
                    .setRightButton(R.string.ok, new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, int which) {
                            requestCancelCollection();
                        }
                    })
                    .show();
        }
    }

    private void requestCancelCollection(){
        // Sends whatever the buffer holds at this moment, so the buffer must be filled before this
        // is called.
        presenter.cancelCollectionWeiKeTaskList(weiKeId,2, selectedIdsBuffer.toString());
    }

    /**
     * Unlike setDatas, this sends the request straight away without a confirmation dialog. With
     * ids 3 and 7 selected the buffer becomes "3,7".
     */
    private void deleteSelectedItems(){
        selectedIdsBuffer.delete(0, selectedIdsBuffer.length());
        for (CSWeiKePartTaskListBean.CSWeiKePartTaskBean chapter : dataList) {
            if (chapter.isSelected) {
                selectedIdsBuffer.append(chapter.knowledgeId)
                        .append(",");
            }
        }
        if (selectedIdsBuffer.length() > 0) {
            selectedIdsBuffer.deleteCharAt(selectedIdsBuffer.length() - 1);
        }

        requestCancelCollection();
    }

    @Override
    public void cancelCollectionWeiKeSuccess() {

        ToastUtils.showMessage(getApplicationContext(),"已取消被删除的收藏");
        if (isEditMode) {
            toggleEditMode();
        }
        loadCollectionList(true);
    }

    @Override
    public void setDatas(List<CSWeiKePartTaskListBean.CSWeiKePartTaskBean> datas) {
        // On a null or empty result, dataList and the adapter keep their earlier contents and only
        // the empty view is shown.
        if(datas != null && datas.size() > 0){
            this.dataList = datas;

            // Entries whose knowledge is null are gathered for removal; with entries 4 (null
            // knowledge) and 6, the buffer becomes "4" and the user is asked to confirm.
            selectedIdsBuffer.delete(0, selectedIdsBuffer.length());
            for (CSWeiKePartTaskListBean.CSWeiKePartTaskBean chapter : dataList) {
                if (chapter.knowledge == null) {
                    selectedIdsBuffer.append(chapter.knowledgeId)
                            .append(",");
                }
            }
            if (selectedIdsBuffer.length() > 0) {
                selectedIdsBuffer.deleteCharAt(selectedIdsBuffer.length() - 1);
                confirmDelete();
            }

            adapter.setItems(datas);
            adapter.notifyDataSetChanged();
        }else {
            loadingView.showEmpty("暂无收藏");
            loadingView.setVisibility(View.VISIBLE);
        }
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Select-all switches between all selected and none selected; after either button the
        // labels and rows are refreshed from the flags.
        switch (v.getId()) {
            case R.id.btn_option_1:
                if (isEditMode) {
                    boolean selectedAll = isAllSelected(true);
                    if (selectedAll) {
                        setAllSelected(false);
                    } else {
                        setAllSelected(true);
                    }

                    updateSelectAllButton();
                    updateDeleteButton();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_option_2:
                if (isEditMode) {
                    deleteSelectedItems();
                }
                break;
        }
        // The tracking call runs on every click, whichever button it was and whether or not edit
        // mode is on.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
