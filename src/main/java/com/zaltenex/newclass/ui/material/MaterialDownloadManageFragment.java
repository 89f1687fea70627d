/*
 * Shows one tab of the material download manager: tab 0 lists downloads still in progress and tab
 * 1 lists finished ones, set through setDownloadType and kept across recreation in the saved
 * state. onCreateView builds the list and a presenter, then asks the presenter for data, which
 * answers through the view callbacks further down. On tab 0 a Handler runs a two-second refresh
 * loop: the handler asks the presenter for fresh state, and each onRefreshDownloadingMaterialState
 * answer posts the next tick. Edit mode, toggled from the host activity, lets the user check rows
 * and delete them in the background after a confirm dialog.
 */
package com.zaltenex.newclass.ui.material;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBMaterialDetailInfo;
import com.velrono.data.db.entity.DBMaterialDetailInfoDao;
import com.zaltenex.android.ebookviewsdk.EBookSDKController;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.ebook.reading.BookReadingActivity;
import com.zaltenex.newclass.ui.pdfview.PdfViewActivity;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.DividerItemDecoration;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.SizeConverter;
import com.yy.android.educommon.utils.AppContextUtils;
import com.yy.android.educommon.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter callbacks land here; materialList is shared by the click handlers, the select and
 * delete buttons, and the timer.
 */
