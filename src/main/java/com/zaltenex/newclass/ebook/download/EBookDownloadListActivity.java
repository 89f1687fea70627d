/*
 * Shows the current user's finished e-book downloads in a three-column grid, lets the user select
 * and delete them in an edit mode, and opens a downloaded book in the reader. loadDownloads runs
 * on an IO thread, querying the user's unexpired books and the finished "ebook/eb" tasks and
 * pairing them by download id. It then hands the sorted rows to the adapter on the main thread.
 * The editMode flag here mirrors the adapter's mode, and toggleEditMode keeps both in step with
 * the bottom bar and the title text. Taps return from the adapter through itemClickListener, and
 * the select-all and delete buttons share onClick.
 */
package com.zaltenex.newclass.ebook.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBEBook;
import com.velrono.data.db.entity.DBEBookDao;
import com.zaltenex.android.ebookviewsdk.EBookSDKController;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.download.DownloadSortUtils;
import com.zaltenex.newclass.ebook.list.EBookListActivity;
import com.zaltenex.newclass.ebook.reading.BookReadingActivity;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.utils.NetworkUtils;
import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;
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
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class EBookDownloadListActivity extends AppBaseActivity implements View.OnClickListener {

    private DownloadManager downloadManager;
    private EBookDownloadAdapter adapter;

    private Button selectAllButton;
    private Button deleteButton;

    private RelativeLayout bottomBar;
    private TitleBar titleBar;
    private boolean editMode = false;
    private boolean isStopped = false;

    /**
     * Starts the screen for a result with request code 1, so the launching screen can react when
     * this list closes.
     */
    public static void start(Activity from) {
        Intent intent = new Intent(from, EBookDownloadListActivity.class);
        from.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebook_category_list);

        downloadManager = DownloadManager.getInstance(getApplicationContext());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.ebook_category_list_view);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        bottomBar = (RelativeLayout) findViewById(R.id.rlyt_bottom_bar);
        selectAllButton = (Button) findViewById(R.id.btn_option_1);
        deleteButton = (Button) findViewById(R.id.btn_option_2);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteButton.setText(R.string.delete);
        initTitleBar();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new EBookDownloadAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnEBookClickListener(itemClickListener);
        // The flag is flipped first so that the toggle in toggleEditMode() returns it to false. That call
        // also applies the non-edit UI: bottom bar hidden, right text "delete", adapter out of
        // edit mode.
        editMode = !editMode;
        toggleEditMode();

        // Sets the user id, token and app version on the reader SDK controller before any book can
        // be opened from this list.
        EBookSDKController.getInstance().setSignParams(UserUtils.getUserId(), UserUtils.getToken(),
                "YOUR_APP_ID", AppContextUtils.getAppVersion(this), AppContextUtils.getVersionCode(this));

        // The first load shows the progress dialog.
        loadDownloads(true);
    }

    private void loadDownloads(final boolean isShowLoading) {
        // The body runs only when subscribed, on the IO scheduler chosen below, which keeps the
        // database and download queries off the main thread.
        Observable<List<EBookDownloadItem>> observable = Observable.create(new Observable.OnSubscribe<List<EBookDownloadItem>>() {
            @Override
            public void call(Subscriber<? super List<EBookDownloadItem>> subscriber) {
                loadItems(subscriber);
            }

            public void loadItems(Subscriber<? super List<EBookDownloadItem>> subscriber) {
                List<EBookDownloadItem> result = new ArrayList<>();
                // Only books of the current user whose end time has not yet passed are candidates.
                List<DBEBook> ebooks = DatabaseManager.getInstance().getEBookDao()
                        .queryBuilder().where(DBEBookDao.Properties.UserId.eq(UserUtils.getUserId()),
                                DBEBookDao.Properties.EndTime.ge(System.currentTimeMillis()))
                        .list();
                List<DownloadTask> tasks =
                        EBookDownloadHelper.getEbookDownloadList(EBookDownloadListActivity.this);
                // A null task list, which means no cursor, yields an empty result instead of an
                // error.
                if (tasks != null) {
                    DownloadTask task;
                    for (int i = 0; i < tasks.size(); i++) {
                        task = tasks.get(i);
                        // Pairs each finished task with every candidate book whose stored download
                        // id, cut to int, equals the task id. For example, task id 17 matches a
                        // book with download id 17, while a book with no id or no matching task is
                        // left out. Rows follow task order until they are sorted on the main
                        // thread.
                        for (int j = 0; j < ebooks.size(); j++) {
                            DBEBook book = ebooks.get(j);
                            if (book.getDownloadId() != null
                                    && book.getDownloadId().intValue() == task.id) {
                                EBookDownloadItem item = new EBookDownloadItem(book);
                                // The book type and product id are copied onto the row, so later
                                // steps can read them from the row itself.
                                item.bookType = book.getBookType();
                                item.productId = book.getProductId();
                                item.setTask(task);
                                result.add(item);
                            }
                        }
                    }

                }
                // Emits exactly one list, which may be empty, and then completes, which dismisses
                // the dialog.
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (isShowLoading) {
                            ProgressDialogUtils.showProgressDialog(EBookDownloadListActivity.this);
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<EBookDownloadItem>>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only dismisses the dialog, and the grid keeps its previous
                        // rows.
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(List<EBookDownloadItem> courses) {
                        bindItems(courses);
                    }

                    public void bindItems(List<EBookDownloadItem> data) {
                        // Rows are reordered by rank before they replace the adapter's data.
                        data = DownloadSortUtils.sortEbooksByRank(data);
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                    }
                });

        // The subscription is added to the base screen's composite subscription, so the load is
        // tracked with the screen's other work.
        compositeSubscription.add(subscription);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTitleBar() {
        titleBar.setTitle(getString(R.string.already_download_ebook));

        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v, TitleBar titleBar) {
                EBookDownloadListActivity.this.finish();
            }
        });
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v, TitleBar titleBar) {
                // Check flags are always clear outside edit mode, so entering it shows the
                // select-all label and a disabled delete button; an empty list shows the
                // cancel-all label instead.
                updateSelectAllButton();
                updateDeleteButton();
                toggleEditMode();
            }
        });

    }

    /**
     * Flips the mode and applies it everywhere, then returns the new mode. The bottom bar shows
     * only in edit mode, and the right title text reads cancel in edit mode and delete otherwise.
     * The adapter's mode is set, which unchecks all items, and the grid is redrawn.
     */
    public boolean toggleEditMode() {
        editMode = !editMode;
        bottomBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (editMode) {
            titleBar.setRightText(R.string.cancel);
        } else {
            titleBar.setRightText(R.string.delete);
        }
        adapter.setEditMode(editMode);
        adapter.notifyDataSetChanged();
        return editMode;
    }


    private void updateDeleteButton() {
        // Delete is disabled when no item is checked, which includes an empty list.
        if (isAllSelected(false)) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
    }

    private void updateSelectAllButton() {
        // The label switches to cancel-all once every item is checked, and an empty list also
        // counts as all checked.
        if (isAllSelected(true)) {
            selectAllButton.setText(getResources().getString(R.string.cancel_all_select_notice));
        } else {
            selectAllButton.setText(getResources().getString(R.string.all_select_notice));
        }
    }

    /**
     * Returns true when every non-null item's flag equals isSelected, because the XOR is true
     * exactly where they differ; for example, flags {true, false} give false for both arguments,
     * and an empty list gives true.
     */
    private boolean isAllSelected(boolean isSelected) {
        boolean result = true;
        for (EBookDownloadItem readClassItem : adapter.getDatas()) {
            if (readClassItem != null) {
                if (readClassItem.checked ^ isSelected) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_option_1:
                // Checks only downloaded items and unchecks the rest. When every item is already
                // checked, the press unchecks them all.
                if (editMode) {
                    boolean allSelected = isAllSelected(true);
                    for (EBookDownloadItem data : adapter.getDatas()) {
                        data.checked = !allSelected && data.hasDownloaded();
                    }
                    updateSelectAllButton();
                    updateDeleteButton();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.btn_option_2:
                if (editMode) {
                    new CommonDialog.Builder(this).setTitle(R.string.tips).setMessage(R.string.book_delete_notice)
                            .setRightButton(R.string.ok, new CommonDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, int which) {
                                    // Removal waits for a second loop, so the adapter's list is
                                    // not changed while it is being iterated.
                                    List<EBookDownloadItem> deleteItem = new ArrayList<EBookDownloadItem>();
                                    for (EBookDownloadItem data : adapter.getDatas()) {
                                        if (data.checked && data.hasDownloaded()) {
                                            // The helper deletes the task and the file, resets the
                                            // stored id to 0 and saves the book.
                                            EBookDownloadHelper.removeDownload(
                                                    EBookDownloadListActivity.this, data);
                                            data.checked = false;
                                            if (data.getData() != null
                                                    && data.isDownloadComplete(downloadManager)) {
                                                deleteSignFile(UserUtils.getUserId(), data.getBookId());
                                            }
                                            deleteItem.add(data);
                                        }
                                    }
                                    for (EBookDownloadItem data : deleteItem) {
                                        adapter.removeData(data);
                                    }
                                    adapter.notifyDataSetChanged();
                                    // Edit mode is left after deleting, which also unchecks any
                                    // remaining items, and an emptied list closes the screen.
                                    toggleEditMode();
                                    if (adapter.getItemCount() == 0) {
                                        finish();
                                    }
                                }
                            })
                            .setLeftButton(R.string.cancel, new CommonDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, int which) {
                                    // Cancelling the dialog also leaves edit mode, which drops the
                                    // selection.
                                    toggleEditMode();
                                }
                            })
                            .show();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public EBookListActivity.OnEBookClickListener itemClickListener =
            new EBookListActivity.OnEBookClickListener() {
                @Override
                public void onLayoutClick(EBookDownloadItem ebookDownloadItem) {
                    DBEBook item = ebookDownloadItem.getData();
                    if (item == null) return;
                    // This check runs before the mode check, so an unpublished book can be neither
                    // selected nor opened.
                    if (TextUtils.isEmpty(item.getBookResourceUrl())
                            || item.getBookPublishTime() >= System.currentTimeMillis()) {
                        // 未发布
                        ToastUtils.show(getApplicationContext(),
                                R.string.current_no_publish_notice);
                        return;
                    }
                    if (editMode) {
                        // Only downloaded items can be selected, and the two buttons are refreshed
                        // after each toggle.
                        if (ebookDownloadItem.hasDownloaded()) {
                            // 选中 取消选中
                            ebookDownloadItem.checked = !ebookDownloadItem.checked;
                            updateSelectAllButton();
                            updateDeleteButton();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // 未下载
                            ToastUtils.show(getApplicationContext(),
                                    R.string.current_can_not_download_notice);
                        }
                    } else {
                        // Refreshes the task from the manager, and a book whose download is not
                        // complete is ignored without a message.
                        if (!ebookDownloadItem.isDownloadComplete(downloadManager)) {
                            return;
                        }
                        EventTracker.trackEvent(getApplicationContext(),
                                "LearningCenter_Ebook_Read");
                        int bookId = ebookDownloadItem.getBookId();
                        // Opening needs either a network connection or the book's sign file
                        // already on disk; the reader gets the task's file path and the book id.
                        if (NetworkUtils.isNetworkConnected(getApplicationContext())
                                || EBookSDKController.getInstance().hasPemFile(bookId)) {
                            BookReadingActivity.start(EBookDownloadListActivity.this,
                                    ebookDownloadItem.getFilePath(), bookId);
                        } else {
                            // 已经下载完成 但无网络且没有签名文件
                            ToastUtils.show(getApplicationContext(),
                                    R.string.book_open_network_tips);
                        }
                    }
                }

                @Override
                public void onDownloadClick(EBookDownloadItem ebookListItem) {
                }
            };

    /**
     * Asks the reader SDK for this user's sign file path for the book, and deletes the file only
     * when the path is non-empty and points to a regular file; the result is only logged.
     */
    private void deleteSignFile(long userId, int bookId) {
        String pemPath = EBookSDKController.getInstance().getSdk()
                .getPemFilePath(userId, bookId);
        if (!TextUtils.isEmpty(pemPath)) {
            File pemFile = new File(pemPath);
            if (pemFile.isFile() && pemFile.exists()) {
                if (pemFile.delete()) {
                    Logger.debug(this, "sign file is delete success " + pemPath);
                } else {
                    Logger.debug(this, "sign file delete fail " + pemPath);
                }
            }
        }
    }
}
