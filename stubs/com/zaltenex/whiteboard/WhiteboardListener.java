// Stand-in for the class platform's whiteboard SDK (outside native module, not served here). The events
// the service sends to the app.
package com.zaltenex.whiteboard;

public interface WhiteboardListener {
    void onLoginSuccess(String userName);

    void onLoginFail(int code);

    void onStateChange(int oldState, int newState);

    void onWhiteboardOpen();

    void onWhiteboardClose();

    void onWhiteboardEnableEditDidChange(int oldValue, int newValue);

    void onGoFrame(String frameId, int frameIndex);

    void onFrameCountDidChange(int frameCount);

    void onFrameStateUpdate(String frameId, String state, int progress);

    void onAllowedOPListChange(int frameType, int[] allowedOPList);

    void onOPEnabledChange(int op, boolean enabled);

    void onEditText(int type, String content);
}
