/*
 * Holds one user's chat history in two lists: all messages, and the same message objects minus
 * those sent by other students. A teacher-only flag picks which list the caller sees. New batches
 * are appended to both lists. Status and recall changes mutate the shared objects found through
 * the full list, so both lists reflect them. The update methods return false only when the message
 * is hidden by the current filter.
 */
package com.zaltenex.edu.module.discuss.messages;

import com.zaltenex.im.user.ImConfig;
import com.zaltenex.im.message.ImMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageStore {
    private long myUid;
    private boolean onlyTeacher = false;

    private List<ImMessage> messages = new ArrayList<>();
    /**
     * Keeps the arrival order of the full list and holds the same ImMessage instances, not copies.
     */
    private List<ImMessage> teacherMessages = new ArrayList<>();

    public MessageStore(long myUid) {
        this.myUid = myUid;
    }

    public boolean isOnlyTeacher() {
        return onlyTeacher;
    }

    /**
     * @return visibility changed, true or false
     */
    public boolean setOnlyTeacher(boolean enable) {
        // Returns true only on an actual change, so the caller can skip rebuilding the list when
        // the mode is unchanged.
        if (onlyTeacher != enable) {
            this.onlyTeacher = enable;
            return true;
        }
        return false;
    }

    /**
     *
     * @return the visible messages according to the mode of OnlyTeacher
     */
    public List<ImMessage> getVisibleMessages() {
        return onlyTeacher ? teacherMessages : messages;
    }

    public boolean updateMessageStatus(ImMessage message) {
        int size = messages.size();
        // Scans newest first and stops at the first matching seq; with no match nothing is
        // updated, but the visibility result is still returned.
        for (int i = size - 1; i >= 0; --i) {
            ImMessage oldMsg = messages.get(i);
            if (oldMsg.getSeq() == message.getSeq()) {
                oldMsg.setStatus(message.getStatus());
                if (onlyTeacher) {
                    message.setLocalExtra(oldMsg.getLocalExtra());
                }
                break;
            }
        }
        // False only when the filter is on and the sender is another student, e.g. sender uid 7
        // with role STUDENT while myUid is 5.
        return !(onlyTeacher && isOtherStudentMessage(message));
    }

    public boolean updateMessageRecall(ImMessage message) {
        int size = messages.size();
        for (int i = size - 1; i >= 0; --i) {
            ImMessage msg = messages.get(i);
            if (msg.getMsgId() == message.getMsgId()) {
                msg.setRecallStatus(message.getRecallStatus());
                break;
            }
        }
        return !(onlyTeacher && isOtherStudentMessage(message));
    }

    /**
     *
     * @param messages new messages
     * @return visible messages according to the mode of onlyTeacher
     */
    public List<ImMessage> addMessages(List<ImMessage> messages) {
        this.messages.addAll(messages);

        List<ImMessage> newTeacherMessages = new ArrayList<>();
        for (ImMessage message : messages) {
            if (!isOtherStudentMessage(message)) {
                newTeacherMessages.add(message);
            }
        }
        this.teacherMessages.addAll(newTeacherMessages);

        // Here messages is the parameter, so in full mode the caller's own batch list is returned,
        // not the stored history.
        return onlyTeacher ? newTeacherMessages : messages;
    }

    /**
     * My own messages and messages from non-student roles pass the teacher filter.
     */
    private boolean isOtherStudentMessage(ImMessage message) {
        return (message.getSenderUid() != myUid
                && message.getSenderRole() == ImConfig.STUDENT);
    }
}
