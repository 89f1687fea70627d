/*
 * Holds one TabType fixed at construction. Unlike TabTypeWrapper, it does not extend BaseMarker.
 */
package com.zaltenex.edu.component.tabs.wrapper;

import com.zaltenex.edu.component.tabs.type.TabType;

public class TabTypeHolder {

    private TabType tabType;

    public TabTypeHolder(TabType tabType) {
        this.tabType = tabType;
    }

    public TabType getTabType() {
        return tabType;
    }
}
