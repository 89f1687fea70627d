/*
 * Serializable class with no fields, so it carries no data of its own.
 */
package com.velrono.data.server.liveinfo.entity;

import java.io.Serializable;

public class ShareLiveCircleModelBean implements Serializable {
}
