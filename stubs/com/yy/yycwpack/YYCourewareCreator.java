// Stand-in for the YY courseware-pack SDK (outside code, not served here). The package format is
// the SDK's own and its reader is not here, so every package reads as unreadable: parsePak()
// answers -1 and the package shows no lesson, video or paragraphs.
package com.yy.yycwpack;

import java.util.List;

public class YYCourewareCreator {
    private static final int NOT_READABLE = -1;

    public IYYCourseware createYYCourware(final String path) {
        return new IYYCourseware() {
            @Override
            public int parsePak() {
                return NOT_READABLE;
            }

            @Override
            public String getLessonId() {
                return null;
            }

            @Override
            public String getName() {
                return null;
            }

            @Override
            public String getWareLayout() {
                return null;
            }

            @Override
            public String getThumbFile() {
                return null;
            }

            @Override
            public int buildAllAttach(String dir) {
                return NOT_READABLE;
            }

            @Override
            public WareVideo getWareVideo() {
                return null;
            }

            @Override
            public List<WarePara> getWareParas() {
                return null;
            }
        };
    }
}
