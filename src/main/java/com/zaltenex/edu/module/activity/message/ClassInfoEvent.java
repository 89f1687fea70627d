/*
 * Event wrapping one Lifecycle value, set in the constructor and readable only through
 * getClassInfo, with no setter.
 */
package com.zaltenex.edu.module.activity.message;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.ghost.display.Lifecycle;

public class ClassInfoEvent extends BaseMarker {
    private Lifecycle classInfo;
    public ClassInfoEvent(Lifecycle classInfo) {
        this.classInfo = classInfo;
    }

    public Lifecycle getClassInfo() {
        return classInfo;
    }
}
