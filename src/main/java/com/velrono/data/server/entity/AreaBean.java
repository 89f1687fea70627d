/*
 * Serializable pair of a public int id and a String name.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class AreaBean implements Serializable {
    public int id;
    public String name;
}
