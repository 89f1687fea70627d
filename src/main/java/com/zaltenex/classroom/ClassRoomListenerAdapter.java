/*
 * Implements every ClassRoomListener callback with an empty body, so a subclass can override only
 * the events it needs and ignore the rest.
 */
package com.zaltenex.classroom;

public class ClassRoomListenerAdapter implements ClassRoomListener {

	@Override
	public void onLogin(boolean result, int reason, String message) {		

	}

	@Override
	public void onEnterClassroom(boolean result, String message) {		

	}

	@Override
	public void onTokenExpire() {

	}

	@Override
	public void onUpdateLiveToken(byte[] uid) {

	}

	@Override
	public void onSwitchLiveToken(int state, int status, String data) {

	}

	@Override
	public void onBekickOut(String message) {
		
	}

	@Override
	public void onBeOther(String message) {
		
	}

	@Override
	public void onRoomInfoChanged(long roomId) {
		
	}

	@Override
	public void onUserCountChanged(int count) {

	}

	@Override
	public void onNetStatusChanged(int status) {

	}

	@Override
	public void onLeaveClassroom(int reason) {
		
	}

	@Override
	public void onNickName(String nickName) {
		
	}

	/**
	 * ClassRoomService delivers this before onRoomInfoChanged when the reported platform differs
	 * from the last one it read.
	 */
	@Override
	public void onLivePlatformChange(LivePlatform livePlatform) {

	}
}
