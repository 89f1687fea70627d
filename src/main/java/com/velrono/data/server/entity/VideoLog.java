/*
 * Serializable summary holding a title, an all-time total and a weekly total.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class VideoLog implements Serializable {
    public long all_time;
    public String title;
    public int week_time;
}
