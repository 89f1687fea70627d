/*
 * Pairs a numeric definition level with a text label. VideoResource stores these keyed by level
 * and returns the label as the url for that level.
 */
package com.zaltenex.newclass.video.definition;

import java.io.Serializable;

public class Definition implements Serializable {
    private int level;
    private String label;

    public Definition() {
    }

    public Definition(int level, String label) {
        this.level = level;
        this.label = label;
    }

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }
}
