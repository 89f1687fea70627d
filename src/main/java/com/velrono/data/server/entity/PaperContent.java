package com.velrono.data.server.entity;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class PaperContent implements Serializable {
    public String paper_info;
    public Object question_list;

    public static class PaperVideo implements Serializable {
        public int id;
        public String name;
        public String sdurl;
    }

    public static class QuestionList implements Serializable {

        public static class QuestionGroup implements Serializable {
            public Collection<? extends Long> question_id_list;
        }
    }
}
