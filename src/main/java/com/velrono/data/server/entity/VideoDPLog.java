/*
 * Serializable video playback record extending the platform BaseEntity. It holds lesson and goods
 * ids, length, start and current positions, start time, status and several integer type codes.
 */
package com.velrono.data.server.entity;

import com.lorlanex.android.platform.server.base.BaseEntity;
import java.io.Serializable;

public class VideoDPLog extends BaseEntity implements Serializable {
    public String classes;
    public int goods_id;
    public long length;
    public int lessonId;
    public long position;
    public long startPosition;
    public long startTime;
    public int status;
    public int tutorType;
    public int type;
    public int video_src;
}
