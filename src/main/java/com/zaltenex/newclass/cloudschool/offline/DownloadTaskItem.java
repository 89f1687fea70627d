/*
 * A download entry for one private-school task that also carries a downloading flag fixed at
 * construction, and takes its title straight from the wrapped task's title field.
 */
package com.zaltenex.newclass.cloudschool.offline;

import com.velrono.data.server.entity.PrivateSchoolTask;
import com.zaltenex.newclass.cloudschool.csv1.PrivateSchoolDownloadItem;
import com.halzhang.android.download.DownloadManager;

public class DownloadTaskItem extends PrivateSchoolDownloadItem {
    public boolean downloading;

    public DownloadTaskItem(PrivateSchoolTask task, DownloadManager downloadManager, boolean downloading) {
        super(task, downloadManager);
        this.downloading = downloading;
    }

    @Override
    public String getTitle() {
        return getPrivateSchoolTask().title;
    }
}
