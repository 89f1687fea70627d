/*
 * Plain Serializable record of a comment: text, reply text, star count, user name, face image URL
 * and creation time.
 */
package com.velrono.data.server.discover.entity;

import java.io.Serializable;

public class AuthorComment implements Serializable {
    public String content;
    public long createDate;
    public String faceUrl;
    public String replyContent;
    public int star;
    public String userName;
}
