// Stand-in for the class platform's whiteboard SDK (outside native module, not served here). A listener that
// ignores every event; the app overrides the ones it wants.
package com.zaltenex.whiteboard;

public class WhiteboardListenerAdapter implements WhiteboardListener {
    @Override
    public void onLoginSuccess(String userName) {
    }

    @Override
    public void onLoginFail(int code) {
    }

    @Override
    public void onStateChange(int oldState, int newState) {
    }

    @Override
    public void onWhiteboardOpen() {
    }

    @Override
    public void onWhiteboardClose() {
    }

    @Override
    public void onWhiteboardEnableEditDidChange(int oldValue, int newValue) {
    }

    @Override
    public void onGoFrame(String frameId, int frameIndex) {
    }

    @Override
    public void onFrameCountDidChange(int frameCount) {
    }

    @Override
    public void onFrameStateUpdate(String frameId, String state, int progress) {
    }

    @Override
    public void onAllowedOPListChange(int frameType, int[] allowedOPList) {
    }

    @Override
    public void onOPEnabledChange(int op, boolean enabled) {
    }

    @Override
    public void onEditText(int type, String content) {
    }
}
