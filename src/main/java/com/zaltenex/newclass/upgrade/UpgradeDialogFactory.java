/*
 * Turns an upgrade reply into a dialog, or returns null when there is no reply, no data or an
 * empty download url. The force field, when it equals 1, removes the cancel button and blocks
 * back-press dismissal. Pressing update creates an ApkUpdater configured for the reply's file and
 * starts it. Callers must handle the null result.
 */
package com.zaltenex.newclass.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.lorlanex.android.platform.widgets.CommonDialog;
import com.velrono.data.server.upgrade.entity.UpgradeRes;
import com.zaltenex.newclass.utils.StoragePathUtils;

/**
 * The "new version" dialog for an upgrade reply: update downloads and installs the APK through
 * ApkUpdater; a forced upgrade has no cancel and can't be dismissed. Null when the reply offers
 * no download.
 */
public class UpgradeDialogFactory {

    protected final Activity activity;
    protected final boolean autoCheck;

    public UpgradeDialogFactory(Activity activity, boolean autoCheck) {
        this.activity = activity;
        this.autoCheck = autoCheck;
    }

    public Dialog create(final Activity context, UpgradeRes res) {
        if (res == null || res.data == null || TextUtils.isEmpty(res.data.url)) {
            return null;
        }
        final UpgradeRes.UpgradeInfo info = res.data;
        // Only the value 1 means forced. Any other value, 0 included, gives a dialog that can be
        // cancelled.
        final boolean force = info.force == 1;
        CommonDialog.Builder builder = new CommonDialog.Builder(context)
                .setTitle("发现新版本" + (info.version != null ? String.valueOf(info.version) : ""))
                .setMessage(info.desc != null ? String.valueOf(info.desc) : "")
                .setCancelable(!force)
                .setCanceledOnTouchOutside(false)
                .setRightButton("立即更新", new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        // A new updater is created on every click. Its target file is named from
                        // versionId: for example, versionId 42 gives update_42.apk in the storage
                        // root. The reply's md5 and versionId are passed along with it.
                        ApkUpdater updater = new ApkUpdater(context, force);
                        updater.configure(info.url, StoragePathUtils.getRootDir(),
                                "update_" + info.versionId + ".apk", info.md5, info.versionId);
                        updater.startUpdate();
                    }
                });
        // The "later" button is added only for a non-forced upgrade. Its listener is null.
        if (!force) {
            builder.setLeftButton("以后再说", null);
        }
        return builder.create();
    }
}
