/*
 * Opens the screen a study reminder points to when its alarm broadcast arrives. Two actions map to
 * two target screens, and both follow the same pattern. If the app process is alive, it starts a
 * StartActivity-then-target stack with the alarm's extras copied onto the target. If not, it
 * relaunches the app from its launcher entry with the extras packed under one key.
 */
package com.zaltenex.newclass.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltenex.newclass.cloudschool.CSCategoryGroupPhaseListActivity;
import com.zaltenex.newclass.cspro.activity.CSProHomeActivity;
import com.zaltenex.newclass.ui.splash.StartActivity;
import com.yy.android.educommon.utils.AppContextUtils;
import com.yy.android.educommon.log.Logger;

/**
 * 定时提醒广播接收器
 */
public class SchoolRemindAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than the two checked here is ignored.
        if ("hqqt.private.SCHOOL_REMIND".equals(intent.getAction())) {
            boolean isAppAlive = AppContextUtils.isAppAlive(context);
            if (isAppAlive) {
                Logger.info(SchoolRemindAlarmReceiver.class, "app is alive========");
                Intent launchIntent = new Intent(context, StartActivity.class);
                // Calling startActivities from a receiver context needs NEW_TASK on the first
                // intent. The target intent then stacks above StartActivity, which is what Back
                // returns to.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Intent csIntent = new Intent(context, CSCategoryGroupPhaseListActivity.class);
                Bundle extraBundle = intent.getExtras();
                if (extraBundle != null) {
                    // The whole bundle is copied, so the target screen sees the same extras the
                    // alarm carried.
                    csIntent.putExtras(extraBundle);
                }

                context.startActivities(new Intent[] {launchIntent, csIntent});
            } else {
                Logger.info(SchoolRemindAlarmReceiver.class, "app is not alive**********");
                relaunchWithExtras(context, intent);
            }
        } else if ("hqqt.com.yy.android.private.CSPRO_STUDY_REMIND".equals(intent.getAction())) {
            boolean isAppAlive = AppContextUtils.isAppAlive(context);
            if (isAppAlive) {
                Logger.info(SchoolRemindAlarmReceiver.class, "app is alive========");
                Intent launchIntent = new Intent(context, StartActivity.class);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Intent csIntent = new Intent(context, CSProHomeActivity.class);
                Bundle extraBundle = intent.getExtras();
                if (extraBundle != null) {
                    csIntent.putExtras(extraBundle);
                }

                context.startActivities(new Intent[] {launchIntent, csIntent});
            } else {
                Logger.info(SchoolRemindAlarmReceiver.class, "app is not alive**********");
                relaunchWithExtras(context, intent);
            }
        }
    }

    private void relaunchWithExtras(Context context, Intent intent) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Combining NEW_TASK with RESET_TASK_IF_NEEDED mirrors how the home screen launches the
        // app, bringing an existing task forward in its launch state.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The original extras travel as a single Bundle extra rather than being merged into the
        // launch intent.
        launchIntent.putExtra("hqqt.intent.extra.LAUNCH_BUNDLE", intent.getExtras());
        context.startActivity(launchIntent);
    }
}
