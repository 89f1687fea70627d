/*
 * Shows one private-tutoring phase as an expandable list of task groups, each holding downloadable
 * tasks, and lets the user pick tasks for offline download. onCreate reads the phase id from the
 * launching Intent, builds the header and adapter, and asks PhaseDetailPresenter for the groups.
 * The presenter answers through onSuccess or onFailure, which fill the shared phases list that the
 * adapter reads from. Download and homework-finish broadcasts trigger quiet reloads. The title
 * bar's right action toggles an edit mode in which the bottom bar's select-all and download
 * buttons act on the checked tasks, while tapping a task outside edit mode opens a player.
 */
package com.zaltenex.newclass.cloudschool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.MainThread;

import com.velrono.data.db.DatabaseManager;
import com.velrono.data.server.entity.PrivateSchoolTask;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cloudschool.contract.CSPhaseDetailContract;
import com.zaltenex.newclass.cloudschool.contract.PhaseDetailPresenter;
import com.zaltenex.newclass.cloudschool.offline.DownloadTaskItem;
import com.zaltenex.newclass.cloudschool.offline.TaskGroup;
import com.zaltenex.newclass.message.EventMessage;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageKeys;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.QaPreferences;
import com.zaltenex.newclass.utils.NavigationHelper;
import com.zaltenex.newclass.utils.NetworkInfoHelper;
import com.zaltenex.newclass.utils.NetworkUtils;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.zaltenex.newclass.widget.DataFailedView;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 私教-阶段列表页(任务 / 单元列表)
 */
