/*
 * Describes a paper's content in two parts. Paper info holds a type, an answer time and an
 * optional video. The question list is split into groups. Each group holds only the ids of its
 * questions, so question bodies are not part of this structure.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;
import java.util.List;

public class PaperContent implements Serializable {
    public PaperInfo paper_info;
    public QuestionList question_list;

    public static class PaperInfo implements Serializable {
        public int type;
        /**
         * answer_time is a plain int whose unit this class does not fix.
         */
        public int answer_time;
        public PaperVideo video;
    }

    public static class PaperVideo implements Serializable {
        public int id;
        public String name;
        public String sdurl;
    }

    public static class QuestionList implements Serializable {
        public List<QuestionGroup> group_list;

        public static class QuestionGroup implements Serializable {
            public List<Long> question_id_list;
        }
    }
}
