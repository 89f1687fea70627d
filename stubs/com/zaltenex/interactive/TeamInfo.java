// Stand-in for the class platform's interactive SDK (outside native module, not served here). One team
// notice as the service sends it (read from JSON by the app).
package com.zaltenex.interactive;

import java.util.List;

public class TeamInfo {
    private String title;
    private String subtitle;
    private String desc;
    private String defaultAction;
    private int style;
    private List<Button> buttons;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDesc() {
        return desc;
    }

    public String getDefaultAction() {
        return defaultAction;
    }

    public int getStyle() {
        return style;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    /** A button of a team notice: its text and the action it sends. */
    public static class Button {
        private String title;
        private String action;

        public String getTitle() {
            return title;
        }

        public String getAction() {
            return action;
        }
    }
}
