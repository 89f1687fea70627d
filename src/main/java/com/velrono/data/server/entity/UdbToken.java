/*
 * Holds one string, yyuid, and nothing else.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class UdbToken implements Serializable {
    public String yyuid;
}
