/*
 * Shows the finished downloads of one unit as a list, plays them, and lets the user delete them in
 * an edit mode. onCreate reads the phase id, unit id and class from the intent, builds the list
 * with a header, creates TaskAlreadyDownloadPresenter and asks it for the unit's tasks; the
 * presenter answers through onSuccess or onFailure, and those answers are turned into list items.
 * Broadcasts about finished homework or finished downloads trigger a delayed reload. An activity
 * result with request code 1, or a lesson-completion EventBus message, makes saveTaskStatus report
 * the selected task to the server, and a successful report is remembered in CommonPreferences. The
 * edit-mode selection lives on each item's download item and drives the two bottom buttons.
 */
package com.zaltenex.newclass.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBDetailTask;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.velrono.data.server.entity.PrivateSchoolTask;
import com.velrono.data.server.response.SaveTaskRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cloudschool.csv1.PrivateSchoolDownloadItem;
import com.zaltenex.newclass.cloudschool.csv1.PrivateSchoolDownloadListAdapter;
import com.zaltenex.newclass.cloudschool.csv1.PrivateSchoolItem;
import com.zaltenex.newclass.download.bean.IDownloadBean;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.NavigationHelper;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.DataFailedView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.FileUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 云私校下载完成的视频列表，即”我的缓存”详情
 */
public class TaskAlreadyDownloadActivity extends AppBaseActivity implements View.OnClickListener, TaskAlreadyDownloadContract.View {
    private TitleBar mTitleBar;
    private ListView listView;
    private PrivateSchoolDownloadListAdapter adapter;
    private int phaseId;
    private int unitId;
    /**
     * Index into the adapter data, header excluded, of the last tapped row; onActivityResult and
     * onEventMainThread use it to find the task to report.
     */
    private int selectedPosition;
    private DataFailedView failedView;
    private View headerView;
    private TaskAlreadyDownloadPresenter downloadPresenter;
    private View rlytBottomBar;
    /**
     * True while the bottom bar is shown and row taps toggle selection instead of starting
     * playback.
     */
    private boolean editMode;
    private Button btnOption1;
    private Button btnOption2;
    /**
     * Class value from the intent; checkExpiredClasses matches it against the stored purchase
     * records.
     */
    private String classes;
    /**
     * Set by checkExpiredClasses; while true, taps outside edit mode only show a toast.
     */
    private boolean expired = false;   // 是否已经过期

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // clicked the header view, return directly.
            int offsetPosition = position - listView.getHeaderViewsCount();
            // Positions count header rows, so with one header a tap at position 3 is adapter item
            // 2, and position 0 is the header itself.
            if (offsetPosition < 0) {
                return;
            }

            selectedPosition = offsetPosition;

            final PrivateSchoolItem task = adapter.getItem(offsetPosition);

