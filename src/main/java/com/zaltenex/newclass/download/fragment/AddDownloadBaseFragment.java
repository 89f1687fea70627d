/*
 * Lets the user pick items from downloadList and start their downloads, keeping the select-all box
 * and the start button in step with each item's selected flag. Row taps, the select-all box and
 * the start button all edit those flags, then updateSelectionState or selectAll recompute the two
 * controls. refreshList and startDownload do their work on the io scheduler and update the adapter
 * on the main thread, adding their subscriptions to mCompositeSubscription. Subclasses supply
 * fetchDownloadInfo, which refreshList calls off the main thread to bring the items up to date
 * before the list is redrawn.
 */
package com.zaltenex.newclass.download.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.download.activity.AddDownloadActivity;
import com.zaltenex.newclass.download.bean.AbstractDownloadBean;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.storage.StorageManager;
import com.zaltenex.newclass.storage.storage.StorageVolume;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.SizeConverter;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public abstract class AddDownloadBaseFragment extends BaseScreenFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private LoadingDataStatusView loadingView;
    private AddDownloadListAdapter adapter;

    /**
     * Host activity, cast in onAttach; startDownload uses it to schedule badge and fragment
     * refreshes once downloads are queued.
     */
    private AddDownloadActivity activity;

    /**
     * Shared with the adapter through setData, and read or changed both on the main thread and on
     * the io thread in refreshList and startDownload.
     */
    protected List<AbstractDownloadBean> downloadList;

    private CheckBox totalCheckBox;
    private TextView startView;
    private TextView spaceDescView;

    /**
     * Starts with an empty list so the view can be built before setDownloadList is called.
     */
    public AddDownloadBaseFragment() {
        this.downloadList = new ArrayList<>();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the fragment is attached to any other activity type.
        this.activity = (AddDownloadActivity) activity;

    }

    /**
     * Only swaps the reference; the adapter receives the list in onCreateView and again after
     * refreshList, so a call made after the view exists shows up only then.
     */
    public void setDownloadList(List<AbstractDownloadBean> downloadList) {
        this.downloadList = downloadList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.course_record_download_frg_layout, null);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.course_record_download_frg_recycler_view);
        loadingView = (LoadingDataStatusView) rootView.findViewById(
                R.id.course_record_download_frg_loading_view);
        totalCheckBox = (CheckBox) rootView.findViewById(R.id.course_record_download_select_total_cbx);
        startView = (TextView) rootView.findViewById(R.id.course_record_download_start_view);
        spaceDescView = (TextView) rootView.findViewById(R.id.course_record_download_space_desc);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        //设置 Adapter
        adapter = new AddDownloadListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AddDownloadListAdapter.OnDownloadItemClickListener() {
            @Override
            public void onCourseRecordDownloadItemClick(AbstractDownloadBean downloadBean) {
                // A row toggles only when it is not yet downloaded and can be downloaded, and
                // other taps are ignored; after a toggle the start button and the select-all box
                // are recomputed from all items.
                if (!downloadBean.hasDownloaded() && downloadBean.canDownload()) {
                    downloadBean.selected = !downloadBean.selected;
                    adapter.notifyDataSetChanged();
                    updateSelectionState();
                }
            }
        });
        adapter.setData(downloadList);
        adapter.notifyDataSetChanged();

        initListeners();
        return rootView;
    }

    private void initListeners() {
        // Within this class the free-space line is set only here, once, when the view is built.
        updateAvailableSpace();
        totalCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The box has already flipped by the time onClick runs, so its new checked state
                // is the requested target.
                if (totalCheckBox.isChecked()) {
                    selectAll(true);
                } else {
                    selectAll(false);
                }
                adapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        startView.setOnClickListener(this);

    }

    /**
     * canToggleAll returns true when no eligible item would change, so a toast is shown and the
     * flags, box and button are left as they are. Otherwise every item that is not downloaded and
     * can be downloaded gets isSelect. The start button is enabled only when selecting, and only
     * if at least one such item exists.
     */
    private void selectAll(boolean isSelect) {
        if (canToggleAll(isSelect)) {
            ToastUtils.showToast(getContext(),"当前全选不能生效！");
            return;
        }
        setTotalChecked(isSelect);
        boolean canSelectOneOnLeast = false;
        for (AbstractDownloadBean downloadBean : downloadList) {
            if (!downloadBean.hasDownloaded() && downloadBean.canDownload()) {
                canSelectOneOnLeast = true;
                downloadBean.selected = isSelect;
            }
        }
        if (isSelect) {
            setStartEnabled(canSelectOneOnLeast);
        } else {
            setStartEnabled(false);
        }
    }

    public void setStartEnabled(boolean isEnable) {
        if (isEnable) {
            startView.setEnabled(true);
        } else {
            startView.setEnabled(false);
        }
    }

    public void setTotalChecked(boolean isChecked) {
        if (isChecked) {
            totalCheckBox.setChecked(true);
        } else {
            totalCheckBox.setChecked(false);
        }
    }

    /**
     * Converts the volume's free space from KB to bytes for Formatter, so 2048 KB becomes 2097152
     * bytes. With no available volume, the string resource is filled with an empty size.
     */
    private void updateAvailableSpace() {
        StorageManager storageManager = StorageManager.getInstance(getContext(),
                getContext().getPackageName());
        StorageVolume volume = storageManager.getAvailableStorage(getContext());
        String spaceDesc = "";
        if (volume != null) {
            spaceDesc = Formatter.formatFileSize(getContext(),
                    SizeConverter.getAvailableSizeKb(volume.getPath()) * 1024L);
        }
        spaceDescView.setText(getString(R.string.course_record_download_available_space_string, spaceDesc));
    }

    /**
     * Only downloadable items count. Any selected one enables start, and any unselected one that
     * is not yet downloaded clears the select-all box. Example: items that are downloaded,
     * selected and unselected-pending give start enabled and the box unchecked. An empty list
     * gives start disabled and the box checked.
     */
    public void updateSelectionState() {
        boolean hasSelected = false;
        boolean selectedAllItem = true;
        for (AbstractDownloadBean downloadBean : downloadList) {
            if (downloadBean.canDownload()) {
                if (downloadBean.selected) {
                    hasSelected = true;
                } else if (!downloadBean.hasDownloaded()) {
                    selectedAllItem = false;
                }
            }
        }
        setStartEnabled(hasSelected);
        setTotalChecked(selectedAllItem);
    }

    /**
     * Returns false as soon as one item that is not downloaded and can be downloaded has a
     * selected flag different from toggleTo (the XOR), meaning the toggle would change something.
     * A null or empty list, or one with no such item, returns true.
     */
    public boolean canToggleAll(boolean toggleTo) {
        if (downloadList != null && downloadList.size() > 0) {
            for (AbstractDownloadBean bean : downloadList) {
                if (!bean.hasDownloaded() && bean.canDownload() && (bean.selected ^ toggleTo)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the start button is routed here; the select-all box has its own listener.
        if (v.getId() == R.id.course_record_download_start_view) {
            startDownload();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void refreshList() {
        // fetchDownloadInfo runs on the io thread and the adapter is updated on the main thread.
        // onError logs the error, and a failed fetch leaves the rows as they were.
        Subscription s = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                fetchDownloadInfo();
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        handleResult(result);
                    }

                    private void handleResult(Boolean result) {

                        // Rebinds after fetchDownloadInfo has updated the items, which also picks
                        // up a list replaced by setDownloadList.
                        adapter.setData(downloadList);
                        adapter.notifyDataSetChanged();
                    }
                });
        mCompositeSubscription.add(s);
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // The first subscribeOn(io) decides where the loop runs. The later subscribeOn(mainThread)
        // makes doOnSubscribe show the progress dialog on the main thread before the work starts.
        Subscription s = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                for (int i = 0; i < downloadList.size(); i++) {
                    AbstractDownloadBean downloadBean = downloadList.get(i);
                    // Each selected item is started with the app download directory and then
                    // deselected, so a second tap on start does not queue it again. If
                    // startDownload throws, later items stay selected and onError only dismisses
                    // the dialog.
                    if (downloadBean.selected) {
                        downloadBean.startDownload(StoragePathUtils.getDownloadDir(getActivity()));
                        downloadBean.selected = false;
                    }
                }

                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                ProgressDialogUtils.showProgressDialog(getActivity());
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted follows onNext, so the toast appears after the list and
                        // controls have been reset.
                        ProgressDialogUtils.dismissProgressDialog();
                        ToastUtils.showCustomToast(getContext(), R.layout.download_toast_layout, Gravity.CENTER);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(Boolean result) {
                        handleDownloadAdded(result);
                    }

                    private void handleDownloadAdded(Boolean result) {
                        adapter.notifyDataSetChanged();
                        // Other screens learn of the new downloads through the ON_DOWNLOAD_ADD
                        // event on the default EventBus.
                        EventBus.getDefault().post(new MessageEvent(MessageType.ON_DOWNLOAD_ADD));
                        setTotalChecked(false);
                        setStartEnabled(false);
                        // activity is null if onAttach never ran, and the activity refreshes are
                        // then skipped.
                        if (activity != null) {
                            activity.scheduleBadgeRefresh();
                            activity.scheduleFragmentRefresh();
                        }
                    }
                });
        mCompositeSubscription.add(s);
    }

    /**
     * Called on an io thread by refreshList, so implementations must not touch views.
     */
    protected abstract void fetchDownloadInfo();

}
