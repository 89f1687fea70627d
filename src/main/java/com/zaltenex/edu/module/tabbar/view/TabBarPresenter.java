/*
 * Keeps the tab bar in step with course, chat, assistant and teacher-info state. The constructor
 * subscribes listeners to the course manager and the room chat, and destroy removes them, so those
 * subscriptions last from construction to destroy rather than following the view. attachView
 * pushes a full snapshot into the view. After that, listener callbacks and EventBus handlers push
 * changes, each guarded by a null check, because detachView clears the view while the listeners
 * stay subscribed.
 */
package com.zaltenex.edu.module.tabbar.view;

import com.zaltenex.edu.component.assistant.AssistantComponent;
import com.zaltenex.edu.component.assistant.event.AssistantStateEvent;
import com.zaltenex.edu.component.chat.EmptyRoomChatListener;
import com.zaltenex.edu.component.chat.RoomChatComponent;
import com.zaltenex.edu.component.chat.RoomChatListener;
import com.zaltenex.edu.component.viewstate.ViewStateComponent;
import com.zaltenex.edu.component.tabs.type.TabType;
import com.zaltenex.edu.component.tabs.wrapper.TabTypeHolder;
import com.zaltenex.edu.component.teacher.TeacherInfoComponent;
import com.zaltenex.edu.component.teacher.event.TeacherInfoVisibilityEvent;
import com.zaltenex.edu.module.consultation.model.ServiceStatus;
import com.zaltenex.edu.service.course.CourseListener;
import com.zaltenex.edu.service.course.CourseListenerAdapter;
import com.zaltenex.edu.service.course.CourseManager;
import com.zaltenex.ghost.pattern.mvp.BasePresenter;
import com.zaltenex.im.ConnectionState;
import com.zaltenex.im.message.ImMessage;

import java.util.List;

public class TabBarPresenter extends BasePresenter
        implements TabBarContract.Presenter {

    private TabBarContract.View view;

    private CourseManager courseManager;
    private CourseListener courseListener;

    private RoomChatComponent chatService;
    private RoomChatListener chatListener;

    private AssistantComponent consultation;

    private ViewStateComponent tabManager;

    private TeacherInfoComponent teacherInfoService;

    public TabBarPresenter(CourseManager courseManager,
                           AssistantComponent consultation,
                           ViewStateComponent tabManager,
                           RoomChatComponent chatService,
                           TeacherInfoComponent teacherInfoService) {
        this.courseManager = courseManager;
        // Forwards online count changes, but drops them while no view is attached; attachView
        // later reads the current count instead.
        courseListener = new CourseListenerAdapter() {
            @Override
            public void onOnlineCountUpdate(int onlineCount) {
                if (view != null) {
                    view.setOnlineCount(onlineCount);
                }
            }
        };
        this.courseManager.addListener(courseListener);
        this.consultation = consultation;
        this.tabManager = tabManager;

        this.chatService = chatService;
        // Marks the discussion tab unread only when another tab is current, so messages that
        // arrive while discussion is shown never light the dot.
        chatListener = new EmptyRoomChatListener() {
            @Override
            public void onNewMessages(List<ImMessage> messageList) {
                if (view != null && tabManager.getViewState() != TabType.Discuss) {
                   view.setDiscussUnread(true);
                }
            }
        };
        this.chatService.addRoomChatListener(chatListener);

        this.teacherInfoService = teacherInfoService;
    }

    @Override
    public void attachView(TabBarContract.View view) {
        // The field must be set before the calls below, since updateConsultationState reads it and
        // skips everything when it is null.
        this.view = view;

        this.view.setCurrentPage(tabManager.getViewState());
        this.view.setOnlineCount(courseManager.getOnlineCount());
        updateConsultationState(consultation.getAssistantState());
        // Every attach starts with the discussion dot cleared, whatever messages arrived earlier.
        this.view.setDiscussUnread(false);
        this.view.setTeacherInfoVisible(teacherInfoService.getShowTeacherInfo());
    }

    /**
     * Maps a status to tab enablement, label and dot. LOADING disables the tab. FAIL enables the
     * tab with the label flag off and puts the view into fail mode. SUCCESS enables the tab only
     * when joined and shows the dot when the mic is allowed. Any other status changes nothing
     * except clearing fail mode.
     */
    private void updateConsultationState(ServiceStatus state) {
        if (view != null) {
            if (state.getStatus() == ConnectionState.LOADING) {
                view.setConsultationEnable(false, true);

                view.setConsultationUnread(false);
            } else if (state.getStatus() == ConnectionState.FAIL) {
                view.setConsultationEnable(true, false);

                view.setConsultationUnread(false);
            } else if (state.getStatus() == ConnectionState.SUCCESS) {
                view.setConsultationEnable(state.isJoined(), true);

                view.setConsultationUnread(state.isMicAllowed());
            }
            view.setFailView(state.getStatus() == ConnectionState.FAIL);
        }
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        courseManager.removeListener(courseListener);
        chatService.removeRoomChatListener(chatListener);
    }

    public void onEventMainThread(TeacherInfoVisibilityEvent event){
        if (view != null) {
            view.setTeacherInfoVisible(event.getVisible());
        }
    }

    /**
     * Switching to the discussion tab also counts as reading it, so its dot is cleared.
     */
    public void onEventMainThread(TabTypeHolder tabTypeHolder) {
        if (view != null) {
            view.setCurrentPage(tabTypeHolder.getTabType());
            if (tabTypeHolder.getTabType() == TabType.Discuss) {
                view.setDiscussUnread(false);
            }
        }
    }

    public void onEventMainThread(AssistantStateEvent event) {
        updateConsultationState(event.getState());
    }
}