public class CSPhaseDetailActivity extends AppBaseActivity implements View.OnClickListener,
        CSPhaseDetailContract.View {

    private TitleBar titleBar;
    private ExpandableListView listView;

    /**
     * When true, the header shows the tips view and hides progress and time. It is read from the
     * Intent with a default of true, so callers of start() get that layout.
     */
    private boolean fromNewTask;
    private int phaseId;
    /**
     * A percentage, shown both as text and on the header's ProgressBar when fromNewTask is false.
     */
    private int progress;
    private int caId;
    private int categoryId = -1;
    private String timeText;
    private String classesText;

    private View headerView;
    /**
     * Reads its groups and tasks straight from phases, so every change to that list must be
     * followed by notifyDataSetChanged.
     */
    private TaskAdapter adapter;

    /**
     * {@link TaskGroup} 列表
     */
    private List<TaskGroup> phases = new ArrayList<>(0);

    private View bottomBar;
    private Button tv_option_1;
    private Button tv_option_2;

    private PhaseDetailPresenter presenter;

    private DataFailedView failedView;

    /**
     * The activity's edit flag. toggleEditMode copies it into the adapter's own flag, and both
     * must agree for the checkboxes to match the button handlers.
     */
    private boolean editMode;

    /**
     * Only phase_id and title are put in the Intent. Every other extra read in onCreate falls back
     * to its default: caid and categoryId -1, progress 0, fromNewTask true.
     */
    public static void start(Context context, int phaseId, String title) {
        Intent intent = new Intent(context, CSPhaseDetailActivity.class);
        intent.putExtra("phase_id", phaseId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        caId = getIntent().getIntExtra("caid", -1);
        categoryId = getIntent().getIntExtra("categoryId", -1);

        // A missing phase id ends the activity before any view, receiver or presenter is set up.
        // onDestroy relies on the same -1 check to skip unregistering the receiver.
        if ((phaseId = getIntent().getIntExtra("phase_id", -1)) == -1) {
            finish();
            return;
        }
        progress = getIntent().getIntExtra("progress", 0);
        timeText = getIntent().getStringExtra("timeText");
        classesText = getIntent().getStringExtra("classes");
        fromNewTask = getIntent().getBooleanExtra("fromNewTask", true);

        setContentView(R.layout.activity_csphase_detail);
        initTitleBar();

        listView = findViewById(R.id.listview);
        initHeader();

        adapter = new TaskAdapter();
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(childClickListener);
        listView.setGroupIndicator(null);

        failedView = findViewById(R.id.data_failed_view);
        failedView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                loadTasks(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The presenter is given the download manager, the DAO session and this view. It reports
        // back through onSuccess, onFailure and isActive.
        presenter = new PhaseDetailPresenter(com.halzhang.android.download.DownloadManager.getInstance(this),
                DatabaseManager.getInstance().getDaoSession(), this);

        //注册需要监听的广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_homework_finish");
        myIntentFilter.addAction("download.intent.action.SUCCESS");
        myIntentFilter.addAction("download.intent.action.ADD_DOWNLOAD");
        myIntentFilter.addAction("download.intent.action.REMOVE_DOWNLOAD");

        // Registered only after phaseId is known to be present, which matches the guarded
        // unregister in onDestroy.
        registerReceiver(downloadReceiver, myIntentFilter);

        // The first load shows the progress dialog; later refreshes from broadcasts pass false.
        loadTasks(true);

        // Registration makes onEventMainThread receive posted MessageEvent objects until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Task/Unit列表Header View
     */
    private void initHeader() {
        // Inflated with no parent and added as a list header, so it scrolls together with the
        // groups.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_task_detail_header, null);
        listView.addHeaderView(headerView);
        if (fromNewTask) {
            headerView.findViewById(R.id.tips_view).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.progress_view).setVisibility(View.GONE);
            headerView.findViewById(R.id.time_view).setVisibility(View.GONE);
        } else {
            ((TextView) headerView.findViewById(R.id.time_text)).setText(timeText);
            ((TextView) headerView.findViewById(R.id.progress_text)).setText(progress + "%");
            ((ProgressBar) headerView.findViewById(R.id.progressBar)).setProgress(progress);
            headerView.findViewById(R.id.tips_view).setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        tv_option_1 = findViewById(R.id.btn_option_1);
        tv_option_2 = findViewById(R.id.btn_option_2);
        bottomBar = findViewById(R.id.rlyt_bottom_bar);

        tv_option_1.setOnClickListener(this);
        tv_option_2.setOnClickListener(this);

        titleBar.setTitle(getIntent().getStringExtra("title"));
        // The button labels are refreshed from the current checks before toggleEditMode flips the
        // mode and clears all checks.
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View view, TitleBar titleBar) {
                updateSelectAllButton();
                updateDownloadButton();
                toggleEditMode();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (phaseId != -1) {
            unregisterReceiver(downloadReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 编辑模式下切换选中状态，否则打开任务
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @SensorsDataInstrumented
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Looks the task up in phases by the group and child position that the callback
            // passes.
            final DownloadTaskItem downloadTaskItem = adapter.getChildItem(groupPosition, childPosition);
            final PrivateSchoolTask item = downloadTaskItem.getPrivateSchoolTask();
            if (editMode) {
                // 已经下载过的任务不支持选择
                if (!downloadTaskItem.hasDownloaded()) {
                    // Flipping a check changes whether select-all and download apply, so both
                    // buttons are recomputed before the list redraws.
                    downloadTaskItem.checked = !downloadTaskItem.checked;
                    updateSelectAllButton();
                    updateDownloadButton();
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A finished download plays from its local file path. Anything else, including a
                // download still in progress, goes to the streaming task player.
                if (downloadTaskItem.isDownloadComplete()) {
                    NavigationHelper.startWeikePlayerWithUrl(CSPhaseDetailActivity.this, item.title,
                            downloadTaskItem.getFilePath(), item.id, item.type, item.mTaskDetail.lessonId,
                            item.mTaskDetail.courseId, null, null);
                } else {
                    NavigationHelper.startTaskVideoPlayer(CSPhaseDetailActivity.this, item.title, item.id,
                            item.type, item.mTaskDetail.lessonId, item.mTaskDetail.courseId);
                }
            }
            SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
            // Returning false leaves the click unconsumed by this listener.
            return false;
        }
    };

    /**
     * All four actions end in a reload without the progress dialog, so the download labels and
     * finish states follow changes made outside this screen.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_homework_finish".equals(action)) {
                // 延迟刷新
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTasks(false);
                    }
                }, 2000);
            } else if ("download.intent.action.SUCCESS".equals(action) ||
                    "download.intent.action.ADD_DOWNLOAD".equals(action) ||
                    "download.intent.action.REMOVE_DOWNLOAD".equals(action)) {
                loadTasks(false);
            }
        }
    };

    private void loadTasks(boolean isShowLoading) {
        // Any failure or empty view is hidden first so that a retry starts from a clear screen.
        // onSuccess or onFailure later dismisses the dialog.
        failedView.hide();
        if (isShowLoading) {
            ProgressDialogUtils.showProgressDialog(this);
        }
        presenter.getTasks(phaseId);
    }

    /**
     * Following the greenrobot EventBus naming convention, this method is called on the main
     * thread for each posted MessageEvent while the activity is registered.
     */
    public void onEventMainThread(MessageEvent event) {
        if (event.type == MessageType.ON_PRIVATE_SCHOOL_LESSON_COMPLETION) {
            // 目前仅读取taskId，未做处理
            ((Integer) event.params.get("taskId")).intValue();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ===============================================================================================
    // 缓存相关
    // ===============================================================================================

    // 底部Bar是否已显示,未显示则显示，显示则隐藏
    public void toggleEditMode() {
        editMode = !editMode;

        bottomBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The adapter only reads its flag when it rebinds rows, so a notify follows.
        adapter.setEditMode(editMode);
        adapter.notifyDataSetChanged();

        //设置按键
        if (editMode) {
            titleBar.setRightText("");
        } else {
            titleBar.setRightText("");
        }
        // Clearing the checks on every toggle means a new edit session starts with nothing
        // selected, and leaving edit mode discards any selection.
        setAllChecked(false);
    }

    private void updateDownloadButton() {
        // isAllChecked(false) is true when no selectable task is checked. So the download button
        // is disabled exactly when nothing is chosen, and also when there are no selectable tasks
        // at all.
        if (isAllChecked(false)) {
            tv_option_2.setEnabled(false);
        } else {
            tv_option_2.setEnabled(true);

        }
    }

    private void updateSelectAllButton() {
        if (isAllChecked(true)) {
            tv_option_1.setText("");
        } else {
            tv_option_1.setText("");
        }
    }

    /**
     * Returns true when every task that is present, not downloaded and not downloading has a
     * checked value equal to the argument; downloaded or downloading tasks are ignored. Example:
     * selectable task A checked and B unchecked give false for true (B differs) and false for
     * false (A differs). With no selectable tasks, both calls return true.
     */
    private boolean isAllChecked(boolean checked) {
        boolean allChecked = true;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                DownloadTaskItem item = adapter.getChildItem(i, j);
                if (item != null &&
                        !item.hasDownloaded() &&
                        !item.downloading &&
                        item.checked ^ checked) {
                    allChecked = false;
                    // break only leaves the inner loop, and the outer loop keeps scanning.
                    // allChecked stays false either way, so the result is the same.
                    break;
                }
            }
        }

        return allChecked;
    }

    /**
     * Skips the same downloaded and downloading tasks that isAllChecked ignores, so the two
     * methods stay consistent.
     */
    private void setAllChecked(boolean checked) {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                DownloadTaskItem item = adapter.getChildItem(i, j);
                if (item != null &&
                        !item.hasDownloaded() &&
                        !item.downloading) {
                    item.checked = checked;
                }
            }
        }
    }

    // ===============================================================================================
    // 缓存操作处理
    // ===============================================================================================

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_option_1://全选
                if (editMode) {
                    // If every selectable task is already checked, this unchecks them all;
                    // otherwise it checks them all. The button therefore serves as both select-all
                    // and clear-all.
                    setAllChecked(!isAllChecked(true));
                    updateSelectAllButton();
                    updateDownloadButton();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_option_2://下载
                if (editMode) {
                    NetworkInfoHelper.NetworkType networkType = NetworkUtils.getNetworkType(this);
                    // Without a network, the handler stops before any download starts, and edit
                    // mode stays on.
                    if (networkType == NetworkInfoHelper.NetworkType.NO_NET) {
                        ToastUtils.showToast(this, "");
                        break;
                    }
                    // 非wifi状态下，如果设置为只允许wifi下载，不允许下载
                    if (QaPreferences.getInstance().getDownloadType() == false &&
                            (networkType == NetworkInfoHelper.NetworkType.G3 || networkType == NetworkInfoHelper.NetworkType.G2)) {
                        ToastUtils.showToast(this, "当前为网络状态与下载设置不一致，请移步至设置界面...");
                        break;
                    }
                    EventTracker.trackEvent(getApplicationContext(), "LearningCenter_Yunsishu_Download");

                    // Collects the DAO rows of the tasks whose download really started, so they
                    // can be saved together.
                    final List detailTasks = new ArrayList<>();
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                            DownloadTaskItem item = adapter.getChildItem(i, j);
                            // Checked tasks that already have a download are skipped.
                            if (item == null || !item.checked || item.hasDownloaded()) {
                                continue;
                            }

                            // Only a positive id from startDownload is treated as a started
                            // download. That id is stored on the task's row as the download
                            // foreign key.
                            long did = item.startDownload(StoragePathUtils.getVideoDir(this));
                            if (did > 0) {
                                item.getPrivateSchoolTask().dbDetailTask.setFkDownloadId(did);
                                detailTasks.add(item.getPrivateSchoolTask().dbDetailTask);
                            }
                        }
                    }

                    // insertOrReplaceInTx writes the whole list in one transaction on a background
                    // thread, and the UI does not wait for it to finish.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 保存到数据库
                            DatabaseManager.getInstance().getDetailTaskDao().insertOrReplaceInTx(detailTasks);
                        }
                    }).start();

                    adapter.notifyDataSetChanged();

                    // Posts KEY_DOWNLOAD_ADD through EventMessage, then leaves edit mode, which
                    // also clears the checks that were just used.
                    EventMessage.obtain(MessageKeys.KEY_DOWNLOAD_ADD).post();
                    toggleEditMode();
                    ToastUtils.showCustomToast(this, R.layout.download_toast_layout, Gravity.CENTER);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Called after each successful load. It expands every index from 0 up to the list view's item
     * count.
     */
    private void expandAllGroups() {
        for (int i = 0; i < listView.getCount(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public boolean isActive() {
        // Reports the view as usable until the activity starts finishing.
        return !isFinishing();
    }

    @Override
    public void onSuccess(List<TaskGroup> taskGroups) {
        ProgressDialogUtils.dismissProgressDialog();
        // A null or empty result keeps whatever groups are already shown. The empty view appears
        // only if nothing has been loaded yet.
        if (taskGroups != null && taskGroups.size() > 0) {
            phases.clear();
            phases.addAll(taskGroups);
            adapter.notifyDataSetChanged();
            expandAllGroups();
        } else {
            if (adapter.isEmpty()) {
                failedView.showEmpty("");
            }
        }
    }

    @Override
    public void onFailure(Throwable e) {
        Logger.error(this, e);
        ProgressDialogUtils.dismissProgressDialog();
        // Existing data stays on screen after a failed refresh. The failure view, whose click
        // retries with the dialog, appears only when the list is empty.
        if (adapter.isEmpty()) {
            failedView.showLoadFailed();
        }
    }

    @Override
    public void setPresenter(CSPhaseDetailContract.Presenter presenter) {
    }

    /**
     * Groups map to TaskGroup entries and children to each group's DownloadTaskItem tasks, all
     * read live from the activity's phases list.
     */
    private class TaskAdapter extends BaseExpandableListAdapter {

        private boolean editMode = false;

        @Override
        public int getGroupCount() {
            return phases.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return phases.get(groupPosition).tasks.size();
        }

        public TaskGroup getGroupItem(int groupPosition) {
            return phases.get(groupPosition);
        }

        public DownloadTaskItem getChildItem(int groupPosition, int childPosition) {
            return phases.get(groupPosition).tasks.get(childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupItem(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildItem(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // The positions themselves serve as ids.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;
            if (convertView == null) {
                // A row is inflated once, and later bindings reuse it through the holder kept in
                // the view's tag.
                convertView = getLayoutInflater().inflate(R.layout.item_phase_unit, null);
                holder = new GroupViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            TaskGroup taskGroup = getGroupItem(groupPosition);
            holder.nameText.setText(taskGroup.categoryName);
            // The lock icon follows the group's visible flag.
            holder.lockIcon.setVisibility(taskGroup.visible ? View.VISIBLE : View.GONE);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            TaskViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_phase_unit_task, null);
                holder = new TaskViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TaskViewHolder) convertView.getTag();
            }

            DownloadTaskItem downloadTaskItem = getChildItem(groupPosition, childPosition);

            // The checkbox appears only in edit mode, and only for tasks that are neither
            // downloading nor downloaded. These are the same tasks that isAllChecked and
            // setAllChecked consider.
            holder.checkBox.setVisibility(editMode && !downloadTaskItem.downloading && !downloadTaskItem.hasDownloaded()
                    ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(downloadTaskItem.checked);
            // 完成状态处理
            holder.finishStatusText.setVisibility(View.VISIBLE);
            PrivateSchoolTask item = (PrivateSchoolTask) downloadTaskItem.getData();
            // A status of 2 counts as finished and gets the finished background; any other value
            // gets the grey one.
            boolean hasFinished = item.status == 2;
            if (hasFinished) {
                holder.finishStatusText.setText("");
                holder.finishStatusText.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_have_finish_bg));
            } else {
                holder.finishStatusText.setText("");
                holder.finishStatusText.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_black_999999_bg));
            }

            // 已下载等处理
            if (downloadTaskItem.isDownloadComplete()) {
                holder.downloadStatusText.setVisibility(View.VISIBLE);
                holder.downloadStatusText.setText(R.string.status_have_download);
                holder.downloadStatusText.setBackgroundResource(R.drawable.shape_round_blue_19b8f2_bg);
            } else if (downloadTaskItem.hasDownloaded()) {
                holder.downloadStatusText.setVisibility(View.VISIBLE);
                holder.downloadStatusText.setText(R.string.status_downloading);
                holder.downloadStatusText.setBackgroundResource(R.drawable.shape_round_orange_ff9e00_bg);
            } else {
                holder.downloadStatusText.setVisibility(View.GONE);
            }
            holder.nameText.setText(downloadTaskItem.getTitle());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Only stores the flag, so the caller must notify the adapter for the rows to redraw.
         */
        @MainThread
        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        class TaskViewHolder {
            CheckBox checkBox;
            TextView typeText;
            TextView nameText;
            TextView finishStatusText;
            TextView downloadStatusText;

            public TaskViewHolder(View itemView) {
                checkBox = itemView.findViewById(R.id.checkBox);
                typeText = itemView.findViewById(R.id.tv_type);
                nameText = itemView.findViewById(R.id.tv_name);
                finishStatusText = itemView.findViewById(R.id.tv_finish_status);
                downloadStatusText = itemView.findViewById(R.id.tv_download_status);
            }
        }

        class GroupViewHolder {
            ImageView lockIcon;
            TextView nameText;

            public GroupViewHolder(View itemView) {
                nameText = itemView.findViewById(R.id.tv_name);
                lockIcon = itemView.findViewById(R.id.iv_lock);
            }
        }
    }
}
