/*
 * Serializable pair of a second-level category's int id and its name.
 */
package com.velrono.data.server.integration.entity;

import java.io.Serializable;

public class IntegrationCategoryEntity implements Serializable {
    public int secondCategoryId;
    public String secondCategoryName;
}
