/*
 * One review: author name and face url, star rating, content, reply, and creation date as a long.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class EvaluateBean implements Serializable {
    public String content;
    public long createDate;
    public String faceUrl;
    public String replyContent;
    public int star;
    public String userName;
}
