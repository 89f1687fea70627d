/*
 * An answer as a string, the last answer, and answers typed only as Object, so users must cast it.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class QuestionAnswerDetail implements Serializable {
    public String answerStr;
    public Object answers;
    public String last_answer;
}
