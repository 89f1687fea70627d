/*
 * Shows the books of one ebook category in a three-column grid, where tapping a book downloads or
 * opens it, and an edit mode lets the user select downloaded books and delete them. launch()
 * passes the category item, product name and starting edit flag, and onCreate reads them back to
 * build the list, title bar and adapter. Download progress is polled: onStart and startDownload
 * post message 0 one second ahead, MessageHandler forwards it to updateDownloadProgress, and that
 * method reposts while some download matches a listed book. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, redraws the grid when a download-success broadcast
 * arrives.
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

import com.velrono.data.db.entity.DBEBook;
import com.zaltenex.android.ebookviewsdk.EBookSDKController;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.download.DownloadSortUtils;
import com.zaltenex.newclass.ebook.download.EBookDownloadHelper;
import com.zaltenex.newclass.ebook.download.EBookDownloadItem;
import com.zaltenex.newclass.ebook.reading.BookReadingActivity;
import com.zaltenex.newclass.storage.QaPreferences;
import com.zaltenex.newclass.utils.NetworkInfoHelper.NetworkType;
import com.zaltenex.newclass.utils.NetworkUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.halzhang.android.download.DownloadTask;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import io.vov.vitamio.utils.SignalHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 电子书分类列表
 */
public class EBookCategoryListActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Gets the rank-sorted book list in onCreate and is redrawn after every change to selection,
     * edit mode or download state.
     */
    private EBookListAdapter categoryAdapter;

    /**
     * Created at the end of onCreate, so it already exists when onStart posts the first poll.
     */
    private MessageHandler messageHandler;

    private String productName;

    /**
     * Starts empty and is replaced by the category's sub-items only when they are non-null and
     * non-empty, so a missing category gives an empty grid, not a null list.
     */
    private List<EBookDownloadItem> bookList = new ArrayList<EBookDownloadItem>();
    /**
     * True while selecting books for deletion; in this state a tap toggles selection instead of
     * opening, and startDownload refuses to start.
     */
    private boolean editMode = false;
    private TitleBar titleBar;
    private RelativeLayout bottomBarLayout;
    private Button selectAllButton, deleteButton;
    private com.halzhang.android.download.DownloadManager downloadManager;

    /**
     * Set in onStop and cleared in onStart and startDownload; while true, updateDownloadProgress
     * returns before reposting, so the polling chain ends.
     */
    private boolean isStopped = false;

    /**
     * The extra keys must match those read in onCreate; request code 1 lets the caller receive
     * this screen's result.
     */
    public static void launch(Activity activity, EBookDownloadItem categoryList, String productName, boolean isInEditMode) {

        Intent intent = new Intent(activity, EBookCategoryListActivity.class);
        intent.putExtra("categoryList", categoryList);
        intent.putExtra("productName", productName);
        intent.putExtra("mIsInEditMode", isInEditMode);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebook_category_list);
        this.downloadManager = com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext());
        // Paired with unregisterReceiver in onDestroy; both use the same receiver field.
        registerReceiver(this.downloadReceiver, new IntentFilter("download.intent.action.SUCCESS"));
        EBookDownloadItem bookCategoryList = getIntent().getParcelableExtra("categoryList");
        productName = getIntent().getStringExtra("productName");
        editMode = getIntent().getBooleanExtra("mIsInEditMode", false);

        RecyclerView recyclerView = findViewById(R.id.ebook_category_list_view);
        titleBar = findViewById(R.id.title_bar);
        bottomBarLayout = findViewById(R.id.rlyt_bottom_bar);
        selectAllButton = findViewById(R.id.btn_option_1);
        deleteButton = findViewById(R.id.btn_option_2);

        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteButton.setText(R.string.delete);
        initTitleBar();
        recyclerView.setHasFixedSize(true);
        // Three books per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        if (bookCategoryList != null && bookCategoryList.subItems != null && bookCategoryList.subItems.size() > 0) {
            this.bookList = bookCategoryList.subItems;
        }

        categoryAdapter = new EBookListAdapter(this, DownloadSortUtils.sortEbooksByRank(this.bookList));
        recyclerView.setAdapter(categoryAdapter);
        categoryAdapter.setOnEBookClickListener(itemClickListener);
        // This flip is undone by toggleEditMode() just below, so edit mode ends up as passed in the
        // intent. The call is there to apply that state to the bottom bar, the right title text
        // and the adapter.
        editMode = !editMode;
        toggleEditMode();
        messageHandler = new MessageHandler(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        isStopped = false;
        // First progress poll runs one second after the screen becomes visible again.
        Message msg = messageHandler.obtainMessage(0);
        messageHandler.sendSignalMessageDelayed(msg, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(this.downloadReceiver);
        // Drops any queued poll so it cannot run after the activity is destroyed.
        messageHandler.removeMessages(0);
        super.onDestroy();
    }

    private void initTitleBar() {
        if (!TextUtils.isEmpty(this.productName)) {
            titleBar.setTitle(this.productName);
        }
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v, TitleBar titleBar) {
                finish();
            }
        });

        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v, TitleBar titleBar) {
                // The buttons are refreshed from the current checked flags before the mode flips;
                // toggling does not clear those flags, so an earlier selection shows again on
                // re-entry.
                updateSelectAllButton();
                updateDeleteButton();
                toggleEditMode();
            }
        });
    }

    /**
     * Shows the bottom bar only in edit mode, sets the right title text to cancel in edit mode and
     * delete otherwise, pushes the mode to the adapter, redraws every item, and returns the new
     * state.
     */
    public boolean toggleEditMode() {
        editMode = !editMode;
        bottomBarLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (editMode) {
            titleBar.setRightText(R.string.cancel);
        } else {
            titleBar.setRightText(R.string.delete);
        }
        categoryAdapter.setEditMode(editMode);
        categoryAdapter.notifyDataSetChanged();
        return editMode;
    }

    /**
     * The delete button is disabled when no book is checked; an empty list counts as all
     * unchecked, so it is disabled then too.
     */
    private void updateDeleteButton() {
        if (allItemsMatch(false)) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
    }

    /**
     * With an empty list allItemsMatch(true) is true, so the label reads cancel-all.
     */
    private void updateSelectAllButton() {
        if (allItemsMatch(true)) {
            selectAllButton.setText(getResources().getString(R.string.cancel_all_select_notice));
        } else {
            selectAllButton.setText(getResources().getString(R.string.all_select_notice));
        }
    }

    /**
     * Null entries are skipped and an empty list returns true. For example, flags true and false
     * checked against true stop at the second entry and return false.
     */
    private boolean allItemsMatch(boolean status) {
        for (EBookDownloadItem entry : this.bookList) {
            if (entry != null && !(entry.checked == status)) {
                return false;
            }
        }
        return true;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_option_1:
                if (this.editMode) {
                    // Only downloaded books become checked and all others are cleared. When all
                    // books are already checked, pressing clears every selection.
                    boolean allChecked = allItemsMatch(true);
                    for (EBookDownloadItem entry : this.bookList) {
                        entry.checked = !allChecked && entry.hasDownloaded();
                    }
                    updateSelectAllButton();
                    updateDeleteButton();
                    if (this.categoryAdapter != null) {
                        this.categoryAdapter.notifyDataSetChanged();
                    }
                }
                break;
            // On confirm, each checked, downloaded book is removed through the helper and
            // unchecked; its sign file is also deleted when the book has data and the manager
            // reports the download complete. Both buttons leave edit mode, but cancel keeps the
            // checked flags.
            case R.id.btn_option_2:
                if (this.editMode) {
                    new CommonDialog.Builder(this).setTitle(R.string.tips).setMessage(R.string.book_delete_notice)
                            .setRightButton(R.string.ok, new CommonDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, int witch) {
                                    for (EBookDownloadItem entry : EBookCategoryListActivity.this.bookList) {
                                        if (entry.checked && entry.hasDownloaded()) {
                                            EBookDownloadHelper.removeDownload(EBookCategoryListActivity.this, entry);
                                            entry.checked = false;
                                            if (entry.getData() != null) {
                                                if (entry.isDownloadComplete(EBookCategoryListActivity.this.downloadManager)) {
                                                    deleteSignFile(UserUtils.getUserId(), entry.getBookId());
                                                }
                                            }

                                        }
                                    }
                                    EBookCategoryListActivity.this.categoryAdapter.notifyDataSetChanged();
                                    EBookCategoryListActivity.this.toggleEditMode();
                                }
                            }).setLeftButton(R.string.cancel, new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, int witch) {
                            EBookCategoryListActivity.this.toggleEditMode();
                        }
                    }).show();
                }
                break;

        }
        // Runs after every click, including clicks ignored outside edit mode.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The path comes from the reader SDK for this user and book; an empty path is skipped,
     * deletion is tried only for an existing regular file, and the outcome is logged either way.
     */
    private void deleteSignFile(long userId, int bookId) {
        String path = EBookSDKController.getInstance().getSdk().getPemFilePath(userId, bookId);
        if ((! TextUtils.isEmpty(path))) {
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                if (file.delete()) {
                    Logger.info(this, "sign file is delete success " + path);
                } else {
                    Logger.info(this, "sign file delete fail " + path);
                }
            }
        }
    }

    /**
     * Passed to the adapter; the download button goes straight to startDownload, which applies its
     * own network, mode and state checks.
     */
    public EBookListActivity.OnEBookClickListener itemClickListener = new EBookListActivity.OnEBookClickListener() {
        @Override
        public void onDownloadClick(EBookDownloadItem entry) {
            startDownload(entry);
        }

        @Override
        public void onLayoutClick(EBookDownloadItem entry) {
            DBEBook book = entry.getData();
            if (book != null) {
                // Publish time is compared with System.currentTimeMillis, so it is read as epoch
                // milliseconds; a book without a resource URL or with a publish time at or after
                // now only shows a toast, in either mode. Books with null data are ignored
                // entirely.
                if (TextUtils.isEmpty(book.getBookResourceUrl()) || book.getBookPublishTime() >= System.currentTimeMillis()) {
                    ToastUtils.show(getApplicationContext(), R.string.current_no_publish_notice);
                    return;
                }
                //编辑状态下，判断是否已下载，若没有下载提示不能下载
                if (editMode) {
                    // Only downloaded books can be checked; tapping one flips its flag and
                    // refreshes both buttons.
                    if (entry.hasDownloaded()) {
                        entry.checked = !entry.checked;
                        updateSelectAllButton();
                        updateDeleteButton();
                        if (categoryAdapter != null) {
                            categoryAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), R.string.current_can_not_download_notice);
                    }
                } else {
                    //若书籍未下载，开始下载
                    if (!entry.isDownloadComplete(downloadManager)) {
                        startDownload(entry);
                        return;
                    }

                    EventTracker.trackEvent(getApplicationContext(), "LearningCenter_Ebook_Read");
                    int mBookId = entry.getBookId();
                    //no net
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext()) && !EBookSDKController.getInstance().hasPemFile(mBookId)) {
                        ToastUtils.show(getApplicationContext(), R.string.book_open_network_tips);
                        return;
                    }
                    // The reader receives the local file path and the book id.
                    BookReadingActivity.start(EBookCategoryListActivity.this, entry.getFilePath(), mBookId);
                }
            }
        }

    };

    /**
     * Casts the object it is given to the activity and forwards each message to
     * updateDownloadProgress; dispatchMessage skips the update when that object is null.
     */
    private static class MessageHandler extends SignalHandler {

        public MessageHandler(EBookCategoryListActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessage(Object obj, Message msg) {
            EBookCategoryListActivity activity = (EBookCategoryListActivity) obj;
            dispatchMessage(activity, msg);
        }

        protected void dispatchMessage(EBookCategoryListActivity activity, Message msg) {
            if (activity != null) {
                activity.updateDownloadProgress(msg);
            }
        }

    }

    final private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits broadcasts to this action; the check also guards direct
            // calls.
            if ("download.intent.action.SUCCESS".equals(intent.getAction())) {
                boolean needNotify = false;
                // Any book that is downloaded and complete triggers the refresh, not only the one
                // just finished; a single full redraw covers all of them.
                for (EBookDownloadItem b : EBookCategoryListActivity.this.bookList) {
                    if (b.hasDownloaded()) {
                        if (b.isDownloadComplete(downloadManager)) {
                            needNotify = true;//一个下载完成，通知界面刷新一下即可
                        }
                    }
                }

                if (needNotify) {
                    EBookCategoryListActivity.this.categoryAdapter.notifyDataSetChanged();
                }
            }
        }


    };

    /**
     * Copies file length, status and downloaded length from each manager task into the list item
     * with the same download id, then redraws that position. For example, tasks 7 and 9 with task
     * 9 matching the book at position 2 update only position 2 and post one next poll.
     */
    private void updateDownloadProgress(Message msg) {
        if (isStopped){
            return;
        }

        List<DownloadTask> downloadItemList = EBookDownloadHelper.getEbookDownloadsByTypes(EBookCategoryListActivity.this);
        // A null task list ends polling until onStart or startDownload posts again.
        if (downloadItemList == null){
            return;
        }

        if (downloadItemList.size() > 0) {
            for (DownloadTask downloadItem : downloadItemList) {

                // Only the first list item with a matching download id is updated. Each match
                // replaces any pending poll with one posted one second later, so polling continues
                // only while some download matches a book in this list.
                for (int i = 0; i < this.bookList.size(); i++) {
                    EBookDownloadItem model = this.bookList.get(i);
                    if (model.getDownloadId() == downloadItem.id) {
                        model.getTask().fileLength = downloadItem.fileLength;
                        model.getTask().status = downloadItem.status;
                        model.getTask().downloadedLength = downloadItem.downloadedLength;
                        categoryAdapter.notifyItemChanged(i);
                        //请求重新更新进度
                        messageHandler.removeMessages(0);
                        Message newMsg = messageHandler.obtainMessage(0);
                        messageHandler.sendSignalMessageDelayed(newMsg, 1000);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The checks run in this order: no network, 2G or 3G while the download preference is off,
     * edit mode, missing entry or data (silent return), empty resource URL, and already
     * downloaded; other network types pass the mobile check. Only after all of them pass is the
     * download started.
     */
    private void startDownload(EBookDownloadItem entry) {
        //1.netType = 无网络
        NetworkType netType = NetworkUtils.getNetworkType(this);
        if (netType == NetworkType.NO_NET) {
            ToastUtils.show(this, R.string.no_net_notice);
            return;
        }

        //2.无授权移动网络下载
        if (!QaPreferences.getInstance().getDownloadType()
                && (netType == NetworkType.G3 || netType == NetworkType.G2)) {
            ToastUtils.show(this, R.string.net_set_difference);
            return;
        }
        //3.编辑状态下载提示不能下载
        if (editMode) {
            ToastUtils.show(getApplicationContext(), R.string.book_edit_can_not_download_notice);
            return;
        }
        if (entry == null || entry.getData() == null) {
            return;
        }

        if (TextUtils.isEmpty(entry.getData().getBookResourceUrl())) {
            ToastUtils.show(getApplicationContext(), R.string.book_resource_url_none_notice);
            return;
        }
        if (entry.hasDownloaded()) {
            //提示：已存在下载列表中
            ToastUtils.show(getApplicationContext(), R.string.book_already_in_download_list);
            return;
        }
        EBookDownloadHelper.downloadBook(this, entry, downloadManager);
        Log.i("download file", "downloading file is" + entry.getBookId());
        // Cleared here so the polls that follow are not skipped if the activity was marked
        // stopped.
        isStopped = false;

        categoryAdapter.notifyDataSetChanged();

        // Pending polls are not removed here; once a download matches, updateDownloadProgress
        // removes all queued message 0 before posting the next one, so the extras collapse into
        // one.
        Message msg = messageHandler.obtainMessage(0);
        messageHandler.sendSignalMessageDelayed(msg, 1000);
    }

}
