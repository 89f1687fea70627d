package com.velrono.data.server.faq.entity;

import java.io.Serializable;

public class FAQQuestion implements Serializable {
    public int category_id;
    public String category_name;
    public int collection_num;
    public int course_id;
    public long created_time;
    public long id;
    public int is_frozen;
    public int lesson_id;
    public String question_answer;
    public int second_category;
    public String source;
    public int status;
    public String title;
    public int user_id;
}
