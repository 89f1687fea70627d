package com.zaltenex.newclass.download.bean;

/**
 * A unit of a downloaded cloud-school phase: type 1 is a unit of tasks, 2 a weike.
 */
public class DownloadedUnitItem {
    public int id;
    public String name;
    public int type;

    public DownloadedUnitItem(int id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }
}
