/*
 * Holds one keyword string and nothing else.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class HotKeyword implements Serializable {
    public String keyword;
}
