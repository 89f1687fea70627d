/*
 * Numbered section kinds; each constant carries a fixed int from 1 to 4 that getValue returns.
 */
package com.zaltenex.newclass.cspro.download;

public enum SectionType {
    /**
     * 基础科目
     */
    TYPE_BASIC(1),

    /**
     * 学习偏好
     */
    TYPE_STUDY_PREFERENCE(2),

    TYPE_STUDY_STYLE(3),

    TYPE_BASIC_SUBJCET(4);

    private int value;

    SectionType (int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
