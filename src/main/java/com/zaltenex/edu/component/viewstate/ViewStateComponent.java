/*
 * Keeps which tab is the current view, starting at Discuss, and posts a TabTypeHolder whenever it
 * changes. Tab choices arrive as TabTypeWrapper events, and an assistant state that is not joined
 * sends the view back to Discuss unless the teacher-info tab is showing.
 */
package com.zaltenex.edu.component.viewstate;

import com.zaltenex.edu.base.component.AbstractComponent;
import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.component.assistant.event.AssistantStateEvent;
import com.zaltenex.edu.component.tabs.wrapper.TabTypeHolder;
import com.zaltenex.edu.component.tabs.wrapper.TabTypeWrapper;
import com.zaltenex.edu.component.tabs.type.TabType;
import com.zaltenex.edu.module.controlbar.event.VisibilityEvent;

import de.greenrobot.event.EventBus;

public class ViewStateComponent extends AbstractComponent {

    private TabType viewState = TabType.Discuss;

    @Override
    public ComponentType getType() {
        return ComponentType.ViewState;
    }

    @Override
    protected void onInit() {
        EventBus.getDefault().register(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TabTypeWrapper tabTypeWrapper) {
        setViewState(tabTypeWrapper.getTabType());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(AssistantStateEvent assistantStateEvent) {
        if (!assistantStateEvent.getState().isJoined() && viewState != TabType.TeacherInfo) {
            setViewState(TabType.Discuss);
        }
    }

    @Override
    protected void onUninit() {
        EventBus.getDefault().unregister(this);
    }

    public TabType getViewState() {
        return viewState;
    }

    /**
     * Example: going from Discuss to TeacherInfo posts a TabTypeHolder and then
     * VisibilityEvent(false), while choosing the current tab again posts nothing.
     */
    private void setViewState(TabType viewState) {
        if (this.viewState != viewState) {
            this.viewState = viewState;
            EventBus.getDefault().post(new TabTypeHolder(viewState));

            // 进入老师信息页关闭底部工具栏
            if (this.viewState == TabType.TeacherInfo) {
                EventBus.getDefault().post(new VisibilityEvent(false));
            }
        }
    }
}
