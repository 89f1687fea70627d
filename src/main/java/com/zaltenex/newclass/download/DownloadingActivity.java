/*
 * Shows the downloads that are still in progress. The user can pause or resume them one at a time
 * or all together, or switch into a manage mode to select tasks and delete them. onCreate hands
 * the downloadBeans list to a DownloadingAdapter and asks DownloadingPresenter for data. Each
 * onGetSuccess or onGetFailure posts a message 2000 ms later, and handleActivityMessage requests
 * the data again, so the list keeps refreshing until onDestroy drops pending messages. The
 * manageMode flag decides what the two bottom buttons and row clicks do, and the button labels
 * follow it and the adapter's selection. Deleting runs on an I/O thread, clears the record tied to
 * each task's mime type and its file, then leaves manage mode on the main thread.
 */
package com.zaltenex.newclass.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBCSWeiKeTask;
import com.velrono.data.db.entity.DBCSWeiKeTaskDao;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.download.bean.AbstractDownloadBean;
import com.zaltenex.newclass.download.bean.DownloadTaskBean;
import com.zaltenex.newclass.message.EventMessage;
import com.zaltenex.newclass.message.MessageKeys;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.QaPreferences;
import com.zaltenex.newclass.utils.CommonDialogs;
import com.zaltenex.newclass.utils.NetworkInfoHelper.NetworkType;
import com.zaltenex.newclass.utils.NetworkUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.SizeConverter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 下载中界面
 */
public class DownloadingActivity extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DownloadingContract.View {

    /**
     * The two bottom buttons change meaning with manageMode: start all and pause all normally,
     * select all and delete in manage mode.
     */
    Button firstOptionButton;
    Button secondOptionButton;
    ListView chapterListView;

    private DownloadingAdapter adapter;
    private TitleBar titleBar;
    /**
     * One shared instance from getInstance; the adapter, the presenter and every pause, resume and
     * delete call here use this same object.
     */
    private com.halzhang.android.download.DownloadManager downloadManager;
    /**
     * True while the user is choosing tasks to delete; only toggleManageMode flips it.
     */
    private boolean manageMode;
    private ActivityHandler handler;
    private DownloadingPresenter presenter;
    /**
     * Backing list handed to the adapter in onCreate; onGetSuccess refills this same instance
     * instead of replacing it.
     */
    private List<DownloadTaskBean> downloadBeans = new ArrayList<>(0);

