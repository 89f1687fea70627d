/*
 * Serializable pair of public Strings: a path and a url.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class Banner implements Serializable {
    public String path;
    public String url;
}
