/*
 * Shows a list of downloadable study materials, loaded either for a product or for a material
 * group, and lets the user download, pause, resume and open them. onCreate reads the launch mode
 * from the intent, builds the list and asks the presenter for data. The presenter answers through
 * the view callbacks, which store the items in materialList and hand them to the adapter. In group
 * mode an edit mode adds a bottom bar for multi-select and batch download, with a mobile-data
 * check and two confirmation dialogs. Once a download starts, a delayed handler message every two
 * seconds asks the presenter to refresh progress until it reports that nothing is downloading.
 */
package com.zaltenex.newclass.ui.material;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBMaterialDetailInfo;
import com.zaltenex.android.ebookviewsdk.EBookSDKController;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.ebook.reading.BookReadingActivity;
import com.zaltenex.newclass.storage.QaPreferences;
import com.zaltenex.newclass.ui.pdfview.PdfViewActivity;
import com.zaltenex.newclass.utils.NavigationHelper;
import com.zaltenex.newclass.utils.NetworkInfoHelper;
import com.zaltenex.newclass.utils.NetworkUtils;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.ConnectivityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.DividerItemDecoration;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.AppContextUtils;
import com.yy.android.educommon.utils.FileSizeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Des: 资料详情列表
 */
public class MaterialDetailListActivity extends AppBaseActivity
        implements View.OnClickListener, IMaterialDetailListActPresenter.IMaterialDetailListActView {

    private TitleBar titleBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LoadingDataStatusView loadingStatusView;
    private MaterialDetailListAdapter adapter;

    /**
     * Created in onCreate with the shared download manager; it loads the list, refreshes download
     * state and calls back into the view methods this activity implements.
     */
    private IMaterialDetailListActPresenter presenter;
    private View bottomLayout;
    private Button selectAllButton;
    private Button downloadButton;
    /**
     * True while the batch-selection bar is shown. Only toggleEditMode changes it, and the
     * select-all and download buttons do nothing while it is false.
     */
    private boolean editMode;
    /**
     * Created lazily by the first download start. It drives the two-second progress refresh loop,
     * and its pending messages are dropped in onDestroy.
     */
    private ActivityHandler handler;//定时刷新列表数据
    /**
     * Starts empty, so the selection helpers give their all-selected result before data arrives. A
     * successful non-empty load replaces it, and confirmMobileDataDownload and downloadSelected
     * iterate it on a background thread.
     */
    private List<MaterialDownloadItem> materialList = new ArrayList<>();

    public static final String EXTRA_PRODUCT_ID = "extra_product_id";
    public static final String EXTRA_PRODUCT_TYPE = "extra_product_type";
    public static final String EXTRA_MATERIAL_GROUP_ID = "extra_material_group_id";
    public static final String EXTRA_MATERIAL_IS_PUBLIC = "extra_material_is_public";
    public static final String EXTRA_ACTION = "extra_action"; // 1 : 按商品加载资料列表， 其他 : 按资料组加载资料列表
    /**
     * These bundle keys are used only for group mode; product mode is always rebuilt from the
     * launch intent.
     */
    private static final String SAVE_MATERIAL_GROUP_ID = "save_material_group_id";
    private static final String SAVE_MATERIAL_IS_PUBLIC = "save_material_is_public";

    /**
     * Launch mode read from EXTRA_ACTION. It defaults to 2 when absent, so startByGroup, which
     * never sets it, always leads to the group branch.
     */
    private int action;
    private int productId;
    private int productType;
    private long materialGroupId;
    private int materialIsPublic;

    /**
     * Opens the list in product mode only when action is 1. Any other value makes onCreate read
     * the group extras, which this method doesn't set, so materialGroupId stays 0.
     */
    public static void startByProduct(Context context, int productId, int type, int action) {
        Intent intent = new Intent(context, MaterialDetailListActivity.class);
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        intent.putExtra(EXTRA_PRODUCT_TYPE, type);
        intent.putExtra(EXTRA_ACTION, action);
        context.startActivity(intent);
    }

    /**
     * Selects group mode by leaving EXTRA_ACTION unset, so onCreate's default of 2 picks the group
     * loader.
     */
    public static void startByGroup(Context context, long materialGroupId, int isPublic) {
        Intent intent = new Intent(context, MaterialDetailListActivity.class);
        intent.putExtra(EXTRA_MATERIAL_GROUP_ID, materialGroupId);
        intent.putExtra(EXTRA_MATERIAL_IS_PUBLIC, isPublic);
        context.startActivity(intent);
    }

    /**
     * Saves only the group id and public flag; onCreate reads them back when the intent yields a
     * zero group id.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(SAVE_MATERIAL_GROUP_ID, materialGroupId);
        outState.putInt(SAVE_MATERIAL_IS_PUBLIC, materialIsPublic);
    }

    /**
     * Views must be looked up before initListeners, because the listeners attach to titleBar,
     * adapter and the two bottom buttons. The presenter is created before the first
     * loadMaterialList call, which uses it immediately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_detail_list);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.material_detail_list_swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.material_detail_list_recycler_view);
        loadingStatusView = (LoadingDataStatusView) findViewById(R.id.material_detail_list_loading_status_view);
        bottomLayout = findViewById(R.id.material_detail_list_download_bottom_layout);
        selectAllButton = (Button) findViewById(R.id.btn_option_1);
        downloadButton = (Button) findViewById(R.id.btn_option_2);

        //初始化列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                this, 1);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new MaterialDetailListAdapter(this);
        recyclerView.setAdapter(adapter);

        initListeners();

        Intent intent = getIntent();
        action = intent.getIntExtra(EXTRA_ACTION, 2);
        if (action == 1) {
            productId = intent.getIntExtra(EXTRA_PRODUCT_ID, 0);
            productType = intent.getIntExtra(EXTRA_PRODUCT_TYPE, -1);
            // In product mode the right title button opens the cache manager instead of toggling
            // edit mode; see initListeners.
            titleBar.setRightText("管理缓存");
        } else {
            materialGroupId = intent.getLongExtra(EXTRA_MATERIAL_GROUP_ID, 0);
            materialIsPublic = intent.getIntExtra(EXTRA_MATERIAL_IS_PUBLIC, 0);
            // Falls back to saved state only when the intent gives no group id. For example, a
            // missing extra reads as 0, and a restored bundle then supplies the saved id and
            // public flag.
            if (materialGroupId == 0 && savedInstanceState != null) {
                materialGroupId = savedInstanceState.getLong(SAVE_MATERIAL_GROUP_ID);
                materialIsPublic = savedInstanceState.getInt(SAVE_MATERIAL_IS_PUBLIC);
            }
        }

        // The download manager is a shared instance; the same instance serves the pause, resume
        // and URL lookups below.
        presenter = new MaterialDetailPresenter(this, com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext()));

        // Pull-to-refresh reruns the same loader, which replaces materialList and the adapter data
        // on a non-empty result.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMaterialList();
            }
        });
        loadMaterialList();

        //设置阅读书的统计后台签名之类的
        EBookSDKController.getInstance().setSignParams(
                UserUtils.getUid(),
                UserUtils.getToken(),
                "YOUR_APP_ID",
                AppContextUtils.getAppVersionName(this),
                AppContextUtils.getVersionCode(this));
    }

    /**
     * Registers the title-bar, list-item and bottom-button handlers. The bottom buttons route to
     * onClick through the View.OnClickListener this activity implements.
     */
    private void initListeners() {
        //管理，进入批量下载
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v, TitleBar bar) {
                // Product mode navigates away. Group mode flips edit mode, relabels the button to
                // match the new state, then re-derives both bottom button labels from the current
                // checks.
                if (action == 1) {
                    // 进入资料管理
                    MaterialDownloadManagerListActivity.start(v.getContext());
                } else {
                    if (toggleEditMode()) {
                        titleBar.setRightText("完成");
                    } else {
                        titleBar.setRightText("批量下载");
                    }
                    updateSelectAllButton();
                    updateDownloadButton();
                }
            }
        });
        //点击列表的Item，打开资料或者操作资料
        adapter.setItemClickListener(new MaterialDetailListAdapter.OnMaterialItemClickListener() {
            @Override
            public void onMaterialItemClick(boolean editMode, MaterialDownloadItem item) {
                // In edit mode only items not yet downloaded can be checked, which keeps the
                // selection counts, which skip downloaded items, in line with the list. Outside
                // edit mode a tap opens a downloaded item and does nothing otherwise.
                if (editMode) {
                    if (!item.hasDownloaded()) {
                        item.checked = !item.checked;
                        updateSelectAllButton();
                        updateDownloadButton();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (item.hasDownloaded()) {
                        openMaterial(item);
                    }
                }
            }

            @Override
            public void onMaterialDownloadBtnClick(boolean editMode, final MaterialDownloadItem item) {
                // Download button clicks are ignored in edit mode. For an item not yet downloaded
                // it checks connectivity first. On 2G or 3G it then requires the mobile-data
                // preference, sending the user to settings and returning if it is off. This
                // single-item path shows no size confirmation dialog.
                if (!editMode) {
                    if (!item.hasDownloaded()) {
                        if (!ConnectivityUtils.isNetworkConnected(getApplicationContext())) {
                            ToastUtils.show(getApplicationContext(), "当前无网络！");
                        } else {
                            NetworkInfoHelper.NetworkType type = NetworkUtils.getNetworkType(getApplicationContext());
                            if (type == NetworkInfoHelper.NetworkType.G3
                                    || type == NetworkInfoHelper.NetworkType.G2) {
                                if (!QaPreferences.getInstance().getDownloadType()) {// 设置中可以设置2/3G网络下可否下载
                                    ToastUtils.show(getApplicationContext(), "请打开允许流量模式下下载");
                                    NavigationHelper.startSetupActivity(MaterialDetailListActivity.this, false);
                                    return;
                                }
                            }
                            downloadMaterial(item);
                        }
                    } else {
                        // For an item that already has a download, the task state picks the
                        // action: states 1 to 3 pause the task, 4 resumes it, 5 opens the file,
                        // and any other state is ignored.
                        switch(item.getState()) {
                            case 1:
                            case 2:
                            case 3:
                                com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext()).pause(item.getDownloadId());
                                adapter.notifyDataSetChanged();
                                break;
                            case 4:
                                com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext()).resume(item.getDownloadId());
                                adapter.notifyDataSetChanged();
                                break;
                            case 5:
                                openMaterial(item);
                                break;
                            default:
                        }
                    }
                }
            }
        });
        //全选
        selectAllButton.setOnClickListener(this);
        //下载
        downloadButton.setOnClickListener(this);
    }

    /**
     * Chooses the viewer by the file format string. "pdf" goes to the PDF viewer with a flag that
     * is true when the user type is 1. "epub" goes to the book reader with the material id as an
     * int. Any other format, or null, opens nothing.
     */
    private void openMaterial(MaterialDownloadItem item) {
        if ("pdf".equals(item.materialInfo.getMaterialFileFormat()) ) {
            PdfViewActivity.start(this, item.getFilePath(), item.getFileName(),
                    item.getData().getUserType() == 1);
        } else if ("epub".equals(item.materialInfo.getMaterialFileFormat())) {
            BookReadingActivity.start(this, item.getFilePath(),
                    item.materialInfo.getMaterialID().intValue());
        }
    }

    /**
     * Picks the presenter query by launch mode; results arrive later through
     * onGetMaterialListSuccess or onNoMaterialListData.
     */
    private void loadMaterialList() {
        if (action == 1) {
            presenter.getMaterialDetailListByProductId(productId, productType);
        } else {
            presenter.getMaterialDetailListByGroupId(materialGroupId, materialIsPublic);
        }
    }

    /**
     * Hands the presenter the subscription container inherited from the base activity, so
     * presenter work and this activity's own Rx jobs are collected in the same container.
     */
    @Override
    public CompositeSubscription getCompositeSubscription() {
        return compositeSubscription;
    }

    @Override
    public void onGetMaterialListSuccess(List<MaterialDownloadItem> data) {
        // A null or empty result is treated like no data. The empty view is shown and the right
        // title button hidden, so edit mode can't be entered on an empty list. Only a non-empty
        // result replaces materialList, so an empty reload leaves the previous items in
        // materialList and the adapter.
        if (data != null && data.size() > 0) {
            titleBar.setRightVisibility(View.VISIBLE);
            loadingStatusView.setVisibility(View.GONE);
            materialList = data;

            adapter.setData(data);
            adapter.notifyDataSetChanged();
        } else {
            loadingStatusView.showEmpty("当前还没有可下载的资料呢~");
            loadingStatusView.setVisibility(View.VISIBLE);
            titleBar.setRightVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onNoMaterialListData() {
        // Shows the same empty state as an empty success result; materialList is left unchanged.
        loadingStatusView.showEmpty("当前还没有可下载的资料呢~");
        loadingStatusView.setVisibility(View.VISIBLE);
        titleBar.setRightVisibility(View.INVISIBLE);
    }

    /**
     * 显示下拉刷新动画
     **/
    @Override
    public void showRefreshLoadingData() {
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * 取消下拉刷新动画
     **/
    @Override
    public void dissRefreshLoadingData() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Flips editMode, shows or hides the bottom bar to match and tells the adapter. It returns the
     * new state so callers can relabel the title button.
     */
    public boolean toggleEditMode() {
        editMode = !editMode;
        if (editMode) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        adapter.setEditMode(editMode);
        adapter.notifyDataSetChanged();
        return editMode;
    }

    /**
     * The label reads "取消全选" only when every item not yet downloaded is checked.
     * isAllSelected(true) is also true for a list with no pending items.
     */
    public void updateSelectAllButton() {
        if (isAllSelected(true)) {
            selectAllButton.setText("取消全选");
        } else {
            selectAllButton.setText("全选");
        }
    }

    /**
     * isAllSelected(false) is true when no pending item is checked, so the button is disabled with
     * a plain label; otherwise it shows the count. With three pending items and two checked, the
     * loop finds a checked item and returns false, so the button reads "下载(2)".
     */
    public void updateDownloadButton() {
        if (isAllSelected(false)) {
            downloadButton.setEnabled(false);
            downloadButton.setText("下载");
        } else {
            downloadButton.setEnabled(true);
            downloadButton.setText("下载("+ getSelectedCount() +")");
        }
    }

    /**
     * This counts every checked item that is not yet downloaded.
     */
    private int getSelectedCount() {
        int selectCount = 0;
        for (MaterialDownloadItem item : materialList) {
            if (item.checked && !item.hasDownloaded()) {
                selectCount++;
            }
        }
        return selectCount;
    }

    /**
     * Checks whether every item not yet downloaded has checked equal to selectState, skipping
     * downloaded items. The XOR is true exactly where the flag differs, for example checked false
     * with selectState true, which stops the loop with false. An empty list, or one with only
     * downloaded items, returns true.
     */
    public boolean isAllSelected(boolean selectState) {
        boolean allSelected = true;
        for (MaterialDownloadItem item : materialList) {
            if (!item.hasDownloaded()) {
                if (item.checked ^ selectState) {
                    allSelected = false;
                    break;
                }
            }
        }
        return allSelected;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_option_1:
                //全选、取消全选
                if (editMode) {
                    // When all pending items are already checked, every item is unchecked;
                    // otherwise every item is checked, downloaded ones included. Checks on
                    // downloaded items have no effect because every count and download loop skips
                    // them.
                    boolean isSelectAll = isAllSelected(true);
                    for (MaterialDownloadItem item : materialList) {
                        item.checked = !isSelectAll;
                    }
                    updateSelectAllButton();
                    updateDownloadButton();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_option_2:
                //下载
                if (editMode) {
                    // NO_NET stops here with a toast. 2G and 3G go through the preference check
                    // and a confirmation dialog. Every other network type starts the batch
                    // download directly.
                    NetworkInfoHelper.NetworkType type = NetworkUtils.getNetworkType(getApplicationContext());
                    if (type == NetworkInfoHelper.NetworkType.NO_NET) {
                        ToastUtils.show(getApplicationContext(), "当前无网络...");
                        break;
                    }
                    // 移动网络下需确认后再下载
                    if (type == NetworkInfoHelper.NetworkType.G3
                            || type == NetworkInfoHelper.NetworkType.G2) {

                        if (!QaPreferences.getInstance().getDownloadType()) {// 设置中可以设置2/3G网络下可否下载
                            ToastUtils.show(getApplicationContext(), "请打开允许非wifi模式下下载");
                            NavigationHelper.startSetupActivity(this, false);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }

                        // This first dialog only confirms using mobile data. Confirming runs
                        // confirmMobileDataDownload, which shows a second dialog with the count
                        // and total size.
                        new CommonDialog.Builder(this)
                                .setTitle(R.string.tips)
                                .setMessage(getString(R.string.material_download_mobile_flow_notice))
                                .setLeftButton(R.string.cancel, null)
                                .setRightButton(R.string.ok, new CommonDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, int which) {
                                        confirmMobileDataDownload();
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    }
                    else {
                        downloadSelected();
                    }
                }
                break;
            default:
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Totals the checked, not yet downloaded items off the main thread. If there is at least one,
     * it asks again with their count and formatted size before calling downloadSelected. The first
     * subscribeOn moves the counting to the io scheduler. The later subscribeOn on the main thread
     * makes doOnSubscribe show the progress dialog there, and results are observed on the main
     * thread.
     */
    private void confirmMobileDataDownload() {
        getCompositeSubscription().add(
                Observable.create(new Observable.OnSubscribe<MaterialSyncState>() {
                    @Override
                    public void call(Subscriber<? super MaterialSyncState> subscriber) {
                        MaterialSyncState syncState = new MaterialSyncState();
                        int needCount = 0;
                        long needSize = 0;
                        for (MaterialDownloadItem item : materialList) {
                            DBMaterialDetailInfo info = item.materialInfo;
                            if (item.checked && !item.hasDownloaded()) {
                                needCount++;
                                needSize += info.getMaterialSizeByte();
                            }
                        }
                        // MaterialSyncState fields are reused as carriers: status holds the item
                        // count and timestamp holds the byte total. Two items of 1048576 and
                        // 524288 bytes give status 2 and timestamp 1572864.
                        syncState.status = needCount;
                        syncState.timestamp = needSize;
                        subscriber.onNext(syncState);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                ProgressDialogUtils.showProgressDialog(MaterialDetailListActivity.this);
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<MaterialSyncState>() {
                            @Override
                            public void onCompleted() {
                                ProgressDialogUtils.dismissProgressDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors only log and close the progress dialog; no second dialog
                                // appears and no download starts.
                                Logger.error(this, e);
                                ProgressDialogUtils.dismissProgressDialog();
                            }

                            @Override
                            public void onNext(MaterialSyncState needSizeState) {
                                // A zero count means no pending item is checked, so a toast
                                // replaces the dialog and downloadSelected isn't called.
                                if (needSizeState != null && needSizeState.status > 0) {
                                    new CommonDialog.Builder(MaterialDetailListActivity.this)
                                            .setTitle(R.string.tips)
                                            .setMessage(getString(R.string.material_download_sure_mobile_flow_notice, needSizeState.status, FileSizeUtils.formatFileSize(needSizeState.timestamp)))
                                            .setLeftButton(R.string.cancel, null)
                                            .setRightButton(R.string.ok, new CommonDialog.OnButtonClickListener() {
                                                @Override
                                                public void onClick(CommonDialog dialog, int which) {
                                                    downloadSelected();
                                                }
                                            })
                                            .setCancelable(false)
                                            .create()
                                            .show();
                                } else {
                                    ToastUtils.show(getApplicationContext(), "未选中需要下载的资料");
                                }
                            }
                        })
        );
    }

    /**
     * Starts or reattaches one item's download on the io scheduler and writes the resulting
     * download id to the database for the current user. Items whose user type is 1 are saved in
     * the material directory, others in the cache material directory. It emits false when
     * materialInfo is null or startDownload returns 0 or less; then no toast or refresh follows.
     */
    private void downloadMaterial(final MaterialDownloadItem item) {
        getCompositeSubscription().add(
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    boolean downloadSuccess = false;
                    DBMaterialDetailInfo info = item.materialInfo;
                    if (info != null) {
                        String materialUrl = info.getMaterialDownloadUrl();
                        // When the lookup by URL returns an object, its id is stored as the
                        // download id and no new download is started.
                        com.halzhang.android.download.DownloadTask download = com.halzhang.android.download.DownloadManager
                                .getInstance(getApplicationContext())
                                .getTaskByUrl(materialUrl);
                        if (download != null) {
                            info.setDownloadID((long) download.id);
                            // 刷新db
                            DataManager.getInstance().getDbStorage()
                                    .saveDBMaterialDetailInfo(info, UserUtils.getUid());
                            downloadSuccess = true;
                        } else {
                            String saveDir;
                            if (item.getData().getUserType() == 1) {
                                saveDir = StoragePathUtils.getMaterialDir(getApplicationContext());
                            } else {
                                saveDir = StoragePathUtils.getCacheMaterialDir(getApplicationContext());
                            }
                            long dID = item.startDownload(saveDir);
                            // A non-positive id from startDownload counts as failure, so no id is
                            // stored and downloadSuccess stays false.
                            if (dID > 0) {
                                info.setDownloadID(dID);
                                // 刷新db
                                DataManager.getInstance().getDbStorage().saveDBMaterialDetailInfo(info, UserUtils.getUid());
                                downloadSuccess = true;
                            }
                        }
                    }
                    subscriber.onNext(downloadSuccess);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(MaterialDetailListActivity.this);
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
                    public void onNext(Boolean integer) {
                        onDownloadStarted(integer);
                    }

                    // On success the list is redrawn and the two-second progress loop starts,
                    // creating the handler on first use. Each later refresh is re-posted by
                    // onRefreshDownloadingMaterialState.
                    public void onDownloadStarted(Boolean downloadSuccess) {
                        if (downloadSuccess) {
                            ToastUtils.show(getApplicationContext(), "开始下载！");
                            //刷新
                            adapter.notifyDataSetChanged();
                            //刷新列表，下载进度
                            if (handler == null) {
                                handler = new ActivityHandler(MaterialDetailListActivity.this);
                            }
                            handler.sendMessageDelayed(Message.obtain(), 2 * 1000);
                        }
                    }
                })
        );
    }

    /**
     * Batch version of downloadMaterial over every checked, not yet downloaded item in
     * materialList. It always saves to the material directory, whatever the user type.
     * downloadSuccess becomes true if at least one item was reattached or started.
     */
    private void downloadSelected() {
        getCompositeSubscription().add(
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        boolean downloadSuccess = false;
                        for (MaterialDownloadItem item : materialList) {
                            DBMaterialDetailInfo info = item.materialInfo;
                            if (item.checked && !item.hasDownloaded()) {
                                String materialUrl = info.getMaterialDownloadUrl();
                                com.halzhang.android.download.DownloadTask download = com.halzhang.android.download.DownloadManager
                                        .getInstance(getApplicationContext())
                                        .getTaskByUrl(materialUrl);
                                if (download != null) {
                                    info.setDownloadID((long) download.id);
                                    // 刷新db
                                    DataManager.getInstance().getDbStorage()
                                            .saveDBMaterialDetailInfo(info, UserUtils.getUid());
                                    downloadSuccess = true;
                                } else {
                                    String saveDir = StoragePathUtils.getMaterialDir(getApplicationContext());
                                    long dID = item.startDownload(saveDir);
                                    if (dID > 0) {
                                        info.setDownloadID(dID);
                                        // 刷新db
                                        DataManager.getInstance().getDbStorage().saveDBMaterialDetailInfo(info, UserUtils.getUid());
                                        downloadSuccess = true;
                                    }
                                }
                            }
                        }
                        subscriber.onNext(downloadSuccess);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                ProgressDialogUtils.showProgressDialog(MaterialDetailListActivity.this);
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
                                // An error still flips edit mode and resets the title label, as a
                                // normal result does, so the user is not left in the selection
                                // bar.
                                Logger.error(this, e);
                                ProgressDialogUtils.dismissProgressDialog();
                                MaterialDetailListActivity.this.toggleEditMode();
                                titleBar.setRightText("批量下载");
                            }

                            @Override
                            public void onNext(Boolean integer) {
                                onSelectedDownloadResult(integer);
                            }

                            // Unlike the single-item path, the refresh loop and the exit from edit
                            // mode run even when nothing started. toggleEditMode flips the mode
                            // entered before the click back off, and the title label is reset to
                            // match.
                            public void onSelectedDownloadResult(Boolean downloadSuccess) {
                                if (downloadSuccess) {
                                    ToastUtils.show(getApplicationContext(), "开始下载！");
                                }

                                //刷新列表，下载进度
                                if (handler == null) {
                                    handler = new ActivityHandler(MaterialDetailListActivity.this);
                                }
                                handler.sendMessageDelayed(Message.obtain(), 2 * 1000);

                                toggleEditMode();
                                titleBar.setRightText("批量下载");
                            }
                        })
        );
    }

    /**
     * Handles the periodic refresh message. It asks the presenter for fresh download state only
     * when a non-empty list is loaded. Otherwise the loop ends, because no callback re-posts a
     * message.
     */
    @Override
    protected void handleActivityMessage(Activity activity, Message msg) {
        super.handleActivityMessage(activity, msg);
        if (presenter != null && materialList != null && materialList.size() > 0) {
            presenter.refreshDownloadBeanList(materialList);
        }
    }

    @Override
    public void onNoDownloadingMaterial() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (handler != null) {
            handler.removeCallbacks(null);
        }
    }

    @Override
    public void onRefreshDownloadingMaterialState(List<MaterialDownloadItem> list) {
        if (adapter != null) {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
        if (handler != null) {
            handler.sendMessageDelayed(Message.obtain(), 2 * 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // removeCallbacks(null) removes nothing; drop the pending refresh messages
            handler.removeCallbacksAndMessages(null);
        }
    }

}
