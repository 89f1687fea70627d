/*
 * Drives the consultation chat tab: it forwards conversation events to the view, opens or closes a
 * conversation as the tab is shown or hidden, and turns EventBus results into text and image
 * sends. A ConversationListener is registered on the conversation component in the constructor and
 * removed in destroy. Events that arrive while no view is attached are dropped by null checks.
 * Attaching a view replays the draft text, the assistant state and the tab state, which may open a
 * conversation straight away.
 */
package com.zaltenex.edu.module.consultation.view;

import android.content.Context;
import android.widget.Toast;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.LiveLauncher;
import com.zaltenex.edu.component.assistant.AssistantComponent;
import com.zaltenex.edu.component.assistant.event.AssistantDataEvent;
import com.zaltenex.edu.component.assistant.event.AssistantStateEvent;
import com.zaltenex.edu.component.assistant.event.AssistantUnreadEvent;
import com.zaltenex.edu.component.conversation.ConversationComponent;
import com.zaltenex.edu.component.conversation.ConversationListener;
import com.zaltenex.edu.component.conversation.ConversationListenerAdapter;
import com.zaltenex.edu.component.viewstate.ViewStateComponent;
import com.zaltenex.edu.component.tabs.type.TabType;
import com.zaltenex.edu.component.tabs.wrapper.TabTypeHolder;
import com.zaltenex.edu.module.consultation.model.ImMemberList;
import com.zaltenex.edu.module.consultation.model.ServiceStatus;
import com.zaltenex.edu.module.consultation.event.SendImageEvent;
import com.zaltenex.edu.module.consultation.utils.Compressor;
import com.zaltenex.edu.module.textinput.event.TextInputResult;
import com.zaltenex.ghost.app.AppContext;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;
import com.zaltenex.im.message.ImMessage;
import com.zaltenex.im.user.Assistant;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ConsultationPresenter extends BasePresenter2 implements ConsultationContract.Presenter {

    /**
     * Draft text kept across view detach and reattach; it is cleared only after a confirmed send
     * succeeds.
     */
    private String inputText = "";

    private Context context;
    private LiveLauncher launcher;
    private AssistantComponent assistantManager;
    private ViewStateComponent moduleController;
    private ConversationComponent conversationManager;
    private ConsultationContract.View view;
    private ConversationListener conversationListener;

    public ConsultationPresenter(Context context,
                                 LiveLauncher launcher,
                                 AssistantComponent assistantManager,
                                 ConversationComponent conversationManager,
                                 ViewStateComponent moduleController) {
        this.context = context;
        this.launcher = launcher;
        this.assistantManager = assistantManager;
        this.moduleController = moduleController;
        this.conversationManager = conversationManager;

        // Each callback checks view because the listener lives as long as the presenter, while the
        // view can be detached.
        conversationListener = new ConversationListenerAdapter() {
            @Override
            public void onMessageStatusChange(ImMessage message) {
                if (view != null) {
                    view.updateStatus(message);
                }
            }

            @Override
            public void onMessageRecallChange(ImMessage message) {
                if (view != null) {
                    view.updateRecall(message);
                }
            }

            @Override
            public void onMessageLoadProgress(ImMessage message, long done, long total) {
                if (view != null) {
                    view.updateProgress(message, done, total);
                }
            }

            @Override
            public void onQueryMessagesFail() {
                if (view != null) {
                    view.finishQueryMessages();
                }
            }

            @Override
            public void onQueryMessagesSuccess(List<ImMessage> messages) {
                if (view != null) {
                    view.finishQueryMessages();
                    view.addOldMessages(messages);
                }
            }

            @Override
            public void onNewMessages(List<ImMessage> messages) {
                if (view != null) {
                    view.addNewMessages(messages);
                }
            }

            @Override
            public void onForceSwitchConversation(final long uid) {
                if (view != null
                        && moduleController.getViewState() == TabType.Consultation) {
                    openConversation(uid);
                }
            }
        };
        this.conversationManager.addConversationListener(conversationListener);
    }

    @Override
    public void attachView(ConsultationContract.View view) {
        bindView((ConsultationContract.View) view);
    }

    /**
     * Order matters: the last step may call openConversation, which needs the view set to show the
     * result.
     */
    public void bindView(ConsultationContract.View view) {
        this.view = view;
        refreshInputMessage();
        updateAssistantState(assistantManager.getAssistantState());
        updateTab(moduleController.getViewState());
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * Unhooks the listener so the conversation component stops calling into this presenter.
     */
    @Override
    public void destroy() {
        super.destroy();
        context = null;
        conversationManager.removeConversationListener(conversationListener);
    }

    @Override
    public List<Assistant> getAssistantList() {
        return assistantManager.getMessageState().getMembers();
    }

    /**
     * Does nothing unless the assistant service is joined. A toUid of 0 falls back to the
     * component's assistant uid. If that is also 0, or no user info exists for the uid, the
     * current conversation is closed instead. Example: updateTab calls openConversation(0), which
     * resolves to the assistant uid when one is set.
     */
    @Override
    public void openConversation(long toUid) {
        if (assistantManager.getAssistantState().isJoined()) {
            if (toUid == 0) {
                toUid = conversationManager.getAssistantUid();
            }
            if (toUid == 0) {
                closeConversation();
                return;
            }

            Assistant info = conversationManager.getUserInfo(toUid);
            if (info == null) {
                closeConversation();

                return;
            }

            List<ImMessage> messages = conversationManager.openConversation(toUid);
            // A null message list becomes empty, so the view's empty-list check starts a history
            // query.
            if (messages == null) {
                messages = new ArrayList<>();
            }
            if (view != null) {
                view.openConversation(launcher.getAppUid(), info.getName(), messages);
            }
            // Posted even when no view is attached, naming the uid that was opened.
            EventBus.getDefault().post(new AssistantUnreadEvent(toUid));
        }
    }

    @Override
    public void closeConversation() {
        if (assistantManager.getAssistantState().isJoined()) {
            conversationManager.closeConversation();
        }
    }

    @Override
    public void queryMessages() {
        conversationManager.queryMessages();
    }

    private void refreshInputMessage() {
        if (view != null) {
            view.setInputMessage(inputText);
        }
    }

    /**
     * Shows the view and opens the default conversation when Consultation is the active tab;
     * otherwise hides the view and closes the conversation. Nothing happens when no view is
     * attached.
     */
    private void updateTab(TabType viewState) {
        if (view != null) {
            if (viewState == TabType.Consultation) {
                view.showView();
                openConversation(0);
            } else {
                view.hideView();
                closeConversation();
            }
        }
    }

    private void updateAssistantState(ServiceStatus state) {
        if (view != null) {
            view.setAssistantState(state);
        }
    }

    private void updateAssistantList(ImMemberList members) {
        if (view != null) {
            view.setAssistantList(members);
        }
    }

    private void compressImages(boolean compress, List<String> images) {
        // Sends each resulting path as its own image message, in the order Compressor returned
        // them.
        Compressor.compress(context, compress, images, new Compressor.Callback() {
            @Override
            public void onFinish(List<String> paths) {
                for (String path : paths) {
                    conversationManager.sendImageMessage(path);
                }
            }

            @Override
            public void onError(String title, String msg) {
                // The toast uses the application context rather than the stored one, which destroy
                // sets to null.
                Toast.makeText(AppContext.getContext(), title, Toast.LENGTH_SHORT).show();
                EduLog.logInfo("ConsultationPresenter", "compress image fail: " + msg);
            }
        });
    }

    // Event

    public void onEventMainThread(TabTypeHolder event) {
        // EventBus delivers these onEventMainThread handlers on the main thread; this one reacts
        // to tab switches.
        updateTab(event.getTabType());
    }

    public void onEventMainThread(TextInputResult event) {
        if (event.getComponent() != TabType.Consultation) {
            return;
        }

        // The typed text is stored first, so a cancelled edit or a failed send keeps it as the
        // draft. Only a confirmed send that returns true clears it, and then the view is
        // refreshed.
        inputText = event.getText();
        if (event.getType() == TextInputResult.ResultAction.Confirm) {
            if (conversationManager.sendTextMessage(event.getText())) {
                inputText = "";
            }
        }

        refreshInputMessage();
    }

    public void onEventMainThread(SendImageEvent event) {
        if (event.getModule() != TabType.Consultation) {
            return;
        }

        // The event's compress flag picks Compressor's thresholds.
        compressImages(event.isCompress(), event.getImages());
    }

    /**
     * State and member-list events are forwarded to the view unchanged.
     */
    public void onEventMainThread(AssistantStateEvent event) {
        updateAssistantState(event.getState());
    }

    public void onEventMainThread(AssistantDataEvent event) {
        updateAssistantList(event.getData());
    }
}
