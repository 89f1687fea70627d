/*
 * Plain event object, not a BaseMarker, carrying one visible flag set at construction.
 */
package com.zaltenex.edu.component.teacher.event;

public class TeacherInfoVisibilityEvent {

    private boolean visible;

    public TeacherInfoVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }
}
