/*
 * Lets the user pick video tasks, grouped by chapter and knowledge point in an expandable list,
 * and either queue them for download or delete them. The enterType extra selects the mode: 0 lets
 * only tasks with csDownloadStatus 0 be selected for download, while 1 shows already downloaded
 * tasks, lets status-200 tasks be selected for deletion, and plays a finished download when a task
 * is tapped. The presenter fills chapters with their task lists and reports back through
 * getChapterKnowledgeSuccess and getAlreadyDownloadKnowledgeSuccess. Selection lives in the
 * isSelected and selected flags on the bean objects that the adapter also renders. The title bar
 * button toggles edit mode, and the bulk actions then run on an io thread, writing downloadId
 * values into DBCSWeiKeTask rows and the shared DownloadManager.
 */
package com.zaltenex.newclass.cloudschool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBCSWeiKeChapter;
import com.velrono.data.db.entity.DBCSWeiKeChapterDao;
import com.velrono.data.db.entity.DBCSWeiKeTask;
import com.velrono.data.db.entity.DBCSWeiKeTaskDao;
import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.velrono.data.server.entity.CSChapterKnowledgeListDownloadListBean;
import com.velrono.data.server.entity.CSWeiKeDownloadBean;
import com.velrono.data.server.entity.Category;
import com.velrono.data.server.response.CSChapterKnowledgeListDownloadListRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cloudschool.adapter.CSChapterKnowledgeExpandListViewAdapter;
import com.zaltenex.newclass.cloudschool.contract.CSChapterKnowledgeListDownloadContract;
import com.zaltenex.newclass.cloudschool.contract.ChapterKnowledgeListDownloadPresenter;
import com.zaltenex.newclass.cloudschool.download.CSWeiKeDownloadItem;
import com.zaltenex.newclass.cloudschool.offline.ChapterKnowledgeHolder.KnowledgeChapterItem;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.QaPreferences;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.utils.NavigationHelper;
import com.zaltenex.newclass.utils.NetworkInfoHelper;
import com.zaltenex.newclass.utils.NetworkUtils;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.utils.VideoLogUploader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 微课章节知识点下载列表页
 */
public class CSChapterKnowledgeDownloadListActivity extends AppBaseActivity implements View.OnClickListener, CSChapterKnowledgeListDownloadContract.View {
    /**
     * Intent extra keys, written by start and read back in onCreate; both sides must use the same
     * keys.
     */
    private static final String EXTRA_CHAPTER_LIST = "extra_chapter_list";
    private static final String EXTRA_ENTER_TYPE = "extra_enter_type";
    private static final String EXTRA_WEIKE_ID = "extra_weike_id";
    private static final String EXTRA_PHASE_ID = "extra_phase_id";
    private static final String EXTRA_CATEGORY_ID = "extra_category_id";

    private TitleBar titleBar;
    private ExpandableListView chapterListView;
    private CSChapterKnowledgeExpandListViewAdapter adapter;
    private LoadingDataStatusView statusView;
    /**
     * Any value other than 0 takes the mode-1 branch in onCreate, toggleEditMode,
     * updateActionButton and onClick, but the selection switches act only on exactly 0 or 1, and
     * playback on tap needs exactly 1.
     */
    private int enterType;//入口类型 0，下载界面进入，1缓存界面进入
    /**
     * Passed to the presenter in onCreate, and used by reloadDownloadedChapters to limit the
     * DBCSWeiKeTask query to this id.
     */
    private int weikeId;
    private int phaseId;
    /**
     * Looked up in the category storage by checkCourseExpired to find the parent category whose
     * end time gates playback.
     */
    private int categoryId;
    /**
     * Starts as the intent extra. reloadDownloadedChapters replaces it on the io thread with
     * rebuilt items, or null when nothing remains, and its onNext reads it on the main thread.
     */
    private List<KnowledgeChapterItem> chapterList;//章节列表
    private DownloadManager downloadManager;
    private ChapterKnowledgeListDownloadPresenter presenter;
    /**
     * Changed only by toggleEditMode. The bottom bar buttons do nothing while it is false.
     */
    private boolean editMode;
    private Button selectAllButton;
    private Button actionButton;
    private View bottomBar;
    /**
     * Used only as a loop variable by startSelectedDownloads and removeSelectedDownloads. After
     * either runs, it holds the last task_list they walked.
     */
    private List<CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean> currentTaskList;
    /**
     * Rebuilt by loadChapterKnowledgeLists with every chapter item in adapter order, loaded or
     * not, then handed back to the adapter.
     */
    private List<KnowledgeChapterItem> selectedChapters = new ArrayList<>();
    /**
     * Filled on the io thread by startSelectedDownloads with each selected task from loaded
     * chapters, then walked to start or link downloads.
     */
    private List<CSWeiKeDownloadBean> selectedTasks = new ArrayList<>();
    /**
     * Set only by checkCourseExpired, which runs only outside download mode. When true,
     * onKnowledgeItemClick shows a toast instead of opening the player.
     */
    private boolean courseExpired = false;

