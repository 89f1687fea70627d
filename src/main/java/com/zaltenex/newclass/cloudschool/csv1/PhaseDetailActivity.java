/*
 * Shows the tasks of one phase in a ListView under a progress header, opens each task according to
 * its type, and in an edit mode lets the user tick tasks and queue them for download. start packs
 * the launch arguments into an Intent, and onCreate reads them back, builds the views and calls
 * loadData. loadData tries the server first and falls back to local storage, and buildItems turns
 * the first non-empty task list into rows. A broadcast receiver reloads the list, and an EventBus
 * subscription marks a task finished. selectedPosition is set on each row tap and tells
 * onActivityResult and onEventMainThread which row a result belongs to. The subscriptions of
 * loadData, saveTaskStatus and openOnlineTask all go into compositeSubscription.
 */
package com.zaltenex.newclass.cloudschool.csv1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.models.OnlineTaskModel;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.PrivateSchoolTask;
import com.velrono.data.server.entity.UdbToken;
import com.velrono.data.server.response.OnlineTaskRes;
import com.velrono.data.server.response.PhaseDetailRes;
import com.velrono.data.server.response.SaveTaskRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.download.DownloadBeanFactory;
import com.zaltenex.newclass.download.bean.IDownloadBean;
import com.zaltenex.newclass.message.EventMessage;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageKeys;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.QaPreferences;
import com.zaltenex.newclass.ui.browse.BrowseActivity;
import com.zaltenex.newclass.ui.livechannel.LiveRoomStarter;
import com.zaltenex.newclass.utils.ArticleTaskUrl;
import com.zaltenex.newclass.utils.CommonDialogs;
import com.zaltenex.newclass.utils.NavigationHelper;
import com.zaltenex.newclass.utils.NetworkInfoHelper;
import com.zaltenex.newclass.utils.NetworkUtils;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.DataFailedView;
import com.halzhang.android.download.DownloadManager;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.AppContextUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Activity for one phase that also acts as the click listener for the two bottom-bar buttons
 * handled in onClick.
 */
