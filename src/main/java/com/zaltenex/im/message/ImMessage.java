/*
 * A mutable holder for one IM message, filled field by field by MessageParser.parse or by callers
 * through setters, with no validation. Several getters are aliases: getMsgId returns messageId,
 * getSenderUid returns getSenderId, and getTime returns timestamp. Sender getters read through the
 * Assistant and yield 0 or null when no sender is set. getContentType and getText read through the
 * content.
 */
package com.zaltenex.im.message;

import com.zaltenex.im.content.ContentType;
import com.zaltenex.im.content.MessageContent;
import com.zaltenex.im.user.Assistant;
import com.zaltenex.im.user.ImConfig;

/**
 * 一条 IM 消息。时间为秒；localId 为本地发送时的编号，messageId/msgId 为服务器编号，
 * seq 为会话中的序号。
 */
public class ImMessage {
    /**
     * Server id, filled from "msgId" by the parser; 0 until set.
     */
    private long messageId;
    private long localId;
    private long seq;
    /**
     * Defaults to ROOM; the parser always overwrites it with the decoded "type".
     */
    private ConversationType conversationType = ConversationType.ROOM;
    private long partnerId;
    private long targetId;
    private long receiverId;
    /**
     * The parser always sets a sender, so parsed messages never hit the null branches below,
     * though hand-built ones can.
     */
    private Assistant sender;
    private long timestamp;
    /**
     * SENDING is the default for locally built messages. A parsed message whose JSON lacks
     * "sendStatus" reads 0 and becomes SEND_SUCCESS.
     */
    private MessageSendStatus sendStatus = MessageSendStatus.SENDING;
    /**
     * Raw integers stored as received; no meaning is assigned to them in this class.
     */
    private int status;
    private int recallStatus;
    /**
     * recalled and revoked are independent flags, kept apart from recallStatus; nothing here keeps
     * the three consistent.
     */
    private boolean recalled;
    private boolean revoked;
    private String revokerName;
    private MessageContent content;
    /**
     * Not derived from content; null until a caller sets it.
     */
    private CharSequence displayContent;
    private String extra;
    /**
     * Never filled by the parser; only setLocalExtra writes it.
     */
    private String localExtra;
    /**
     * 0 until set; the parser never sets it.
     */
    private int iconRes;

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getMsgId() {
        return messageId;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public long getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(long partnerId) {
        this.partnerId = partnerId;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public Assistant getSender() {
        return sender;
    }

    public void setSender(Assistant sender) {
        this.sender = sender;
    }

    public long getSenderId() {
        // 0 when there is no sender. A parsed message with no "senderId" also gives 0, through
        // optLong's default.
        return sender == null ? 0 : sender.getId();
    }

    public long getSenderUid() {
        return getSenderId();
    }

    public String getSenderName() {
        // Null only without a sender. The parser supplies "" when "senderName" is missing.
        return sender == null ? null : sender.getName();
    }

    public ImConfig getSenderRole() {
        return sender == null ? null : sender.getRole();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** 发送时间（秒）。 */
    public long getTime() {
        return timestamp;
    }

    public MessageSendStatus getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(MessageSendStatus sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRecallStatus() {
        return recallStatus;
    }

    public void setRecallStatus(int recallStatus) {
        this.recallStatus = recallStatus;
    }

    public boolean isRecalled() {
        return recalled;
    }

    public void setRecalled(boolean recalled) {
        this.recalled = recalled;
    }

    public boolean isRevoked() {
        return revoked;
    }

    public void setRevoked(boolean revoked) {
        this.revoked = revoked;
    }

    public String getRevokerName() {
        return revokerName;
    }

    public void setRevokerName(String revokerName) {
        this.revokerName = revokerName;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public ContentType getContentType() {
        // A message with no content reports TEXT; its getText then returns null.
        return content == null ? ContentType.TEXT : content.getType();
    }

    /** 文本消息的文字；其他内容为 null。 */
    public String getText() {
        // instanceof is false for null content as well, so image messages and empty messages both
        // return null.
        return content instanceof com.zaltenex.im.content.TextMessageContent
                ? ((com.zaltenex.im.content.TextMessageContent) content).getText() : null;
    }

    public CharSequence getDisplayContent() {
        return displayContent;
    }

    public void setDisplayContent(CharSequence displayContent) {
        this.displayContent = displayContent;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getLocalExtra() {
        return localExtra;
    }

    public void setLocalExtra(String localExtra) {
        this.localExtra = localExtra;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
