/*
 * Mirrors the IM service's assistant information into two shared models: a ServiceStatus holding
 * connection, speaker, joined and mic flags, and an ImMemberList of assistants with their unread
 * state. IM callbacks and the UI's AssistantUnreadEvent update these models, and an
 * AssistantStateEvent or AssistantDataEvent is posted only when a setter reports a change. Every
 * change to member data also recomputes whether the mic is allowed, based on whether any member is
 * enabled. The same model instances are posted each time and returned by the getters.
 */
package com.zaltenex.edu.component.assistant;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.base.component.AbstractComponent;
import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.base.service.ServiceType;
import com.zaltenex.edu.component.assistant.event.AssistantDataEvent;
import com.zaltenex.edu.component.assistant.event.AssistantStateEvent;
import com.zaltenex.edu.component.assistant.event.AssistantUnreadEvent;
import com.zaltenex.edu.module.consultation.model.ImMemberList;
import com.zaltenex.edu.module.consultation.model.ServiceStatus;
import com.zaltenex.im.ConnectionState;
import com.zaltenex.im.IMListener;
import com.zaltenex.im.IMListenerAdapter;
import com.zaltenex.im.MessageService;
import com.zaltenex.im.user.Assistant;
import com.zaltenex.im.message.ConversationType;
import com.zaltenex.im.message.ImMessage;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class AssistantComponent extends AbstractComponent {
    private MessageService messageService;

    private IMListener imListener;

    /**
     * Instance shared with every AssistantStateEvent and with getAssistantState; its setters
     * return whether the value changed.
     */
    private ServiceStatus assistantState = new ServiceStatus();

    /**
     * Member list plus per-assistant unread state, shared with every AssistantDataEvent.
     */
    private ImMemberList assistantMessageState = new ImMemberList();

    @Override
    public ComponentType getType() {
        return ComponentType.Assistant;
    }

    @Override
    protected void onInit() {
        messageService = (MessageService) getService(ServiceType.IM);

        imListener = new IMListenerAdapter() {
            @Override
            public void onNetworkState(int state) {
                EduLog.logDebug("AssistantComponent", state + ",,,");

                // Network state 0 maps to FAIL and any other value to SUCCESS; a repeated state
                // posts nothing because setStatus reports no change.
                if (state == 0) {
                    boolean changed = assistantState.setStatus(ConnectionState.FAIL);
                    if (changed) {
                        EventBus.getDefault().post(new AssistantStateEvent(assistantState));
                    }
                } else {
                    boolean changed = assistantState.setStatus(ConnectionState.SUCCESS);
                    if (changed) {
                        EventBus.getDefault().post(new AssistantStateEvent(assistantState));
                    }
                }
            }

            @Override
            public void onStateChange(ConnectionState state) {
                boolean changed = assistantState.setStatus(state);
                if (changed) {
                    EventBus.getDefault().post(new AssistantStateEvent(assistantState));
                }
            }

            @Override
            public void onNewMessages(ConversationType type, long userId, List<ImMessage> newMessageList) {
                // Only customer-service conversations affect assistant unread counts; other
                // conversation types are ignored here.
                if (type == ConversationType.CUSTOMER_SERVICE) {
                    refreshUnread();
                }
            }

            @Override
            public void onAssistantMultiTalkChange(boolean enable) {
                boolean changed = assistantState.setSpeakerAllowed(enable);
                if (changed) {
                    EventBus.getDefault().post(new AssistantStateEvent(assistantState));
                }
            }

            @Override
            public void onAssistantListChange(List<Assistant> list) {
                boolean changed = false;
                // The joined flag comes from the service's isAssistantEnable rather than from the
                // list, and it is published on its own before the member data.
                changed |= assistantState.setJoined(messageService.isAssistantEnable());
                if (changed) {
                    EventBus.getDefault().post(new AssistantStateEvent(assistantState));
                }

                changed = false;
                // The non-short-circuit |= makes both calls run even when replaceMembers already
                // reported a change, so new members always get the current unread counts.
                changed |= assistantMessageState.replaceMembers(list);
                changed |= assistantMessageState.updateMemberStates(messageService.getDetailUnreadMessageCount());
                if (changed) {
                    // The mic flag is recomputed before the data event, so any resulting
                    // AssistantStateEvent is posted ahead of the AssistantDataEvent.
                    notifyStateChange();
                    EventBus.getDefault().post(new AssistantDataEvent(assistantMessageState));
                }
            }
        };
        messageService.addListener(imListener);

        EventBus.getDefault().register(this);
    }

    /**
     * 助理单条消息已读
     */
    public void onEventMainThread(AssistantUnreadEvent event) {
        updateUnread(event.getUserId());
    }

    @Override
    protected void onUninit() {
        messageService.removeListener(imListener);

        EventBus.getDefault().unregister(this);
    }

    public ServiceStatus getAssistantState() {
        return assistantState;
    }

    public ImMemberList getMessageState() {
        return assistantMessageState;
    }

    /**
     * 刷新未读消息
     */
    private void refreshUnread() {
        boolean changed = false;

        // Rereads all per-user unread counts from the service instead of applying only the new
        // messages.
        Map<Long, Integer> countList = messageService.getDetailUnreadMessageCount();
        changed |= assistantMessageState.updateMemberStates(countList);

        if (changed) {
            notifyStateChange();
            EventBus.getDefault().post(new AssistantDataEvent(assistantMessageState));
        }
    }

    /**
     * 更新助理消息已读状态
     */
    private void updateUnread(long userId) {
        // Posting happens only when deactivateMember reports that the given user's state changed.
        if (assistantMessageState.deactivateMember(userId)) {
            notifyStateChange();
            EventBus.getDefault().post(new AssistantDataEvent(assistantMessageState));
        }
    }

    private void notifyStateChange() {
        boolean changed;
        // The mic is allowed when at least one member is enabled; an empty member list disallows
        // it.
        changed = assistantState.setMicAllowed(containsEnabledAssistant(assistantMessageState.getMembers()));
        if (changed) {
            EventBus.getDefault().post(new AssistantStateEvent(assistantState));
        }
    }

    private boolean containsEnabledAssistant(List<Assistant> list) {
        for (Assistant assistant : list) {
            if (assistant.isEnabled()) {
                return true;
            }
        }
        return false;
    }
}
