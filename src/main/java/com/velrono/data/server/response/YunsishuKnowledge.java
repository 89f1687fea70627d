/*
 * Serializable pair of an int knowWell and a String title.
 */
package com.velrono.data.server.response;

import java.io.Serializable;

public class YunsishuKnowledge implements Serializable {
    public int knowWell;
    public String title;
}
