/*
 * Pairs the discussion panel's view with its presenter. The view receives the user id, message
 * list changes, input text, filter state and show or hide calls. The presenter's only extra call
 * is the teacher-only toggle.
 */
package com.zaltenex.edu.module.discuss.view;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;
import com.zaltenex.im.message.ImMessage;

import java.util.List;

public class DiscussContract {
    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface View extends IView<Presenter> {
        void setMyUid(long userId);

        void removeAllMessages();

        void addNewMessages(List<ImMessage> messages);

        void setOnlyTeacher(boolean enable);

        void showView();

        void hideView();

        void setInputMessage(String msg);

        void updateMessageStatus(ImMessage message);

        void updateMessageRecall(ImMessage message);
    }


    public interface Presenter extends IPresenter<View> {
        /**
         * set only the teacher's message to be seen
         *
         * @param enable is only teacher
         */
        void setOnlyTeacher(boolean enable);
    }
}
