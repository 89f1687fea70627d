/*
 * A BaseMarker subtype carrying one TabType, which is set in the constructor and read through
 * getTabType and has no setter.
 */
package com.zaltenex.edu.component.tabs.wrapper;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.edu.component.tabs.type.TabType;

public class TabTypeWrapper extends BaseMarker {

    private TabType tabType;

    public TabTypeWrapper(TabType tabType) {
        this.tabType = tabType;
    }

    public TabType getTabType() {
        return tabType;
    }
}
