/*
 * Connects the IM message service to room chat listeners and enforces the teacher's chat rules
 * before a student message goes out. onInit looks up the IM service and registers an IM listener.
 * That listener forwards only ROOM conversation messages, status changes and recalls to every
 * registered RoomChatListener. It also stores teacher setting pushes (everyone muted, personal
 * ban, send interval, length limit) in this component's fields and posts them as system notices.
 * sendMessage checks the content against those fields, sends through the service, and reports
 * either the sent message or a notice explaining the refusal. onInit must run before sendMessage,
 * and onUninit detaches from the service and drops all listeners.
 */
package com.zaltenex.edu.component.chat;

import android.text.TextUtils;

import com.zaltenex.edu.base.component.AbstractComponent;
import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.base.service.ServiceType;
import com.zaltenex.edu.component.message.util.SystemMessageFactory;
import com.zaltenex.edu.service.course.CourseManager;
import com.zaltenex.im.IMListener;
import com.zaltenex.im.IMListenerAdapter;
import com.zaltenex.im.MessageService;
import com.zaltenex.im.RoomChatSetting;
import com.zaltenex.im.message.ConversationType;
import com.zaltenex.im.message.ImMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class RoomChatComponent extends AbstractComponent {
    private MessageService messageService;
    private CourseManager courseService;

    /**
     * Kept in a field so onUninit can remove the exact instance that onInit registered.
     */
    private IMListener imListener;
    /**
     * Copy-on-write iteration works on a snapshot, so a listener may add or remove listeners while
     * a dispatch loop runs, and adding the same listener twice keeps one entry.
     */
    private CopyOnWriteArraySet<RoomChatListener> chatListeners = new CopyOnWriteArraySet<>();

    private boolean allChatEnabled = true;
    private boolean myChatEnabled = true;
    /**
     * Ban expiry time from the settings or a push; it is only compared to detect a change and is
     * not used by the send checks.
     */
    private long myChatEnableTime = 0L;
    /**
     * Minimum gap between sends in seconds, since sendMessage multiplies it by 1000; zero or below
     * means no limit.
     */
    private long sendInterval = 0L;
    /**
     * Maximum characters per message; zero or below means no limit.
     */
    private long lengthLimit = 0L;

    /**
     * Stays false while the service returns no settings, so every send retries the lookup until
     * one succeeds.
     */
    private boolean settingsLoaded = false;
    /**
     * Milliseconds of the last successful send; starting at 0 lets the first send pass the
     * interval check.
     */
    private long lastSendTime = 0L;

    @Override
    public ComponentType getType() {
        return ComponentType.RoomChat;
    }

    @Override
    protected void onInit() {
        messageService = (MessageService) getService(ServiceType.IM);
        courseService = (CourseManager) getService(ServiceType.Course);

        imListener = new IMListenerAdapter() {
            @Override
            public void onNewMessages(ConversationType c, long to, List<ImMessage> messages) {
                // Events for other conversation types are dropped here; the batch is still
                // filtered message by message, and listeners may receive an empty list if nothing
                // in it is a room message.
                if (c == ConversationType.ROOM) {
                    List<ImMessage> roomMessages = filterRoomMessages(messages);
                    for (RoomChatListener listener : chatListeners) {
                        listener.onNewMessages(roomMessages);
                    }
                }
            }

            @Override
            public void onMessageStatusChange(ImMessage message) {
                if (isRoomMessage(message)) {
                    for (RoomChatListener listener : chatListeners) {
                        listener.onMessageStatusChange(message);
                    }
                }
            }

            @Override
            public void onMessageRecallChange(ImMessage message) {
                if (isRoomMessage(message)) {
                    for (RoomChatListener listener : chatListeners) {
                        listener.onMessageRecallChange(message);
                    }
                }
            }

            @Override
            public void onRoomAllChatEnableUpdate(boolean allChatEnabled) {
                // The notice is posted on every update, even when the state is unchanged
                updateAllChatEnabled(allChatEnabled);
                // The boolean returned by updateAllChatEnabled is ignored, so the notice depends
                // only on the pushed value.
                List<ImMessage> roomMessages = Collections.singletonList(SystemMessageFactory.createSystemMessage(allChatEnabled ? "老师恢复了上课发言" : "老师屏蔽了上课发言"));

                for (RoomChatListener listener : chatListeners) {
                    listener.onNewMessages(roomMessages);
                }
            }

            @Override
            public void onRoomMyChatEnableUpdate(boolean myChatEnabled, long myChatEnableTime) {
                // A change in either the ban flag or the expiry time counts, so a new expiry while
                // still banned posts the ban notice again; an unchanged push returns without
                // notifying.
                boolean changed = updateMyChatEnable(myChatEnabled, myChatEnableTime);
                List<ImMessage> roomMessages;
                if (changed) {
                    roomMessages = Collections.singletonList(myChatEnabled ?
                            SystemMessageFactory.createSystemMessage("老师恢复了您的发言") :
                            SystemMessageFactory.createSystemMessage("您被禁言了"));
                } else {
                    return;
                }

                for (RoomChatListener listener : chatListeners) {
                    listener.onNewMessages(roomMessages);
                }
            }

            @Override
            public void onRoomTimeLimitUpdate(long roomSendMsgInterval) {
                // The pushed value is shown in seconds in the notice; for example a push of 5
                // posts the 5-second limit notice, and a push of 0 posts the limit-lifted notice.
                boolean changed = updateSendInterval(roomSendMsgInterval);
                List<ImMessage> roomMessages;
                if (changed) {
                    roomMessages = Collections.singletonList(
                            roomSendMsgInterval > 0 ?
                                    SystemMessageFactory.createSystemMessage("老师限制学生每隔 [" + roomSendMsgInterval + "] 秒可以发送一次消息") :
                                    SystemMessageFactory.createSystemMessage("老师取消了发言间隔限制"));
                } else {
                    return;
                }

                for (RoomChatListener listener : chatListeners) {
                    listener.onNewMessages(roomMessages);
                }
            }

            @Override
            public void onRoomLengthLimitUpdate(long senMsgMaxLength) {
                // The limit is in characters; a value of 0 or below posts the limit-lifted notice,
                // and a repeated value posts nothing.
                boolean changed = updateLengthLimit(senMsgMaxLength);

                List<ImMessage> roomMessages;
                if (changed) {
                    roomMessages = Collections.singletonList(
                            senMsgMaxLength > 0 ?
                                    SystemMessageFactory.createSystemMessage("老师限制每次发言最多 [" + senMsgMaxLength + "] 字") :
                                    SystemMessageFactory.createSystemMessage("老师取消了发言长度限制"));
                } else {
                    return;
                }

                for (RoomChatListener listener : chatListeners) {
                    listener.onNewMessages(roomMessages);
                }
            }
        };
        // Listeners added before onInit still receive events, because the set exists from
        // construction.
        messageService.addListener(imListener);
    }

    @Override
    protected void onUninit() {
        messageService.removeListener(imListener);
        // Clearing here means listeners must register again if the component is initialised again.
        chatListeners.clear();
    }

    public void addRoomChatListener(RoomChatListener listener) {
        chatListeners.add(listener);
    }

    public void removeRoomChatListener(RoomChatListener listener) {
        chatListeners.remove(listener);
    }

    /**
     * Each update helper stores the new value only when it differs and returns whether it did,
     * which the push handlers use to suppress duplicate notices.
     */
    private boolean updateAllChatEnabled(boolean newAllChatEnabled) {
        boolean needNotify = false;
        if (allChatEnabled != newAllChatEnabled) {
            allChatEnabled = newAllChatEnabled;
            needNotify = true;
        }
        return needNotify;
    }

    private boolean updateMyChatEnable(boolean newMyChatEnabled, long newTime) {
        boolean needNotify = false;
        // Either field differing counts as a change, and both are then overwritten together.
        if (myChatEnabled != newMyChatEnabled || myChatEnableTime != newTime) {
            myChatEnabled = newMyChatEnabled;
            myChatEnableTime = newTime;
            needNotify = true;
        }
        return needNotify;
    }

    private boolean updateSendInterval(long newSendInt) {
        boolean needNotify = false;
        if (sendInterval != newSendInt) {
            sendInterval = newSendInt;
            needNotify = true;
        }
        return needNotify;
    }

    private boolean updateLengthLimit(long newLimit) {
        boolean needNotify = false;
        if (lengthLimit != newLimit) {
            lengthLimit = newLimit;
            needNotify = true;
        }
        return needNotify;
    }

    /**
     * Returns true only when the service returned a sent message; every call, successful or not,
     * delivers exactly one message to the listeners.
     */
    public boolean sendMessage(String content) {
        // Load the room's chat settings once, on the first send
        if (!settingsLoaded) {
            // Loaded settings overwrite any values that pushes set before the first send.
            RoomChatSetting roomChatSetting = messageService.getRoomChatSetting();
            if (roomChatSetting != null) {
                allChatEnabled = !roomChatSetting.getDisabledDiscuss();
                sendInterval = roomChatSetting.getSendMsgInterval();
                lengthLimit = roomChatSetting.getMaxMsgLength();
                myChatEnabled = !roomChatSetting.getBanned();
                myChatEnableTime = roomChatSetting.getBanExpTime();
                settingsLoaded = true;
            }
        }

        ImMessage resultMessage = null;

        boolean ret = false;
        // The do-while(false) lets each check break out with its notice and skip the rest. The
        // checks run in order: empty content, everyone muted, personally banned, send interval,
        // then length, so only the first failing rule is reported.
        do {
            if (TextUtils.isEmpty(content)) {
                resultMessage = SystemMessageFactory.createSystemMessage("发言不能为空");
                break;
            }

            if (!allChatEnabled) {
                resultMessage = SystemMessageFactory.createSystemMessage("老师屏蔽了上课发言");
                break;
            }

            if (!myChatEnabled) {
                resultMessage = SystemMessageFactory.createSystemMessage("您被禁言了");
                break;
            }

            // Example: with an interval of 5, the window is 5000 ms; after a send at 10000 ms, a
            // try at 13000 ms gives a gap of 3000, below 5000, so it is refused. Refused attempts
            // leave lastSendTime unchanged.
            if (sendInterval > 0 && (System.currentTimeMillis() - lastSendTime < sendInterval * 1000)) {
                resultMessage = SystemMessageFactory.createSystemMessage("老师限制学生每隔 [" + sendInterval + "] 秒可以发送一次消息");
                break;
            }

            // Length is counted in UTF-16 chars; with a limit of 10, an 11-char message is
            // refused.
            if (lengthLimit > 0 && content.length() > lengthLimit) {
                resultMessage = SystemMessageFactory.createSystemMessage("老师限制每次发言最多 [" + lengthLimit + "] 字");
                break;
            }

            // Room messages are sent with target id 0.
            ImMessage message = messageService.sendMessage(ConversationType.ROOM, 0, content);
            ret = message != null;
            if (ret) {
                // The timestamp is set only after a successful send, so a failed send does not
                // start the interval.
                lastSendTime = System.currentTimeMillis();
                resultMessage = message;
            } else {
                resultMessage = SystemMessageFactory.createSystemMessage("消息发送失败");
                break;
            }
        } while (false);

        // Either the sent message or the system notice explaining why it was not sent
        List<ImMessage> resultMessages = Collections.singletonList(resultMessage);
        for (RoomChatListener listener : chatListeners) {
            listener.onNewMessages(resultMessages);
        }

        return ret;
    }

    /**
     * Returns a new list in the original order and leaves the input list untouched.
     */
    private List<ImMessage> filterRoomMessages(List<ImMessage> messages) {
        List<ImMessage> roomMessages = new ArrayList<>();
        for (ImMessage message : messages) {
            if (isRoomMessage(message)) {
                roomMessages.add(message);
            }
        }
        return roomMessages;
    }

    private boolean isRoomMessage(ImMessage message) {
        // A null message would throw here, because the type is read without a check.
        return message.getConversationType() == ConversationType.ROOM;
    }
}
