/*
 * Pairs a version number with a list of options; IjkConfig keeps whichever loaded set has the
 * higher version, and the no-argument constructor gives version 0 with an empty list.
 */
package com.zaltenex.ijkconfig.model;

import java.util.ArrayList;
import java.util.List;

public class IjkOptionSet {
    private int version;
    private List<IjkOption> options;

    public IjkOptionSet() {
        this(0, new ArrayList<IjkOption>());
    }

    public IjkOptionSet(int version, List<IjkOption> options) {
        this.version = version;
        this.options = options;
    }

    public int getVersion() {
        return version;
    }

    public List<IjkOption> getOptions() {
        return options;
    }
}
