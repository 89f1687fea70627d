/*
 * Holds one row of the course-relation table, tying a course id and name to a category id, a goods
 * id and a courseDownloadType code. DBCourseRelationDao stores and loads these rows.
 * convertDBCourseToCourse turns a stored row into the server-side Course model once the caller
 * supplies the matching Category.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBCOURSE_RELATION" (greenDAO).
 */
public class DBCourseRelation {

    private Long id;
    private Integer categoryId;
    private Integer courseDownloadType;
    private Integer courseId;
    private String courseName;
    private Integer goodsId;

    public DBCourseRelation() {
    }

    public DBCourseRelation(Long id) {
        this.id = id;
    }

    public DBCourseRelation(Long id, Integer categoryId, Integer courseDownloadType, Integer courseId, String courseName, Integer goodsId) {
        this.id = id;
        this.categoryId = categoryId;
        this.courseDownloadType = courseDownloadType;
        this.courseId = courseId;
        this.courseName = courseName;
        this.goodsId = goodsId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getCourseDownloadType() {
        return courseDownloadType;
    }

    public void setCourseDownloadType(Integer courseDownloadType) {
        this.courseDownloadType = courseDownloadType;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public Integer getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Integer goodsId) {
        this.goodsId = goodsId;
    }

    /** The course of this relation, placed under its category (season) and that category's parent. */
    public com.velrono.data.server.entity.Course convertDBCourseToCourse(
            com.velrono.data.server.entity.Category category, String parentCategoryName) {
        com.velrono.data.server.entity.Course course = new com.velrono.data.server.entity.Course();
        // A null stored course id becomes 0. For example, a row with courseId null gives course_id
        // 0, and a row with 42 gives 42.
        course.course_id = courseId != null ? courseId : 0;
        course.name = courseName;
        // category must be non-null. Its id and name become the course's category, and this row's
        // own categoryId field is not consulted.
        course.category_id = category.id;
        course.category_name = category.name;
        course.second_category = category.parent_id;
        // The parent name comes from the argument and is not looked up, so the caller must pass
        // the name that belongs to category.parent_id.
        course.second_category_name = parentCategoryName;
        return course;
    }
}
