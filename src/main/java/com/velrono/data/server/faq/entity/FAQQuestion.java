/*
 * One question in a question list, as serializable data: category, course and lesson ids,
 * counters, status, title and a single nested answer. The nested QuestionAnswer and FAQContent
 * types are reused by FAQQuestionDetailInfo for its content and answer.
 */
package com.velrono.data.server.faq.entity;

import java.io.Serializable;
import java.util.List;

public class FAQQuestion implements Serializable {
    public int category_id;
    public String category_name;
    public int collection_num;
    public int course_id;
    public long created_time;
    public long id;
    public int is_frozen;
    public int lesson_id;
    /**
     * Holds one answer, not a list, so a question here carries at most one.
     */
    public QuestionAnswer question_answer;
    public int second_category;
    public String source;
    public int status;
    public String title;
    public int user_id;

    /** A question's (teacher's) answer. */
    public static class QuestionAnswer implements Serializable {
        public FAQContent content;
        public long created_time;
        public int haveLiked;
        public long id;
        public int is_best;
        public int is_read;
        public int like_num;
        public int user_id;
        public String user_name;
    }

    /** Text and image urls of a question or an answer. */
    public static class FAQContent implements Serializable {
        public String text;
        public List<String> images;
    }
}
