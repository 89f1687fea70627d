package com.zaltenex.edu.component.courseware.state;

/**
 * Posted by the landscape title's courseware button: a request to get the courseware.
 */
public class CoursewareShowEvent extends DownloadCoursewareEvent {
}
