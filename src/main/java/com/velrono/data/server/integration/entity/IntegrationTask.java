/*
 * Serializable credit task holding credit, category id, finish and unclaimed counts, status, and a
 * limit kept as text.
 */
package com.velrono.data.server.integration.entity;

import java.io.Serializable;

public class IntegrationTask implements Serializable {
    public int credit;
    public int creditCategoryId;
    public String description;
    public int finishCount;
    public int id;
    public String limit;
    public String name;
    public int status;
    public int unclaimedCount;
}
