/*
 * Parses a reply with a course header and its list of new lessons; each lesson decides on its own
 * whether its video may be played.
 */
package com.velrono.data.server.response;

import com.google.gson.annotations.SerializedName;
import com.lorlanex.android.platform.server.BaseRes;

import java.util.List;

public class NewLessonListRes extends BaseRes {

    public CourseListBean data;

    public static class CourseListBean {

        public CourseBean course;

        /**
         * The JSON key "new" is a Java keyword, so the field needs an explicit name mapping.
         */
        @SerializedName("new")
        public List<NewLessonBean> lessonList;


        public static class CourseBean {

            public String name;

            public int second_category;

            public int category_id;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getSecond_category() {
                return second_category;
            }

            public void setSecond_category(int second_category) {
                this.second_category = second_category;
            }

            public int getCategory_id() {
                return category_id;
            }

            public void setCategory_id(int category_id) {
                this.category_id = category_id;
            }
        }

        public static class NewLessonBean {

            /**
             * Unannotated fields are matched to JSON keys by their exact names, so renaming any
             * field here or in CourseBean breaks parsing.
             */
            public int status;

            public long publish_date;

            public String title;

            public int order;

            public boolean everWathch;

            public String download_url;

            public String pak_url;

            public String hd_url;

            public String sd_url;

            public String md_url;

            public int lesson_id;

            /**
             * 观看权限，非0可以看
             */
            public int can_watch;

            public int can_download;

            /**
             * 是否可以预习
             */
            public int is_prestudy;

            /**
             * 单课学习进度
             */
            public int study_progress;

            public int is_prelisten;

            /**
             * Element types are not fixed, so Gson fills these lists with generic values such as
             * maps, strings and doubles.
             */
            public List<?> drafts;

            public List<?> questions;

            public List<?> paragraphs;

            /**
             * Needs status 1 and then either watch permission or prestudy; status 1 with can_watch
             * 0 and is_prestudy 1 gives true, any other status gives false, and is_prelisten plays
             * no part.
             */
            public boolean canWathVideo() {
                return status == 1 && (can_watch != 0 || is_prestudy != 0);
            }
        }
    }
}
