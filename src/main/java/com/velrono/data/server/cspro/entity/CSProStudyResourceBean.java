/*
 * Describes one study resource by name, an int type code, an int size and a downloaded flag,
 * through plain getters and setters with no checks.
 */
package com.velrono.data.server.cspro.entity;

import java.io.Serializable;

public class CSProStudyResourceBean implements Serializable {
    /**
     * A primitive boolean, so a bean that was never set reads as not downloaded.
     */
    private boolean downloaded;
    private String resourceName;
    private int resourceType;
    private int size;

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
