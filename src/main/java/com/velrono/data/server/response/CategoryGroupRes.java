/*
 * Response describing categories in two shapes: a list of groups, each an int id and a name, and a
 * map from string keys to lists of named categories, each of which holds a list of units. Units
 * carry their own int groupId, the same type as a group's id. Every nested class is serializable
 * and keeps private fields behind getters and setters.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CategoryGroupRes extends BaseRes {
    /**
     * A public field read directly, while the nested beans hide their fields behind accessors.
     */
    public CategoryGroupDataBean data;

    public static class CategoryGroupDataBean implements Serializable {
        /**
         * Stays null until set; its order is whatever the setter or response supplied.
         */
        private List<GroupCategoryBean> groupCategoryList;
        /**
         * Keyed by String while group ids are ints, so nothing here ties a key to a
         * GroupCategoryBean; any match has to be made by the caller.
         */
        private Map<String, List<NormalCategoryListBean>> normalCategoryList;

        public List<GroupCategoryBean> getGroupCategoryList() {
            return groupCategoryList;
        }

        public void setGroupCategoryList(List<GroupCategoryBean> groupCategoryList) {
            this.groupCategoryList = groupCategoryList;
        }

        public Map<String, List<NormalCategoryListBean>> getNormalCategoryList() {
            return normalCategoryList;
        }

        public void setNormalCategoryList(Map<String, List<NormalCategoryListBean>> normalCategoryList) {
            this.normalCategoryList = normalCategoryList;
        }

        public static class GroupCategoryBean implements Serializable {
            private int groupId;
            private String groupName;

            public int getGroupId() {
                return groupId;
            }

            public void setGroupId(int groupId) {
                this.groupId = groupId;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }
        }

        public static class NormalCategoryListBean implements Serializable {
            private String name;
            /**
             * Written with the fully qualified nested name, yet it is the same UnitListBean
             * declared below.
             */
            private List<CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean.UnitListBean> unitList;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean.UnitListBean> getUnitList() {
                return unitList;
            }

            public void setUnitList(List<CategoryGroupRes.CategoryGroupDataBean.NormalCategoryListBean.UnitListBean> unitList) {
                this.unitList = unitList;
            }

            /**
             * Serializable unit holding a category id and name, a group id and its own name.
             */
            public static class UnitListBean implements Serializable {
                private int categoryId;
                private String categoryName;
                /**
                 * Same int type as GroupCategoryBean.groupId, which lets the two be compared
                 * directly.
                 */
                private int groupId;
                private String name;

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

                /**
                 * Returns the same name field as getName, typed as CharSequence; there is no
                 * matching setter, so setName changes both.
                 */
                public CharSequence getDisplayName() {
                    return name;
                }

                public int getGroupId() {
                    return groupId;
                }

                public void setGroupId(int groupId) {
                    this.groupId = groupId;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
