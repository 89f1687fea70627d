/*
 * One answer to a topic: the topic and question ids, with the answer as a list of strings.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;
import java.util.List;

public class HomeworkAnswer implements Serializable {
    public List<String> answer;
    public int questionId;
    public long topicId;
}
