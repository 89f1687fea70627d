/*
 * Full detail of one question, carried by FAQQuestionDetailInfoRes, as serializable data. It
 * reuses FAQQuestion's content and answer types.
 */
package com.velrono.data.server.faq.entity;

import java.io.Serializable;
import java.util.List;

public class FAQQuestionDetailInfo implements Serializable {
    public int category_id;
    public String category_name;
    public int chapter_id;
    public int collection_num;
    public FAQQuestion.FAQContent content;
    public int course_id;
    public long created_time;
    /**
     * A list of integer goods ids kept alongside the single goods_id field.
     */
    public List<Integer> goodIds_by_lessonId_and_uid;
    public int goods_id;
    public int have_collected;
    public long id;
    public boolean isExpired;
    public int is_complained;
    public int is_frozen;
    public int knowledge_id;
    public String knowledge_name;
    public int lesson_id;
    /**
     * A recursive list of this same type, so each entry can carry its own nested list.
     */
    public List<FAQQuestionDetailInfo> question_again_list;
    public FAQQuestion.QuestionAnswer question_answer;
    public long question_id;
    public int second_category;
    public String second_category_name;
    public String source;
    public int status;
    public int teach_book_id;
    public String title;
    public int user_id;
    public String user_name;
}
