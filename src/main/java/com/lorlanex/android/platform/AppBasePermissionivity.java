/*
 * Gates phone calls and camera use behind Android runtime permissions for activities that extend
 * it. A call to checkPermissionAndCallPhone, callPhoneWithListener or requestCameraPermission
 * either acts at once when the permission is held or asks the system. The answer comes back
 * through onRequestPermissionsResult, which routes it to handlePermissionResult. That method then
 * runs the listener, re-dials the stored number, shows a toast, or shows a dialog that opens the
 * app's settings. The phoneNumber and permissionListener fields carry state from a request to its
 * result, so they only describe the most recent request.
 */
package com.lorlanex.android.platform;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorlanex.android.platform.utils.DeviceUtils;
import com.lorlanex.android.platform.utils.IntentUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;

/**
 * Activity 权限申请的通用父类
 **/
public abstract class AppBasePermissionivity extends BaseActivity {
    /**
     * 用来存储用户点击了拨打电话，但是未授权权限时，记录要拨打的电话号码
     */
    private String phoneNumber;
    /**
     * One listener field serves both the phone and the camera flows, so whichever call set it last
     * decides what a pending result does; when it is null, a granted CALL_PHONE result re-dials
     * phoneNumber instead.
     */
    OnPermissonAndDeniedGrantListener permissionListener;

    /**
     * 判断是否有拨打电话权限，无权限需申请权限。同意授权后拨打电话，拒绝不做操作
     **/
    protected void checkPermissionAndCallPhone(String phoneNumber) {
        // The number is kept so retryPendingAction can dial it after the user grants the
        // permission; clearing the listener makes callPhone dial rather than invoke a listener
        // left by an earlier callPhoneWithListener or requestCameraPermission call.
        this.phoneNumber = phoneNumber;
        this.permissionListener = null;
        // An empty number has already replaced the stored one above, so a later grant will not
        // re-dial an older number.
        if (TextUtils.isEmpty(phoneNumber)) {
            Log.e("TAG", "AppBasePermissionivity checkPermissionAndCallPhone phoneNumber cannot be empty!");
            return;
        }
        callPhone(phoneNumber);
    }

