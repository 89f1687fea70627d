/*
 * Reacts to connectivity broadcasts by pausing or resuming downloads to match the new network
 * type. A static last-seen type filters out repeated broadcasts. On a real change it refreshes IP
 * info and applies the download rule: pause with no network, resume on Wi-Fi, and follow the
 * mobile-download preference otherwise. It shows a toast only when tasks were downloading, then
 * notifies app observers of the new type.
 */
package com.zaltenex.newclass.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltenex.newclass.storage.QaPreferences;
import com.zaltenex.newclass.utils.AppObservable;
import com.zaltenex.newclass.utils.IpInfoFetcher;
import com.zaltenex.newclass.utils.NetworkInfoHelper;
import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.yy.android.educommon.log.Logger;

import java.util.List;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    /**
     * Static, so it outlives each receiver instance within the process. It starts as null, so the
     * first reported type counts as a change unless the helper itself reports null.
     */
    private static NetworkInfoHelper.NetworkType lastNetType;

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfoHelper.NetworkType netType = NetworkInfoHelper.getNetworkType(context);

        // 网络状态没有变化时不做处理
        if (lastNetType == netType) {
            return;
        }

        IpInfoFetcher.requestIpInfo(context);

        lastNetType = netType;
        Logger.info("NetReceiver", "prepare download video files on net type " + netType);
        if (netType == NetworkInfoHelper.NetworkType.NO_NET) {
            DownloadManager.getInstance(context).pauseAll();

            List<DownloadTask> downloadingTasks = DownloadManager.getInstance(context).getDownloadingTasks();
            if (downloadingTasks != null && downloadingTasks.size() > 0) {
                ToastUtils.show(context, "当前无网络，下载已自动暂停");
            }
        } else if (netType == NetworkInfoHelper.NetworkType.WIFI) {
            DownloadManager.getInstance(context).resumeAll();
        } else {
            // Every type other than NO_NET and WIFI lands here. A false download-type preference
            // pauses downloads, and true resumes them.
            Logger.info("NetReceiver", "prepare download video files on set mobile net switch" + QaPreferences.getInstance().getDownloadType());
            if (!QaPreferences.getInstance().getDownloadType()) {
                DownloadManager.getInstance(context).pauseAll();

                List<DownloadTask> downloadingTasks = DownloadManager.getInstance(context).getDownloadingTasks();
                if (downloadingTasks != null && downloadingTasks.size() > 0) {
                    ToastUtils.show(context, "当前为非wifi网络，已自动暂停");
                }
            } else {
                DownloadManager.getInstance(context).resumeAll();
            }
        }
        AppObservable.getInstance().notifyNetChanged(netType);
    }
}
