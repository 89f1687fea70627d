/*
 * Serializable category node with its id, name and parent id.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class Category implements Serializable {
    public int id;
    public String name;
    public int parent_id;
}
