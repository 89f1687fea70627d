package com.zaltenex.newclass.studycenter.homework.model;

import com.velrono.data.server.entity.Homework;

import java.io.Serializable;

/**
 * Serializable snapshot of one homework attempt. Homework must also be Serializable for this to
 * serialize.
 */
public class HomeworkAnswerState implements Serializable {
    public Homework homework;
    public boolean flagged;
    /** Set once the attempt is submitted and its analysis is shown. */
    public boolean finished = false;
    public boolean submitted = false;
    public long lastSavedTime;

    public int status;
    public long totalTime;
    public int correctCount;
    public int wrongCount;
    public int blankCount;
    /** The homework's question type (Homework.qType). */
    public int questionIndex;

    public int chapterId;
    public int courseId;
    public long recentShowParagraphId;
    public int goodsId = -1;
    public int studyType;
    public long targetId;
}