    @Override
    public void setPresenter(CSChapterKnowledgeListDownloadContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * chapterList travels as a Serializable extra, so its items must serialize. onCreate casts it
     * back to a List of KnowledgeChapterItem.
     */
    public static void start(Context context, ArrayList<KnowledgeChapterItem> chapterList, int enterType, int weikeId, int phaseId, int categoryId) {
        Intent intent = new Intent(context, CSChapterKnowledgeDownloadListActivity.class);
        intent.putExtra(EXTRA_CHAPTER_LIST, chapterList);
        intent.putExtra(EXTRA_ENTER_TYPE, enterType);
        intent.putExtra(EXTRA_WEIKE_ID, weikeId);
        intent.putExtra(EXTRA_PHASE_ID, phaseId);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and the adapter must exist before the extras are applied, because the first
        // request below reports back into the adapter and the list view.
        setContentView(R.layout.activity_cschapter_knowledge_download_list);
        titleBar = findViewById(R.id.title_bar);
        chapterListView = findViewById(R.id.cs_chapter_knowledge_list_view);
        // A null indicator removes ExpandableListView's default expand arrow, so the adapter's own
        // group views supply any indicator.
        chapterListView.setGroupIndicator(null);
        statusView = findViewById(R.id.cs_chapter_knowledge_act_status_view);
        bottomBar = findViewById(R.id.rlyt_bottom_bar);
        selectAllButton = findViewById(R.id.btn_option_1);
        actionButton = findViewById(R.id.btn_option_2);
        downloadManager = DownloadManager.getInstance(getApplicationContext());
        adapter = new CSChapterKnowledgeExpandListViewAdapter(this);
        // Unchecked cast of the Serializable extra. It is null when the caller gave no list, and
        // then the list view never gets the adapter and no request is sent.
        chapterList = (List<KnowledgeChapterItem>) getIntent().getSerializableExtra(EXTRA_CHAPTER_LIST);
        enterType = getIntent().getIntExtra(EXTRA_ENTER_TYPE, 0);
        phaseId = getIntent().getIntExtra(EXTRA_PHASE_ID, 0);
        categoryId = getIntent().getIntExtra(EXTRA_CATEGORY_ID, 0);
        weikeId = getIntent().getIntExtra(EXTRA_WEIKE_ID, 0);
        // compositeSubscription is shared with the presenter, so its requests and the Rx chains
        // below are added to the same subscription set.
        presenter = new ChapterKnowledgeListDownloadPresenter(compositeSubscription,
                this, weikeId, phaseId, categoryId);
        presenter.setDownloadManager(downloadManager);
        // The adapter gets the same 0 or 1 mode so its rows can match what this screen allows to
        // be selected.
        adapter.setDisplayMode(enterType);
        if (chapterList != null && chapterList.size() > 0) {
            adapter.setChapters(chapterList);
            chapterListView.setAdapter(adapter);
            // In download mode only the first chapter's tasks are requested at start. Other
            // chapters are fetched when their group is tapped, and the callback then expands them.
            KnowledgeChapterItem item = chapterList.get(0);
            if (enterType == 0) {//下载界面进入
                requestChapterKnowledge(true, item.chapterId);
            } else {//正在下载进入
                // Coming from the cache screen, the presenter is asked for the downloaded tasks of
                // every passed chapter at once, and getAlreadyDownloadKnowledgeSuccess expands all
                // groups.
                requestAlreadyDownloaded(chapterList);
            }
        }
        bindListeners();
        // The title's right text shows the action that entering edit mode leads to: 下载 in download
        // mode, 删除 otherwise. toggleEditMode restores the same text on leaving edit mode.
        if (enterType == 0) {
            titleBar.setRightText("下载");
        } else {
            titleBar.setRightText("删除");
            // The expiry check runs only in the mode where a tapped task can be played.
            checkCourseExpired();
        }
    }

    /**
     * Finds the stored category by categoryId, takes its parent_id as the second-level id, and
     * parses the JSON category list from CommonPreferences. A matching bean whose taskEndTime is
     * not after now marks the course expired. If the parsed list is null or empty, it counts as
     * expired. If the category is missing, a parent_id of 0 or less is found, or no bean matches,
     * the flag stays false. For example, parent_id 12 with a bean of secondCategory 12 whose end
     * time is already past gives true.
     */
    private void checkCourseExpired() {
        Category pCategory = StorageManager.getInstance().getCategoryStorage().getCategoryById(categoryId);
        if (pCategory != null) {
            int secondCategoryId = pCategory.parent_id;
            Gson gson = new Gson();
            // The TypeToken carries the generic element type so Gson builds CSCategoryTotalBean
            // objects rather than maps.
            ArrayList<CSCategoryTotalBean> beans = gson.fromJson(
                    CommonPreferences.getInstance().getCsCategoryInfos(),
                    new TypeToken<List<CSCategoryTotalBean>>() {
                    }.getType()
            );
            if (beans != null && beans.size() > 0) {
                for (CSCategoryTotalBean bean : beans) {
                    if (secondCategoryId > 0 && bean.secondCategory == secondCategoryId) {
                        // taskEndTime is compared with System.currentTimeMillis, so it is read as
                        // epoch milliseconds. An end time equal to now already counts as expired,
                        // and the first expired match stops the scan.
                        if (bean.taskEndTime <= System.currentTimeMillis()) {
                            courseExpired = true;
                            break;
                        }
                    }
                }
            } else {
                courseExpired = true;
            }
        }
    }

    private void bindListeners() {
        // All four callbacks work on the item and bean objects held by the adapter, so flipping a
        // flag here changes what the next notifyDataSetChanged draws.
        adapter.setListener(new CSChapterKnowledgeExpandListViewAdapter.OnChapterKnowledgeClickListener() {
            @Override
            public void onChapterItemClick(int pos) {
                List<KnowledgeChapterItem> data = adapter.getChapters();
                if (!data.get(pos).expandable) {//没有展开
                    requestChapterKnowledge(true, data.get(pos).chapterId);
                } else {//已经展开
                    if (chapterListView.isGroupExpanded(pos)) {
                        chapterListView.collapseGroup(pos);
                    } else {
                        chapterListView.expandGroup(pos);
                    }
                }
            }

            @Override
            public void onEditModeChapterItemClick(int pos, boolean selected) {
                KnowledgeChapterItem item = adapter.getChapters().get(pos);
                if (!item.expandable) {//没有请求过，不能直接全选
                    requestChapterKnowledge(true, item.chapterId);
                } else {
                    // The new chapter flag is pushed onto every task the current mode allows.
                    // Tasks outside the mode keep their flags, so unselecting a chapter leaves
                    // them as they were.
                    item.selected = !item.selected;
                    //全选
                    List<CSChapterKnowledgeListDownloadListBean> downloadBeanList = adapter.getChapters().get(pos).knowledgeList;
                    if (downloadBeanList != null && downloadBeanList.size() > 0) {
                        for (int i = 0; i < downloadBeanList.size(); i++) {
                            CSChapterKnowledgeListDownloadListBean bean = downloadBeanList.get(i);
                            if (bean.task_list != null) {
                                for (CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean downloadBean : bean.task_list) {
                                    // Only modes 0 and 1 are handled. Any other enterType changes
                                    // the chapter flag but no task.
                                    switch (enterType) {
                                        case 0://下载界面进入
                                            if (downloadBean.csDownloadStatus == 0) {//未下载才能选择
                                                downloadBean.isSelected = item.selected;
                                            }
                                            break;
                                        case 1://正在下载进入
                                            if (downloadBean.csDownloadStatus == 200) {
                                                downloadBean.isSelected = item.selected;
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                    // Both buttons read the task flags through isAllSelected, so they are
                    // refreshed after the flags change and before the list redraws.
                    updateSelectAllButton();
                    updateActionButton();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onEditModeKnowledgeItemClick(CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean bean, int chapterPos) {
                // A task the mode does not allow keeps its flag. Whenever the task ends up
                // unselected, including an unselectable one, its chapter flag is cleared so the
                // chapter no longer shows as fully selected. Selecting a task does not set the
                // chapter flag.
                if (bean != null) {
                    switch (enterType) {
                        case 0://下载界面进入
                            if (bean.csDownloadStatus == 0) {//未下载才能选择
                                bean.isSelected = !bean.isSelected;
                            }
                            break;
                        case 1://正在下载进入
                            if (bean.csDownloadStatus == 200) {
                                bean.isSelected = !bean.isSelected;
                            }
                            break;
                    }
                    if (!bean.isSelected) {
                        adapter.getChapters().get(chapterPos).selected = false;
                    }
                    updateSelectAllButton();
                    updateActionButton();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onKnowledgeItemClick(CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean bean, int chapterPos) {
                // Taps are ignored in download mode. In the other mode an expired course blocks
                // playback before any file is checked.
                if (enterType == 1) {
                    if (courseExpired) {
                        ToastUtils.showToast(getApplicationContext(), "云私塾商品已过期，请重新购买后再观看！");
                        return;
                    }
                    // A fresh wrapper is built on each tap from the bean and the shared
                    // DownloadManager, and only a download it reports as complete opens the player
                    // with its local file path, task id, lesson id and title.
                    CSWeiKeDownloadItem item = new CSWeiKeDownloadItem(bean, downloadManager);
                    //只处理下载完成的
                    if (item.isDownloadComplete()) {
                        NavigationHelper.startTaskPlayerWithUrlAndName(
                                CSChapterKnowledgeDownloadListActivity.this,
                                item.getFilePath(),
                                bean.taskId,
                                0,
                                bean.lessonId,
                                0,
                                bean.title
                        );
                    }
                }
            }
        });
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            // The buttons are refreshed before toggling, so the bottom bar shows the current
            // selection when it appears.
            @Override
            public void onRightClick(View view, TitleBar titleBar) {
                updateSelectAllButton();
                updateActionButton();
                toggleEditMode();
            }
        });
        selectAllButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    /**
     * isAllSelected(false) is true when no selectable task is selected, so the action button is
     * disabled exactly then. With no loaded chapters or no selectable tasks it is also disabled.
     */
    public void updateActionButton() {
        //是否全部取消
        if (isAllSelected(false)) {
            actionButton.setEnabled(false);
        } else {
            actionButton.setEnabled(true);
        }
        // The label follows the mode: 下载 in mode 0, 删除 in any other mode.
        if (enterType == 0) {
            actionButton.setText("下载");
        } else {
            actionButton.setText("删除");
        }
    }

    public void updateSelectAllButton() {
        // The label offers to cancel only when every selectable task is selected. With nothing
        // selectable, isAllSelected(true) is true, so the label reads 取消全选 even though there is
        // nothing to clear.
        if (isAllSelected(true)) {
            selectAllButton.setText("取消全选");
        } else {
            selectAllButton.setText("全选");
        }
    }

    /**
     * Only changes display state: the title text, the bottom bar and the adapter's edit mode.
     * Selection flags on the beans survive leaving and re-entering edit mode. Returns the new
     * state.
     */
    public boolean toggleEditMode() {
        editMode = !editMode;
        if (editMode) {
            titleBar.setRightText("取消");
        } else {
            if (enterType == 0) {
                titleBar.setRightText("下载");
            } else {
                titleBar.setRightText("删除");
            }
        }
        bottomBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        adapter.setEditMode(editMode);
        adapter.notifyDataSetChanged();
        return editMode;
    }

    /**
     * Walks chapter, knowledge bean and task_list, three levels deep. The labelled break leaves
     * all three loops at the first task that does not match. The parameter gives the target value,
     * and the method's result says whether every counted task has it.
     */
    public boolean isAllSelected(boolean isAllSelected) {
        boolean tmpIsAllSelected = true;
        List<KnowledgeChapterItem> list = adapter.getChapters();
        outer:
        for (int i = 0; i < list.size(); i++) {
            // Reads the chapter again through adapter.getChapters() at the same index, which is
            // the same element as list.get(i).
            List<CSChapterKnowledgeListDownloadListBean> downloadBeanList = adapter.getChapters().get(i).knowledgeList;
            if (downloadBeanList != null && downloadBeanList.size() > 0) {
                for (int j = 0; j < downloadBeanList.size(); j++) {
                    CSChapterKnowledgeListDownloadListBean bean = downloadBeanList.get(j);
                    if (bean.task_list != null) {
                        for (CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean downloadBean : bean.task_list) {
                            // XOR is true when a task's flag differs from the target. With true
                            // the method checks that every task is selected; with false it checks
                            // that none is. Only tasks the current mode lets the user select
                            // count. With no chapters or no selectable tasks, both checks return
                            // true.
                            if ((enterType == 0 && downloadBean.csDownloadStatus != 0)
                                    || (enterType == 1 && downloadBean.csDownloadStatus != 200)) {
                                continue;
                            }
                            if (downloadBean.isSelected ^ isAllSelected) {
                                tmpIsAllSelected = false;
                                break outer;
                            }
                        }
                    }
                }
            }
        }
        return tmpIsAllSelected;
    }

    /**
     * Runs on the io thread. It collects each selected task from loaded chapters, then makes sure
     * each has a download that its DBCSWeiKeTask row points to. On the main thread it shows a
     * progress dialog while running. Success leaves edit mode and shows the download toast layout.
     * Failure also leaves edit mode and shows a retry toast.
     */
    private void startSelectedDownloads() {
        compositeSubscription.add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Cleared first so tasks from an earlier run are not queued twice.
                selectedTasks.clear();
                List<KnowledgeChapterItem> data = adapter.getChapters();
                for (int i = 0; i < data.size(); i++) {
                    KnowledgeChapterItem item = data.get(i);
                    // Only chapters marked loaded are scanned. A selection inside a chapter that
                    // was never fetched cannot exist.
                    if (item.expandable) {
                        List<CSChapterKnowledgeListDownloadListBean> downloadBeanList = item.knowledgeList;
                        if (downloadBeanList != null && downloadBeanList.size() > 0) {
                            CSChapterKnowledgeListDownloadListBean bean;
                            for (int j = 0; j < downloadBeanList.size(); j++) {
                                bean = downloadBeanList.get(j);
                                if (bean.task_list != null) {
                                    currentTaskList = bean.task_list;
                                    for (CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean downloadBean : currentTaskList) {
                                        if (downloadBean.isSelected) {//被选中的
                                            // The server fields are copied into the cs-prefixed
                                            // fields of CSWeiKeDownloadBean. The loop below and
                                            // CSWeiKeDownloadItem are given the bean in that
                                            // shape.
                                            downloadBean.csTaskId = downloadBean.taskId;
                                            downloadBean.csLessonId = downloadBean.lessonId;
                                            downloadBean.csDownloadTitle = downloadBean.title;
                                            downloadBean.csDownloadId = downloadBean.downloadId;
                                            // lesson is dereferenced for each selected task. A
                                            // null lesson throws here, inside the OnSubscribe, and
                                            // the subscriber's onError shows the retry toast.
                                            downloadBean.csDownloadUrl = downloadBean.lesson.pakUrl;
                                            selectedTasks.add(downloadBean);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                CSWeiKeDownloadBean bean;
                for (int i = 0; i < selectedTasks.size(); i++) {
                    bean = selectedTasks.get(i);
                    // Downloads are looked up by URL, so two tasks with the same package URL share
                    // one DownloadManager task and one downloadId in their database rows.
                    DownloadTask downloadTask = DownloadManager.getInstance(getApplicationContext()).getTaskByUrl(bean.csDownloadUrl);
                    if (downloadTask != null) {//已经有缓存
                        long downloadId = downloadTask.downloadId;
                        // Only the first row with the task id is updated. If no row exists for
                        // that task, the existing download is left unlinked.
                        List<DBCSWeiKeTask> list = DatabaseManager.getInstance().getCSWeiKeTaskDao().queryBuilder().where(
                                DBCSWeiKeTaskDao.Properties.TaskId.eq(bean.csTaskId)
                        ).list();
                        if (list != null && list.size() > 0) {
                            DBCSWeiKeTask reuseWeiKeTask = list.get(0);
                            reuseWeiKeTask.setDownloadId(downloadId);
                            DatabaseManager.getInstance().getCSWeiKeTaskDao().insertOrReplace(reuseWeiKeTask);
                        }
                    } else {//没有缓存
                        // With no queued task for this URL, the wrapper checks for an already
                        // present file before starting anything.
                        CSWeiKeDownloadItem item = new CSWeiKeDownloadItem(bean, downloadManager);
                        //开始新的下载之前判断文件是否存在，存在的话就不重复下载了
                        if (!item.hasDownloaded()) {
                            // Logs kept for this lesson are removed before a new download starts.
                            VideoLogUploader.getInstance().removeLog(bean.csLessonId);
                            // The file goes to the app's video directory. Only a positive returned
                            // id is written to the task's database row. Any other value leaves the
                            // row unchanged.
                            long downloadId = item.startDownload(StoragePathUtils.getVideoDir(getApplicationContext()));
                            if (downloadId > 0) {
                                List<DBCSWeiKeTask> list = DatabaseManager.getInstance().getCSWeiKeTaskDao().queryBuilder().where(
                                        DBCSWeiKeTaskDao.Properties.TaskId.eq(bean.csTaskId)
                                ).list();
                                if (list != null && list.size() > 0) {
                                    DBCSWeiKeTask reuseWeiKeTask = list.get(0);
                                    reuseWeiKeTask.setDownloadId(downloadId);
                                    DatabaseManager.getInstance().getCSWeiKeTaskDao().insertOrReplace(reuseWeiKeTask);
                                }
                            }
                        }
                    }
                }
                // onNext runs before onCompleted, so edit mode is left before the dialog closes
                // and the toast appears.
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(CSChapterKnowledgeDownloadListActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                        ToastUtils.showToast(
                                CSChapterKnowledgeDownloadListActivity.this,
                                R.layout.download_toast_layout,
                                Gravity.CENTER
                        );
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                        ToastUtils.showToast(
                                getApplicationContext(),
                                "添加下载失败，请重试！"
                        );
                        toggleEditMode();
                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        toggleEditMode();
                    }
                }));
    }

    /**
     * For each selected task, clears the downloadId on its database row by task id, then removes
     * the DownloadManager task and the local file only when no row still uses the bean's
     * downloadId. For example, tasks A and B share id 7. Deleting only A sets A's row to 0, and B
     * still holds 7, so the file stays. Deleting both: A is cleared and B still holds 7, then B is
     * cleared and no row holds 7, so the task and file are removed.
     */
    private void removeSelectedDownloads() {
        compositeSubscription.add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                List<KnowledgeChapterItem> data = adapter.getChapters();
                for (int i = 0; i < data.size(); i++) {
                    List<CSChapterKnowledgeListDownloadListBean> downloadBeanList = data.get(i).knowledgeList;
                    CSChapterKnowledgeListDownloadListBean bean;
                    if (downloadBeanList != null && downloadBeanList.size() > 0) {
                        for (int j = 0; j < downloadBeanList.size(); j++) {
                            bean = downloadBeanList.get(j);
                            if (bean.task_list != null) {
                                currentTaskList = bean.task_list;
                                CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean downloadBean;
                                for (int k = 0; k < currentTaskList.size(); k++) {
                                    downloadBean = currentTaskList.get(k);
                                    if (downloadBean.isSelected) {//被选中的
                                        // The id comes from the in-memory bean, not from the
                                        // database row that is cleared just below.
                                        long downloadId = downloadBean.downloadId;
                                        DBCSWeiKeTaskDao dbcsWeiKeTaskDao = DatabaseManager.getInstance().getCSWeiKeTaskDao();
                                        CSWeiKeDownloadItem item = new CSWeiKeDownloadItem(downloadBean, downloadManager);
                                        // 根据 taskId 清除分配的 downloadId
                                        List<DBCSWeiKeTask> tasks = dbcsWeiKeTaskDao.queryBuilder()
                                                .where(DBCSWeiKeTaskDao.Properties.TaskId.eq(downloadBean.taskId))
                                                .list();
                                        // The row must be cleared before the reference query runs.
                                        // Otherwise this task's own row would always count and
                                        // nothing would ever be deleted.
                                        if (tasks != null && !tasks.isEmpty()) {
                                            tasks.get(0).setDownloadId(0L);
                                            dbcsWeiKeTaskDao.update(tasks.get(0));
                                        }
                                        //没有任务再使用该 downloadId 时才删除下载任务和文件
                                        List<DBCSWeiKeTask> list = dbcsWeiKeTaskDao.queryBuilder().where(
                                                DBCSWeiKeTaskDao.Properties.DownloadId.eq(downloadId)
                                        ).list();
                                        if (list.isEmpty()) {
                                            DownloadManager.getInstance(getApplicationContext()).removeTask(downloadId);
                                            FileUtils.deleteFile(item.getFilePath());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // onNext leaves edit mode first, then onCompleted closes the dialog and rebuilds
                // the list from what remains.
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                        reloadDownloadedChapters();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        toggleEditMode();
                    }
                }));
    }

    /**
     * Rebuilds the downloaded chapters from storage on the io thread. It collects every
     * DownloadManager task of type video/weike, finds this weikeId's rows whose downloadId is
     * among them, takes their distinct chapter ids, and builds fresh unselected items from the
     * chapter table. Those items are marked loaded and handed to the presenter to group. On the
     * main thread the adapter shows the new list, or the screen closes when nothing remains. The
     * action.delete_task broadcast is sent in both cases.
     */
    private void reloadDownloadedChapters() {
        compositeSubscription.add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                List<DownloadTask> list = DownloadManager.getInstance(getApplicationContext()).getTasksByType("video/weike");
                // The set removes duplicate ids before they are used in the IN condition.
                Set<Long> downloadIds = new HashSet<>(list.size());
                for (int i = 0; i < list.size(); i++) {
                    downloadIds.add(list.get(i).downloadId);
                }
                List<DBCSWeiKeTask> tasks = DatabaseManager.getInstance().getCSWeiKeTaskDao().queryBuilder().where(
                        DBCSWeiKeTaskDao.Properties.WeikeId.eq(weikeId),
                        DBCSWeiKeTaskDao.Properties.DownloadId.in(downloadIds)
                ).list();
                if (tasks != null && tasks.size() > 0) {
                    DBCSWeiKeTask weiKeTask;
                    List<Integer> chapterIdList = new ArrayList<>();
                    for (int i = 0; i < tasks.size(); i++) {
                        weiKeTask = tasks.get(i);
                        // contains keeps each chapter id once, so a chapter with several
                        // downloaded tasks is queried once.
                        if (!chapterIdList.contains(weiKeTask.getChapterId())) {
                            chapterIdList.add(weiKeTask.getChapterId());
                        }
                    }
                    if (chapterIdList.size() > 0) {
                        List<DBCSWeiKeChapter> chapters = DatabaseManager.getInstance().getCSWeiKeChapterDao().queryBuilder().where(
                                DBCSWeiKeChapterDao.Properties.ChapterId.in(chapterIdList)
                        ).list();
                        DBCSWeiKeChapter chapter;
                        List<KnowledgeChapterItem> showList = new ArrayList<>();
                        for (int i = 0; i < chapters.size(); i++) {
                            chapter = chapters.get(i);
                            KnowledgeChapterItem item = new KnowledgeChapterItem();
                            item.chapterId = chapter.getChapterId();
                            item.chapterName = chapter.getTitle();
                            item.selected = false;
                            // Items are marked loaded so a tap toggles the group instead of
                            // requesting server data.
                            item.expandable = true;
                            showList.add(item);
                        }
                        chapterList = showList;
                        // Called on the io thread with the new list, before onNext pushes that
                        // list into the adapter.
                        presenter.groupDownloadedTasks(chapterList);
                    } else {
                        // null here and below means nothing downloaded remains for this weikeId,
                        // which makes onNext close the screen.
                        chapterList = null;
                    }
                } else {
                    chapterList = null;
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(CSChapterKnowledgeDownloadListActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        // Once nothing is left, the screen finishes instead of showing an empty
                        // list.
                        if (chapterList != null && chapterList.size() > 0) {
                            adapter.setChapters(chapterList);
                            adapter.notifyDataSetChanged();
                        } else {
                            finish();
                        }
                        // Sent on every reload, including the one that finishes the screen.
                        sendBroadcast(new Intent("action.delete_task"));
                    }
                }));
    }

    /**
     * Select-all path. It fetches the task lists of every chapter not yet loaded, one blocking
     * call each on the io thread, and keeps the results aside. On the main thread it attaches them
     * to their chapters and selects every selectable task. On failure it shows a retry toast and
     * changes no chapter.
     */
    private void loadChapterKnowledgeLists() {
        // Keyed by object identity, so each result goes back onto exactly the item it was fetched
        // for, whatever that item's equals does. It is final so the anonymous classes can share it
        // across threads.
        final Map<KnowledgeChapterItem, List<CSChapterKnowledgeListDownloadListBean>> loadedLists = new IdentityHashMap<>();
        compositeSubscription.add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                selectedTasks.clear();
                // Every chapter is added in order, loaded or not, so the adapter later gets the
                // same items in a fresh list.
                selectedChapters.clear();
                List<KnowledgeChapterItem> data = adapter.getChapters();
                for (int i = 0; i < data.size(); i++) {
                    KnowledgeChapterItem item = data.get(i);
                    if (!item.expandable) {
                        // This is a blocking API call on the io thread, run once per chapter that
                        // has not been loaded yet. An exception here goes to onError, which logs,
                        // closes the dialog and shows a toast. Results are applied on the main
                        // thread in onNext, so after a failure no chapter is marked loaded and no
                        // selection is applied.
                        CSChapterKnowledgeListDownloadListRes res = DataManager.getInstance().getApi().getChapterDownloadList(UserUtils.getToken(), item.chapterId).toBlocking().single();
                        // A null response throws when res.data is read, and the error path below
                        // handles it.
                        loadedLists.put(item, res.data);
                    }
                    selectedChapters.add(item);
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(CSChapterKnowledgeDownloadListActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                        ToastUtils.showToast(getApplicationContext(), "获取章节列表失败，请重试！");
                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        // Results are applied only here, on the main thread, so the adapter's
                        // items are never changed from the io thread.
                        for (Map.Entry<KnowledgeChapterItem, List<CSChapterKnowledgeListDownloadListBean>> entry : loadedLists.entrySet()) {
                            entry.getKey().expandable = true;
                            entry.getKey().knowledgeList = entry.getValue();
                        }
                        adapter.setChapters(selectedChapters);
                        // selectAll also refreshes both buttons and redraws the list.
                        selectAll(true);
                    }
                }));
    }

    /**
     * Sets every chapter flag and every task the mode allows to the given value, then refreshes
     * the buttons and the list. A chapter without a knowledge list only gets its chapter flag.
     */
    private void selectAll(boolean selectAll) {
        List<KnowledgeChapterItem> data = adapter.getChapters();
        for (KnowledgeChapterItem item : data) {
            item.selected = selectAll;
            List<CSChapterKnowledgeListDownloadListBean> downloadBeanList = item.knowledgeList;
            if (downloadBeanList != null && downloadBeanList.size() > 0) {
                for (int i = 0; i < downloadBeanList.size(); i++) {
                    CSChapterKnowledgeListDownloadListBean bean = downloadBeanList.get(i);
                    if (bean.task_list != null) {
                        for (CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean downloadBean : bean.task_list) {
                            // Same mode rule as the chapter click: mode 0 touches status-0 tasks,
                            // mode 1 touches status-200 tasks, and other modes touch none.
                            switch (enterType) {
                                case 0://下载界面进入
                                    if (downloadBean.csDownloadStatus == 0) {//未下载才能选择
                                        downloadBean.isSelected = selectAll;
                                    }
                                    break;
                                case 1://正在下载进入
                                    if (downloadBean.csDownloadStatus == 200) {
                                        downloadBean.isSelected = selectAll;
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }
        updateSelectAllButton();
        updateActionButton();
        adapter.notifyDataSetChanged();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_option_1:
                if (editMode) {
                    if (isAllSelected(true)) {//是否全选，如果全选才需要取消
                        selectAll(false);
                    } else {
                        loadChapterKnowledgeLists();
                    }
                }
                break;
            case R.id.btn_option_2:
                if (editMode) {
                    // Download mode checks the network first. With no network it shows a toast. On
                    // 2G or 3G while the download-type preference is off, it shows a settings
                    // toast. Any other network type starts the downloads.
                    if (enterType == 0) {
                        NetworkInfoHelper.NetworkType networkType = NetworkUtils.getNetworkType(getApplicationContext());
                        if (networkType == NetworkInfoHelper.NetworkType.NO_NET) {
                            ToastUtils.showToast(getApplicationContext(), "当前无网络...");
                        } else {
                            if (!QaPreferences.getInstance().getDownloadType() &&//当前未开通2g/3g网络下载
                                    (networkType == NetworkInfoHelper.NetworkType.G3
                                            || networkType == NetworkInfoHelper.NetworkType.G2)) {//2G/3G网络
                                ToastUtils.showToast(getApplicationContext(), "当前为网络状态与下载设置不一致，请移步至设置界面...");
                            } else {
                                startSelectedDownloads();
                            }
                        }
                    } else {//正在下载界面进入
                        // Any mode other than 0 deletes the selected downloads.
                        removeSelectedDownloads();
                    }
                }
                break;
        }
        // Every click is reported to Sensors Data at the end, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void requestChapterKnowledge(boolean isNew, int chapterId) {
        // This class always passes true for isNew.
        presenter.getChapterKnowledgeTaskList(isNew, chapterId);
    }

    private void requestAlreadyDownloaded(List<KnowledgeChapterItem> chapterList) {
        // An empty or null list sends no request, so no callback expands anything.
        if (chapterList != null && chapterList.size() > 0) {
            presenter.getAlreadyDownloadKnowledgeTaskList(chapterList);
        }
    }

    @Override
    public void getChapterKnowledgeSuccess(List<CSChapterKnowledgeListDownloadListBean> bean, int chapterId) {
        if (bean != null) {
            List<KnowledgeChapterItem> showList = new ArrayList<>();
            showList.addAll(adapter.getChapters());
            for (KnowledgeChapterItem item : showList) {
                if (item.chapterId == chapterId) {
                    item.knowledgeList = bean;
                    break;
                }
            }
            // The adapter must hold the updated list before expandGroup runs, so the group
            // position is resolved against the new data.
            adapter.setChapters(showList);
            if (showList.size() > 0) {
                for (int newGroupPosition = 0; newGroupPosition < showList.size(); newGroupPosition++) {
                    if (showList.get(newGroupPosition).chapterId == chapterId) {
                        showList.get(newGroupPosition).expandable = true;
                        chapterListView.expandGroup(newGroupPosition);
                        break;
                    }
                }
            }
        } else {
            List<KnowledgeChapterItem> showList = adapter.getChapters();
            for (int newGroupPosition = 0; newGroupPosition < showList.size(); newGroupPosition++) {
                if (showList.get(newGroupPosition).chapterId == chapterId) {
                    showList.get(newGroupPosition).expandable = true;
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getAlreadyDownloadKnowledgeSuccess(List<KnowledgeChapterItem> chapterList) {
        if (chapterList != null) {
            adapter.setChapters(chapterList);
        }
        if (chapterList != null && chapterList.size() > 0) {
            for (int newGroupPosition = 0; newGroupPosition < chapterList.size(); newGroupPosition++) {
                chapterListView.expandGroup(newGroupPosition);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    @Override
    public void showLoadingDialog() {
        ProgressDialogUtils.showProgressDialog(CSChapterKnowledgeDownloadListActivity.this);
    }

    @Override
    public void dismissLoadingDialog() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    /**
     * Does nothing. The presenter built in onCreate is the one used.
     */
    public void bindPresenter(CSChapterKnowledgeListDownloadContract.Presenter presenter) {
        // presenter 在 onCreate 中创建，这里无需处理
    }
}
