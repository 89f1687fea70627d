/*
 * Carries one video log entry as public fields on a BaseEntity subclass, read and written directly
 * with no accessors.
 */
package com.velrono.data.server.cspro.entity;

import com.lorlanex.android.platform.server.base.BaseEntity;
import java.io.Serializable;

public class CSProVideoDPLog extends BaseEntity implements Serializable {
    public int categoryId;
    public int length;
    public long position;
    public long resourceId;
    public int resourceType;
    /**
     * A boxed Float, unlike the primitive fields around it, so it can be null when unset.
     */
    public Float speed;
    public long startPosition;
    public long startTime;
    public int status;
    public int type;
    public int videoLength;
}
