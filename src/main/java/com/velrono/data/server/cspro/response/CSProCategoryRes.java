/*
 * Wraps a list of category entries on top of BaseRes. Each CSProCategory pairs a first-level id
 * and name with a second-level id and name, plus a separate alias-or-name string and a hasSchedule
 * flag. All accessors store and return fields unchanged, and the list setter keeps the caller's
 * reference.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;
import java.util.List;

public class CSProCategoryRes extends BaseRes {
    private List<CSProCategoryRes.CSProCategory> data;

    public List<CSProCategoryRes.CSProCategory> getData() {
        return data;
    }

    public void setData(List<CSProCategoryRes.CSProCategory> data) {
        this.data = data;
    }

    /**
     * Static nested and serializable, so entries can be created and passed on without an enclosing
     * response object.
     */
    public static class CSProCategory implements Serializable {
        /**
         * Kept apart from categoryName; nothing here fills one from the other, so each must be set
         * on its own.
         */
        private String categoryAliasOrName;
        private int categoryId;
        private String categoryName;
        /**
         * Read through isHasSchedule, the bean getter form for a boolean; false until set.
         */
        private boolean hasSchedule;
        private int secondCategoryId;
        private String secondCategoryName;

        public String getCategoryAliasOrName() {
            return categoryAliasOrName;
        }

        public void setCategoryAliasOrName(String categoryAliasOrName) {
            this.categoryAliasOrName = categoryAliasOrName;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public boolean isHasSchedule() {
            return hasSchedule;
        }

        public void setHasSchedule(boolean hasSchedule) {
            this.hasSchedule = hasSchedule;
        }

        public int getSecondCategoryId() {
            return secondCategoryId;
        }

        public void setSecondCategoryId(int secondCategoryId) {
            this.secondCategoryId = secondCategoryId;
        }

        public String getSecondCategoryName() {
            return secondCategoryName;
        }

        public void setSecondCategoryName(String secondCategoryName) {
            this.secondCategoryName = secondCategoryName;
        }
    }
}
