/*
 * Shows a floating window built from the launch parameters in the start intent. onStartCommand
 * reads the LiveLauncher and handles the service-type action. If overlay permission is granted it
 * shows the window right away; otherwise a main-looper Handler checks again every 500 ms until it
 * is. The floating view's callbacks can stop the service or reopen the live activity with the same
 * launcher. showFloatView removes any earlier view first, and onDestroy stops polling and removes
 * the view.
 */
package com.zaltenex.edu.module.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zaltenex.edu.EduActivity;
import com.zaltenex.edu.LiveLauncher;
import com.zaltenex.edu.module.floatwindow.view.FollowTouchView;
import com.zaltenex.ghost.utils.RomUtils;

public class FloatWindowService extends Service {
    private LiveLauncher launcher;

    /**
     * The binder has no methods, so binding only yields an opaque handle.
     */
    private LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // 启动参数
            launcher = (LiveLauncher) intent.getSerializableExtra("KEY_LAUNCHER");
            if (launcher == null) {
                stopSelf();
                return START_STICKY;
            }

            String action = intent.getAction();
            switch (action) {
                case "action_service_type":
                    if (FloatWindowPermission.isGranted(getApplicationContext())) {
                        showFloatView();
                    } else {
                        // 部分机型授权后不能立即生效，延迟一段时间再检查
                        if (RomUtils.needsDelayedCheck()) {
                            // On ROMs where a permission grant can take effect late, the first
                            // check waits 1000 ms, and later checks use the 500 ms poll.
                            handler.sendEmptyMessageDelayed(TYPE_NUM, 1000);
                        } else {
                            handler.sendEmptyMessage(TYPE_NUM);
                        }
                    }
                    break;
                default:
                    Log.v("FloatWindowService", "defalut");
                    break;
            }
        }
        return START_STICKY;
    }

    private FollowTouchView followView;

    /**
     * Marks the permission-poll messages, so removing messages with this code cancels the polling.
     */
    private final static int TYPE_NUM = 8193;

    // 轮询悬浮窗权限，获得后显示悬浮窗
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_NUM:
                    if (FloatWindowPermission.isGranted(getApplicationContext())) {
                        // Clears any queued duplicate polls, for example after a second start
                        // command.
                        handler.removeMessages(TYPE_NUM);
                        showFloatView();
                    } else {
                        // There is no retry limit: polling continues until permission is granted
                        // or the service is destroyed.
                        handler.sendEmptyMessageDelayed(TYPE_NUM, 500);
                    }
                    break;
                default:
                    Log.v("FloatWindowService", "defalut");
                    break;
            }
        }
    };

    private void showFloatView() {
        // 如果有，先移除
        hideFloatView();

        // launcher is non-null here, because onStartCommand returns before reaching this call when
        // it is missing.
        followView = new FollowTouchView(this, launcher.getRoomId(), launcher.getLessonId(),
                launcher.isEnabled(), launcher.getOrgId(), new FollowTouchView.ServiceCallback() {
            @Override
            public void stopService() {
                stopSelf();
            }

            @Override
            public void openLive() {
                if (launcher != null) {
                    // Stopping the service triggers onDestroy, which removes the floating view
                    // before the live screen opens.
                    stopSelf();
                    Intent intent = new Intent(getBaseContext(), EduActivity.class);
                    // NEW_TASK is required to start an activity from a non-Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("KEY_LAUNCHER", launcher);
                    getApplication().startActivity(intent);
                } else {
                    Toast.makeText(getBaseContext(), "参数错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
        followView.show();
    }

    private void hideFloatView() {
        if (followView != null) {
            followView.hide();
            followView.destroy();
            followView = null;
        }
    }

    @Override
    public void onDestroy() {
        // Without this, a pending poll could show a view after the service is gone.
        handler.removeMessages(TYPE_NUM);
        hideFloatView();
        super.onDestroy();
    }
}
