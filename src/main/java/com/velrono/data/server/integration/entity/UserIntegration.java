/*
 * Serializable credit state of one user: credit, daily task credit, daily upper value, unclaimed
 * credit, status and uid.
 */
package com.velrono.data.server.integration.entity;

import java.io.Serializable;

public class UserIntegration implements Serializable {
    public int credit;
    public int dailyTaskCredit;
    public int dailyUpper;
    public int status;
    public String uid;
    public int unclaimedCredit;
}
