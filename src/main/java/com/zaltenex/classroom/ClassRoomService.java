/*
 * Wraps a native classroom library: init creates a native context handle, and every later call
 * passes that handle into a native method. The private on* methods convert byte arrays to Strings
 * with the platform default charset and pass each event to every registered ClassRoomListener.
 * getCurLivePlatform parses a JSON description of the live platform and remembers its name, which
 * onRoomInfoChanged uses to detect platform changes.
 */
package com.zaltenex.classroom;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassRoomService {

	public interface ErrorCode{
	}

	public interface LeaveReason{
	}

	static {
		//load classroom so lib
		try{
			// A load failure is only logged, so the class still loads and any later native call
			// throws UnsatisfiedLinkError.
			System.loadLibrary("hqwxclassroom");
		}catch (UnsatisfiedLinkError e){
			e.printStackTrace();
			Log.e("=====","erorr:"+e.getMessage());
		}
	}

	/**
	 * A copy-on-write set ignores duplicates, and each dispatch loop iterates a snapshot, so a
	 * listener may add or remove listeners during a callback.
	 */
	private CopyOnWriteArraySet<ClassRoomListener> mListeners = new CopyOnWriteArraySet<>();
	/**
	 * Native handle returned by nativeInit; it stays zero until init runs.
	 */
	private long mContext;
	/**
	 * Platform name last parsed by getCurLivePlatform; it starts empty, so the first non-empty
	 * platform reported to onRoomInfoChanged counts as a change.
	 */
	private String curPlatform = "";

	public void init(long roomId, long userId, String appId, String server, int nLoginMode, String userName, String srcHost, String deviceId, String brief, boolean b) {
		mContext = nativeInit(roomId, userId, appId, server, nLoginMode, userName, srcHost, deviceId, brief, b);
	}

	public long getCtx() {
		return mContext;
	}

	public long getClassroomService() {
		return nativeGetClassroomService(mContext);
	}

	public void uninit() {
		// Listeners are dropped before native teardown, so any event dispatched during
		// nativeunInit reaches no listener.
		mListeners.clear();
		nativeunInit(mContext);
	}

	public void login(String account, String pwd, String token) {
		nativeLogin(mContext, account, pwd, token);
	}

	public void refreshLiveToke(boolean b) {
		nativeRefreshLiveToke(mContext, b);
	}

	public void logout() {
		nativeLogout(mContext);
	}

	public void addListener(ClassRoomListener l) {
		mListeners.add(l);
	}

	public void removeListener(ClassRoomListener l) {
		mListeners.remove(l);
	}

	private void onLogin(boolean result, int reason, byte[] message) {
		for (ClassRoomListener l : mListeners) {
			// The message array must be non-null, since new String(null) throws
			// NullPointerException.
			l.onLogin(result, reason, new String(message));
		}
	}

	private void onEnterClassroom(boolean result, byte[] message) {
		for (ClassRoomListener l : mListeners) {
			l.onEnterClassroom(result, new String(message));
		}
	}

	private void onUpdateLiveToken(byte[] uid) {
		for (ClassRoomListener l : mListeners) {
			l.onUpdateLiveToken(uid);
		}
	}

	private void onSwitchLiveToken(int state, int status, byte[] data) {
		String temData = new String(data);
		for (ClassRoomListener l : mListeners) {
			l.onSwitchLiveToken(state, status, temData);
		}
	}

	private void onTokenExpire() {
		for (ClassRoomListener l : mListeners) {
			l.onTokenExpire();
		}
	}

	private void onBekickOut(byte[] reason) {
		for (ClassRoomListener l : mListeners) {
			l.onBekickOut(new String(reason));
		}
	}

	private void onBeOther(byte[] reason) {
		for (ClassRoomListener l : mListeners) {
			l.onBeOther(new String(reason));
		}
	}

	private void onRoomInfoChanged(long roomId, byte[] platform, byte[] variableValue) {
		String nPlatform = new String(platform);
		// Compares the incoming platform name with curPlatform, then refreshes it through
		// getCurLivePlatform, which reads the platform from native code rather than from this
		// argument; platform listeners fire before the room-info listeners.
		if (!curPlatform.equals(nPlatform)) {
			LivePlatform livePlatform = getCurLivePlatform();
			for (ClassRoomListener l : mListeners) {
				l.onLivePlatformChange(livePlatform);
			}
		}
		for (ClassRoomListener l : mListeners) {
			l.onRoomInfoChanged(roomId);
		}
	}

	private void onUserCountChanged(int count) {
		for (ClassRoomListener l : mListeners) {
			l.onUserCountChanged(count);
		}
	}

	private void onNetStatusChanged(int status) {
		for (ClassRoomListener l : mListeners) {
			l.onNetStatusChanged(status);
		}
	}

	private void onLeaveClassroom(int reason) {
		for (ClassRoomListener l : mListeners) {
			l.onLeaveClassroom(reason);
		}
	}

	private void onNickName(byte[] nickName) {
		for (ClassRoomListener l : mListeners) {
			l.onNickName(new String(nickName));
		}
	}

	public void getNickName(long userId) {
		nativeGetNickName(mContext,userId);
	}

	public String getRoomName() {
		byte[] data = nativeGetRoomName(mContext);
		// A null native result becomes an empty name.
		return  data == null ? "" : new String(data);
	}

	/**
	 * 获取当前转播平台
	 */
	public LivePlatform getCurLivePlatform() {
		byte[] info = nativeGetCurLivePlatform(mContext);
		LivePlatform livePlatform = new LivePlatform();
		// Without data the object keeps its defaults, null strings and area 0, and curPlatform is
		// left unchanged.
		if (info == null) {
			return livePlatform;
		}
		try {
			JSONObject object = new JSONObject(new String(info));
			// getString throws when platform or appid is missing; the catch then returns a partly
			// filled object, and curPlatform changes only if platform was read.
			livePlatform.platform = object.getString("platform");
			curPlatform = livePlatform.platform;
			livePlatform.appId = object.getString("appid");
			livePlatform.doNotSupportNotice = object.isNull("doNotSupportNotice") ? "" : object.getString("doNotSupportNotice");
			if (!object.isNull("area")) {
				livePlatform.area = object.getInt("area");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return livePlatform;
	}

	// classroom sdk Native Function
	private native long nativeInit(long roomId, long userId, String appId, String server, int loginMode,
								   String userName, String srcHost, String deviceId, String brief, boolean flag);

	private native void nativeunInit(long context);

	private native void nativeLogin(long context, String account, String pwd, String token);

	private native void nativeRefreshLiveToke(long context, boolean refresh);

	private native void nativeLogout(long context);

	private native long nativeGetClassroomService(long context);

	private native byte[] nativeGetNickName(long context, long uid);

	private native byte[] nativeGetRoomName(long context);

	private native byte[] nativeGetCurLivePlatform(long context);

}
