/*
 * One play log: lesson id and status, plus boxed goods, product, length and video duration that
 * may be null.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class RecordSynPlayLogBean implements Serializable {
    public Integer goodsId;
    public Long length;
    public int lessonId;
    public Integer productId;
    public int status;
    public Long videoDuration;
}
