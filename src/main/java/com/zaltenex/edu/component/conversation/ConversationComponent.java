/*
 * Bridges the IM message service to UI listeners for one customer-service conversation at a time.
 * onInit registers a single IM listener that forwards message events to every registered
 * ConversationListener. It keeps only messages whose type matches and whose sender or receiver id
 * equals the open conversationId. openConversation and closeConversation change that id, and the
 * filters read it on every event, so a switch takes effect at once. Sends report their outcome to
 * listeners as a one-item new-message list, using a locally built system message when validation
 * or sending fails.
 */
package com.zaltenex.edu.component.conversation;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.zaltenex.edu.LiveLauncher;
import com.zaltenex.edu.base.component.AbstractComponent;
import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.base.service.ServiceType;
import com.zaltenex.edu.component.message.util.SystemMessageFactory;
import com.zaltenex.im.IMListener;
import com.zaltenex.im.IMListenerAdapter;
import com.zaltenex.im.MessageService;
import com.zaltenex.im.content.MessageContentStatus;
import com.zaltenex.im.message.ConversationType;
import com.zaltenex.im.message.ImMessage;
import com.zaltenex.im.user.Assistant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConversationComponent extends AbstractComponent {

    private MessageService messageService;
    private IMListener messageListener;

    /**
     * A copy-on-write set lets a listener add or remove itself from inside a callback without
     * disturbing the loop that is dispatching to it, and adding the same listener twice still
     * delivers each event once.
     */
    private CopyOnWriteArraySet<ConversationListener> conversationListeners = new CopyOnWriteArraySet<>();

    private long roomId = 0L;
    private ConversationType conversationType = ConversationType.CUSTOMER_SERVICE;
    /**
     * Zero means no conversation is open: closeConversation resets it to zero and openConversation
     * never stores zero.
     */
    private long conversationId = 0L;

    @Override
    protected void onInit() {
        LiveLauncher liveLauncher = (LiveLauncher) getService(ServiceType.Launcher);
        this.roomId = liveLauncher.getAppUid();

        messageService = (MessageService) getService(ServiceType.IM);
        messageListener = new IMListenerAdapter() {

            @Override
            public void onMessageStatusChange(ImMessage message) {
                if (isConversationMessage(message)) {
                    for (ConversationListener conversationListener : conversationListeners) {
                        conversationListener.onMessageStatusChange(message);
                    }
                }
            }

            @Override
            public void onMessageRecallChange(ImMessage message) {
                if (isConversationMessage(message)) {
                    for (ConversationListener conversationListener : conversationListeners) {
                        conversationListener.onMessageRecallChange(message);
                    }
                }
            }

            @Override
            public void onMessageContentStatusChange(ImMessage message, MessageContentStatus status) {
                if (isConversationMessage(message)) {
                    for (ConversationListener conversationListener : conversationListeners) {
                        conversationListener.onMessageContentStatusChange(message, status);
                    }
                }
            }

            @Override
            public void onMessageLoadProgress(ImMessage message, long progress, long fileSize) {
                if (isConversationMessage(message)) {
                    for (ConversationListener conversationListener : conversationListeners) {
                        conversationListener.onMessageLoadProgress(message, progress, fileSize);
                    }
                }
            }

            // Query failures carry no message to filter, so every listener is told, and the error
            // id and text are dropped.
            @Override
            public void onQueryMessagesFail(int errorId, String errorMsg) {
                for (ConversationListener conversationListener : conversationListeners) {
                    conversationListener.onQueryMessagesFail();
                }
            }

            @Override
            public void onQueryMessagesSuccess(boolean isHistory, long nextMsgId, List<ImMessage> messages) {
                // The filtered list may be empty; listeners are still called with it.
                List<ImMessage> conversationMessages = filterConversationMessages(messages);
                for (ConversationListener conversationListener : conversationListeners) {
                    conversationListener.onQueryMessagesSuccess(conversationMessages);
                }
            }

            @Override
            public void onNewMessages(ConversationType conversationType, long conversationId, List<ImMessage> messages) {
                // Events for other conversation types are dropped whole; messages of the right
                // type are still filtered one by one by id, so the conversationId argument is not
                // consulted.
                if (conversationType != ConversationComponent.this.conversationType) {
                    return;
                }
                List<ImMessage> conversationMessages = filterConversationMessages(messages);
                for (ConversationListener conversationListener : conversationListeners) {
                    conversationListener.onNewMessages(conversationMessages);
                }
            }

            @Override
            public void onForceSwitchConversation(long switchId) {
                // The forced switch is forwarded unfiltered, and the component keeps its current
                // conversationId until openConversation is called.
                for (ConversationListener conversationListener : conversationListeners) {
                    conversationListener.onForceSwitchConversation(switchId);
                }
            }
        };
        messageService.addListener(messageListener);
    }

    @Override
    protected void onUninit() {
        // Because the set is cleared, a later onInit starts with no conversation listeners and
        // each must be added again.
        messageService.removeListener(messageListener);

        conversationListeners.clear();
    }

    @Override
    public ComponentType getType() {
        return ComponentType.Conversation;
    }

    public void addConversationListener(ConversationListener conversationListener) {
        conversationListeners.add(conversationListener);
    }

    public void removeConversationListener(ConversationListener conversationListener) {
        conversationListeners.remove(conversationListener);
    }

    public long getAssistantUid() {
        return messageService.getRandomAssistantUid();
    }

    /**
     * Returns what the service gives for the newly opened conversation, or null for id 0. Example:
     * with 17 open, openConversation(42) closes 17 and then opens 42, while openConversation(0)
     * closes 17 and leaves nothing open.
     */
    public List<ImMessage> openConversation(long conversationId) {
        // close old conversation first
        closeConversation();

        if (conversationId == 0) {
            return null;
        }

        this.conversationId = conversationId;
        return messageService.openConversation(conversationType, this.conversationId);
    }

    public void closeConversation() {
        // The zero guard means the service is never asked to close a conversation that is not
        // open, so repeated calls do nothing.
        if (conversationId != 0) {
            messageService.closeConversation(conversationType, conversationId);
            conversationId = 0;
        }
    }

    /**
     * Uses the current conversationId as it is, zero included; results reach listeners through the
     * query callbacks wired in onInit, filtered to this conversation.
     */
    public void queryMessages() {
        messageService.queryMessages(conversationType, conversationId);
    }

    public Assistant getUserInfo(long userId) {
        return messageService.getUserInfo(userId);
    }

    /**
     * Returns true only when the service returns a sent message. In every branch listeners get
     * exactly one message: the sent one, or a system message for empty text, text over the service
     * limit, or a null service result. Example: with a limit of 200, a 201-character string yields
     * the length message and false, and the service is never called.
     */
    public boolean sendTextMessage(String text) {
        boolean success = false;
        ImMessage sendMessage = null;
        if (TextUtils.isEmpty(text)) {
            sendMessage = SystemMessageFactory.createSystemMessage("消息不能为空");
            success = false;
        } else {
            int maxLen = messageService.getAssistantMessageMaxLength();
            if (text.length() > maxLen) {
                sendMessage = SystemMessageFactory.createSystemMessage(String.format("消息长度不能超过%d个字符", maxLen));
                success = false;
            } else {
                sendMessage = messageService.sendMessage(conversationType, this.conversationId, text);
                success = sendMessage != null;

                if (!success) {
                    sendMessage = SystemMessageFactory.createSystemMessage("消息发送失败");
                }
            }
        }

        List<ImMessage> dataSet = Collections.singletonList(sendMessage);
        for (ConversationListener listener : conversationListeners) {
            listener.onNewMessages(dataSet);
        }
        return success;
    }

    /**
     * Follows the same outcome rule as sendTextMessage; here the checks are an empty path and a
     * file whose image type cannot be read.
     */
    public boolean sendImageMessage(String file) {
        boolean success = false;
        ImMessage sendMessage = null;
        if (TextUtils.isEmpty(file)) {
            sendMessage = SystemMessageFactory.createSystemMessage("消息不能为空");
            success = false;
        } else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth, outHeight and outMimeType without allocating
            // pixels, so large photos cost no bitmap memory.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, opts);
            int width = opts.outWidth;
            int height = opts.outHeight;
            try {
                // A photo tagged with a 90- or 270-degree EXIF rotation displays with its sides
                // swapped; for example a 4000x3000 file tagged ROTATE_90 is sent as 3000 wide and
                // 4000 high.
                ExifInterface exifInterface = new ExifInterface(file);
                int result = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (result == ExifInterface.ORIENTATION_ROTATE_90 || result == ExifInterface.ORIENTATION_ROTATE_270) {
                    // If we need rotate the image, swap width/height
                    int tmp = width;
                    width = height;
                    height = tmp;
                }
            } catch (IOException e) {
                // If EXIF cannot be read, the stored, unrotated dimensions are sent.
                e.printStackTrace();
            }
            // A null type means the header could not be decoded, for example when the path is
            // missing or is not an image, so nothing is sent.
            if (opts.outMimeType == null) {
                sendMessage = SystemMessageFactory.createSystemMessage("消息发送失败");
                success = false;
            } else {
                // A type string containing png maps to png; every other decodable type is labeled
                // jpeg.
                String fileType = opts.outMimeType.contains("png") ? "png" : "jpeg";

                sendMessage = messageService.sendImage(conversationType, this.conversationId, file, width, height, fileType);
                success = sendMessage != null;
                if (!success) {
                    sendMessage = SystemMessageFactory.createSystemMessage("消息发送失败");
                }
            }
        }

        List<ImMessage> dataSet = Collections.singletonList(sendMessage);
        for (ConversationListener listener : conversationListeners) {
            listener.onNewMessages(dataSet);
        }
        return success;
    }

    /**
     * Builds a new list in input order; empty input or no matches give an empty list.
     */
    private List<ImMessage> filterConversationMessages(List<ImMessage> messages) {
        List<ImMessage> conversationMessages = new ArrayList<>();
        for (ImMessage message : messages) {
            if (isConversationMessage(message)) {
                conversationMessages.add(message);
            }
        }
        return conversationMessages;
    }

    /**
     * Checking both sides covers incoming and outgoing messages. Example: with id 42, a message
     * from 42 to the user and one from the user to 42 both pass, but a message from 42 under
     * another conversation type does not.
     */
    private boolean isConversationMessage(ImMessage message) {
        if (message.getConversationType() != conversationType) {
            return false;
        }

        if (message.getSenderId() == conversationId) {
            return true;
        }
        if (message.getReceiverId() == conversationId) {
            return true;
        }
        return false;
    }
}
