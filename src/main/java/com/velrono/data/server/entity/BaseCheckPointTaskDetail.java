package com.velrono.data.server.entity;

import java.io.Serializable;

/**
 * What every task of a check-point unit carries: id, type (0 lesson, 2 paper), title, remark,
 * number, and the learner's status (2 finished), score and star.
 */
public class BaseCheckPointTaskDetail implements Serializable {
    public int task_id;
    public int type;
    public String title;
    public String remark;
    public String number;
    public int status;
    public float score;
    public int star;
}
