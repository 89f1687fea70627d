/*
 * Supplies fetchDownloadInfo, which casts every item in downloadList to CSProDownloadTask and
 * attaches the shared DownloadManager's task for its download id.
 */
package com.zaltenex.newclass.download.fragment;

import android.os.Bundle;

import com.zaltenex.newclass.cspro.download.CSProDownloadTask;

public class AddDownloadFragment extends AddDownloadBaseFragment {
    public static AddDownloadFragment newInstance() {

        Bundle bundle = new Bundle();

        AddDownloadFragment adf = new AddDownloadFragment();
        adf.setArguments(bundle);

        return adf;
    }

    @Override
    protected void fetchDownloadInfo() {
        for (int i = 0; i < downloadList.size(); i++) {
            CSProDownloadTask downloadBean = (CSProDownloadTask) downloadList.get(i);
            long downLoadId = downloadBean.getDownloadId();
            // Items with an id of 0 or below keep their current task.
            if (downLoadId > 0) {
                downloadBean.setTask(com.halzhang.android.download.DownloadManager.getInstance(getContext()).getTask(downLoadId));
            }
        }
    }
}
