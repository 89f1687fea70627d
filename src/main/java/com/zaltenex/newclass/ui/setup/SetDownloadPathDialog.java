/*
 * Dialog that lists storage volumes and lets the user pick one as the download location. Picking
 * an item marks it as current in the adapter. applyDownloadPath then builds the app's Downloads
 * directory on that volume, stores it in CommonPreferences and creates it if missing. On success
 * the selection is also stored through DownloadPathProvider, the hosting SetupActivity is
 * refreshed and a toast is shown. The dialog closes after a selection that has a context, and when
 * the close view is tapped.
 */
package com.zaltenex.newclass.ui.setup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.storage.DownloadPathProvider;
import com.zaltenex.newclass.storage.storage.StorageManager;
import com.zaltenex.newclass.storage.storage.StorageVolume;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.PathUtils;

import java.io.File;
import java.util.List;

public class SetDownloadPathDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView downloadPathList;
    private DownloadCardAdapter pathAdapter;
    private List<StorageVolume> downloadPaths;
    private TextView closeView;
    private Context context;

    public SetDownloadPathDialog(Context context) {
        super(context, R.style.update_dialog);
        setContentView(R.layout.download_path_set_dialog);
        this.context = context;
        downloadPathList = (ListView) findViewById(R.id.download_path_list);
        closeView = (TextView) findViewById(R.id.close_set_download_view);

        // The volume list is read once at construction, so volumes that appear later show up only
        // in a newly built dialog.
        StorageManager storageManager = StorageManager.getInstance(context, context.getPackageName());
        downloadPaths = storageManager.getStorages(context, true);
        pathAdapter = new DownloadCardAdapter(context, downloadPaths);
        downloadPathList.setAdapter(pathAdapter);
        downloadPathList.setOnItemClickListener(this);

        closeView.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.close_set_download_view) {
            dismiss();
        }
        // Click tracking is reported after the click is handled, whichever view was tapped.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 点击事件监听
     */
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StorageVolume volume = (StorageVolume) parent.getAdapter().getItem(position);
        pathAdapter.setCurrentPath(volume.getPath());
        // Without a context only the adapter highlight changes; the path is not applied and the
        // dialog stays open.
        if (context == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        EventTracker.trackEvent(context, "My_SetUp_Download_Location");
        String selectPathStr = volume.getPath();
        // availableSize is used only to choose which failure toast applyDownloadPath shows.
        long availableSize = Long.valueOf(volume.getFreeBytes().toString());
        Logger.debug(this, "setup download path start ");
        if (applyDownloadPath(getContext(), selectPathStr, availableSize)) {
            Logger.debug(this, "setup download path sucess and path:" + selectPathStr);
            DownloadPathProvider.setDownloadPath(getContext(), selectPathStr);
            // This cast requires the dialog to have been built with a SetupActivity; any other
            // context type throws here.
            SetupActivity setupActivity = (SetupActivity) this.context;
            if (setupActivity != null) {
                setupActivity.refreshDownloadPath();
            }
            ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.card_location_set_success));
        }
        // The dialog is dismissed whether or not applying succeeded; failure toasts have already
        // been shown inside applyDownloadPath.
        dismiss();
        SensorsDataAutoTrackHelper.trackListView(parent,view,position);
    }

    /**
     * Returns true when the target directory already exists or was created, and false for an
     * invalid path, a failed mkdirs or any exception. For a volume at "/storage/sdcard1" that is
     * not the default, the target is "/storage/sdcard1/Android/data/<package>/files/Download/".
     */
    private boolean applyDownloadPath(Context mContext, String selectPath, long availableSize) {
        if (mContext == null) {
            throw new RuntimeException("createNewDownloadFullPath method param context is null");
        }
        File defaultPath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        try {
            // Appending the separator before the prefix test keeps "/storage/emulated/0" from
            // matching a default directory under "/storage/emulated/01".
            if (!selectPath.endsWith(File.separator)) {
                selectPath = selectPath + File.separator;
            }
            if (!TextUtils.isEmpty(selectPath)) {
                File fPath;
                //用户选择的是默认路径
                if (defaultPath != null && defaultPath.getAbsolutePath().startsWith(selectPath)) {
                    // The default directory gets a trailing separator so that the stored path has
                    // the same form as in the other branch.
                    String locationDefaultPath = defaultPath + File.separator;
                    if (PathUtils.isValidPath(locationDefaultPath)) {
                        Logger.debug(this, "set download path loaction :" + locationDefaultPath);
                        CommonPreferences.getInstance().setSdCardPath(locationDefaultPath);
                        fPath = new File(locationDefaultPath);
                        if (!fPath.exists() || !fPath.isDirectory()) {
                            return fPath.mkdirs();
                        }
                        return true;
                    } else {
                        // A volume with zero free bytes gets the "fail" message; any other invalid
                        // path gets the "error" message.
                        if (availableSize == 0) {
                            ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.card_location_set_fail));
                        } else {
                            ToastUtils.showToast(mContext, getContext().getResources().getString(R.string.card_location_set_error));
                        }
                        return false;
                    }
                } else {
                    // Volume root plus the app-specific Downloads subpath, the same layout
                    // getExternalFilesDir uses on the primary volume.
                    String locationPath = selectPath + "Android/data/" + mContext.getPackageName() + File.separator + "files"
                            + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator;
                    if (PathUtils.isValidPath(locationPath)) {
                        Logger.debug(this, "set download path loaction :" + locationPath);
                        CommonPreferences.getInstance().setSdCardPath(locationPath);
                        fPath = new File(locationPath);
                        // The preference has already been written at this point; the caller
                        // updates DownloadPathProvider only when this method returns true.
                        if (fPath.exists() && fPath.isDirectory()) {
                            return true;
                        }
                        return fPath.mkdirs();
                    }else {
                        if (availableSize == 0) {
                            ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.card_location_set_fail));
                        } else {
                            ToastUtils.showToast(mContext, getContext().getResources().getString(R.string.card_location_set_error));
                        }
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.card_location_set_fail));
            e.printStackTrace();
            return false;
        }
    }
}
