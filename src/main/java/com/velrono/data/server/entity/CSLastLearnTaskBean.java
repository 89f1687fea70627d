/*
 * Plain serializable holder for one task's phase, unit, weike and task ids, with its title, type
 * and unit name.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class CSLastLearnTaskBean implements Serializable {
    public int phaseId;
    public int taskId;
    public String title;
    public String type;
    public int unitId;
    public String unitName;
    public int weikeId;
}
