package com.zaltenex.newclass.videov1.model;

import com.velrono.data.db.entity.DBLesson;

import java.io.Serializable;

/**
 * One entry of the player's play list. type 1: a lesson of the course list, 2: the lesson of a
 * check point, 3: a WeiKe (micro lesson); lesson is set for types 1 and 2, weiKeItem for type 3.
 */
public class PlaylistItem implements Serializable {
    public int type;
    public DBLesson lesson;
    public WeiKeItem weiKeItem;
    public boolean selected;
}
