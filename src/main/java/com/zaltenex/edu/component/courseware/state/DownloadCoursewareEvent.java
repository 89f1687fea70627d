package com.zaltenex.edu.component.courseware.state;

import com.zaltenex.edu.base.event.BaseMarker;

/**
 * Asks the courseware component to offer the courseware for download.
 */
public class DownloadCoursewareEvent extends BaseMarker {
}
