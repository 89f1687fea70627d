/*
 * Shows the signed-in user's e-books as a three-column grid grouped under category headers, and
 * lets the user download, open, select and delete them. loadEBookList asks the server for books
 * and falls back to the local database when the server returns nothing. It groups the books into
 * categoryItemMap and allBooks off the main thread, then flattens the map into ebookList and the
 * section headers on the main thread. Download state reaches the items in three ways: tasks are
 * matched by download id when the list loads, a one-second handler loop refreshes progress while
 * the activity is started, and a success broadcast triggers a redraw. Edit mode, toggled from the
 * title bar, turns item clicks into check toggles for bulk deletion, which also removes the pem
 * file of each book whose download had succeeded.
 */
package com.zaltenex.newclass.ebook.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBEBook;
import com.velrono.data.db.entity.DBEBookDao;
import com.velrono.data.server.entity.Category;
import com.zaltenex.android.ebookviewsdk.EBookSDKController;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.ebook.download.EBookDownloadHelper;
import com.zaltenex.newclass.ebook.download.EBookDownloadItem;
import com.zaltenex.newclass.ebook.reading.BookReadingActivity;
import com.zaltenex.newclass.storage.QaPreferences;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.utils.NetworkInfoHelper;
import com.zaltenex.newclass.utils.NetworkUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;
import com.halzhang.android.download.DownloadUtils;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.AppContextUtils;
import com.yy.android.educommon.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * All list state below is read and replaced on the main thread; the only background work is the
 * grouping inside loadEBookList, and it builds new collections rather than touching these fields.
 */
public class EBookListActivity extends AppBaseActivity implements View.OnClickListener {
    private EBookListAdapter adapter;
    private SectionAdapter headerAdapter;
    private ActivityHandler handler;
    private DownloadManager downloadManager;
    /**
     * Category id to (product id to the entry shown in the grid), replaced as a whole on each
     * successful load; an entry is either a single book or a folder whose subItems hold the
     * category's books for that product.
     */
    private Map<Integer, Map<Integer, EBookDownloadItem>> categoryItemMap = new HashMap<>();

    private RecyclerView ebookListView;
    private TitleBar titleBar;
    private RelativeLayout noDataLayout;
    private RelativeLayout bottomBarLayout;
    private Button selectAllButton;
    private Button deleteButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * While true, item clicks toggle checks instead of opening or downloading, the bottom bar is
     * visible, and startDownload refuses to start.
     */
    private boolean editMode;

    /**
     * Top-level grid entries (single books and folders) in display order; the same instance is
     * handed to the adapter in onCreate, so loadEBookList clears and refills it rather than
     * replacing it.
     */
    private List<EBookDownloadItem> ebookList = new ArrayList<>();
    /**
     * Every book from the last load, including books that sit inside folders; onActivityResult
     * rebinds download tasks over this list rather than ebookList so that folder contents are
     * updated too.
     */
    private List<EBookDownloadItem> allBooks = new ArrayList<>();
    /**
     * One header per category, each holding the ebookList index where that category starts.
     */
    private List<SectionAdapter.SectionItem> headerSections = new ArrayList<>();
    /**
     * Last download list fetched from EBookDownloadHelper, kept only for the rebinding loops.
     */
    private List<DownloadTask> downloadTasks;
    /**
     * True between onStop and onStart; handleActivityMessage returns without reposting while it is
     * set, which ends the progress loop until the next onStart.
     */
    private boolean paused = false;

