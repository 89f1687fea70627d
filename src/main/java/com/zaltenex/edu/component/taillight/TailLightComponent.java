/*
 * Reports microphone, camera and whiteboard-edit availability to the suite service through
 * addTlight, under the keys 10, 6 and 7. On init it fetches the suite and whiteboard services and
 * registers one listener on each. The suite listener writes the two permission flags after a
 * successful login. The whiteboard listener sets key 7 to false on whiteboard login and then
 * follows edit changes. Both listeners write through suiteService, which onInit assigns before
 * either listener is registered. onUninit removes and drops both listeners, so it must run after
 * onInit.
 */
package com.zaltenex.edu.component.taillight;

import android.Manifest;
import android.content.Context;

import com.zaltenex.edu.base.component.AbstractComponent;
import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.base.service.ServiceType;
import com.zaltenex.ghost.utils.PermissionUtil;
import com.zaltenex.liveclass.SuiteListener;
import com.zaltenex.liveclass.SuiteListenerAdapter;
import com.zaltenex.liveclass.SuiteService;
import com.zaltenex.whiteboard.WhiteboardListener;
import com.zaltenex.whiteboard.WhiteboardListenerAdapter;
import com.zaltenex.whiteboard.WhiteboardService;

/**
 * 监听Suite和Whiteboard服务
 * 管理麦克风、摄像头、画笔三个权限
 */

public class TailLightComponent extends AbstractComponent {

    private SuiteService suiteService;
    private SuiteListener suiteListener;

    private WhiteboardService whiteboardService;
    private WhiteboardListener whiteboardListener;

    private Context context;

    @Override
    public ComponentType getType() {
        return ComponentType.TailLight;
    }

    /**
     * Keeps the context only for the permission checks made at login time.
     */
    public TailLightComponent(Context context) {
        this.context = context;
    }

    @Override
    protected void onInit() {
        // 获取suite服务
        suiteService = (SuiteService) getService(ServiceType.Suite);
        suiteListener = new SuiteListenerAdapter() {
            @Override
            public void onLoginResp(boolean success, int resCode, String resMsg) {
                // A failed login writes nothing, so the flags keep whatever values they already
                // had.
                if (success) {
                    // 麦克风权限
                    boolean tlightMic = PermissionUtil.hasPermission(context, Manifest.permission.RECORD_AUDIO);
                    suiteService.addTlight(10, tlightMic);

                    // 摄像头权限
                    boolean tlightCamera = PermissionUtil.hasPermission(context, Manifest.permission.CAMERA);
                    suiteService.addTlight(6, tlightCamera);
                }
            }
        };
        suiteService.addListener(suiteListener);

        // 获取白板服务
        whiteboardService = (WhiteboardService) getService(ServiceType.Whiteboard);
        whiteboardListener = new WhiteboardListenerAdapter() {
            @Override
            public void onLoginSuccess(String s) {

                //白板初始关掉画笔权限, 根据onWhiteboardEnableEditDidChange回调改变状态
                suiteService.addTlight(7, false);
            }


            @Override
            public void onWhiteboardEnableEditDidChange(int status, int editCount) {
                // Any positive edit count turns key 7 on, and zero turns it off: editCount 2 gives
                // true, 0 gives false. The status argument is not read.
                suiteService.addTlight(7,
                        editCount>0);
            }
        };
        whiteboardService.addListener(whiteboardListener);
    }

    @Override
    protected void onUninit() {
        // Relies on onInit having set both services and listeners.
        suiteService.removeListener(suiteListener);
        suiteListener = null;

        whiteboardService.removeListener(whiteboardListener);
        whiteboardListener = null;
    }

}
