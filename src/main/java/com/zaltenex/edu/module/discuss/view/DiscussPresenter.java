/*
 * Connects the room chat component to the discussion panel. Chat callbacks are first applied to a
 * MessageStore, so history stays complete while no view is attached. Only the changes the store
 * reports as visible reach the view. EventBus tab and text input events drive panel visibility and
 * the input draft. A view bound later has the whole state replayed into it, and destroy
 * unregisters the chat listener the constructor added.
 */
package com.zaltenex.edu.module.discuss.view;

import com.zaltenex.edu.LiveLauncher;
import com.zaltenex.edu.component.chat.EmptyRoomChatListener;
import com.zaltenex.edu.component.chat.RoomChatComponent;
import com.zaltenex.edu.component.chat.RoomChatListener;
import com.zaltenex.edu.component.viewstate.ViewStateComponent;
import com.zaltenex.edu.component.tabs.type.TabType;
import com.zaltenex.edu.component.tabs.wrapper.TabTypeHolder;
import com.zaltenex.edu.module.discuss.messages.MessageStore;
import com.zaltenex.edu.module.textinput.event.TextInputResult;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;
import com.zaltenex.im.message.ImMessage;

import java.util.List;

public class DiscussPresenter extends BasePresenter2
        implements DiscussContract.Presenter {
    private DiscussContract.View view;
    private LiveLauncher roomContext;

    private RoomChatListener chatListener;
    private ViewStateComponent moduleState;
    private RoomChatComponent chatComponent;

    private String inputText;
    private MessageStore messageStore;

    public DiscussPresenter(LiveLauncher context,
                            RoomChatComponent chatComponent,
                            ViewStateComponent moduleState) {
        this.roomContext = context;
        this.moduleState = moduleState;
        this.chatComponent = chatComponent;

        // Each callback updates the store first and checks view for null, because messages keep
        // arriving between detachView and the next attach.
        this.chatListener = new EmptyRoomChatListener() {
            @Override
            public void onMessageStatusChange(ImMessage msg) {
                if (messageStore.updateMessageStatus(msg)
                        && view != null) {
                    view.updateMessageStatus(msg);
                }
            }

            @Override
            public void onMessageRecallChange(ImMessage msg) {
                if (messageStore.updateMessageRecall(msg)
                        && view != null) {
                    view.updateMessageRecall(msg);
                }
            }

            @Override
            public void onNewMessages(List<ImMessage> messages) {
                List<ImMessage> visibleMessages = messageStore.addMessages(messages);
                if (view != null) {
                    view.addNewMessages(visibleMessages);
                }
            }
        };
        this.chatComponent.addRoomChatListener(chatListener);

        // The app uid lets the store tell this user's own messages apart from other students'.
        this.messageStore = new MessageStore(this.roomContext.getAppUid());
    }

    //***********************************************************************************
    //
    // EventBus
    //
    //***********************************************************************************

    public void onEventMainThread(TabTypeHolder event) {
        // Shows the panel when the selected tab is Discuss and hides it otherwise.
        TabType tabType = event.getTabType();
        updateViewVisibility(tabType);
    }

    public void onEventMainThread(TextInputResult result) {
        // Results from other tabs' text input are ignored.
        if (result.getComponent() == TabType.Discuss) {
            // The text is kept even on a non-confirm result, so the draft reappears in the input
            // field.
            inputText = result.getText();
            if (result.getType() == TextInputResult.ResultAction.Confirm) {
                // The draft is cleared only when sendMessage reports success; after a failed send
                // the text stays for another try.
                if (chatComponent.sendMessage(result.getText())) {
                    inputText = "";
                }
            }

            refreshInputMessage();
        }
    }

    //***********************************************************************************
    //
    // MVP - Presenter
    //
    //***********************************************************************************

    @Override
    public void attachView(DiscussContract.View view) {
        bindView((DiscussContract.View) view);
    }

    public void bindView(DiscussContract.View view) {
        this.view = view;

        // Replays the full state into the newly bound view; clearing before refilling keeps a
        // repeated bind from showing messages twice.
        this.view.setOnlyTeacher(messageStore.isOnlyTeacher());
        refreshInputMessage();
        this.view.setMyUid(roomContext.getAppUid());
        this.view.removeAllMessages();
        this.view.addNewMessages(messageStore.getVisibleMessages());
        // Initial visibility comes from the module's stored view state rather than from a tab
        // event.
        updateViewVisibility(moduleState.getViewState());
    }

    @Override
    public void detachView() {
        // From here on, chat callbacks only update the store until a view is bound again.
        this.view = null;
    }

    @Override
    public void destroy() {
        super.destroy();

        // Unregisters the listener added in the constructor, so the chat component stops calling
        // into this presenter.
        chatComponent.removeRoomChatListener(chatListener);
    }

    //***********************************************************************************
    //
    // MVP - Contract.Presenter
    //
    //***********************************************************************************

    @Override
    public void setOnlyTeacher(boolean enable) {
        // Rebuilds the list only when the mode really changes. When bindView sets the checkbox to
        // the stored mode and the checkbox echoes that value back here, the store reports no
        // change and nothing is redrawn.
        if (messageStore.setOnlyTeacher(enable)) {
            view.removeAllMessages();
            view.addNewMessages(messageStore.getVisibleMessages());
        }
    }

    //***********************************************************************************
    //
    // Local Method
    //
    //***********************************************************************************

    private void refreshInputMessage() {
        // A null draft becomes an empty string before it is pushed to the view.
        if (inputText == null) {
            inputText = "";
        }
        if (view != null) {
            view.setInputMessage(inputText);
        }
    }

    private void updateViewVisibility(TabType tabType) {
        if (view != null) {
            if (tabType == TabType.Discuss) {
                view.showView();
            } else {
                view.hideView();
            }
        }
    }

}
