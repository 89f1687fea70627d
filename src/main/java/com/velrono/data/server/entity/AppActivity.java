/*
 * Serializable record of three public Strings: a name, a pic value and a url.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class AppActivity implements Serializable {
    public String name;
    public String pic;
    public String url;
}
