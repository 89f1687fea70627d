/*
 * Extends DiscoverDynamicSubmitBean with two long ids, parentId and rootId. Both stay 0 until set,
 * and nothing here checks them.
 */
package com.velrono.data.server.discover.entity;

import java.io.Serializable;

public class DiscoverForwardDynamicSubmitBean extends DiscoverDynamicSubmitBean implements Serializable {
    private long parentId;
    private long rootId;

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getRootId() {
        return rootId;
    }

    public void setRootId(long rootId) {
        this.rootId = rootId;
    }
}
