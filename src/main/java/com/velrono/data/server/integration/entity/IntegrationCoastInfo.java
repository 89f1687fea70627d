/*
 * Serializable credit record holding its creation time, credit as text, event name and type.
 */
package com.velrono.data.server.integration.entity;

import java.io.Serializable;

public class IntegrationCoastInfo implements Serializable {
    public long createDate;
    public String credit;
    public String eventName;
    public int type;
}
