/*
 * A resource's id and name with an int unlock flag.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class StageSercetResource implements Serializable {
    public int id;
    public int isUnlock;
    public String name;
}