    @Override
    public void setPresenter(DownloadingContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * Reloads the task list for each handled message; paired with the 2000 ms messages posted
     * after every fetch result, this keeps the list refreshing.
     */
    @Override
    protected void handleActivityMessage(Activity thiz, Message msg) {
        super.handleActivityMessage(thiz, msg);
        presenter.getDownloadBean();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_downloading);
        firstOptionButton = findViewById(R.id.btn_option_1);
        secondOptionButton = findViewById(R.id.btn_option_2);
        chapterListView = findViewById(R.id.lv_chapter);
        titleBar = findViewById(R.id.title_bar);
        downloadManager = com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext());
        // The edit mode preference is reset on entry to match manageMode starting as false; the
        // title bar's left button resets it again on leaving.
        CommonPreferences.getInstance().setEditMode(false);
        initTitleBar();
        initOptionButtons();
        // The adapter and handler are created before the first getDownloadBean call because
        // onGetSuccess notifies the adapter and both result callbacks post to the handler.
        adapter = new DownloadingAdapter(downloadManager, downloadBeans);
        chapterListView.setAdapter(adapter);
        chapterListView.setOnItemClickListener(this);
        handler = new ActivityHandler(this);
        presenter = new DownloadingPresenter(downloadManager, this);
        presenter.getDownloadBean();
    }

    private void initOptionButtons() {
        firstOptionButton.setOnClickListener(this);
        secondOptionButton.setOnClickListener(this);

        // These labels and the black text color match the normal, non-manage state that
        // toggleManageMode restores.
        firstOptionButton.setText(R.string.start_all);
        secondOptionButton.setText(R.string.pause_all);
        secondOptionButton.setTextColor(getResources().getColor(R.color.common_black_text_333333));
        secondOptionButton.setEnabled(true);
    }

    private void initTitleBar() {
        Intent intent = getIntent();
        // When opened through the download notification action, the left title button shows a back
        // label; in every case it finishes the activity.
        if (TextUtils.equals("com.hal.android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED", intent.getAction())) {
            titleBar.setLeftText(R.string.back);
        }
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v, TitleBar titleBar) {
                finish();
                CommonPreferences.getInstance().setEditMode(false);
            }
        });
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v, TitleBar titleBar) {
                // manageMode is still false here only when entering manage mode, so the event is
                // tracked on entry and not on cancel.
                if (!manageMode) {
                    EventTracker.trackEvent(getApplicationContext(), "Downloading_control");
                }
                toggleManageMode();
                // On entry nothing is selected yet, so this disables the delete button; on exit it
                // does nothing because manageMode is false.
                updateDeleteButton();
            }
        });
    }

    /**
     * Called with manageMode true, so the toggle leaves manage mode and clears the selection. It
     * then posts a removal event and closes the screen once the adapter has no rows.
     */
    private void onDownloadRemoved() {
        toggleManageMode();
        EventMessage.obtain(MessageKeys.KEY_DOWNLOAD_REMOVE_DOWNLOADING).post();
        if (adapter.getCount() == 0) {
            finish();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_option_1:
                // Switches between all and none, e.g. with 3 of 3 rows selected it clears them and
                // the label returns to select all with the delete button disabled.
                if (manageMode) {
                    if (adapter.isAllSelected()) {
                        adapter.clearSelection();
                    } else {
                        adapter.selectAll();
                    }
                    updateSelectAllButton();
                    updateDeleteButton();
                    adapter.notifyDataSetChanged();
                } else {
                    EventTracker.trackEvent(getApplicationContext(), "Downloading_AllStart");
                    // With no network a toast is shown and break leaves the switch, so the click
                    // is still tracked at the end.
                    NetworkType networkType = NetworkUtils.getNetworkType(this);
                    if (networkType == NetworkType.NO_NET) {
                        ToastUtils.show(getApplicationContext(), "当前无网络...");
                        // 跳出该事件
                        break;
                    }

                    // When the QaPreferences download-type flag is false, G2 and G3 network types
                    // block the action with a settings hint; any other connected type goes on.
                    if (!QaPreferences.getInstance().getDownloadType()) {
                        if (networkType == NetworkType.G3 || networkType == NetworkType.G2) {
                            ToastUtils.show(getApplicationContext(), getString(R.string.tips_network_setting));
                            // 跳出该事件
                            break;
                        }
                    }
                    // Resumes every task of these four mime types at once; the refresh redraws
                    // each row's state.
                    downloadManager.resumeAll("video/edu5", "video/school_task", "video/weike","video/cspro");
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_option_2:
                if (manageMode) {
                    // Asks for confirmation first; cancel has no listener, so only the right
                    // button starts the delete.
                    new CommonDialog.Builder(this)
                            .setMessage("是否确定删除已选中的文件")
                            .setLeftButton(R.string.cancel, null)
                            .setRightButton(R.string.ok, new CommonDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, int which) {
                                    // The create body runs on the I/O thread from the first
                                    // subscribeOn. The later subscribeOn(mainThread) governs
                                    // doOnSubscribe, so the progress dialog appears on the main
                                    // thread before the work starts.
                                    Observable.create(new Observable.OnSubscribe<Boolean>() {
                                        @Override
                                        public void call(Subscriber<? super Boolean> subscriber) {
                                            deleteSelectedDownloads(subscriber);
                                        }

                                        public void deleteSelectedDownloads(Subscriber<? super Boolean> subscriber) {
                                            long[] selectedDownloadIds = adapter.getSelectedIds();
                                            for (long id : selectedDownloadIds) {
                                                // The task is looked up before delete so its id,
                                                // mimeType and filePath are still in hand after the
                                                // delete call.
                                                com.halzhang.android.download.DownloadTask task = downloadManager.getTask(id);
                                                downloadManager.delete(id);
                                                adapter.deselect(id);
                                                /** 上面已经删除， 这里需要删除视频信息*/
                                                if (task.id == id) {
                                                    String type = task.mimeType;
                                                    if (type.equals("video/edu5")) {
                                                        DownloadDbUtils.clearLessonDownloadIds(id, UserUtils.getUserId());
                                                    } else if (type.equals("video/school_task")) {
                                                        DataManager.getInstance().getLocalRepository().removeTaskDownloadIdInfo(id);
                                                    }else if (type.equals("video/weike")){
                                                        DBCSWeiKeTaskDao downloadDao = DatabaseManager.getInstance().getCSWeiKeTaskDao();
                                                        List<DBCSWeiKeTask> dbCsWeiKeTasks =
                                                                downloadDao.queryBuilder()
                                                        .where(DBCSWeiKeTaskDao.Properties.DownloadId.eq(id)).list();
                                                        // Only the first matching row is reset; the null and
                                                        // size check lets an empty query pass without
                                                        // change.
                                                        if (dbCsWeiKeTasks!=null&&dbCsWeiKeTasks.size()>0){
                                                            dbCsWeiKeTasks.get(0).setDownloadId(0L);
                                                            downloadDao.update(dbCsWeiKeTasks.get(0));
                                                        }
                                                    }

                                                    SizeConverter.deleteFile(task.filePath);
                                                }
                                            }
                                            // A single TRUE is emitted after all ids are handled,
                                            // so the success toast appears once per delete.
                                            subscriber.onNext(Boolean.TRUE);
                                            subscriber.onCompleted();
                                        }
                                    }).subscribeOn(Schedulers.io())
                                            .doOnSubscribe(new Action0() {
                                                @Override
                                                public void call() {
                                                    ProgressDialogUtils.showProgressDialog(DownloadingActivity.this);
                                                }
                                            })
                                            .subscribeOn(AndroidSchedulers.mainThread())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<Object>() {
                                                @Override
                                                public void onNext(Object o) {
                                                    showDeleteResult((Boolean) o);
                                                }

                                                @Override
                                                public void onCompleted() {
                                                    ProgressDialogUtils.dismissProgressDialog();
                                                    onDownloadRemoved();
                                                }

                                                @Override
                                                public void onError(Throwable throwable) {
                                                    Logger.error(this, throwable);
                                                    ProgressDialogUtils.dismissProgressDialog();
                                                    onDownloadRemoved();
                                                }

                                                public void showDeleteResult(Boolean result) {
                                                    if (result) {
                                                        ToastUtils.show(getApplicationContext(), "删除下载任务成功...");
                                                    }
                                                }
                                            });
                                }
                            }).show();
                } else {
                    // Pause all runs the same network checks as start all before pausing every
                    // task of the four mime types and showing a toast.
                    EventTracker.trackEvent(getApplicationContext(), "Downloading_AllSuspend");
                    NetworkType networkType = NetworkUtils.getNetworkType(this);
                    if (networkType == NetworkType.NO_NET) {
                        ToastUtils.show(getApplicationContext(), "当前无网络...");
                        break;
                    }

                    if (!QaPreferences.getInstance().getDownloadType()) {
                        if (networkType == NetworkType.G3 || networkType == NetworkType.G2) {
                            ToastUtils.show(getApplicationContext(), getString(R.string.tips_network_setting));
                            break;
                        }
                    }

                    ToastUtils.show(getApplicationContext(), "全部暂停");
                    downloadManager.pauseAll("video/edu5", "video/school_task", "video/weike","video/cspro");
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        // Reached after every case, including the early breaks, so each click is tracked once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Entering relabels the title and buttons and lets the delete text color follow the button's
     * enabled state. Leaving restores the start and pause labels, re-enables the second button and
     * clears any selection.
     */
    private void toggleManageMode() {
        manageMode = !manageMode;
        adapter.setEditMode(manageMode);

        if (manageMode) {
            titleBar.setRightText("取消");
            firstOptionButton.setText("全选");

            secondOptionButton.setText("删除");
            secondOptionButton.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_download_enable_text_color));
        } else {
            titleBar.setRightText(R.string.manager);
            firstOptionButton.setText("全部开始");

            secondOptionButton.setText("全部暂停");
            secondOptionButton.setTextColor(getResources().getColor(R.color.primary_black));
            secondOptionButton.setEnabled(true);
            adapter.clearSelection();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Only acts in manage mode. With no selection the button is disabled and reads delete;
     * otherwise it shows the count, e.g. two selected rows give delete_count formatted with 2.
     */
    private void updateDeleteButton() {
        if (manageMode) {
            if (!adapter.hasSelection()) {
                secondOptionButton.setEnabled(false);
                secondOptionButton.setText(R.string.delete);
            } else {
                secondOptionButton.setText(getString(R.string.delete_count, adapter.getSelectedIds().length));
                secondOptionButton.setEnabled(true);
            }
        }
    }

    /**
     * Label shows cancel select all only when every row is selected, and select all otherwise.
     */
    private void updateSelectAllButton() {
        if (manageMode) {
            if (adapter.isAllSelected()) {
                firstOptionButton.setText("取消全选");
            } else {
                firstOptionButton.setText("全选");
            }
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        com.halzhang.android.download.DownloadTask task = (com.halzhang.android.download.DownloadTask) adapter.getItem(position);
        // A null item returns early but still records the list click, as every exit of this method
        // does.
        if (task == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }

        if (manageMode) {
            // Toggles the checkbox in the clicked row itself, then rebuilds both button labels
            // from the adapter's selection.
            CheckBox cb = view.findViewById(R.id.cb_select);
            cb.toggle();
            updateSelectAllButton();
            updateDeleteButton();
            adapter.notifyDataSetChanged();
        } else {
            EventTracker.trackEvent(getApplicationContext(), "Downloading_Lessons");
            NetworkType networkType = NetworkUtils.getNetworkType(this);
            if (networkType == NetworkType.NO_NET) {
                ToastUtils.show(getApplicationContext(), "当前无网络...");
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }

            if (!QaPreferences.getInstance().getDownloadType()) {
                if (networkType == NetworkType.G3 || networkType == NetworkType.G2) {
                    // On this path a G2 or G3 block opens the network warning dialog instead of
                    // the toast used by the bottom buttons.
                    CommonDialogs.showNetworkWarning(this);
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
            }

            // The state mapped from status and reasonCode picks the action: states 1 to 3 pause
            // the task, 4 and 6 resume it, 5 only redraws, and any other value does nothing.
            switch (AbstractDownloadBean.mapDownloadState(task.status, task.reasonCode)) {
                case 1:
                case 2:
                case 3:
                    downloadManager.pause(task.id);
                    adapter.notifyDataSetChanged();
                    break;
                case 4:
                case 6:
                    downloadManager.resume(task.id);
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    protected void onDestroy() {
        // 移除轮询消息，避免页面销毁后继续刷新
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean isActive() {
        // Returns false once finish has been called.
        return !isFinishing();
    }

    @Override
    public void onGetSuccess(List<DownloadTaskBean> downloadBeans) {
        // A null list keeps the rows already shown; in both cases the next fetch is scheduled 2000
        // ms later.
        if (downloadBeans != null) {
            this.downloadBeans.clear();
            this.downloadBeans.addAll(downloadBeans);
            adapter.notifyDataSetChanged();
        }
        handler.sendMessageDelayed(Message.obtain(), 2000);
    }

    @Override
    public void onGetFailure(Throwable throwable) {
        // A failed fetch is logged and retried on the same 2000 ms schedule, so one error does not
        // stop the refreshing.
        Logger.error(this, throwable);
        handler.sendMessageDelayed(Message.obtain(), 2000);
    }

    public void bindPresenter(DownloadingContract.Presenter presenter) {

    }
}