    /**
     * Views and adapters must exist before loadEBookList runs, because its callbacks write to the
     * title bar, the empty-state layout and the header adapter; handler is created before onStart
     * can post to it.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebook_list);
        // 注册下载成功广播
        registerReceiver(downloadReceiver, new IntentFilter("download.intent.action.SUCCESS"));

        ebookListView = findViewById(R.id.ebook_list_view);
        titleBar = findViewById(R.id.title_bar);
        noDataLayout = findViewById(R.id.rl_no_data);
        bottomBarLayout = findViewById(R.id.rlyt_bottom_bar);
        selectAllButton = findViewById(R.id.btn_option_1);
        deleteButton = findViewById(R.id.btn_option_2);
        swipeRefreshLayout = findViewById(R.id.ebook_swipe_refresh_layout);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteButton.setText(R.string.delete);
        initTitleBar();
        ebookListView.setHasFixedSize(true);
        // Three columns; SectionAdapter below wraps the book adapter and inserts the category
        // headers between grid cells.
        ebookListView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new EBookListAdapter(this, ebookList);
        headerAdapter = new SectionAdapter(this, R.layout.item_ebook_header, R.id.section_text, ebookListView, adapter);
        ebookListView.setAdapter(headerAdapter);
        // Shows the progress dialog for this first load; a pull-to-refresh reload passes false
        // because the swipe spinner already shows progress.
        loadEBookList(true);

        adapter.setOnEBookClickListener(ebookClickListener);
        handler = new ActivityHandler(this);

        // SDK初始化
        EBookSDKController.getInstance().setSignParams(UserUtils.getUserId(), UserUtils.getToken(), "99classapp",
                AppContextUtils.getVersionName(this), AppContextUtils.getVersionCode(this));
        // 刷新配置
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh reloads without the dialog; onCompleted and onError both stop the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //加载电子书
                loadEBookList(false);
            }
        });
        // Same process-wide manager that startDownload, the broadcast receiver and the click
        // handler use to start downloads and check completion.
        downloadManager = DownloadManager.getInstance(getApplicationContext());
    }

    /**
     * Posts message 0 to the handler, the same message handleActivityMessage reposts every second,
     * so progress polling restarts whenever the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        handler.sendEmptyMessage(0);
        // Clearing the flag after posting still works, because the message is handled later on the
        // main looper, after onStart has returned.
        paused = false;
    }

    @Override protected void onStop() {
        super.onStop();
        paused = true;
    }

    /**
     * Checks run in this order and each shows its own toast: no network, mobile 2G/3G while the
     * download preference is off, edit mode, then a missing resource URL. A null item or null data
     * returns silently.
     */
    private void startDownload(EBookDownloadItem item) {
        // 网络判断
        NetworkInfoHelper.NetworkType networkType = NetworkUtils.getNetworkType(this);
        if (networkType == NetworkInfoHelper.NetworkType.NO_NET) {
            ToastUtils.showMessage(this, R.string.no_net_notice);
            return;
        }

        // 仅WIFI
        if (!QaPreferences.getInstance().getDownloadType()
                && (networkType == NetworkInfoHelper.NetworkType.G3 || networkType == NetworkInfoHelper.NetworkType.G2)) {
            ToastUtils.showMessage(this, R.string.net_set_difference);
            return;
        }
        if (editMode) {
            ToastUtils.showMessage(this, R.string.book_edit_can_not_download_notice);
            return;
        }
        // 下载书籍
        if (item == null || item.getData() == null) {
            return;
        }

        String bookResourceUrl = item.getData().getBookResourceUrl();
        if (TextUtils.isEmpty(bookResourceUrl)) {
            ToastUtils.showMessage(this, R.string.book_resource_url_none_notice);
            return;
        }
        // After the download is queued, message 0 is posted so the polling loop picks up the new
        // task and draws its progress.
        EBookDownloadHelper.downloadBook(this, item, downloadManager);
        Log.i("download file", "downloading file is" + item.getBookId());
        // 下载中，通知重绘查询界面
        handler.sendEmptyMessage(0);
    }

    /**
     * A folder entry (book type 1) counts as having a task when at least one of its sub-items has
     * one; any other entry needs its own task. This decides whether an edit-mode click may check
     * the entry.
     */
    private boolean hasDownloadTask(EBookDownloadItem item) {
        boolean contains = false;
        if (item != null) {
            DBEBook book = item.getData();
            DownloadTask task = item.getTask();
            //分类
            if (book.getBookType() == 1) {
                if (item.subItems != null && item.subItems.size() > 0) {
                    for (EBookDownloadItem subItem : item.subItems) {
                        DownloadTask subTask = subItem.getTask();
                        if (subTask != null) {
                            contains = true;
                        }
                    }
                }
            } else {
                //非分类
                if (task != null) {
                    contains = true;
                }
            }
        }
        return contains;
    }

