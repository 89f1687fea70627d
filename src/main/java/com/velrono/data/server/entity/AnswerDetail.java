/*
 * Serializable record of one answered question: the answer strings, an int isRight and four int
 * ids.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;
import java.util.List;

public class AnswerDetail implements Serializable {
    public List<String> answer;
    public int isRight;
    public int questionId;
    public int topicId;
    public int userHomeworkId;
}
