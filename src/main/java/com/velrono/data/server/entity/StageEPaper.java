/*
 * A paper entry with its ids and name, and int finished and unlock flags.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class StageEPaper implements Serializable {
    public int id;
    public int is_finished;
    public int is_unlock;
    public String name;
    public int paper_id;
}