    /**
     * Progress loop: each pass copies fresh tasks onto matching ebookList entries by download id,
     * redraws, and reposts itself after 1000 ms. It stops when the activity is stopped, the helper
     * returns null, or the task list is empty.
     */
    @Override
    protected void handleActivityMessage(Activity activity, Message msg) {
        super.handleActivityMessage(activity, msg);
        //当前页面暂停时不需要循环
        if (paused) {
            return;
        }
        List<DownloadTask> downloadTasks = EBookDownloadHelper.getEbookDownloadsByTypes(this);
        if (downloadTasks == null) {
            return;
        }
        if (downloadTasks.size() > 0) {
            for (DownloadTask task : downloadTasks) {
                // Only top-level entries are matched here, so books inside folders are not updated
                // by this loop.
                for (EBookDownloadItem item : ebookList) {
                    // 获取下载项
                    if (task.downloadId == item.getDownloadId()) {
                        item.setTask(task);
                        Log.i("download file", "downloading file info is " + item.getBookId() + " and have download size is " + item.getProgress());
                        break;
                    }
                }
            }
            refreshAdapters();
            // Removing pending message 0 before reposting keeps a single loop running even when
            // onStart or startDownload has also posted message 0.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1000);
        }

    }

    private void refreshAdapters() {
        adapter.notifyDataSetChanged();
        headerAdapter.notifyDataSetChanged();
    }

    /**
     * For request code 1, every book in allBooks gets the task whose download id matches, or null
     * when there is none. This rebinding also clears tasks for books whose downloads were removed
     * while another screen was in front.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                this.downloadTasks = EBookDownloadHelper.getEbookDownloads(this);
                for (EBookDownloadItem item : allBooks) {
                    // An empty or null task list clears the task of every book, so deleted
                    // downloads stop showing progress.
                    if (this.downloadTasks == null || this.downloadTasks.size() == 0) {
                        item.setTask((DownloadTask) null);
                        continue;
                    }
                    DownloadTask task = null;
                    for (DownloadTask downloadTask : this.downloadTasks) {
                        if (item.getDownloadId() == downloadTask.downloadId) {
                            task = downloadTask;
                            break;
                        }
                    }
                    item.setTask(task);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    headerAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override protected void onDestroy() {
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    /**
     * 注册下载成功广播
     * 当有下载成功的电子书，更新列表
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        // The grid is redrawn only when at least one top-level entry both reports a download and
        // finds it complete in downloadManager; otherwise the broadcast is ignored.
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("download.intent.action.SUCCESS".equals(action)) {
                boolean find = false;
                for (EBookDownloadItem item : ebookList) {
                    if (item.hasDownloaded() && item.isDownloadComplete(downloadManager)) {
                        find = true;
                    }
                }
                if (find) {
                    refreshAdapters();
                }
            }
        }
    };

    private void initTitleBar() {
        // When the screen was opened by tapping a download notification, the left title button is
        // labelled back; either way it just finishes the activity.
        if (TextUtils.equals("com.hal.android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED", getIntent().getAction())) {
            titleBar.setLeftText(R.string.back);
        }
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View view, TitleBar titleBar) {
                EBookListActivity.this.finish();
            }
        });

        titleBar.setOnRightClickListener(rightClickListener);
    }

    /**
     * Button labels are computed from the current check states before edit mode flips, so entering
     * edit mode with nothing checked shows the select-all label and a disabled delete button.
     */
    private TitleBar.OnRightClickListener rightClickListener = new TitleBar.OnRightClickListener() {
        @Override
        public void onRightClick(View view, TitleBar titleBar) {
            updateSelectAllButton();
            updateDeleteButton();
            toggleEditMode();
        }
    };

    /**
     * Returns the new mode; callers in the delete dialog use it only to leave edit mode after
     * confirming or cancelling.
     */
    public boolean toggleEditMode() {
        editMode = !editMode;
        bottomBarLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (editMode) {
            titleBar.setRightText(R.string.cancel);
        } else {
            titleBar.setRightText(R.string.delete);
        }
        adapter.setEditMode(editMode);
        adapter.notifyDataSetChanged();
        return editMode;
    }

    /**
     * 电子书列表点击事件
     */
    public interface OnEBookClickListener {
        void onLayoutClick(EBookDownloadItem item);
        void onDownloadClick(EBookDownloadItem item);
    }

