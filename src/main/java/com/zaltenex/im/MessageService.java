/*
 * Wraps a native messaging engine behind a Java API: the constructor creates a native context
 * handle that every later native call receives, and destroy releases it. Requests such as login,
 * sending, history queries and opening conversations go down through native methods. The native
 * side calls back into the private and package-level on* methods, which turn bytes or codes into
 * Java objects and fan them out to each registered IMListener. A NetworkWatcher feeds network
 * changes to both the native layer and the listeners. The connection state from the last callback
 * decides whether the next login first registers a DNS-resolved IP for the host.
 */
package com.zaltenex.im;

import android.content.Context;
import android.text.TextUtils;

import com.zaltenex.im.content.MessageContentStatus;
import com.zaltenex.im.message.ConversationType;
import com.zaltenex.im.message.ImMessage;
import com.zaltenex.im.message.MessageParser;
import com.zaltenex.im.message.MessageSendStatus;
import com.zaltenex.im.user.Assistant;
import com.zaltenex.im.user.ImConfig;
import com.zaltenex.im.user.UserInfoParser;
import com.lorlanex.android.highavailable.dns.DnsCache;
import com.lorlanex.android.highavailable.dns.DnsRefresher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService {
    private static final String TAG = "MessageService";
    private static final String IM_HOST = "";

    /**
     * Copy-on-write set: each callback loop iterates a snapshot, so a listener can add or remove
     * listeners, itself included, during a callback without a ConcurrentModificationException.
     * Adding the same listener twice keeps one entry.
     */
    private CopyOnWriteArraySet<IMListener> mListeners = new CopyOnWriteArraySet<>();
    /**
     * Starts as LOADING, so the first login never takes the resolved-IP path; only a FAIL reported
     * through onStateChange enables it. Becomes null if onStateChange receives an unknown code.
     */
    private ConnectionState mState = ConnectionState.LOADING;

    /**
     * Handle returned by nativeInit and passed as the first argument to every native call; it is
     * only meaningful between construction and destroy.
     */
    private long mContext;
    private NetworkWatcher mNetworkWatcher;
    /**
     * IP last returned by the DNS lookup in login, kept so that a later FAIL state can report that
     * IP as failed. It stays null until the first login made after a FAIL.
     */
    private String mHostAddress = null;

    private IMLog imLog;

    public MessageService(Context context, int appId, String account, String user, ImConfig imConfig, String currentURL, final IMLog imLog) {
        this.imLog = imLog;
        imLog.i(TAG, "init, " + appId + ", " + account + ", " + imConfig);
        // Strings cross to native code as bytes from getBytes, which on Android uses UTF-8;
        // account, user and imConfig must be non-null.
        mContext = nativeInit(appId, account.getBytes(), user.getBytes(), imConfig.getValue(), currentURL);

        mNetworkWatcher = new NetworkWatcher(new NetworkWatcher.Listener() {
            @Override
            public void onNetworkStatusChanged(int status) {
                // The native layer learns of the change before the listeners do; status is 0 for
                // none, 1 for WIFI and 2 otherwise, as computed by NetworkWatcher.
                nativeSetNetworkStatus(mContext, status);
                for (IMListener listener : mListeners) {
                    listener.onNetworkState(status);
                }
            }
        }, imLog);
        // Registers the connectivity receiver. NetworkWatcher only reports a status that differs
        // from its starting value of 1, so no callback arrives while the device stays on WIFI.
        mNetworkWatcher.start(context);
    }

    /**
     * Order matters: the watcher stops first so no further network change reaches
     * nativeSetNetworkStatus, the listeners are cleared so nobody hears late callbacks, and only
     * then is the native context released. imLog is nulled last, so any logging method called
     * afterwards throws NullPointerException.
     */
    public void destroy() {
        imLog.i(TAG, "uninit");
        mNetworkWatcher.stop();
        mListeners.clear();
        nativeUninit(mContext);
        imLog = null;
    }

    public void addListener(IMListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(IMListener listener) {
        mListeners.remove(listener);
    }

    public int login(long uid, String token, long context, long appID) {
        imLog.i(TAG, "login " + uid + ", " + context + "," + appID);
        int ret = -1;

        // When the previous state callback reported FAIL, the host is resolved to an IP and
        // registered with the native layer on port 443 before nativeLogin. If the lookup gives an
        // empty or null result, nothing is registered and mHostAddress keeps that empty result, so
        // a later failure reports no IP.
        if (mState == ConnectionState.FAIL) {
            // 上次连接失败时，改用解析得到的 IP 连接
            mHostAddress = DnsRefresher.getIpByHost(IM_HOST);

            if (!TextUtils.isEmpty(mHostAddress)) {
                imLog.i(TAG, "login use ip " + mHostAddress);

                nativeAddHostConfig(mContext, IM_HOST.getBytes(), mHostAddress.getBytes(), 443);
            }
        }
        // Returns the native result code as is; the -1 default is always overwritten.
        ret = nativeLogin(mContext, uid, token.getBytes(), context, appID);

        return ret;
    }

    public int logout() {
        imLog.i(TAG, "logout");
        int ret = -1;
        ret = nativeLogout(mContext);
        return ret;
    }

    /**
     * 添加域名对应的连接地址
     *
     * @param serverName 域名
     * @param address    ip
     * @param port       端口
     */
    public void addHostConfig(String serverName, String address, int port) {
        // Same native call that login uses for the resolved IP, here with a caller-chosen name,
        // address and port; all strings must be non-null.
        nativeAddHostConfig(mContext, serverName.getBytes(), address.getBytes(), port);
    }

    private void onStateChange(int ret) {
        imLog.i(TAG, "onStateChange: " + ret);
        // An unknown code gives null, which is stored in mState and passed to the listeners.
        ConnectionState conState = ConnectionState.fromCode(ret);
        mState = conState;
        // 使用解析得到的 IP 连接失败时，上报该 IP
        if (conState == ConnectionState.FAIL & !TextUtils.isEmpty(mHostAddress)) {
            DnsCache.markIpFailed(IM_HOST, mHostAddress);
        }
        for (IMListener listener : mListeners) {
            listener.onStateChange(conState);
        }
    }

    private void onBeKickOut(long expireTime, byte[] desc) {
        // The bytes become a String with the platform charset before any listener is called.
        String descStr = new String(desc);
        for (IMListener listener : mListeners) {
            listener.onBeKickOut(expireTime, descStr);
        }
    }

    private void onLoginFail(int errorCode, long account, byte[] desc) {
        String descStr = new String(desc);
        for (IMListener listener : mListeners) {
            listener.onLoginFail(errorCode, account, descStr);
        }
    }

    private void onLoginSuccess(byte[] ip, int timeCost) {
        String ipStr = new String(ip);
        for (IMListener listener : mListeners) {
            listener.onLoginSuccess(ipStr, timeCost);
        }
    }

    public Assistant getUserInfo(long account) {
        // Parsing of the returned bytes, including a null result, is left to UserInfoParser.
        byte[] info = nativeGetUserInfo(mContext, account);
        return UserInfoParser.parseUserInfo(info);
    }

    public int getTotalUnreadMessageCount() {
        return nativeGetTotalUnreadMessageCount(mContext);
    }

    /**
     * Expects a JSON array of objects with uid and count; for example
     * [{"uid":7,"count":3},{"uid":9,"count":1}] gives {7=3, 9=1}. A repeated uid keeps its last
     * count. A null from native gives an empty map, and a parse error stops at the bad entry, so
     * entries read before it stay in the returned map.
     */
    public Map<Long, Integer> getDetailUnreadMessageCount() {
        Map<Long, Integer> unreadCountMap = new HashMap<>();
        byte[] countBytes = nativeGetDetailUnreadMessageCount(mContext);
        if (countBytes != null) {
            String countStr = new String(countBytes);
            imLog.d(TAG, "getDetailUnreadMessageCount: " + countStr);
            try {
                JSONArray countArray = new JSONArray(countStr);
                for (int i = 0; i < countArray.length(); i++) {
                    JSONObject countObj = countArray.getJSONObject(i);
                    long account = countObj.getLong("uid");
                    int unreadCount = countObj.getInt("count");
                    unreadCountMap.put(account, unreadCount);
                }
            } catch (JSONException e) {
                imLog.w(TAG, "parse getDetailUnreadMessageCount fail: " + countStr);
            }
        } else {
            imLog.w(TAG, "getDetailUnreadMessageCount return null");
        }
        return unreadCountMap;
    }

    /**
     * The native call returns the outgoing message as bytes, which are parsed into an ImMessage.
     * Later send-status changes arrive through onMessageStatusChange, which identifies messages by
     * local id.
     */
    public ImMessage sendMessage(ConversationType type, long receiver, String content) {
        imLog.i(TAG, "sendMessage " + receiver + ", " + content);
        return MessageParser.parseMessage(nativeSendMessage(mContext, type.getValue(), receiver, content.getBytes()));
    }

    public ImMessage sendImage(ConversationType type, long receiver, String content, int width, int height, String extra) {
        imLog.i(TAG, "sendImage " + receiver + ", " + content);
        // extra goes where the native signature takes preUrl; content and extra must both be
        // non-null.
        return MessageParser.parseMessage(nativeSendImage(mContext, type.getValue(), receiver, content.getBytes(), width, height, extra.getBytes()));
    }

    public void resendMessage(ConversationType type, long receiver, long id) {
        nativeResendMessage(mContext, type.getValue(), receiver, id);
    }

    /**
     * Builds a skeleton ImMessage holding only the local id, conversation type, partner and a send
     * status decoded from the error code, so a listener has to find its full message by these
     * fields. One fresh object per event is shared by all listeners.
     */
    private void onMessageStatusChange(int type, long partnerAccount, long id, int error) {
        ImMessage message = new ImMessage();
        message.setLocalId(id);
        message.setConversationType(ConversationType.fromValue(type));
        message.setPartnerId(partnerAccount);
        message.setSendStatus(MessageSendStatus.fromValue(error));
        for (IMListener listener : mListeners) {
            listener.onMessageStatusChange(message);
        }
    }

    /**
     * Unlike the other per-message callbacks, the id goes into setMessageId rather than
     * setLocalId, and extra is turned into text on the message.
     */
    private void onMessageRecallChange(int type, long partnerAccount, long id, boolean recall, byte[] extra) {
        ImMessage message = new ImMessage();
        message.setMessageId(id);
        message.setConversationType(ConversationType.fromValue(type));
        message.setPartnerId(partnerAccount);
        message.setRecalled(recall);
        message.setExtra(new String(extra));
        for (IMListener listener : mListeners) {
            listener.onMessageRecallChange(message);
        }
    }

    /**
     * error is decoded into a MessageContentStatus and handed over beside a skeleton message with
     * local id, type and partner.
     */
    private void onMessageContentStatusChange(int type, long partnerAccount, long id, int error) {
        ImMessage message = new ImMessage();
        message.setLocalId(id);
        message.setConversationType(ConversationType.fromValue(type));
        message.setPartnerId(partnerAccount);
        MessageContentStatus status = MessageContentStatus.fromValue(error);
        for (IMListener listener : mListeners) {
            listener.onMessageContentStatusChange(message, status);
        }
    }

    /**
     * current and total pass through unchanged, so the listener computes any fraction; for example
     * 512 of 2048 is a quarter.
     */
    private void onMessageContentProgressChange(int type, long partnerAccount, long id, long current, long total) {
        ImMessage message = new ImMessage();
        message.setLocalId(id);
        message.setConversationType(ConversationType.fromValue(type));
        message.setPartnerId(partnerAccount);
        for (IMListener listener : mListeners) {
            listener.onMessageLoadProgress(message, current, total);
        }
    }

    public void queryMessages(ConversationType type, long partnerAccount) {
        imLog.i(TAG, "queryMessages " + type + ", " + partnerAccount);
        // The int result of the native query is dropped; the messages come back through
        // onQueryMessagesSuccess or onQueryMessagesFail.
        nativeQueryMessages(mContext, type.getValue(), partnerAccount);
    }

    private void onQueryMessagesFail(int errCode, byte[] desc) {
        // desc may be null, and that null is passed on to the listeners as is.
        String descStr = null;
        if (desc != null) {
            descStr = new String(desc);
        }
        imLog.w(TAG, "onQueryMessagesFail " + errCode + ", " + descStr);
        for (IMListener listener : mListeners) {
            listener.onQueryMessagesFail(errCode, descStr);
        }
    }

    private void onQueryMessagesSuccess(byte[] data) {
        // Null data is only logged and no listener is told, so the caller gets neither a success
        // nor a failure callback.
        if (data == null) {
            imLog.w(TAG, "onQueryMessagesSuccess data is null");
            return;
        }
        String dataStr = new String(data);
        imLog.d(TAG, "onQueryMessagesSuccess: " + dataStr);
        try {
            // Expects an object such as {"isNoMoreData":false,"partnerId":42,"msgList":[...]}.
            // isNoMoreData and partnerId are required; if either is missing, the JSONException
            // skips all listeners. msgList is optional, and without it the list stays empty.
            JSONObject dataObj = new JSONObject(dataStr);
            boolean isNoMoreData = dataObj.getBoolean("isNoMoreData");
            long partnerId = dataObj.getLong("partnerId");
            List<ImMessage> messageList = new ArrayList<>();
            if (dataObj.has("msgList")) {
                // One list instance is shared by every listener, so a change made by one listener
                // is seen by the next.
                messageList.addAll(MessageParser.parseMessages(dataObj.getJSONArray("msgList")));
            }
            for (IMListener listener : mListeners) {
                listener.onQueryMessagesSuccess(isNoMoreData, partnerId, messageList);
            }
        } catch (JSONException e) {
            imLog.w(TAG, "parse onQueryMessagesSuccess fail: " + dataStr);
        }
    }

    private void onNewMessages(int type, long account, byte[] content) {
        // Parsed once, and the same list and conversation type reach every listener.
        List<ImMessage> list = MessageParser.parseMessageList(content);
        for (IMListener listener : mListeners) {
            listener.onNewMessages(ConversationType.fromValue(type), account, list);
        }
    }

    public boolean isAssistantEnable() {
        boolean result = nativeIsAssistantEnable(mContext);
        return result;
    }

    public boolean isAssistantMultiTalkEnable() {
        boolean result = nativeIsAssistantMultiTalkEnable(mContext);
        return result;
    }

    public int getAssistantMessageMaxLength() {
        int result = nativeGetAssistantMessageMaxLength(mContext);
        return result;
    }

    public List<Assistant> getAssistantList() {
        byte[] buffer = nativeGetAssistantList(mContext);
        // Uses the same parser as onAssistantListChange, so both produce the same list form.
        return UserInfoParser.parseUserInfoList(buffer);
    }

    public long getRandomAssistantUid() {
        long result = nativeGetAssistantUid(mContext);
        return result;
    }

    /**
     * Native returns the conversation's current messages as bytes, which are parsed and returned;
     * the empty list allocated first is always replaced by the parser's result.
     */
    public List<ImMessage> openConversation(ConversationType type, long partnerAccount) {
        imLog.i(TAG, "openConversation " + partnerAccount);
        List<ImMessage> list = new ArrayList<>();
        byte[] content = nativeOpenConversation(mContext, type.getValue(), partnerAccount);
        list = MessageParser.parseMessageList(content);
        return list;
    }

    /**
     * Counterpart of openConversation, taking the same type and partner.
     */
    public void closeConversation(ConversationType type, long partnerAccount) {
        imLog.i(TAG, "closeConversation " + partnerAccount);
        nativeCloseConversation(mContext, type.getValue(), partnerAccount);
    }

    void onAssistantMultiTalkChange(boolean enable) {
        imLog.i(TAG, "onAssistantMultiTalkChange: " + enable);
        for (IMListener listener : mListeners) {
            listener.onAssistantMultiTalkChange(enable);
        }
    }

    void onAssistantListChange(byte[] content) {
        List<Assistant> assistantList = UserInfoParser.parseUserInfoList(content);
        for (IMListener listener : mListeners) {
            listener.onAssistantListChange(assistantList);
        }
    }

    void onForceSwitchConversation(long account) {
        imLog.i(TAG, "onForceSwitchConversation " + account);
        for (IMListener listener : mListeners) {
            listener.onForceSwitchConversation(account);
        }
    }

    /**
     * Returns null when native returns null, or when any of the five keys disabledDiscuss,
     * sendMsgInterval, maxMsgLength, banned or banExpTime is missing or of the wrong type; the
     * JSON error is only printed.
     */
    public RoomChatSetting getRoomChatSetting(){
        imLog.i(TAG, "getRoomChatSetting");
        byte[] chatContent = nativeGetRoomChatSetting(mContext);
        if(chatContent == null){
            return null;
        }
        try {
            JSONObject chatJson = new JSONObject(new String(chatContent));
            boolean disabledDiscuss = chatJson.getBoolean("disabledDiscuss");
            long sendMsgInterval = chatJson.getLong("sendMsgInterval");
            long maxMsgLength = chatJson.getLong("maxMsgLength");
            boolean banned = chatJson.getBoolean("banned");
            long expTime = chatJson.getLong("banExpTime");
            RoomChatSetting chatSetting = new RoomChatSetting();
            chatSetting.setDisabledDiscuss(disabledDiscuss);
            chatSetting.setSendMsgInterval(sendMsgInterval);
            chatSetting.setMaxMsgLength(maxMsgLength);
            chatSetting.setBanned(banned);
            chatSetting.setBanExpTime(expTime);
            return chatSetting;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * forbid is passed on as received. No room state is kept here, so reading the full settings
     * again needs a new getRoomChatSetting call.
     */
    void onRoomAllChatEnableUpdate(boolean forbid){
        imLog.i(TAG, "onRoomAllChatEnableUpdate " + forbid);
        for (IMListener listener : mListeners) {
            listener.onRoomAllChatEnableUpdate(forbid);
        }
    }

    void onRoomMyChatEnableUpdate(boolean enable, long expTime){
        imLog.i(TAG, "onRoomMyChatEnableUpdate " + enable + ", " + expTime);
        for (IMListener listener : mListeners) {
            listener.onRoomMyChatEnableUpdate(enable, expTime);
        }
    }

    void onRoomTimeLimitUpdate(long timeLimit){
        imLog.i(TAG, "onRoomTimeLimitUpdate " + timeLimit);
        for (IMListener listener : mListeners) {
            listener.onRoomTimeLimitUpdate(timeLimit);
        }
    }

    void onRoomLengthLimitUpdate(long lengthLimit){
        imLog.i(TAG, "onRoomLengthLimitUpdate " + lengthLimit);
        for (IMListener listener : mListeners) {
            listener.onRoomLengthLimitUpdate(lengthLimit);
        }
    }

    /**
     * The returned handle is stored in mContext, and every other native method takes it as its
     * first argument.
     */
    private native long nativeInit(int appId, byte[] account, byte[] user, int config, String currentUrl);

    private native int nativeUninit(long context);

    /**
     * context2 receives login's context argument, which is separate from the mContext handle.
     */
    private native int nativeLogin(long context, long account, byte[] sToken, long context2, long appId);

    private native void nativeAddHostConfig(long context, byte[] serverName, byte[] address, int port);

    private native int nativeLogout(long context);

    private native byte[] nativeGetUserInfo(long context, long uid);

    private native int nativeGetTotalUnreadMessageCount(long context);

    private native byte[] nativeGetDetailUnreadMessageCount(long context);

    private native byte[] nativeSendMessage(long context, int type, long receiver, byte[] content);

    /**
     * path and preUrl receive the bytes of sendImage's content and extra.
     */
    private native byte[] nativeSendImage(long context, int type, long receiver, byte[] path, int width, int height, byte[] preUrl);

    private native void nativeResendMessage(long context, int type, long receiver, long id);

    private native int nativeQueryMessages(long context, int type, long partnerAccount);

    private native void nativeSetNetworkStatus(long context, int status);

    private native boolean nativeIsAssistantEnable(long context);

    private native boolean nativeIsAssistantMultiTalkEnable(long context);

    private native int nativeGetAssistantMessageMaxLength(long context);

    private native byte[] nativeGetAssistantList(long context);

    private native long nativeGetAssistantUid(long context);

    private native byte[] nativeOpenConversation(long context, int type, long partnerAccount);

    private native void nativeCloseConversation(long context, int type, long partnerAccount);

    private native byte[] nativeGetRoomChatSetting(long context);

    static {
        // Loads the native library once when the class is initialised, before any instance can
        // call a native method. An UnsatisfiedLinkError is printed and swallowed, so the class
        // still loads.
        try {
            System.loadLibrary("");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}
