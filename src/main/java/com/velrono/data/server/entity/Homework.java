/*
 * Models a homework question: its ids, categories, raw content with parsed html elements, linked
 * knowledge points, a video and a list of topics. Each topic holds its options, analysis, answer
 * option, timing, answer details and the user's answer. Each option holds its own content and
 * parsed elements. Content is kept twice, as a String and as HtmlElement lists, and nothing here
 * keeps the two in step.
 */
package com.velrono.data.server.entity;

import com.app.utils.htmlparser.HtmlElement;
import java.io.Serializable;
import java.util.List;

public class Homework implements Serializable {
    public int categoryId;
    public String content;
    public List<HtmlElement> contentHtmlElements;
    public int firstCategory;
    public long id;
    public List<QuestionKnowledge> knowledges;
    public int qType;
    public int secondCategory;
    public List<Homework.Topic> topicList;
    public HomeworkVideo video;

    public static class HomeworkVideo implements Serializable {
        public String name;
        public String url;
    }

    public static class Option implements Serializable {
        public String content;
        public List<HtmlElement> contentHtmlElements;
        public long id;
        public String seq;
        /**
         * tid is a long kept on each option next to the option's own id.
         */
        public long tid;
    }

    public static class Topic implements Serializable {
        public List<HtmlElement> analysisHtmlElements;
        public String analysisText;
        public AnswerDetail answerDetail;
        public String answerOption;
        public String content;
        public List<HtmlElement> contentHtmlElements;
        /**
         * A topic carries id, dbId and an int qId as three separate identifiers.
         */
        public long dbId;
        /**
         * startTime and endTime are longs whose unit this class does not fix.
         */
        public long endTime;
        public long id;
        public List<Homework.Option> optionList;
        public int qId;
        public int qtype;
        public QuestionAnswerDetail questionAnswerDetail;
        public int seq;
        public long startTime;
        public HomeworkAnswer userAnswer;
    }
}
