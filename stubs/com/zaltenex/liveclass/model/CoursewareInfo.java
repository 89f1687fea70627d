// Stand-in for the class platform's class-page ("suite") SDK (outside native module, not served here). One
// courseware file offered in the class.
package com.zaltenex.liveclass.model;

public class CoursewareInfo {
    private final String url;

    public CoursewareInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
