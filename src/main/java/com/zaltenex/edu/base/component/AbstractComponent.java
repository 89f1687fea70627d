/*
 * Base for components: init stores the service getter and then runs onInit, and uninit clears it
 * and then runs onUninit.
 */
package com.zaltenex.edu.base.component;

import com.zaltenex.edu.base.service.IServiceGetter;
import com.zaltenex.edu.base.service.ServiceType;
import com.zaltenex.edu.service.course.CourseManager;

public abstract class AbstractComponent implements IComponent {

    private IServiceGetter serviceGetter;

    @Override
    public final void init(IServiceGetter getter) {
        this.serviceGetter = getter;

        onInit();
    }

    @Override
    public final void uninit() {
        this.serviceGetter = null;

        onUninit();
    }

    /**
     * This needs a stored getter, so calls before init or inside onUninit throw
     * NullPointerException.
     */
    @Override
    public final Object getService(ServiceType type) {
        return serviceGetter.getService(type);
    }

    protected void onInit() {
        // do nothing
    }

    protected void onUninit() {
        // do nothing
    }

    /**
     * Returns the Course service's getMyUid value.
     */
    protected long getCourseTime() {
        return ((CourseManager)getService(ServiceType.Course)).getMyUid();
    }
}
