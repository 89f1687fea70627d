/*
 * Serializable spec option with id, name, alias and an int canExchange flag.
 */
package com.velrono.data.server.integration.entity;

import java.io.Serializable;

public class IntegrationGoodsMultiSpecBean implements Serializable {
    public String alias;
    public int canExchange;
    public int id;
    public String name;
}
