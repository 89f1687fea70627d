/*
 * Owns the room components, keyed by their type. The first initAll builds the map and registers
 * every component, and each initAll hands every component the shared service getter. uninitAll
 * tears them down and empties the map, and getComponent looks one up by type. initAll must run
 * before getComponent or uninitAll, since the map starts as null.
 */
package com.zaltenex.edu.base.component;

import android.content.Context;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.base.service.IServiceGetter;
import com.zaltenex.edu.component.assistant.AssistantComponent;
import com.zaltenex.edu.component.camera.CameraComponent;
import com.zaltenex.edu.component.handup.HandUpComponent;
import com.zaltenex.edu.component.answercard.AnswerCardComponent;
import com.zaltenex.edu.component.whiteboard.WhiteboardComponent;
import com.zaltenex.edu.component.notice.NoticeComponent;
import com.zaltenex.edu.component.viewstate.ViewStateComponent;
import com.zaltenex.edu.component.ad.AdComponent;
import com.zaltenex.edu.component.goods.GoodsComponent;
import com.zaltenex.edu.component.quality.QualityComponent;
import com.zaltenex.edu.component.teacher.TeacherInfoComponent;
import com.zaltenex.edu.component.courseware.CoursewareComponent;
import com.zaltenex.edu.component.mic.MicComponent;
import com.zaltenex.edu.component.setting.SettingComponent;
import com.zaltenex.edu.component.share.ShareComponent;
import com.zaltenex.edu.component.taillight.TailLightComponent;
import com.zaltenex.edu.component.message.ResendComponent;
import com.zaltenex.edu.component.conversation.ConversationComponent;
import com.zaltenex.edu.component.chat.RoomChatComponent;
import com.zaltenex.edu.module.signal.SignalComponent;
import com.zaltenex.edu.module.rank.RankComponent;

import java.util.HashMap;
import java.util.Map;

public class ComponentManager {
    /**
     * Passed unchanged to every component's init, so all components resolve services through the
     * same getter.
     */
    private IServiceGetter serviceGetter;
    /**
     * Null until the first initAll, and holds at most one component per ComponentType.
     */
    private Map<ComponentType, IComponent> components;

    public ComponentManager(IServiceGetter getter) {
        this.serviceGetter = getter;
    }

    public void initAll(Context context) {
        // Registration runs only while the map is null, so a repeated initAll re-inits the
        // existing instances instead of creating new ones.
        if (components == null) {
            components = new HashMap<>();

            // Twenty-one components are registered, and those taking a Context get the one passed
            // to initAll.
            register(new HandUpComponent());
            register(new CameraComponent());
            register(new MicComponent(context));
            register(new AnswerCardComponent());
            register(new WhiteboardComponent());
            register(new NoticeComponent());
            register(new ResendComponent());
            register(new AssistantComponent());
            register(new ConversationComponent());
            register(new RoomChatComponent());
            register(new ViewStateComponent());
            register(new SignalComponent());
            register(new SettingComponent(context));
            register(new GoodsComponent());
            register(new TailLightComponent(context));
            register(new QualityComponent());
            register(new AdComponent());
            register(new ShareComponent(context));
            register(new RankComponent());
            register(new CoursewareComponent(context));
            register(new TeacherInfoComponent());
        }

        // HashMap iteration order is unspecified, so components must not rely on being initialized
        // in registration order.
        for (IComponent component : components.values()) {
            component.init(serviceGetter);
        }
    }

    public void uninitAll() {
        for (IComponent component : components.values()) {
            component.uninit();
        }
        // Clearing drops every reference, so getComponent returns null for every type afterwards.
        components.clear();
    }

    public IComponent getComponent(ComponentType componentType) {
        // Missing types are logged and yield null, so callers must null-check the result.
        if (components.containsKey(componentType)) {
            return components.get(componentType);
        } else {
            EduLog.logInfo("ComponentManager", "component not exist: " + componentType);
            return null;
        }
    }

    /**
     * Keyed by the component's own getType, so a second component reporting the same type replaces
     * the first.
     */
    private void register(IComponent component) {
        components.put(component.getType(), component);
    }
}
