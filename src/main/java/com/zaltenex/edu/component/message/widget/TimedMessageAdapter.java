/*
 * Extends MessageAdapter by building the list itself: history pages are prepended, new messages
 * appended, and each message is stamped with an avatar resource chosen from its sender id and
 * role. When dividers are enabled, a system message holding a formatted time is inserted before a
 * message whose time is more than 600 after the previous divider. Appends track that gap in the
 * lastTimeMillis field across calls, while each prepend batch starts from a local value of 0.
 * Status, progress and revocation updates search the list from the end for the matching local or
 * message id and refresh only that row.
 */
package com.zaltenex.edu.component.message.widget;

import com.zaltenex.edu.R;
import com.zaltenex.edu.component.message.util.SystemMessageFactory;
import com.zaltenex.ghost.utils.TimeUtils;
import com.zaltenex.im.user.ImConfig;
import com.zaltenex.im.content.MessageContent;
import com.zaltenex.im.message.ImMessage;

import java.util.ArrayList;
import java.util.List;

public class TimedMessageAdapter extends MessageAdapter {

    /**
     * Time of the last divider added by appendMessages; 0 means none yet, so the next appended
     * message always gets one. clear resets it.
     */
    private long lastTimeMillis = 0;
    /**
     * Must be set before messages are added, since getAvatarResource reads it as each message is
     * prepended or appended.
     */
    private long currentUserId;
    private boolean showTimeDividers;
    private boolean showHistoryEnd;

    public TimedMessageAdapter(boolean showTimeDividers, boolean showHistoryEnd) {
        super();
        this.showTimeDividers = showTimeDividers;
        this.showHistoryEnd = showHistoryEnd;
    }

    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void clear() {
        lastTimeMillis = 0;
        setItems(new ArrayList<>());
    }

    /**
     * 添加历史记录
     */
    public void prependMessages(List<ImMessage> messageList) {
        if (messageList == null || messageList.size() == 0) {
            return;
        }
        long historyLastTimeMillis = 0;
        List<ImMessage> messages = new ArrayList<>();
        // 生成时间消息，间隔超过600时插入
        for (ImMessage msg : messageList) {
            long currentTimeMillis = msg.getTime();
            // Example with dividers on: times 1000, 1300, 1700 give dividers before 1000 and 1700,
            // since 1300 is only 300 after the last divider and 1700 is 700 after it.
            boolean showTime = showTimeDividers ? (currentTimeMillis - historyLastTimeMillis) > 600L : false;
            if (showTime) {
                historyLastTimeMillis = currentTimeMillis;
                ImMessage time = SystemMessageFactory.createSystemMessage(TimeUtils.formatTime(currentTimeMillis));
                messages.add(time);
            }
            msg.setIconRes(getAvatarResource(msg));
            messages.add(msg);
        }
        // 列表为空时，在历史消息之后加提示
        if (showHistoryEnd && getItemCount() == 0) {
            ImMessage msg = SystemMessageFactory.createSystemMessage("以上是历史消息");
            messages.add(msg);
        }
        insertItems(0, messages);
    }

    /**
     * 首次加载后，追加数据
     */
    public void appendMessages(List<ImMessage> messageList) {
        if (messageList == null || messageList.size() == 0) {
            return;
        }
        List<ImMessage> messages = new ArrayList<>();
        for (ImMessage msg : messageList) {
            long currentTimeMillis = msg.getTime();
            boolean showTime = showTimeDividers ? (lastTimeMillis == 0 || currentTimeMillis - lastTimeMillis > 600L) : false;
            if (showTime) {
                lastTimeMillis = currentTimeMillis;
                ImMessage time = SystemMessageFactory.createSystemMessage(TimeUtils.formatTime(currentTimeMillis));
                messages.add(time);
            }
            msg.setIconRes(getAvatarResource(msg));
            messages.add(msg);
        }
        appendItems(messages);
    }

    /**
     * 如果找到对应消息，则更新发送状态并刷新
     */
    public void updateSendStatus(ImMessage imMessage) {
        List<ImMessage> items = getItems();
        // Searching from the end reaches recent messages first and stops at the first match; if no
        // local id matches, nothing changes.
        for (int i = items.size() - 1; i >= 0; i--) {
            ImMessage item = items.get(i);
            if (item.getLocalId() != imMessage.getLocalId()) {
                continue;
            }
            item.setSendStatus(imMessage.getSendStatus());
            notifyItemChanged(i);
            break;
        }
    }

    public void revokeMessage(ImMessage imMessage) {
        // Called first so an open preview of this message gets the revocation notice even if the
        // message is not found in the list.
        onMessageRevoked(imMessage);
        List<ImMessage> items = getItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            ImMessage item = items.get(i);
            if (item.getMessageId() != imMessage.getMessageId()) {
                continue;
            }
            item.setRevoked(imMessage.isRevoked());
            item.setRevokerName(imMessage.getRevokerName());
            notifyItemChanged(i);
            break;
        }
    }

    public void updateProgress(ImMessage imMessage, long current, long total) {
        List<ImMessage> items = getItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            ImMessage item = items.get(i);
            if (item.getLocalId() != imMessage.getLocalId()) {
                continue;
            }
            MessageContent content = item.getContent();
            // Writes into the stored content, which bindLocalImage turns into mask opacity on the
            // rebind that notifyItemChanged triggers.
            content.setProgress(current);
            content.setTotal(total);
            notifyItemChanged(i);
            break;
        }
    }

    private int getAvatarResource(ImMessage data) {
        // Own messages take precedence over role, and a null role is treated as a student.
        if (data.getSenderId() == currentUserId) {
            return R.drawable.lc_icon_my_msg;
        } else if (data.getSenderRole() == null || data.getSenderRole() == ImConfig.STUDENT) {
            return R.drawable.lc_icon_student_msg;
        } else {
            return R.drawable.lc_icon_teacher_msg;
        }
    }
}
