/*
 * Pairs one calendar day, kept as a string, with its task status.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class DateCalendarPrivateTask implements Serializable {
    public int taskDayStatus;
    public String taskDayTime;
}
