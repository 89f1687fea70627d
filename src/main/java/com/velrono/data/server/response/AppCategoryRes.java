/*
 * Response listing course categories; the list is reached through getData, and each
 * CourseCategoryBean keeps private fields behind getter and setter pairs, so callers read and
 * write only through those methods.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;
import java.util.List;

public class AppCategoryRes extends BaseRes {
    /**
     * Stays null until set, so callers see null rather than an empty list when nothing was
     * supplied.
     */
    private List<CourseCategoryBean> data;

    public List<CourseCategoryBean> getData() {
        return data;
    }

    public void setData(List<CourseCategoryBean> data) {
        this.data = data;
    }

    /**
     * Serializable category with five text fields, one boolean and one int.
     */
    public static class CourseCategoryBean implements Serializable {
        /**
         * Read through isAll, the JavaBeans getter form for a boolean, and false until set.
         */
        private boolean all;
        private String iconName;
        private String image;
        private String name;
        /**
         * Kept as free text; this class does not check its value.
         */
        private String recommendationMethod;
        /**
         * The only int field here, and 0 until set.
         */
        private int secondCategory;

        public boolean isAll() {
            return all;
        }

        public void setAll(boolean all) {
            this.all = all;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRecommendationMethod() {
            return recommendationMethod;
        }

        public void setRecommendationMethod(String recommendationMethod) {
            this.recommendationMethod = recommendationMethod;
        }

        public int getSecondCategory() {
            return secondCategory;
        }

        public void setSecondCategory(int secondCategory) {
            this.secondCategory = secondCategory;
        }
    }
}
