// Stand-in for the class platform's class-page ("suite") SDK (outside native module, not served here). One
// ad or notice of a class as the service sends it; the app reads and marks its fields.
package com.zaltenex.liveclass;

public class CourseAd {
    public long id;
    public boolean enabled;
    public String url;
    public int openMode;
    public String text;
    public String content;
    public boolean visible;
    public boolean unread;
    public boolean shown;
}
