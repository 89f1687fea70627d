/*
 * Copies the course, knowledge, lesson and task ids and the title out of a server WeiKe entry into
 * plain serializable fields once, at construction; later changes to the source entry are not seen
 * here.
 */
package com.zaltenex.newclass.videov1.model;

import com.velrono.data.server.entity.CheckPointLessonWeiKeTask;

import java.io.Serializable;

/**
 * A WeiKe (micro lesson) of a check point in the play list.
 */
public class WeiKeItem implements Serializable {
    public int courseId;
    public int knowledgeId;
    public int lessonId;
    public int taskId;
    public String title;

    public WeiKeItem(CheckPointLessonWeiKeTask.CheckPointLessonTaskWeiKe weiKe) {
        this.courseId = weiKe.course_id;
        this.knowledgeId = weiKe.knowledge_id;
        this.lessonId = weiKe.lesson_id;
        this.taskId = weiKe.task_id;
        this.title = weiKe.title;
    }
}