@SuppressWarnings("all")
public class PhaseDetailActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Puts each argument into the Intent under the key onCreate reads back. onCreate finishes at
     * once if categoryId or phaseId is missing or equals -1.
     */
    public static void start(Context context, int caid, int categoryId, int phaseId, String title,
                             int progress, String timeText, String classes, boolean fromNewTask) {
        Intent intent = new Intent(context, PhaseDetailActivity.class);
        intent.putExtra("caid", caid);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("phaseId", phaseId);
        intent.putExtra("title", title);
        intent.putExtra("progress", progress);
        intent.putExtra("timeText", timeText);
        intent.putExtra("classes", classes);
        intent.putExtra("fromNewTask", fromNewTask);
        context.startActivity(intent);
    }

    /**
     * Copied from the Intent in onCreate. caId, classes and phaseId key the local task cache, and
     * categoryId, phaseId and classes key the server request.
     */
    private int caId;
    /**
     * -1 marks a missing argument. onCreate and onDestroy both test it together with phaseId to
     * know whether the screen was set up and the receiver registered.
     */
    private int categoryId = -1;
    private int phaseId;
    private String timeText;
    private int progress;
    private String classes;
    /**
     * When true, the header shows only the tips view, and knowledge rows are neither built nor
     * opened.
     */
    private boolean fromNewTask;
    /**
     * Rows from the last successful buildItems call, replaced as a whole on each load that yields
     * tasks.
     */
    private List<PrivateSchoolItem> items;

    private ListView listView;
    private PrivateSchoolDownloadListAdapter adapter;
    private DataFailedView dataFailedView;

    /**
     * Holds both option buttons. It is visible only while editMode is true.
     */
    private View bottomBarView;
    private Button option1Button;
    private Button option2Button;
    /**
     * Added as a ListView header, so list positions are adapter indexes plus getHeaderViewsCount.
     */
    private View headerView;

    private TitleBar titleBar;

    /**
     * Handles a row tap. In edit mode it toggles the download tick of an undownloaded type 0 task.
     * Otherwise it opens the task by task.type, or opens the knowledge player for a knowledge row.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Turns the list position into an adapter index. With one header, a tap at position 3
            // gives item 2, and a tap on the header gives -1, which is only tracked.
            position = position - listView.getHeaderViewsCount();
            if (position < 0) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            // Set before the viewType check, so any row tap overwrites it. onActivityResult and
            // onEventMainThread later read this index.
            selectedPosition = position;
            PrivateSchoolItem item = (PrivateSchoolItem) adapter.getItem(position);
            // buildItems sets viewType 1 on every task row, so only those rows reach the task-type
            // dispatch below.
            if (item.viewType == 0) {
                // divider rows are not clickable
            } else if (item.viewType == 1) {
                if (editMode) {
                    // Only type 0 tasks can be ticked. Other types get a tip toast and keep their
                    // state.
                    if (item.task.type != 0) {
                        ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.private_school_task_can_not_download_tips));
                    } else if (item.downloadItem != null){

                        // Downloaded items never toggle. After a toggle, both buttons are
                        // refreshed so the select-all label and the download button's enabled
                        // state follow the new tick.
                        if (!item.downloadItem.hasDownloaded()) {
                            item.downloadItem.checked = !item.downloadItem.checked;
                            updateOption1Button();
                            updateOption2Button();
                            adapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    switch (item.task.type) {
                        case 0:
                            // Reloads the task from local storage by id to build its download
                            // bean. A completed download is played from its file path. Without a
                            // bean, or with an unfinished download, the task video player is
                            // opened with the task, lesson and course ids instead.
                            PrivateSchoolTask task = DataManager.getInstance().getLocalStorage().getPrivateSchoolTask(item.task.id);
                            IDownloadBean taskDownlaodBean = DownloadBeanFactory.createSchoolTaskBean(DownloadManager.getInstance(PhaseDetailActivity.this), task);
                            if (taskDownlaodBean != null) {
                                if (taskDownlaodBean.isDownloadComplete()) {
                                    NavigationHelper.startWeikePlayerWithUrl(PhaseDetailActivity.this, task.title, taskDownlaodBean.getFilePath(), item.task.id, item.task.type, item.task.mTaskDetail.lessonId, item.task.mTaskDetail.courseId, null, null);
                                } else {
                                    NavigationHelper.startTaskVideoPlayer(PhaseDetailActivity.this, task.title, item.task.id, item.task.type, item.task.mTaskDetail.lessonId, item.task.mTaskDetail.courseId);
                                }
                            } else {
                                NavigationHelper.startTaskVideoPlayer(PhaseDetailActivity.this, task.title, item.task.id, item.task.type, item.task.mTaskDetail.lessonId, item.task.mTaskDetail.courseId);
                            }
                            break;
                        case 2:
                            // Type 2 only records the event and shows a notice dialog. Nothing
                            // else is opened.
                            EventTracker.trackEvent(getApplicationContext(), "LearningCenter_Yunsishu_Test");
                            CommonDialogs.createConfirmDialog(PhaseDetailActivity.this, "", getString(R.string.private_school_exam_papers_notice),
                                        "", null, null, null);
                            break;
                        case 3:
                            // For type 3, patten 0 and 1 do nothing, and patten 2 opens the online
                            // task only inside its time window. Any other value shows the
                            // unknown-type toast.
                            switch (item.task.mTaskDetail.patten) {
                                case 0:
                                    break;
                                case 1:
                                    break;
                                case 2:
                                    // Both bounds are compared with System.currentTimeMillis, so
                                    // they must be epoch milliseconds. Past endTime is checked
                                    // first. With startTime 1000, endTime 2000 and now 2500, the
                                    // end notice is shown.
                                    if (System.currentTimeMillis() > item.task.endTime) {
                                        ToastUtils.showToastRes(PhaseDetailActivity.this, R.string.private_school_qa_time_end_notice);
                                    } else if (System.currentTimeMillis() < item.task.startTime) {
                                        ToastUtils.showToastRes(PhaseDetailActivity.this, R.string.private_school_qa_time_different_notice);
                                    } else {
                                        openOnlineTask(item.task.id);
                                    }
                                    break;
                                default:
                                    ToastUtils.showToastRes(PhaseDetailActivity.this, R.string.private_school_qa_type_unknown);
                                    break;
                            }
                            break;
                        case 7:
                            EventTracker.trackEvent(getApplicationContext(), "LearningCenter_Yunsishu_Data");
                            // patten 0 shows a notice dialog, and patten 1 opens the article page
                            // built from the app version, the token and the task id. Any other
                            // value shows a toast.
                            switch (item.task.mTaskDetail.patten) {
                                case 0:
                                    CommonDialogs.createConfirmDialog(PhaseDetailActivity.this, "", getString(R.string.private_school_type_download_notice),
                                            "", null, null, null);
                                    break;
                                case 1:
                                    String pageUrl = ArticleTaskUrl.buildArticleTaskUrl(
                                            AppContextUtils.getAppVersion(getApplicationContext()),
                                            UserUtils.getToken(),
                                            item.task.id);
                                    Intent webViewIntent = BrowseActivity.buildIntent(PhaseDetailActivity.this, pageUrl);
                                    // Request code 1 is matched in onActivityResult, which marks
                                    // the row at selectedPosition as status 2 on return.
                                    startActivityForResult(webViewIntent, 1);
                                    break;
                                default:
                                    ToastUtils.showToast(PhaseDetailActivity.this, "资料存在异常");
                                    break;
                            }
                            break;
                        case 6:
                            EventTracker.trackEvent(getApplicationContext(), "LearningCenter_Yunsishu_Live");
                            // Same time-window rule as type 3 patten 2, but with live-specific
                            // messages. Inside the window, openOnlineTask starts the live room.
                            if (System.currentTimeMillis() > item.task.endTime) {
                                ToastUtils.showToastRes(PhaseDetailActivity.this, R.string.private_school_live_end_notice);
                            } else if (System.currentTimeMillis() < item.task.startTime) {
                                ToastUtils.showToastRes(PhaseDetailActivity.this, R.string.live_not_started);
                            } else {
                                openOnlineTask(item.task.id);
                            }
                            break;
                    }
                }
            } else if (!fromNewTask && item.viewType == 2) {
                if (editMode) {
                    ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.private_school_task_can_not_download_tips));
                } else {
                    // Plays the knowledge entry with its own knowledgeId and lessonId, but with
                    // the parent task's id, courseId and title.
                    NavigationHelper.startKnowledgePlayerWithList(PhaseDetailActivity.this, item.task.id, 1, item.knowledge.knowledgeId, item.knowledge.lessonId, item.task.mTaskDetail.courseId, item.task.title, null, null);
                }
            }
            // Tracking receives the adapter index computed above, not the raw list position.
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    /**
     * Inflates the header without a parent and adds it before onCreate calls setAdapter. Older
     * ListView versions reject addHeaderView once an adapter is set. For a normal phase it shows
     * timeText and progress as a percentage: a progress of 40 gives the text 40% and sets the bar
     * to 40. For a new task it shows only the tips view.
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_task_detail_header, null);
        listView.addHeaderView(headerView);
        if (!fromNewTask) {
            ((TextView) headerView.findViewById(R.id.time_text)).setText(timeText);
            ((TextView) headerView.findViewById(R.id.progress_text)).setText(progress + "%");
            ((ProgressBar) headerView.findViewById(R.id.progressBar)).setProgress(progress);
            headerView.findViewById(R.id.tips_view).setVisibility(View.GONE);
        } else {
            headerView.findViewById(R.id.tips_view).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.progress_view).setVisibility(View.GONE);
            headerView.findViewById(R.id.time_view).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the ids first. If categoryId or phaseId is -1, it finishes without inflating views or
     * registering anything.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        caId = getIntent().getIntExtra("caid", -1);
        categoryId = getIntent().getIntExtra("categoryId", -1);
        phaseId = getIntent().getIntExtra("phaseId", -1);
        if (categoryId != -1 && phaseId != -1) {
            progress = getIntent().getIntExtra("progress", 0);
            timeText = getIntent().getStringExtra("timeText");
            classes = getIntent().getStringExtra("classes");
            fromNewTask = getIntent().getBooleanExtra("fromNewTask", false);
            setContentView(R.layout.activity_task_detail_activity);
            initViews();
            // The header must be added before setAdapter, and the click listener reads listView
            // and adapter, so both are in place before the first loadData.
            listView = (ListView) findViewById(R.id.listview);
            initHeaderView();
            adapter = new PrivateSchoolDownloadListAdapter(this);
            listView.setOnItemClickListener(itemClickListener);
            listView.setAdapter(adapter);

            // Tapping the failure view retries with isFirstIn true, which shows the progress
            // dialog again.
            dataFailedView = (DataFailedView) findViewById(R.id.data_failed_view);
            dataFailedView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    loadData(true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Homework completion and the three download events all trigger a reload without the
            // dialog. The receiver is registered only in this branch, so onDestroy repeats the id
            // check before unregistering.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_homework_finish");
            intentFilter.addAction("download.intent.action.SUCCESS");
            intentFilter.addAction("download.intent.action.ADD_DOWNLOAD");
            intentFilter.addAction("download.intent.action.REMOVE_DOWNLOAD");
            registerReceiver(receiver, intentFilter);
            // The first load shows the progress dialog. EventBus registration lets
            // onEventMainThread receive lesson completion messages.
            loadData(true);
            EventBus.getDefault().register(this);
        } else {
            finish();
        }
    }

    /**
     * Binds the title bar and the option buttons and sets the title from the title extra. The
     * right title action refreshes both buttons before toggling edit mode, so the bottom bar
     * appears with a label and enabled state that match the current ticks.
     */
    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        option1Button = (Button) findViewById(R.id.btn_option_1);
        option2Button = (Button) findViewById(R.id.btn_option_2);
        bottomBarView = findViewById(R.id.rlyt_bottom_bar);
        option1Button.setOnClickListener(this);
        option2Button.setOnClickListener(this);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v, TitleBar titleBar) {
                updateOption1Button();
                updateOption2Button();
                toggleEditMode();
            }
        });
    }

    /**
     * Adapter index of the last tapped row, 0 until the first tap. It is read after returning from
     * another screen or on a completion event.
     */
    private int selectedPosition;

    /**
     * Unregisters the receiver only when onCreate passed its id check, the only path that
     * registered it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (categoryId != -1 && phaseId != -1) {
            unregisterReceiver(receiver);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Homework completion reloads after 2000 ms, posted on the list view. Download success, add
     * and remove events reload at once, so each row's download item is rebuilt from the current
     * download state.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_homework_finish")) {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(false);
                    }
                }, 2000);
            } else if (action.equals("download.intent.action.SUCCESS")
                    || action.equals("download.intent.action.ADD_DOWNLOAD")
                    || action.equals("download.intent.action.REMOVE_DOWNLOAD")) {
                loadData(false);
            }
        }
    };

    /**
     * Concatenates the server request with the local query and keeps the first list that is
     * non-empty. concat subscribes to the local query only after the server completes without such
     * a list. A server error switches to the local query alone. If neither yields a non-empty
     * list, first signals NoSuchElementException.
     */
    private void loadData(final boolean isFirstIn) {
        // Clears any earlier empty or failure view before the new attempt.
        dataFailedView.hide();
        compositeSubscription.add(Observable.concat(getRemoteTasksObservable(), getLocalTasksObservable())
                .onErrorResumeNext(getLocalTasksObservable())
                .first(new Func1<List<PrivateSchoolTask>, Boolean>() {
                    @Override
                    public Boolean call(List<PrivateSchoolTask> t) {
                        // Null or empty lists are skipped so the next source gets its turn.
                        return t != null && t.size() > 0;
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The subscribeOn(mainThread) that follows makes this run on the main
                        // thread, so the dialog is shown from the UI thread. Only the first load
                        // or a retry shows it.
                        if (isFirstIn) {
                            ProgressDialogUtils.showProgressDialog(PhaseDetailActivity.this);
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<PrivateSchoolTask>>() {
                    @Override
                    public void onNext(List<PrivateSchoolTask> privateSchoolTasks) {
                        showTasks(privateSchoolTasks);
                    }

                    @Override
                    public void onCompleted() {
                        // Only a load that showed the dialog dismisses it. Background reloads
                        // leave it alone.
                        if (isFirstIn) {
                            ProgressDialogUtils.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        // This is the first operator finding no non-empty list. Existing rows
                        // stay, and the empty view appears only when the adapter has none.
                        if (e instanceof NoSuchElementException) {
                            if (adapter.getCount() == 0) {
                                dataFailedView.showEmpty("");
                            }
                        } else {
                            // Any other error shows the failure view, whose tap retries with the
                            // dialog.
                            dataFailedView.showLoadFailed();
                        }
                        if (isFirstIn) {
                            ProgressDialogUtils.dismissProgressDialog();
                        }
                    }

                    // Replaces the adapter data with freshly built rows. An empty or null list
                    // keeps the current rows and shows the empty view only when there are none.
                    private void showTasks(List<PrivateSchoolTask> tasks) {
                        if (tasks != null && tasks.size() > 0) {
                            items = buildItems(tasks);
                            adapter.setData(items);
                        } else {
                            if (adapter.getCount() == 0) {
                                dataFailedView.showEmpty("");
                            }
                        }
                    }
                }));
    }

    /**
     * Reads cached tasks for caId, classes and phaseId when subscribed. A null result completes
     * without emitting, so first moves on or ends with NoSuchElementException.
     */
    private Observable<List<PrivateSchoolTask>> getLocalTasksObservable() {
        return Observable.create(new Observable.OnSubscribe<List<PrivateSchoolTask>>() {
            @Override
            public void call(Subscriber<? super List<PrivateSchoolTask>> subscriber) {
                List<PrivateSchoolTask> tasks = DataManager.getInstance().getLocalStorage().getPrivateSchoolTasks(caId, classes, phaseId);
                if (tasks != null) {
                    subscriber.onNext(tasks);
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Fetches the phase from the server. A non-empty result is saved to local storage under caId
     * and classes before being passed on. A null response becomes a null list, which first then
     * skips.
     */
    private Observable<List<PrivateSchoolTask>> getRemoteTasksObservable() {
        return DataManager.getInstance().getServerApi().getPhaseDetail(UserUtils.getToken(), categoryId, phaseId, classes)
                .flatMap(new Func1<PhaseDetailRes, Observable<List<PrivateSchoolTask>>>() {
                    @Override
                    public Observable<List<PrivateSchoolTask>> call(PhaseDetailRes phaseDetailRes) {
                        if (phaseDetailRes != null) {
                            if (phaseDetailRes.data != null && phaseDetailRes.data.size() > 0) {
                                DataManager.getInstance().getLocalStorage().savePrivateSchoolTasks(
                                        phaseDetailRes.data,
                                        caId,
                                        classes);
                            }
                            return Observable.just(phaseDetailRes.data);
                        } else {
                            return Observable.just(null);
                        }
                    }
                });
    }

    /**
     * Builds one viewType 1 row per task, each with its own download item. Unless fromNewTask,
     * each task is followed by one row per knowledge entry. dividerStyle is 2 for a task with
     * knowledge, 0 for the last task without knowledge, and 1 otherwise. Among a task's knowledge
     * rows the last gets 0 and the rest get 3. Tasks A with two entries and B with none give A 2,
     * k1 3, k2 0, B 0.
     */
    private List<PrivateSchoolItem> buildItems(List<PrivateSchoolTask> tasks) {
        DownloadManager downloadManager = DownloadManager.getInstance(this);
        List<PrivateSchoolItem> items = new ArrayList<>();
        for (int i = 0; i < tasks.size(); i++) {
            PrivateSchoolItem item = new PrivateSchoolItem();
            PrivateSchoolTask task = tasks.get(i);
            item.viewType = 1;
            item.setTask(task);
            item.downloadItem = new PrivateSchoolDownloadItem(task, downloadManager);
            if (task.mKnowledgeDtos != null && task.mKnowledgeDtos.size() > 0) {
                item.dividerStyle = 2;
            } else if (tasks.size() - i == 1) {
                item.dividerStyle = 0;
            } else {
                item.dividerStyle = 1;
            }
            items.add(item);
            if (!fromNewTask && task.mKnowledgeDtos != null && task.mKnowledgeDtos.size() > 0) {
                int knowledgeSize = task.mKnowledgeDtos.size();
                for (int j = 0; j < knowledgeSize; j++) {
                    PrivateSchoolItem knowledgeItem = new PrivateSchoolItem();
                    knowledgeItem.setKnowledge(task, task.mKnowledgeDtos.get(j));
                    if (knowledgeSize - 1 == j) {
                        knowledgeItem.dividerStyle = 0;
                    } else {
                        knowledgeItem.dividerStyle = 3;
                    }
                    items.add(knowledgeItem);
                }
            }
        }
        return items;
    }


    /**
     * EventBus calls this on the main thread because of its method name. A lesson completion
     * counts only when its taskId is non-zero and equals the task of the row at selectedPosition.
     * Only a task not yet recorded in CommonPreferences is saved to the server, recorded and
     * broadcast as action_study_status_change, so a repeated event changes nothing.
     */
    public void onEventMainThread(MessageEvent msg) {
        if (msg.type == MessageType.ON_PRIVATE_SCHOOL_LESSON_COMPLETION) {
            //完成了某一个课程
            int taskId = (int) msg.params.get("taskId");
            if (adapter != null) {
                PrivateSchoolItem item = adapter.getItem(selectedPosition);
                if (item != null && item.task.id == taskId && taskId != 0) {
                    //更新服务器状态
                    //更新本地状态

                    //更新私塾首页是否已观看状态
                    if (!CommonPreferences.getInstance().isPrivateSchoolFinishVideoId(taskId)) {
                        saveTaskStatus(taskId);
                        CommonPreferences.getInstance().addPrivateSchoolFinishVideoId(taskId);
                        sendBroadcast(new Intent("action_study_status_change"));
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * On return from the type 7 article page, whatever resultCode arrives, the task at
     * selectedPosition is saved to the server and set to status 2 locally, then the list redraws.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //网页中阅读任务完成返回后标记为已阅读
        if (requestCode == 1) {
            PrivateSchoolItem item = adapter.getItem(selectedPosition);
            if (item != null) {
                saveTaskStatus(item.task.id);
                if (item != null) {
                    item.task.status = 2;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Sends the finished status to the server. Errors are dropped and a reply is only logged.
     * compositeSubscription is created first if absent.
     */
    private void saveTaskStatus(final int taskId) {
        //服务器
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        Subscription subscription = serverApi.saveTask(UserUtils.getToken(), taskId)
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
                Logger.debug(PhaseDetailActivity.this, "taskDownlaodBean id " + taskId + " status save " + saveTaskRes.data);
            }
        });
        compositeSubscription.add(subscription);
    }

    /**
     * With UserUtils.udbToken already set, it requests only the online task and starts the live
     * room with the stored token's yyuid. Otherwise it requests a combined model and stores its
     * token for later calls. In either path an error shows the same failure toast.
     */
    private void openOnlineTask(int taskId) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        if (UserUtils.udbToken != null) {
            UdbToken udbToken = UserUtils.udbToken;
            Subscription subscription = serverApi.getOnlineTask(UserUtils.getToken(), taskId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OnlineTaskRes>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ToastUtils.showToastRes(PhaseDetailActivity.this, R.string.get_udb_token_fail);
                }

                @Override
                public void onNext(OnlineTaskRes taskRes) {
                    // A response without data shows the same toast as a request error.
                    OnlineTaskRes.OnlineTask onlineTask = taskRes.data;
                    if (onlineTask != null) {
                        LiveRoomStarter.startLive(
                                PhaseDetailActivity.this,
                                onlineTask.topid,
                                onlineTask.sid,
                                onlineTask.cname,
                                UserUtils.getUserName(),
                                Long.valueOf(UserUtils.udbToken.yyuid), UserUtils.getToken(),
                                "",
                                94,
                                "", UserUtils.getUserId(),
                                onlineTask.lastLessonId,
                                0);
                    } else {
                        ToastUtils.showToastRes(PhaseDetailActivity.this, R.string.get_udb_token_fail);
                    }
                }
            });
            compositeSubscription.add(subscription);

        } else {
            Subscription subscription = serverApi.getOnlineTaskModel(UserUtils.getToken(), taskId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<OnlineTaskModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showToastRes(PhaseDetailActivity.this, R.string.get_udb_token_fail);
                        }

                        @Override
                        public void onNext(OnlineTaskModel onlineTaskModel) {
                            UdbToken udbToken = onlineTaskModel.udbTokenRes.data;
                            OnlineTaskRes.OnlineTask onlineTask = onlineTaskModel.onlineTaskRes.data;
                            if (udbToken != null) {
                                // Kept in UserUtils so the next call takes the branch that needs
                                // only the online task.
                                UserUtils.udbToken = udbToken;
                                LiveRoomStarter.startLive(PhaseDetailActivity.this,
                                        onlineTask.topid,
                                        onlineTask.sid,
                                        onlineTask.cname,
                                        UserUtils.getUserName(),
                                        Long.valueOf(udbToken.yyuid), UserUtils.getToken(),
                                        "",
                                        94,
                                        "", UserUtils.getUserId(),
                                        onlineTask.lastLessonId,
                                        0);
                            } else {
                                ToastUtils.showToastRes(PhaseDetailActivity.this, R.string.get_udb_token_fail);
                            }
                        }
                    });
            compositeSubscription.add(subscription);
        }
    }

    /**
     * True while the bottom bar is shown and rows can be ticked. Only toggleEditMode changes it.
     */
    private boolean editMode;

    /**
     * Flips editMode and keeps the bottom bar and the adapter's select mode in step with it.
     * onClick also calls it after queuing downloads, so the screen leaves edit mode.
     */
    public void toggleEditMode() {
        this.editMode = !this.editMode;
        bottomBarView.setVisibility(this.editMode ? View.VISIBLE :View.GONE);
        adapter.setSelectMode(this.editMode);
        adapter.notifyDataSetChanged();
        if (this.editMode) {
            titleBar.setRightText("");
        } else {
            titleBar.setRightText("");
        }
    }

    /**
     * Option 1 is select-all and option 2 starts the downloads. Both work only in edit mode.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_option_1) {
            if (editMode) {
                // Computed once before the loop so every item gets the same value. If every
                // undownloaded item is ticked, all are unticked, otherwise all are ticked.
                boolean allSelected = isAllSelected(true);
                for (int i = 0; i < adapter.getCount(); i++) {
                    PrivateSchoolDownloadItem downloadItem = ((PrivateSchoolItem) adapter.getItem(i)).downloadItem;
                    if (downloadItem != null) {
                        downloadItem.checked = !allSelected;
                    }
                }
                updateOption1Button();
                updateOption2Button();
                adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.btn_option_2) {
            if (editMode) {
                // With no network it only shows a toast. On 2G or 3G it refuses unless
                // QaPreferences.getDownloadType returns true.
                NetworkInfoHelper.NetworkType networkType = NetworkUtils.getNetworkType(this);
                if (networkType == NetworkInfoHelper.NetworkType.NO_NET) {
                    ToastUtils.showToast(this, "");
                } else {
                    if (!QaPreferences.getInstance().getDownloadType() && (networkType == NetworkInfoHelper.NetworkType.G3 || networkType == NetworkInfoHelper.NetworkType.G2)) {
                        ToastUtils.showToast(this, "当前为网络状态与下载设置不一致，请移步至设置界面...");
                    } else {
                        ToastUtils.showLayoutToast(this, R.layout.download_toast_layout, Gravity.CENTER);
                        EventTracker.trackEvent(getApplicationContext(), "LearningCenter_Yunsishu_Download");

                        // Starts only ticked, undownloaded items. Each download id above 0 is
                        // stored in its task's dbDetailTask. The collected tasks are written in
                        // one transaction on a new thread, off the main thread.
                        final ArrayList tasks = new ArrayList();
                        for (int i = 0; i < adapter.getCount(); i++) {
                            PrivateSchoolDownloadItem downloadItem = ((PrivateSchoolItem) adapter.getItem(i)).downloadItem;
                            if (downloadItem != null && downloadItem.checked && !downloadItem.hasDownloaded()) {
                                long downloadId = downloadItem.startDownload(StoragePathUtils.getVideoDir(PhaseDetailActivity.this));
                                if (downloadId > 0) {
                                    downloadItem.getPrivateSchoolTask().dbDetailTask.setFkDownloadId(downloadId);
                                    tasks.add(downloadItem.getPrivateSchoolTask().dbDetailTask);
                                }
                            }
                        }

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DatabaseManager.getInstance().getDetailTaskDao().insertOrReplaceInTx(tasks);
                            }
                        }).start();

                        // Redraws the rows, posts KEY_DOWNLOAD_ADD for other listeners and leaves
                        // edit mode.
                        adapter.notifyDataSetChanged();
                        EventMessage.obtain(MessageKeys.KEY_DOWNLOAD_ADD).post();
                        toggleEditMode();
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * isAllSelected(false) is true when no undownloaded item is ticked, and then the download
     * button is disabled.
     */
    private void updateOption2Button() {
        if (isAllSelected(false)) {
            option2Button.setEnabled(false);
        } else {
            option2Button.setEnabled(true);
        }
    }

    /**
     * Picks the option 1 label from isAllSelected(true), the same test onClick uses to decide
     * between ticking and unticking all.
     */
    private void updateOption1Button() {
        if (isAllSelected(true)) {
            option1Button.setText("");
        } else {
            option1Button.setText("");
        }
    }

    /**
     * Returns false at the first undownloaded item whose checked differs from statu, because the
     * XOR is true on a mismatch. Rows without a download item and downloaded items are ignored, so
     * a list with none left returns true. With statu true and ticks true, true, false, it returns
     * false at the third.
     */
    private boolean isAllSelected(boolean statu) {
        for (int i = 0; i < adapter.getCount(); i++) {
            PrivateSchoolDownloadItem downloadItem = ((PrivateSchoolItem) adapter.getItem(i)).downloadItem;
            if (downloadItem != null) {
                if (!downloadItem.hasDownloaded()) {
                    if (downloadItem.checked ^ statu) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

}
