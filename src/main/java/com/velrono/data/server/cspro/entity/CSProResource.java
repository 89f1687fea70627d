/*
 * Extends CSProKnowledge with a resource id, type and name, and orders resources by type.
 * Parceling chains to the parent, so a parcel carries six values: the three parent fields first,
 * then resourceId, resourceType and resourceName.
 */
package com.velrono.data.server.cspro.entity;

import android.os.Parcel;

public class CSProResource extends CSProKnowledge implements  Comparable<CSProResource> {


    /**
     * 1-视频
     */
    public static final int RESOURCE_TYPE_VIDEO = 1;
    /**
     * These type constants are plain ints; resourceType is never checked against them.
     */
    public static final int RESOURCE_TYPE_MATERIAL = 2;
    public static final int RESOURCE_TYPE_HOMEWORK = 3;
    public static final int RESOURCE_TYPE_WEIKE = 4;
    public static final int RESOURCE_TYPE_ASSIST_MATERIAL = 5;

    private int resourceId;
    private int resourceType;
    private String resourceName;

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * Orders by resourceType ascending and nothing else. A video (1) sorts before homework (3),
     * two items of the same type compare as 0 whatever their ids, and a null argument yields 1.
     */
    @Override
    public int compareTo(CSProResource resource) {
        if (resource != null) {
            return this.resourceType < resource.resourceType ? -1 : (this.resourceType == resource.resourceType ? 0 : 1);
        }
        return 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first because the Parcel constructor calls super(in) before reading its
        // own fields, so both sides meet the values in the same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resourceId);
        dest.writeInt(this.resourceType);
        dest.writeString(this.resourceName);
    }

    public CSProResource() {
    }

    protected CSProResource(Parcel in) {
        super(in);
        this.resourceId = in.readInt();
        this.resourceType = in.readInt();
        this.resourceName = in.readString();
    }

    /**
     * Hides the parent CREATOR, so unparceling through this class yields CSProResource objects
     * that keep the extra fields.
     */
    public static final Creator<CSProResource> CREATOR = new Creator<CSProResource>() {
        @Override
        public CSProResource createFromParcel(Parcel source) {
            return new CSProResource(source);
        }

        @Override
        public CSProResource[] newArray(int size) {
            return new CSProResource[size];
        }
    };
}
