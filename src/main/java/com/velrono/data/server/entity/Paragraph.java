/*
 * A paragraph's boxed id, which may be null, and its int point.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class Paragraph implements Serializable {
    public Integer id;
    public int point;
}
