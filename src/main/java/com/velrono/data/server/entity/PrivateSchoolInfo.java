/*
 * A class entry with its second category, sign status, start time and an isChecked flag.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class PrivateSchoolInfo implements Serializable {
    public String classes;
    public boolean isChecked;
    public int secondCategory;
    public int signStatus;
    public long startTime;
}
