// Stand-in for the class platform's interactive SDK (outside native module, not served here). The team
// notices pushed to the class (read from JSON by the app).
package com.zaltenex.interactive;

import java.util.List;

public class TeamNotices {
    private List<TeamInfo> notices;

    public List<TeamInfo> getNotices() {
        return notices;
    }

    public void setNotices(List<TeamInfo> notices) {
        this.notices = notices;
    }
}
