/*
 * Describes a chapter as a serializable tree: the chapter holds its title, finish flag, counts and
 * a list of parts. Each part points to a task pair of complete and count, and to a paper pair of
 * paper_num and status. Every field is public except the part's finishCount, which is reached
 * through its getter and setter.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;
import java.util.List;

public class CSWeiKeChapterBean implements Serializable {
    public int chapter_id;
    /**
     * complete and count are boxed, so they stay null when not set, unlike the int counts of a
     * part's task.
     */
    public Integer complete;
    public Integer count;
    public int is_finished;
    public List<CSWeiKeChapterBean.CSWeiKeChapterPartBean> part;
    public String title;

    public static class CSWeiKeChapterPaperInfoBean implements Serializable {
        public int paper_num;
        public int status;
    }

    public static class CSWeiKeChapterPartBean implements Serializable {
        public int is_finished;
        public Integer order;
        public CSWeiKeChapterPaperInfoBean paper;
        public Integer part_id;
        public CSWeiKeChapterPartInfoBean task;
        public String title;
        /**
         * finishCount is kept as a String, not a number, and is separate from is_finished.
         */
        private String finishCount;

        public String getFinishCount() {
            return finishCount;
        }

        public void setFinishCount(String finishCount) {
            this.finishCount = finishCount;
        }
    }

    public static class CSWeiKeChapterPartInfoBean implements Serializable {
        public int complete;
        public int count;
    }
}