            // Only rows of view type 1 react to taps; other rows are ignored.
            if (task.viewType == 1) {
                if (editMode) {
                    // In edit mode only tasks of type 0 are selectable, and only once their
                    // download has finished.
                    if (task.task.type != 0) {
                        ToastUtils.show(getApplicationContext(), getResources().getString(R.string.private_school_task_can_not_download_tips));
                    } else if (task.downloadItem != null && task.downloadItem.hasDownloaded()) {
                        task.downloadItem.checked = !task.downloadItem.checked;
                        updateSelectAllButton();
                        updateDeleteButton();
                        adapter.notifyDataSetChanged();
                    }
                } else {

                    if (expired) {
                        ToastUtils.show(getApplicationContext(), "云私塾商品已过期，请重新购买后再观看！");
                        return;
                    }

                    // Outside edit mode only type 0 tasks start playback; tasks of other types do
                    // nothing here.
                    if (task.task.type == 0) {
                        PrivateSchoolTask privateSchoolTask =
                                DataManager.getInstance().getLocalDataSource().getPrivateSchoolTask(task.task.id);
                        IDownloadBean bean = DownloadBeanFactory.createSchoolTaskBean(com.halzhang.android.download.DownloadManager.getInstance(TaskAlreadyDownloadActivity.this), privateSchoolTask);
                        // A completed download plays from its local file path; otherwise, or when
                        // no bean can be built, the player is started without a file path.
                        if (bean != null) {
                            if (bean.isDownloadComplete()) {
                                NavigationHelper.startWeikePlayerWithUrl(
                                        TaskAlreadyDownloadActivity.this,
                                        privateSchoolTask.title, bean.getFilePath(), task.task.id, task.task
                                                .type, task.task.mTaskDetail.lessonId, task.task
                                                .mTaskDetail.courseId, null, null);
                            } else {
                                NavigationHelper.startWeikePlayer(
                                        TaskAlreadyDownloadActivity.this,
                                        privateSchoolTask.title, task.task.id, task.task.type,
                                        task.task.mTaskDetail.lessonId, task.task.mTaskDetail.courseId, null, null);
                            }
                        } else {
                            NavigationHelper.startWeikePlayer(
                                    TaskAlreadyDownloadActivity.this,
                                    privateSchoolTask.title, task.task.id, task.task.type,
                                    task.task.mTaskDetail.lessonId, task.task.mTaskDetail.courseId, null, null);
                        }
                    }

                }
            }
        }
    };

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();

            if (intent.getAction().equals("action_homework_finish")) {

                // Both actions reload the list without the progress dialog after a 2000 ms delay,
                // posted through the list view so the reload runs on the main thread.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTasks(false);
                    }
                }, 2000);
            } else if(action.equals("download.intent.action.SUCCESS")) {

                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTasks(false);
                    }
                }, 2000);
            }
        }
    };

    @Override
    public void setPresenter(TaskAlreadyDownloadContract.Presenter presenter) {

    }

    /**
     * Entry point for callers; phaseId and unitId must be supplied, because onCreate finishes the
     * activity when either one is missing.
     */
    public static void start(Context context, int phaseId, String title,
                              int unitId, String classes) {
        Intent intent = new Intent(context, TaskAlreadyDownloadActivity.class);
        intent.putExtra("phaseId", phaseId);
        intent.putExtra("title", title);
        intent.putExtra("extra_unit_id", unitId);
        intent.putExtra("extra_classes", classes);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task_alread_download_activity);
        phaseId = getIntent().getIntExtra("phaseId", -1);
        unitId = getIntent().getIntExtra("extra_unit_id", -1);
        classes = getIntent().getStringExtra("extra_classes");

        // Missing ids end the activity before any view, receiver or subscriber is set up;
        // onDestroy relies on the same check.
        if (phaseId == -1 || unitId == -1) {
            finish();
            return;
        }

        initViews();

        listView = (ListView) findViewById(R.id.listview);
        headerView = LayoutInflater.from(TaskAlreadyDownloadActivity.this).inflate(
                R.layout.layout_task_already_download, null);
        // The header is added before setAdapter, which ListView on older Android versions
        // requires.
        listView.addHeaderView(headerView);

        failedView = (DataFailedView) findViewById(R.id.data_failed_view);
        // Tapping the failure view retries the load and shows the progress dialog.
        failedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTasks(true);
            }
        });
        adapter = new PrivateSchoolDownloadListAdapter(TaskAlreadyDownloadActivity.this, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        downloadPresenter = new TaskAlreadyDownloadPresenter(
                com.halzhang.android.download.DownloadManager.getInstance(this),
                DatabaseManager.getInstance().getDaoSession(),
                this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_homework_finish");
        intentFilter.addAction("download.intent.action.SUCCESS");
        // Registered here and unregistered in onDestroy under the same id check.
        registerReceiver(downloadReceiver, intentFilter);

        EventBus.getDefault().register(this);

        loadTasks(true);

        // Runs after the load has been started; the expired flag it sets is read only when rows
        // are tapped.
        checkExpiredClasses();
    }

    /**
     * 判断是否为过期课程
     */
    private void checkExpiredClasses() {
        // 从本地查询是否存在购买记录
        List<CSCategoryTotalBean> categoryTotalList = new Gson().fromJson(
                CommonPreferences.getInstance().getCsCategoryInfos(),
                new TypeToken<List<CSCategoryTotalBean>>() {}.getType());

        // The records come from JSON stored in CommonPreferences. Only records whose classes equal
        // this activity's classes are checked, and one with an end time at or before now, in
        // milliseconds, marks the activity expired. A missing or empty record list also marks it
        // expired, while an empty classes value matches nothing and leaves the flag false.
        if (categoryTotalList != null && categoryTotalList.size() > 0) {
            for (CSCategoryTotalBean item : categoryTotalList) {
                if(!TextUtils.isEmpty(classes) && classes.equals(item.classes)) {
                    long endTime = item.taskEndTime;
                    if (endTime <= System.currentTimeMillis()) { // 只要有一个过期就不可观看
                        expired = true;
                        break;
                    }
                }
            }
        } else {
            // 数据为空的话就是没有开课
            expired = true;
        }
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        btnOption1 = (Button) findViewById(R.id.btn_option_1);
        btnOption2 = (Button) findViewById(R.id.btn_option_2);
        rlytBottomBar = findViewById(R.id.rlyt_bottom_bar);
        btnOption1.setOnClickListener(this);
        btnOption2.setOnClickListener(this);
        btnOption2.setText("");

        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            mTitleBar.setTitle(getIntent().getStringExtra("title"));
        }
        // The buttons are refreshed from the current selection before edit mode is toggled.
        mTitleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(final View v, TitleBar titleBar) {
                updateSelectAllButton();
                updateDeleteButton();
                toggleEditMode();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when onCreate got past its id check, since only then was the receiver
        // registered; unregisterReceiver throws IllegalArgumentException for a receiver that is
        // not registered.
        if (phaseId != -1 && unitId != -1) {
            unregisterReceiver(downloadReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    /**
     * load 数据
     */
    private void loadTasks(boolean progress) {
        failedView.hide();
        if (progress) {
            ProgressDialogUtils.showDialog(this);
        }

        // Results come back through onSuccess or onFailure, and both of them dismiss the dialog.
        downloadPresenter.getDownloadedTasks(unitId);
    }

    @Override
    public void onSuccess(List<PrivateSchoolTask> tasks) {
        ProgressDialogUtils.dismissDialog();

        // A null or empty list shows the empty state and leaves the adapter's previous data in
        // place.
        if (tasks != null && tasks.size() > 0) {
            List<PrivateSchoolItem> items = buildItems(tasks);
            adapter.setData(items);
        } else {
            failedView.showEmpty("");
        }
    }

    @Override
    public void onFailure(Throwable error) {
        Logger.error(this, error);
        // NoSuchElementException is treated as an empty result rather than as a load failure.
        if (error instanceof NoSuchElementException) {
            ProgressDialogUtils.dismissDialog();
            failedView.showEmpty("");
        } else {
            ProgressDialogUtils.dismissDialog();
            failedView.showLoadFailed();
        }
    }

    /**
     * Each task becomes one type 1 row with a download item that reads its status from the
     * download manager. Only the last row gets divider style 0, so three tasks get the styles 1, 1
     * and 0.
     */
    private List<PrivateSchoolItem> buildItems(List<PrivateSchoolTask> tasks) {
        com.halzhang.android.download.DownloadManager manager = com.halzhang.android.download.DownloadManager.getInstance(TaskAlreadyDownloadActivity.this);

        List<PrivateSchoolItem> items = new ArrayList<>();
        for (int i = 0; i < tasks.size(); i++) {
            PrivateSchoolItem item = new PrivateSchoolItem();
            PrivateSchoolTask t = tasks.get(i);
            item.viewType = 1;

            // build task and items.
            item.setTask(t);

            // build download item for download status
            item.downloadItem = new PrivateSchoolDownloadItem(t, manager);

            boolean last = tasks.size() - i == 1;
            // 这里设置底部分割线
            if (last) {
                item.dividerStyle = 0;
            } else {
                item.dividerStyle = 1;
            }
            items.add(item);
        }

        return items;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 refers to the row stored in selectedPosition; the task is reported to the
        // server and marked with status 2 locally, so the list redraws at once.
        if (requestCode == 1) {
            PrivateSchoolItem privateSchoolItem = adapter.getItem(selectedPosition);
            if (privateSchoolItem != null) {
                saveTaskStatus(privateSchoolItem.task.id);
                if (privateSchoolItem.task != null) {
                    privateSchoolItem.task.status = 2;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Called by EventBus on the main thread. The status is saved only when the event's task id is
     * non-zero, equals the task of the last tapped row, and is not yet recorded as finished in
     * CommonPreferences, so repeated events do not send it again.
     */
    public void onEventMainThread(MessageEvent event) {
        if (event.type == MessageType.ON_PRIVATE_SCHOOL_LESSON_COMPLETION) {
            int taskId = (Integer) event.params.get("taskId");
            if (adapter != null) {
                PrivateSchoolItem item = adapter.getItem(selectedPosition);
                if (item != null) {
                    if (item.task.id == taskId && taskId != 0) {
                        if (!CommonPreferences.getInstance().isPrivateSchoolFinishVideoId(taskId)) {
                            // 提交作业完成情况
                            saveTaskStatus(taskId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the subscription container on first use, then sends the save request on the io
     * scheduler and handles the answer on the main thread. On success the id is recorded in
     * CommonPreferences, which onEventMainThread checks, a study-status broadcast is sent and the
     * list is redrawn. onError does nothing, so a failed save leaves the id unrecorded.
     */
    private void saveTaskStatus(final int taskId) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        compositeSubscription.add(serverApi.saveTask(UserUtils.getPassport(), taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SaveTaskRes>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SaveTaskRes saveTaskRes) {
                        onSaveResult(saveTaskRes);
                    }

                    private void onSaveResult(SaveTaskRes saveTaskRes) {
                        CommonPreferences.getInstance().addPrivateSchoolFinishVideoId(taskId);
                        sendBroadcast(new Intent("action_study_status_change"));
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        Logger.info(TaskAlreadyDownloadActivity.this, "taskDownlaodBean id " + taskId + " status save " + saveTaskRes.data);
                    }
                }));
    }

    /**
     * 切换编辑模式
     */
    public void toggleEditMode() {
        // Edit mode shows the bottom bar and puts the adapter into select mode.
        editMode = !editMode;
        rlytBottomBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        adapter.setSelectMode(editMode);
        adapter.notifyDataSetChanged();

        if (editMode) {
            mTitleBar.setRightText("");
        } else {
            mTitleBar.setRightText("");
        }
    }

    private void updateDeleteButton() {
        // Delete is disabled when no downloaded item is checked, which includes the case where
        // nothing is downloaded.
        if (allItemsMatch(false)) {
            btnOption2.setEnabled(false);
        } else {
            btnOption2.setEnabled(true);
        }
    }

    private void updateSelectAllButton() {
        if (allItemsMatch(true)) {
            btnOption1.setText("");
        } else {
            btnOption1.setText("");
        }
    }

    /**
     * True when every downloaded item's checked flag equals selected; items without a download
     * item or not yet downloaded are skipped. With downloaded items checked true and false and
     * selected true, the second gives false XOR true, so the result is false. With no downloaded
     * items the result is true for either argument.
     */
    private boolean allItemsMatch(boolean selected) {
        for (int i = 0; i < adapter.getCount(); ++i) {
            PrivateSchoolItem item = adapter.getItem(i);
            PrivateSchoolDownloadItem d = item.downloadItem;
            if (d != null && d.hasDownloaded() && (d.checked ^ selected)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_option_1:
                if (editMode) {
                    // If every downloaded item is checked, this clears all checks; otherwise it
                    // checks every item that has a download item.
                    boolean all = allItemsMatch(true);
                    for (int i = 0; i < adapter.getCount(); ++i) {
                        PrivateSchoolItem item = adapter.getItem(i);
                        PrivateSchoolDownloadItem d = item.downloadItem;
                        if (d != null) {
                            d.checked = !all;
                        }
                    }
                    updateSelectAllButton();
                    updateDeleteButton();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_option_2:
                if (editMode) {
                    //删除
                    ToastUtils.showRes(TaskAlreadyDownloadActivity.this, R.string.delete_successful);
                    final ArrayList<DBDetailTask> detailTasks = new ArrayList<>();
                    final ArrayList<Integer> removeIndex = new ArrayList<>();

                    // Each checked, downloaded item loses its download record and its file, and
                    // its detail task's download id is reset to 0 for saving. Its index is
                    // recorded together with the run of type 2 rows right after it, so its child
                    // rows are removed with it.
                    for (int i = 0; i < adapter.getCount(); ++i) {
                        PrivateSchoolItem item = adapter.getItem(i);
                        PrivateSchoolDownloadItem d = item.downloadItem;
                        if (d != null) {
                            if (d.checked && d.hasDownloaded()) {
                                com.halzhang.android.download.DownloadManager.getInstance(this).delete(d.getDownloadId());
                                FileUtils.deleteFile(d.getFilePath());
                                d.getPrivateSchoolTask().dbDetailTask.setFkDownloadId(0L);
                                detailTasks.add(d.getPrivateSchoolTask().dbDetailTask);

                                // remove
                                removeIndex.add(i);
                                for (int k = i + 1; k < adapter.getCount(); k++) {
                                    if (adapter.getItem(k).viewType == 2) {
                                        removeIndex.add(k);
                                    } else {
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // 移除
                    adapter.removeData(removeIndex);

                    // The reset detail tasks are written back in one transaction on a separate
                    // thread, away from the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DatabaseManager.getInstance().getDetailTaskDao().insertOrReplaceInTx(detailTasks);
                        }
                    }).start();

                    adapter.notifyDataSetChanged();
                    toggleEditMode();

                    // Other screens learn of the deletion through this broadcast; the activity
                    // closes once no rows remain.
                    sendBroadcast(new Intent("action.delete_task"));

                    if(adapter.getCount() == 0) {
                        finish();
                    }
                }
                break;
        }
    }
}
