/*
 * Serializable message with a long id, title, body and a ctime held as int.
 */
package com.velrono.data.server.msgcenter;

import java.io.Serializable;

public class HQMessage implements Serializable {
    public long id;
    public String body;
    public int ctime;
    public String title;
}
