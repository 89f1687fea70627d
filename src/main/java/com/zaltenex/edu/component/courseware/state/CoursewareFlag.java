/*
 * Bus marker event holding one enabled flag, fixed at construction and read through getEnabled.
 */
package com.zaltenex.edu.component.courseware.state;

import com.zaltenex.edu.base.event.BaseMarker;

public class CoursewareFlag extends BaseMarker {

    boolean enabled;

    public CoursewareFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
