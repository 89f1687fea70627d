/*
 * Holds one nullable Long id for a DBQUESTION row, which stays null until an insert assigns it.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBQUESTION" (greenDAO).
 */
public class DBQuestion {

    private Long id;

    public DBQuestion() {
    }

    public DBQuestion(Long id) {
        this.id = id;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