    /**
     * Row taps go through data checks, then the edit-mode branch, then the folder, download or
     * read branch.
     */
    private OnEBookClickListener ebookClickListener = new OnEBookClickListener() {
        @Override public void onLayoutClick(EBookDownloadItem item) {
            DBEBook data = item.getData();
            if (data == null) {
                return;
            }
            //非分类
            if (data.getBookType() == 0) {
                //该电子书是否没有下载地址，或者没有到发行时间
                if (TextUtils.isEmpty(data.getBookResourceUrl()) || data.getBookPublishTime() >= System.currentTimeMillis()) {
                    ToastUtils.showMessage(EBookListActivity.this, R.string.current_no_publish_notice);
                    return;
                }
            }

            if (editMode) {
                // Only entries that have a download task can be checked; others get a toast that
                // differs for folders and single books.
                if (hasDownloadTask(item)) {
                    item.checked = !item.checked;
                    updateSelectAllButton();
                    updateDeleteButton();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (data.getBookType() == 1) {
                        ToastUtils.showMessage(EBookListActivity.this, R.string.current_books_not_download_notice);
                    } else {
                        ToastUtils.showMessage(EBookListActivity.this, R.string.current_can_not_download_notice);
                    }
                }
            } else {
                //分类
                if (data.getBookType() == 1 && item.subItems != null) {
                    String title = data.getProductName();
                    EBookCategoryListActivity.launch(EBookListActivity.this, item, title, editMode);
                } else {
                    // 非分类
                    boolean bookDownloadComplete = item.isDownloadComplete(downloadManager);
                    if (!bookDownloadComplete) {
                        startDownload(item);
                        return;
                    }

                    EventTracker.trackEvent(getApplicationContext(), "LearningCenter_Ebook_Read");
                    int bookId = item.getBookId();
                    // Offline reading needs a pem file already stored for this book; without one
                    // the reader is not started.
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext()) && !EBookSDKController.getInstance().hasPemFile(bookId)) {
                        ToastUtils.showMessage(getApplicationContext(), R.string.book_open_network_tips);
                        return;
                    }
                    BookReadingActivity.start(EBookListActivity.this, item.getFilePath(), bookId);
                }
            }
        }

        @Override public void onDownloadClick(EBookDownloadItem item) {
            startDownload(item);
        }
    };

    /**
     * The button reads cancel-all-select only when every non-null top-level entry is checked.
     */
    private void updateSelectAllButton() {
        if (!isAllSelected(true)) {
            selectAllButton.setText(R.string.all_select_notice);
        } else {
            selectAllButton.setText(R.string.cancel_all_select_notice);
        }
    }

    /**
     * Delete is disabled only when no entry is checked, which includes an empty list.
     */
    private void updateDeleteButton() {
        if (!isAllSelected(false)) {
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }
    }

    /**
     * Returns true when every non-null entry's checked flag equals the argument; the XOR is true
     * exactly when they differ. For example, with flags [true, false], isAllSelected(true) and
     * isAllSelected(false) are both false, and an empty list gives true for either argument.
     */
    private boolean isAllSelected(boolean checked) {
        // 查询全部的checked
        boolean allChecked = true;
        for (EBookDownloadItem item : ebookList) {
            if (item == null) {
                continue;
            }
            if (item.checked ^ checked) {
                allChecked = false;
                break;
            }
        }
        return allChecked;
    }

    @Override @SensorsDataInstrumented public void onClick(View v) {
        switch (v.getId()) {
            // Select-all only ever checks: entries with a started task (status above 0), or
            // folders with any such sub-task, become checked, and every other entry is unchecked.
            case R.id.btn_option_1:
                if (editMode) {
                    for (EBookDownloadItem item : ebookList) {
                        DBEBook data = item.getData();
                        DownloadTask task = item.getTask();
                        if (data.getBookType() == 1 && item.subItems != null) {
                            boolean find = false;
                            for (EBookDownloadItem subItem : item.subItems) {
                                DownloadTask subTask = subItem.getTask();
                                if (subTask != null && subTask.status > 0) {
                                    find = true;
                                    break;
                                }
                            }
                            item.checked = find;
                        } else {
                            item.checked = task != null && task.status > 0;
                        }
                    }
                    // The labels are refreshed after the flags change so they reflect the new
                    // selection.
                    updateSelectAllButton();
                    updateDeleteButton();

                    if (headerAdapter != null) {
                        headerAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.btn_option_2:
                // 删除
                if (editMode) {
                    new CommonDialog.Builder(this)
                            .setTitle(R.string.tips)
                            .setMessage(R.string.book_delete_notice)
                            .setRightButton(R.string.ok, new CommonDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, int which) {
                                    // 点了确定
                                    for (EBookDownloadItem item : ebookList) {
                                        DBEBook data = item.getData();
                                        DownloadTask task = item.getTask();
                                        // For a checked folder, each of its sub-items that has a
                                        // task and reports a download is removed; the folder
                                        // itself is always unchecked afterwards.
                                        if (data.getBookType() == 1 && item.subItems != null) {
                                            if (item.checked) {
                                                for (EBookDownloadItem subItem : item.subItems) {
                                                    DownloadTask subTask = subItem.getTask();
                                                    if (subTask != null && subItem.hasDownloaded()) {
                                                        EBookDownloadHelper.removeDownload(EBookListActivity.this, subItem);
                                                        subItem.checked = false;
                                                        // A pem file is deleted only for downloads whose
                                                        // status counts as success, since only finished
                                                        // books are opened and so only those can have one.
                                                        if (DownloadUtils.isStatusSuccess(subTask.status) && subItem.getData() != null) {
                                                            deleteSignFile(UserUtils.getUserId(), subItem.getBookId());
                                                        }
                                                    }
                                                }
                                            }
                                            item.checked = false;
                                        } else {
                                            // A single book is removed only when it is checked and
                                            // its task has started (status above 0).
                                            if (item.checked && task.status > 0) {
                                                EBookDownloadHelper.removeDownload(EBookListActivity.this, item);
                                                item.checked = false;

                                                if (DownloadUtils.isStatusSuccess(task.status)) {
                                                    deleteSignFile(UserUtils.getUserId(), data.getBookId());
                                                }
                                            }
                                        }
                                    }

                                    // Redraws with the cleared checks, then leaves edit mode.
                                    refreshAdapters();
                                    toggleEditMode();
                                }
                            })
                            .setLeftButton(R.string.cancel, new CommonDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, int which) {
                                    // 点了取消
                                    toggleEditMode();
                                }
                            })
                            .show();
                }
                break;
        }
        // Runs after the switch, so every click on this listener is reported to the analytics SDK,
        // including clicks made outside edit mode.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Asks the reader SDK for the pem path of the given pair of ids and deletes the file only when
     * it exists as a regular file. Both callers pass the current user id first, and an empty path
     * does nothing.
     */
    private void deleteSignFile(long textbookId, int bookId) {
        // 删除pem文件
        String pemFilePath = EBookSDKController.getInstance().getSdk().getPemFilePath(textbookId, bookId);
        if (!TextUtils.isEmpty(pemFilePath)) {
            File pemFile = new File(pemFilePath);
            if (pemFile.isFile() && pemFile.exists()) {
                boolean delete = pemFile.delete();
                if (delete) {
                    Logger.info(this, "sign file is delete success " + pemFilePath);
                } else {
                    Logger.info(this, "sign file delete fail " + pemFilePath);
                }
            }
        }
    }

    private void loadEBookList(final boolean isShowLoading) {
        // The server request is only built here; nothing is fetched until the chain below is
        // subscribed.
        Observable<List<DBEBook>> netBooks = DataManager.getInstance().getServerApi().getEBookList(UserUtils.getToken(), UserUtils.getUserId());
        // Local fallback: this user's stored books whose EndTime has not passed yet.
        Observable<List<DBEBook>> localBooks = Observable
                .create(new Observable.OnSubscribe<List<DBEBook>>() {
                    @Override public void call(Subscriber<? super List<DBEBook>> subscriber) {
                        List<DBEBook> bookList = DatabaseManager.getInstance().getEBookDao()
                                .queryBuilder()
                                .where(DBEBookDao.Properties.UserId.eq(UserUtils.getUserId()), DBEBookDao.Properties.EndTime.ge(System.currentTimeMillis()))
                                .list();
                        subscriber.onNext(bookList);
                        subscriber.onCompleted();
                    }
                });
        // concat subscribes to the database query only after the server observable completes.
        // first() then takes the first non-empty list, so the database is read only when the
        // server list is null or empty. If both are empty, first() fails and onError shows the
        // empty state; a server error also ends in onError without reading the database.
        compositeSubscription.add(Observable.concat(netBooks, localBooks)
                .first(new Func1<List<DBEBook>, Boolean>() {
                    @Override public Boolean call(List<DBEBook> ebooks) {
                        //第一条数据
                        return ebooks != null && ebooks.size() > 0;
                    }
                })
                .flatMap(new Func1<List<DBEBook>, Observable<List<EBookDownloadItem>>>() {
                    // Runs on the io thread. It builds new collections, so the fields the adapters
                    // are reading are not modified until doOnNext swaps them in on the main
                    // thread.
                    @Override public Observable<List<EBookDownloadItem>> call(List<DBEBook> ebooks) {
                        //清空旧数据
                        final Map<Integer, Map<Integer, EBookDownloadItem>> categoryItemMap = new HashMap<>();
                        final List<EBookDownloadItem> allBooks = new ArrayList<>();
                        //数据处理展示
                        for (int i = 0; i < ebooks.size(); i++) {
                            DBEBook eBook = ebooks.get(i);
                            EBookDownloadItem item = new EBookDownloadItem(eBook);

                            Category category = StorageManager.getInstance()
                                    .getCategoryStorage()
                                    .getCategory(eBook.getCategoryId());
                            if (category == null) {
                                item.label = "";
                            } else {
                                item.label = category.name;
                            }
                            // Type 1 books are grouped into a synthetic folder per category and
                            // product. Other books are keyed by product id, and a later book with
                            // the same product id is attached to the first one's subItems. For
                            // example, in category 7, A and B of type 1 with product 3 and C of
                            // type 0 with product 5 give {7: {3: folder[A, B], 5: C}}, and
                            // allBooks is [A, B, C].
                            item.bookType = eBook.getBookType();
                            item.productId = eBook.getProductId();
                            if (categoryItemMap.containsKey(eBook.getCategoryId())) {
                                Map<Integer, EBookDownloadItem> hashMap = categoryItemMap.get(eBook.getCategoryId());
                                if (eBook.getBookType() == 1) {
                                    if (!hashMap.containsKey(eBook.getProductId())) {
                                        // The folder entry is given only the user, product, name,
                                        // category and type; it has no resource URL or publish
                                        // time, so the publish check in onLayoutClick never
                                        // applies to it.
                                        DBEBook data = new DBEBook();
                                        data.setUserId(String.valueOf(UserUtils.getUserId()));
                                        data.setProductId(eBook.getProductId());
                                        data.setProductName(eBook.getProductName());
                                        data.setCategoryId(eBook.getCategoryId());
                                        data.setBookType(eBook.getBookType());

                                        EBookDownloadItem itemFolder = new EBookDownloadItem(data);
                                        itemFolder.label = item.label;

                                        ArrayList<EBookDownloadItem> subItems = new ArrayList<>();
                                        subItems.add(item);
                                        itemFolder.subItems = subItems;
                                        hashMap.put(eBook.getProductId(), itemFolder);
                                    } else {
                                        EBookDownloadItem itemFolder = hashMap.get(eBook.getProductId());
                                        if (itemFolder != null) {
                                            if (itemFolder.subItems == null) {
                                                itemFolder.subItems = new ArrayList<>();
                                            }
                                            itemFolder.subItems.add(item);
                                        }
                                    }
                                } else {
                                    if (!hashMap.containsKey(eBook.getProductId())) {
                                        hashMap.put(eBook.getProductId(), item);
                                    } else {
                                        EBookDownloadItem itemFolder = hashMap.get(eBook.getProductId());
                                        if (itemFolder != null) {
                                            if (itemFolder.subItems == null) {
                                                itemFolder.subItems = new ArrayList<>();
                                            }
                                            itemFolder.subItems.add(item);
                                        }
                                    }
                                }
                            } else {
                                // First book of a new category: the inner map starts with this
                                // book, or with a new folder that holds it.
                                Map<Integer, EBookDownloadItem> hashMap = new HashMap<>();

                                if (eBook.getBookType() == 1) {
                                    DBEBook data = new DBEBook();
                                    data.setUserId(String.valueOf(UserUtils.getUserId()));
                                    data.setProductId(eBook.getProductId());
                                    data.setProductName(eBook.getProductName());
                                    data.setCategoryId(eBook.getCategoryId());
                                    data.setBookType(eBook.getBookType());

                                    EBookDownloadItem itemFolder = new EBookDownloadItem(data);
                                    itemFolder.label = item.label;

                                    ArrayList<EBookDownloadItem> subItems = new ArrayList<>();
                                    subItems.add(item);
                                    itemFolder.subItems = subItems;
                                    hashMap.put(eBook.getProductId(), itemFolder);
                                } else {
                                    hashMap.put(item.productId, item);
                                }
                                categoryItemMap.put(eBook.getCategoryId(), hashMap);
                            }
                            // Every book goes into allBooks, including those now inside a folder,
                            // so download rebinding reaches them.
                            allBooks.add(item);
                        }
                        // Tasks are bound by download id before the list reaches the UI, so
                        // progress shows on the first draw.
                        downloadTasks = EBookDownloadHelper.getEbookDownloads(EBookListActivity.this);
                        for (EBookDownloadItem item : allBooks) {
                            for (DownloadTask downloadTask : downloadTasks) {
                                if (item.getDownloadId() == downloadTask.downloadId) {
                                    item.setTask(downloadTask);
                                    break;
                                }
                            }
                        }
                        // The swap happens on the main thread, before onNext reads categoryItemMap
                        // and before onCompleted reads allBooks.
                        return Observable.just(allBooks)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(new Action1<List<EBookDownloadItem>>() {
                                    @Override public void call(List<EBookDownloadItem> books) {
                                        EBookListActivity.this.categoryItemMap = categoryItemMap;
                                        EBookListActivity.this.allBooks = allBooks;
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override public void call() {
                        // With the subscribeOn(main thread) below, the dialog is shown on the main
                        // thread, while the subscribeOn(io) above keeps the network and database
                        // work on the io thread.
                        if (isShowLoading) {
                            ProgressDialogUtils.showProgressDialog(EBookListActivity.this);
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<EBookDownloadItem>>() {
                    // The empty check reads the field swapped in by doOnNext, so an empty list
                    // disables the edit button and shows the no-data layout.
                    @Override public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        if (allBooks.isEmpty()) {
                            titleBar.setRightButtonEnable(false);
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            titleBar.setRightButtonEnable(true);
                            noDataLayout.setVisibility(View.GONE);
                        }
                    }

                    // Any failure, including no books from either source, disables editing and
                    // shows the no-data layout, the same as an empty result.
                    @Override public void onError(Throwable e) {
                        Logger.error(this, "ebook category list error " + e.getMessage());
                        ProgressDialogUtils.dismissProgressDialog();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        titleBar.setRightButtonEnable(false);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                    // Rebuilds the grid from categoryItemMap in its iteration order. Each category
                    // adds its entries and one header at the running offset, so categories with 2
                    // and 3 entries get headers at offsets 0 and 2.
                    @Override public void onNext(List<EBookDownloadItem> eBookDownloadItems) {
                        ebookList.clear();
                        headerSections.clear();
                        int offset = 0;
                        for (Iterator<Integer> iterator = categoryItemMap.keySet().iterator(); iterator.hasNext(); ) {
                            int next = iterator.next();
                            String label = "";
                            Map<Integer, EBookDownloadItem> hashMap = categoryItemMap.get(next);
                            if (hashMap.size() > 0) {
                                Iterator<Integer> iterator1 = hashMap.keySet().iterator();
                                while (iterator1.hasNext()) {
                                    int next1 = iterator1.next();
                                    ebookList.add(hashMap.get(next1));
                                    // All entries of a category share its label, so taking the
                                    // last one's label is enough; a category with no entries keeps
                                    // the empty label.
                                    label = hashMap.get(next1).label;
                                }
                            }

                            SectionAdapter.SectionItem sectionItem = new SectionAdapter.SectionItem(offset, label);
                            headerSections.add(sectionItem);

                            offset += hashMap.size();
                        }
                        // Header order matches the order the entries were added to ebookList
                        // above, because both come from the same walk over categoryItemMap.
                        SectionAdapter.SectionItem[] items = new SectionAdapter.SectionItem[categoryItemMap.size()];
                        headerAdapter.setSections(headerSections.toArray(items)); //设置头部
                        headerAdapter.notifyDataSetChanged();
                    }
                }));
    }
}
