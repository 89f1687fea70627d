package com.zaltenex.newclass.upgrade;

import android.app.Activity;
import android.app.Dialog;

import com.velrono.data.server.upgrade.entity.UpgradeRes;

/** The upgrade dialog that the home screen queues after its start-up check. */
public class AppUpgradeDialogFactory extends UpgradeDialogFactory {

    public AppUpgradeDialogFactory(Activity activity, boolean autoCheck) {
        super(activity, autoCheck);
    }

    public Dialog createDialog(Activity context, UpgradeRes res) {
        return create(context, res);
    }
}
