/*
 * Declares no fields itself; its nested LastLesson holds a lesson id, a title and a watch time.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class LastLearnLesson implements Serializable {

    public static class LastLesson implements Serializable {
        public int lesson_id;
        public String title;
        public int watchTime;
    }
}
