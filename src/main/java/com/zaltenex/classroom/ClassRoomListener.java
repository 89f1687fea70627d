package com.zaltenex.classroom;

public interface ClassRoomListener {
	/**
	 * 登入回调
	 */
	void onLogin(boolean result, int reason, String message);

	/**
	 * 进入教室回调
	 */
	void onEnterClassroom(boolean result, String message);

	/**
	 * 通知
	 */
	void onUpdateLiveToken(byte[] uid);

	/**
	 * 切换直播状态
	 */
	void onSwitchLiveToken(int state, int status, String data);

	void onTokenExpire();

	/**
	 * 被挤下线
	 *
	 * @param reason tip
	 */
	void onBekickOut(String reason);

	/**
	 * 其他原因
	 *
	 * @param reason tip
	 */
	void onBeOther(String reason);

	/**
	 * 房间信息数据变更
	 */
	void onRoomInfoChanged(long roomId);

	/**
	 * 用户数量
	 */
	void onUserCountChanged(int count);

	void onNetStatusChanged(int status);

	/**
	 * 离开房间
	 */
	void onLeaveClassroom(int reason);

	void onNickName(String nickName);

	/**
	 * 当前转播平台变化
	 */
	void onLivePlatformChange(LivePlatform livePlatform);
}
