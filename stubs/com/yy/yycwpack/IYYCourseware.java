// Stand-in for the YY courseware-pack SDK (outside code, not served here): one courseware package.
package com.yy.yycwpack;

import java.util.List;

public interface IYYCourseware {
    /** Reads the package header; 0 on success, a negative code when it can't be read. */
    int parsePak();

    String getLessonId();

    String getName();

    String getWareLayout();

    String getThumbFile();

    /** Unpacks the attachments into dir; 0 on success, a negative code otherwise. */
    int buildAllAttach(String dir);

    WareVideo getWareVideo();

    List<WarePara> getWareParas();
}
