/*
 * Pairs the consultation screen's view and presenter. The presenter pushes connection state, the
 * assistant list and message changes into View, and View calls Presenter to open or close a chat,
 * page older messages and fetch assistants.
 */
package com.zaltenex.edu.module.consultation.view;

import com.zaltenex.edu.module.consultation.model.ImMemberList;
import com.zaltenex.edu.module.consultation.model.ServiceStatus;
import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;
import com.zaltenex.im.message.ImMessage;
import com.zaltenex.im.user.Assistant;

import java.util.List;

public class ConsultationContract {

    interface View extends IView<Presenter> {
        void showView();

        void hideView();

        void setInputMessage(String hint);

        void setAssistantState(ServiceStatus service);

        void setAssistantList(ImMemberList members);

        void openConversation(long myUid, String assistantName, List<ImMessage> messages);

        void closeConversation();

        /**
         * finishQueryMessages stops the refresh spinner; old messages come from a history query,
         * new ones from live delivery.
         */
        void finishQueryMessages();
        void addOldMessages(List<ImMessage> messages);
        void addNewMessages(List<ImMessage> messages);

        void updateStatus(ImMessage message);
        void updateRecall(ImMessage message);
        void updateProgress(ImMessage message, long offset, long total);
    }

    public interface Presenter extends IPresenter<View> {
        List<Assistant> getAssistantList();
        /**
         * A toUid of 0 asks for the default assistant.
         */
        void openConversation(long toUid);
        void closeConversation();
        void queryMessages();
    }
}
