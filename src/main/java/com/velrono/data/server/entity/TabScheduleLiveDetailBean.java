/*
 * Holds only a live detail's title.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class TabScheduleLiveDetailBean implements Serializable {
    public String title;
}