    /**
     * Requests CALL_PHONE if the runtime check fails. If AppOps reports it ignored on devices
     * matched by DeviceUtils, the settings dialog is shown instead. Otherwise the permission counts
     * as held and the action runs at once.
     */
    private void callPhone(String phoneNumber) {
        // 6.0才有权限问题，6.0以下默认有权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous: nothing is dialed here, and the result arrives later in
            // onRequestPermissionsResult under code 4096.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE}, 4096);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DeviceUtils.isXiaomi()
                && ((AppOpsManager) getSystemService(Context.APP_OPS_SERVICE)).checkOp(AppOpsManager.OPSTR_CALL_PHONE,
                android.os.Process.myUid(), getPackageName()) == AppOpsManager.MODE_IGNORED) {
            // 小米设备还需检查 AppOps 中的拨打电话权限，被忽略时提示用户到设置中开启
            onPermissionPermanentlyDenied(Manifest.permission.CALL_PHONE);
        } else {
            // A listener set by callPhoneWithListener takes over from dialing, so in that flow
            // phoneNumber is null and is not used.
            if (permissionListener != null) {
                permissionListener.onGrant();
            } else {
                IntentUtils.callPhone(this, phoneNumber);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 4096 is CALL_PHONE and 4097 is CAMERA. Any other code goes to the superclass.
        if (requestCode == 4096) {
            // 电话拨打权限申请回调结果
            handlePermissionResult(grantResults, Manifest.permission.CALL_PHONE);
        } else if (requestCode == 4097) {
            // 提供相机拍摄权限申请回调结果
            handlePermissionResult(grantResults, Manifest.permission.CAMERA);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * 权限申请结果处理
     * @param grantResults 每个权限授权结果
     * @param permission   问题对应的权限
     */
    private void handlePermissionResult(@NonNull int[] grantResults, String permission) {
        // An empty grantResults array, which the system can deliver when the request is
        // interrupted, falls into the denied branch; only index 0 is read because each request
        // here asks for a single permission.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 成功允许授权，则直接继续拨打电话
            if (permissionListener != null){
                permissionListener.onGrant();
            } else {
                retryPendingAction(permission);
            }
        } else {
            // 权限被拒绝
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){
                // 用户拒绝了权限但未选择不再询问
                if (permissionListener != null ? permissionListener.onDenied() : false) {
                    // A listener returning true from onDenied suppresses the toast below.
                    return;
                }
                showPermissionDeniedToast(permission);

            } else {
                onPermissionPermanentlyDenied(permission);
            }
        }
    }

    /**
     * 重新执行权限申请成功之前要执行的操作
     * @param permission
     */
    protected void retryPendingAction(String permission) {
        // After a CALL_PHONE grant the whole check runs again rather than dialing directly, so the
        // AppOps check in callPhone still applies; a CAMERA grant with no listener does nothing
        // here unless a subclass overrides this method.
        if (TextUtils.isEmpty(permission)){
            return;
        } else if (Manifest.permission.CALL_PHONE.equals(permission)) {
            if (!TextUtils.isEmpty(phoneNumber)){
                checkPermissionAndCallPhone(phoneNumber);
            }
        } else if (Manifest.permission.CAMERA.equals(permission)) {
        }
    }

    /**
     * 显示权限被拒绝的提示
     * @param permission
     */
    private void showPermissionDeniedToast(String permission) {
        // Null or empty names and permissions other than CALL_PHONE and CAMERA produce no toast.
        if (TextUtils.isEmpty(permission)){
            return;
        } else if (Manifest.permission.CALL_PHONE.equals(permission)) {
            ToastUtils.showMessage(getApplicationContext(), "关闭拨打电话权限将导致您无法拨打电话");
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            ToastUtils.showMessage(getApplicationContext(), "关闭拍照权限将导致您无法进行拍照");
        }
    }

    /**
     * 权限被拒绝且不再提示（Always denied），再次拨打电话时权限申请，无申请权限框；需要手动打开对应权限
     * @param permission
     */
    protected void onPermissionPermanentlyDenied(String permission) {
        if (TextUtils.isEmpty(permission)){
            return;
        } else if (Manifest.permission.CALL_PHONE.equals(permission)) {
            showPermissionDialog(getString(R.string.message_call_phone_deny_again));
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            showPermissionDialog(getString(R.string.message_take_phote_deny_again));
        }
    }

    private void showPermissionDialog(String message){
        // The dialog can be closed by back or by a touch outside it; only the right button opens
        // this app's system settings page, where the user can enable the permission by hand.
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setMessage(message)
                .setLeftButton("取消", null)
                .setRightButton("确定", new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        IntentUtils.openAppSettings(AppBasePermissionivity.this);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 权限申请监听器，允许权限时，可以执行想要的操作；拒绝时，可决定是否继续父类的提示
     */
    public interface OnPermissonAndDeniedGrantListener {
        /**
         * Called when the permission is granted, including at once when it is already held.
         */
        void onGrant();
        boolean onDenied(); // true 代表不继续执行父类权限未被授权的提示
    }

    /**
     * 申请拨打电话权限：已有权限时直接回调 onGrant（不拨号，由 listener 决定），否则弹出系统授权框。
     */
    protected void callPhoneWithListener(OnPermissonAndDeniedGrantListener listener) {
        this.permissionListener = listener;
        // A null number is passed because the listener, not IntentUtils, acts on a grant.
        callPhone(null);
    }

    /**
     * 申请拍照权限：已有权限时直接回调 onGrant，否则弹出系统授权框，结果同样交给 listener。
     */
    public void requestCameraPermission(OnPermissonAndDeniedGrantListener listener) {
        this.permissionListener = listener;
        // Below Android 6.0 or with CAMERA already granted, onGrant runs at once; with a null
        // listener nothing happens, and a later grant with no listener only reaches the empty
        // CAMERA branch of retryPendingAction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 4097);
        } else if (listener != null) {
            listener.onGrant();
        }
    }
}
