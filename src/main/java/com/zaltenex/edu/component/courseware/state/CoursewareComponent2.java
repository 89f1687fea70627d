/*
 * Event type that subclasses DownloadCoursewareEvent and adds no members of its own.
 */
package com.zaltenex.edu.component.courseware.state;

import com.zaltenex.edu.base.event.BaseMarker;

public class CoursewareComponent2 extends DownloadCoursewareEvent {
}
