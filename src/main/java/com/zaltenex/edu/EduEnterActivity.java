/*
 * Screen with no layout of its own that gets runtime permissions before opening the live class
 * screen. Without runtime permission support it goes straight on. Otherwise it asks AndPermission
 * for phone state, storage, microphone and camera access. On grant it opens the class. On denial
 * it shows a toast naming the denied permissions, or, when some are permanently denied, a dialog
 * that can send the user to system settings. Each path ends by finishing this activity.
 */
package com.zaltenex.edu;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.utils.PermissionUtil;
import com.zaltenex.ghost.widget.dialog.CommonDialogView;
import com.zaltenex.ghost.widget.dialog.DialogExt;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.SettingService;

import java.io.Serializable;
import java.util.List;

/**
 * 入口会先申请权限再跳转到直播页
 */
public class EduEnterActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions();
    }

    private void requestPermissions() {
        if (!PermissionUtil.isRuntimePermissionSupported(this)) {
            Log.i("laucher", "no permission support");
            // The class screen is started before finish, and if goEduActivity fails it only shows
            // a toast, so this activity still finishes.
            goEduActivity();
            finishLauncher();
            return;
        }
        Log.i("laucher", "checkPermissions");
        // All four permissions are requested in one call, and the callbacks receive lists of
        // permission names that are turned into readable text for the messages.
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

        AndPermission.with(this)
                .permission(permissions)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Log.i("laucher", "checkPermissions Granted");
                        goEduActivity();
                        finishLauncher();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        Log.i("laucher", "checkPermissions Denied");
                        // Permanently denied permissions are offered through system settings.
                        // Otherwise a toast lists the denied names joined by commas and the screen
                        // closes.
                        if (AndPermission.hasAlwaysDeniedPermission(EduEnterActivity.this, permissions)) {
                            showAlwaysFailedDialog(permissions);
                        } else {
                            List<String> denyPermissionList = com.yanzhenjie.permission.Permission.transformText(EduEnterActivity.this, permissions);
                            String message = getString(R.string.lc_message_permission_rationale, TextUtils.join(",", denyPermissionList));
                            showToast(message);
                            finishLauncher();
                        }
                    }
                })
                .start();
    }

    /**
     * Both the title and the fallback message list the denied permissions one per line. The dialog
     * cannot be dismissed by back or an outside touch, so one of its two buttons ends the flow.
     */
    public void showAlwaysFailedDialog(List<String> permissions) {
        List<String> denyPermissionList = com.yanzhenjie.permission.Permission.transformText(this, permissions);
        String title = getString(R.string.lc_message_permission_always_failed, TextUtils.join("\n", denyPermissionList));
        String message2 = getString(R.string.lc_message_permission_always_failed2, TextUtils.join("\n", denyPermissionList));
        final SettingService settingService = AndPermission.permissionSetting(this);
        new CommonDialogView.Builder(new DialogExt(EduEnterActivity.this, R.style.lc_dialog_fullscreen_dim))
                .setLayout(R.layout.lc_dlg_common_2)
                .setTitle("提示")
                .setMessage(title)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // If opening settings throws, the second message is shown as a toast
                        // instead. The finally block finishes the activity and reports the click
                        // to analytics in either case.
                        try {
                            settingService.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(message2);
                        }finally {
                            finishLauncher();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Tells AndPermission that the user declined the settings step, and
                            // failures are only printed.
                            settingService.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }finally {
                            finishLauncher();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 去直播
     */
    private void goEduActivity() {
        Log.i("laucher", "goEduActivity");
        try {
            // The caller's KEY_LAUNCHER extra is passed through unchanged to the class screen.
            Serializable extra = getIntent().getSerializableExtra("KEY_LAUNCHER");
            Intent intent = new Intent();
            // The saved orientation preference picks the landscape or the portrait class activity.
            if (ScreenOrientationPrefs.getScreenOrientation(this) == ScreenOrientation.Landscape){
                intent.setClass(this, EduLandscapeActivity.class);
            } else {
                intent.setClass(this, EduActivity.class);
            }
            intent.putExtra("KEY_LAUNCHER", extra);
            // With CLEAR_TOP and SINGLE_TOP, an existing instance of the target in this task is
            // reused and the activities above it are closed, instead of a new instance being
            // stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
            // Any failure here, such as the target activity being absent, becomes a toast with
            // code 990, and callers still finish afterward.
            showToast("进入直播课堂失败(990): " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void finishLauncher(){
        finish();
    }

    private void showToast(String text){
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