public class MaterialDownloadManageFragment extends BaseScreenFragment implements View.OnClickListener,
        IMaterialDownManFrgPresenter.IMaterialDownManFrgView {

    private LoadingDataStatusView                mLoadingView;
    private RecyclerView                         recyclerView;
    private MaterialDownloadManageListAdapter adapter;

    private IMaterialDownManFrgPresenter       presenter;

    /**
     * Singleton from getInstance, also handed to the presenter, so pause, resume and delete here
     * act on the same downloads the presenter reads.
     */
    private com.halzhang.android.download.DownloadManager downloadManager;

    /**
     * Starts empty and is replaced only by a non-empty result in onGetDownloadDataSuccess, so the
     * selection helpers never see null from this class.
     */
    private List<MaterialDownloadItem> materialList = new ArrayList<>();

    /**
     * 0 for the downloading tab, 1 for the downloaded tab; it must be set before onCreateView,
     * which passes it to the adapter and presenter.
     */
    private int downloadType;

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }
    /**
     * Holds the fragment only weakly so a pending delayed message does not keep a destroyed
     * fragment alive; if it has been collected the tick is dropped.
     */
    static class RefreshHandler extends Handler {
        private WeakReference<MaterialDownloadManageFragment> fragmentRef;

        public RefreshHandler(MaterialDownloadManageFragment frg) {
            this.fragmentRef = new WeakReference<>(frg);
        }

        @Override
        public void handleMessage(Message msg) {
            MaterialDownloadManageFragment frg = fragmentRef.get();
            if (frg != null) {
                frg.handleRefresh(frg, msg);
            }
        }
    }

    private RefreshHandler refreshHandler;

    /**
     * With no rows nothing is requested, so no callback re-posts a message and the refresh loop
     * stops by itself.
     */
    public void handleRefresh(MaterialDownloadManageFragment frg, Message msg) {
        if (presenter != null && materialList != null && materialList.size() > 0) {
            presenter.refreshDownloadingDataInfo(materialList);
        }
    }

    private MaterialDownloadManagerListActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be MaterialDownloadManagerListActivity; any other host makes this cast
        // throw ClassCastException.
        this.activity = (MaterialDownloadManagerListActivity) activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the tab type after the system recreates the fragment,
        // since setDownloadType is only called by whoever creates it.
        outState.putInt("save_download_type", downloadType);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            downloadType = savedInstanceState.getInt("save_download_type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.material_down_man_frg_layout, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.material_down_man_frg_recycler_view);
        mLoadingView = (LoadingDataStatusView) view.findViewById(R.id.material_down_man_frg_loading_view);

        bottomLayout = view.findViewById(R.id.material_download_man_bottom_layout);
        selectAllButton = (Button) view.findViewById(R.id.btn_option_1);
        deleteButton = (Button) view.findViewById(R.id.btn_option_2);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MaterialDownloadManageListAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1
                , R.drawable.other_list_divider));

        // The presenter below takes this manager, so it has to be fetched first.
        downloadManager = com.halzhang.android.download.DownloadManager.getInstance(getContext());
        //初始化mode
        adapter.setMode(downloadType);

        // Created before startRefreshTimer and loadDownloadData, both of which end up calling into
        // it.
        presenter = new MaterialDownManPresenter(this, downloadManager);
        presenter.setDownManType(downloadType);

        initListeners();

        // 载入列表数据定时器
        startRefreshTimer();
        //开始载入列表数据
        loadDownloadData();
        //电子书签名
        EBookSDKController.getInstance().setSignParams(UserUtils.getUserId(), UserUtils.getUserToken(), "99classapp", AppContextUtils.getVersionName(getContext()), AppContextUtils.getVersionCode(getContext()));
        // The timer's first tick comes 2000 ms after this, so the first load usually answers
        // before any refresh.
        return view;
    }

    private void initListeners() {
        adapter.setItemClickListener(new MaterialDownloadManageListAdapter.OnMaterialDownloadItemClickListener() {
            @Override
            public void onMaterialItemClick(boolean isNeedEditMode, MaterialDownloadItem item) {
                if (isNeedEditMode) {
                    item.checked = !item.checked;
                    updateSelectAllButton();
                    updateDeleteButton();
                    adapter.notifyDataSetChanged();
                } else {
                    if (downloadType == 0) { //正在下载Tab
                        // States 1, 2 and 3 pause the download, 4 resumes it, 5 opens the file,
                        // and any other state does nothing.
                        switch (item.getState()) {
                            case 2:
                            case 3:
                            case 1:
                                downloadManager.pause(item.getDownloadId());
                                adapter.notifyDataSetChanged();
                                break;
                            case 4:
                                downloadManager.resume(item.getDownloadId());
                                adapter.notifyDataSetChanged();
                                break;
                            case 5: //下载完成
                                openMaterial(item);
                                break;
                        }
                    } else if (downloadType == 1) { //已下载Tab
                        // Every row on the downloaded tab opens directly, without looking at its
                        // state.
                        openMaterial(item);
                    }
                }
            }

            @Override
            public void onMaterialDownloadBtnClick(MaterialDownloadItem item) {
                switch (item.getState()) {
                    case 2:
                    case 3:
                    case 1:
                        downloadManager.pause(item.getDownloadId());
                        adapter.notifyDataSetChanged();
                        break;
                    case 4:
                        downloadManager.resume(item.getDownloadId());
                        adapter.notifyDataSetChanged();
                        break;
                    case 5: //下载完成
                        openMaterial(item);
                        break;
                }
            }
        });

        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void openMaterial(MaterialDownloadItem item) {
        // Only "pdf" and "epub" formats open; any other format, or a null format, leaves the tap
        // with no effect.
        if ("pdf".equals(item.materialInfo.getMaterialFileFormat())) {
            PdfViewActivity.start(getActivity(), item.getFilePath(), item.getFileName(),
                    item.getData().getUserType() == 1);
        } else if ("epub".equals(item.materialInfo.getMaterialFileFormat())) {
            // getMaterialID() is unboxed here, so a null ID would throw.
            BookReadingActivity.start(getActivity(), item.getFilePath(), item.materialInfo.getMaterialID().intValue());
        }
    }

    // 开启列表浏览定时器，无特别操作情况下每两秒刷新一次页面
    private void startRefreshTimer() {
        // Only tab 0 polls; on tab 1 refreshHandler stays null, which also keeps the re-posting in
        // onRefreshDownloadingMaterialState off.
        if (downloadType == 0) {
            refreshHandler = new RefreshHandler(this);
            Message msg = Message.obtain();
            refreshHandler.sendMessageDelayed(msg, 2000);
        }
    }

    // ------------------------------------------------
    // 需要编辑的内容
    private boolean editMode;

    private View bottomLayout;
    private Button selectAllButton;
    private Button deleteButton;

    /**
     * Called by the host activity; shows the bottom select and delete bar only while editing and
     * returns the new mode so the caller can match its own controls.
     */
    public boolean toggleEditMode() {
        editMode = !editMode;
        bottomLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        adapter.setEditMode(editMode);
        adapter.notifyDataSetChanged();
        return editMode;
    }

    // 对按钮的文本更新
    public void updateSelectAllButton() {
        // The label switches to "cancel select all" only when every row is checked; an empty list
        // counts as all checked.
        if (areAllSelected(true)) {
            selectAllButton.setText("取消全选");
        } else {
            selectAllButton.setText("全选");
        }
    }

    public void updateDeleteButton() {
        // Disabled only when no row is checked; for example, with 3 of 5 rows checked the button
        // is enabled and reads 删除(3).
        if (areAllSelected(false)) {
            deleteButton.setEnabled(false);
            deleteButton.setText("删除");
        } else {
            deleteButton.setEnabled(true);
            deleteButton.setText("删除(" + countSelected() + ")");
        }
    }

    private int countSelected() {
        int selectedCnt = 0;
        for (MaterialDownloadItem item : materialList) {
            if (item.checked) {
                selectedCnt++;
            }
        }
        return selectedCnt;
    }

    /**
     * Returns false as soon as a row's checked flag differs from checkSelected (the XOR), so true
     * means all rows are checked and false means none are. With rows [checked, unchecked] both
     * calls return false; on an empty list both return true.
     */
    public boolean areAllSelected(boolean checkSelected) {
        for (MaterialDownloadItem item : materialList) {
            if (item.checked ^ checkSelected) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------
    // 自定义接口实现
    @Override
    public void onGetDownloadDataSuccess(List<MaterialDownloadItem> data) {
        // A null or empty result keeps the previous materialList and only shows the empty view.
        if (data != null && data.size() > 0) {
            materialList = data;
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        } else {
            // 展示空数据提示
            showEmptyView();
            //没有数据就隐藏编辑图标
            if(activity != null && downloadType == 0){
                activity.setRightVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        return mCompositeSubscription;
    }

    @Override
    public void showLoadingView() {
        ProgressDialogUtils.showProgressDialog(getActivity());
    }

    @Override
    public void dissLoadingView() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    public void loadDownloadData() {
        // Hides any empty view left from an earlier load before the new request goes out.
        mLoadingView.setVisibility(View.INVISIBLE);
        presenter.getDataFromDownloadInfo(downloadType);
    }

    public List<MaterialDownloadItem> getMaterialList() {
        return materialList;
    }

    private void showEmptyView() {
        if (downloadType == 0) {
            mLoadingView.showImageAndTextHidingProgress(R.mipmap.ic_empty_content, "当前还没有正在下载的资料");
        } else {
            mLoadingView.showImageAndTextHidingProgress(R.mipmap.ic_empty_content, "当前还没有下载完的资料");
        }
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the deletes off the main thread. Each checked row is removed from the download manager,
     * the DownloadID of its first database row with the same MaterialID is reset to 0, and its
     * local file is deleted. The removed rows are then passed to the main thread to update the
     * list.
     */
    private void deleteSelectedMaterials() {
        mCompositeSubscription.add(
                Observable.create(new Observable.OnSubscribe<List<MaterialDownloadItem>>() {
                    @Override
                    public void call(Subscriber<? super List<MaterialDownloadItem>> subscriber) {
                        // With nothing to scan it still emits null and completes, so the
                        // subscriber closes the progress dialog.
                        if (materialList == null || materialList.size() <= 0) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                            return;
                        }
                        DBMaterialDetailInfoDao dao = DatabaseManager.getInstance().getMaterialDetailInfoDao();

                        // 数据源初始化
                        List<MaterialDownloadItem> deletedItems = new ArrayList<>();

                        for (MaterialDownloadItem item : materialList) {
                            if (item.checked) {

                                //从系统downloadmanage中删除
                                downloadManager.delete(item.getDownloadId());
                                //重置数据库中的下载ID
                                List<DBMaterialDetailInfo> list = dao.queryBuilder()
                                        .where(DBMaterialDetailInfoDao.Properties.MaterialID.eq(item.materialInfo.getMaterialID()),
                                                new WhereCondition[0])
                                        .list();
                                // Only the first matching row is reset; if no row matches, the
                                // download and file are still deleted.
                                if (list != null && list.size() > 0) {
                                    list.get(0).setDownloadID(0L);
                                    dao.update(list.get(0));
                                }
                                // 删除本地文件
                                SizeConverter.deleteFile(item.getFilePath());
                                // 记录已删除的item
                                deletedItems.add(item);
                            }
                        }

                        if (deletedItems.size() > 0) {
                            subscriber.onNext(deletedItems);
                        } else {
                            // Emitting null when nothing was checked lets onNext skip the list
                            // update, the edit-mode toggle and the toast.
                            subscriber.onNext(null);
                        }

                        subscriber.onCompleted();
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                ProgressDialogUtils.showProgressDialog(MaterialDownloadManageFragment.this.getActivity());
                            }
                        })
                        // 因doOnSubscribe默认在调用线程执行，故调用修改用于切换线程
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<MaterialDownloadItem>>() {
                            @Override
                            public void onCompleted() {
                                // Both completion and error close the dialog, so a failed delete
                                // does not leave it showing.
                                ProgressDialogUtils.dismissProgressDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.error(this, e);
                                ProgressDialogUtils.dismissProgressDialog();
                            }

                            @Override
                            public void onNext(List<MaterialDownloadItem> deletedItems) {
                                if (deletedItems != null && deletedItems.size() > 0) {
                                    // Removes by equality from the adapter's own list, which is
                                    // then checked for being empty.
                                    adapter.getDatas().removeAll(deletedItems);

                                    // 如果数据修改完毕剩余数量为0，则显示空View
                                    if (adapter.getDatas().size() == 0) {
                                        showEmptyView();
                                    }
                                    if (activity != null) {
                                        // Leaving edit mode goes through the activity so its
                                        // toolbar state and this fragment's toggleEditMode stay in
                                        // step.
                                        activity.toggleEditMode();
                                    }
                                    ToastUtils.show(getContext(), "已删除");
                                }
                            }
                        }));

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_option_1: {
                // Outside edit mode the select-all button does nothing; inside it, all rows become
                // checked unless they already all are, in which case all are cleared.
                if (editMode) {
                    // 全选
                    boolean allSelected = areAllSelected(true);
                    for (MaterialDownloadItem item : materialList) {
                        item.checked = !allSelected;
                    }
                    updateSelectAllButton();
                    updateDeleteButton();
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.btn_option_2: {
                // The delete button is not gated on edit mode here; it relies on the bottom bar
                // being hidden outside edit mode. Deletion only starts from the dialog's right
                // button.
                new CommonDialog.Builder(getActivity())
                        .setTitle(R.string.tips)
                        .setMessage(getString(R.string.delete_download_material_notice))
                        .setLeftButton(R.string.cancel, null)
                        .setRightButton(R.string.ok, new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, int witch) {
                                deleteSelectedMaterials();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // ---------------------------------------------
    // 以下为添加的正在下载刷新接口
    @Override
    public void onRefreshDownloadingMaterialState(List<MaterialDownloadItem> materials
            , MaterialDownloadState materialDownloadState) {

        if (adapter != null) {
            adapter.setData(materials);
            adapter.notifyDataSetChanged();
        }

        // 发送延时刷新信号
        if (refreshHandler != null) {
            Message msg = Message.obtain();
            refreshHandler.sendMessageDelayed(msg, 2000);
        }

        // When a download has finished, the host refreshes the downloaded tab so the item shows up
        // there.
        if (materialDownloadState.finished) {
            //完成以后刷新下载Tab
            if (activity != null) activity.refreshDownloadTab();
        }
    }

    @Override
    public void onNoDownloadingMaterial(MaterialDownloadState materialDownloadState) {
        if (adapter != null) {
            adapter.clearData();
            adapter.notifyDataSetChanged();

            showEmptyView();
        }

        // 显式地结束定时器
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }

        if (materialDownloadState.finished) {
            // 完成下载，刷新下载Tab
            if (activity != null) activity.refreshDownloadTab();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops queued ticks so none fire after the fragment is gone; the weak reference covers
        // any message already being handled.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }

    }
}
