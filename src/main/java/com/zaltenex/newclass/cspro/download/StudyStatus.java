/*
 * Four study states: basic subjects complete or not, and evaluation records present or empty.
 */
package com.zaltenex.newclass.cspro.download;

public enum StudyStatus {
    /**
     * 基础科目完成
     */
    STATUS_BASIC_COMPLETE,

    /**
     * 基础科目未完成
     */
    STATUS_BASIC_NO_COMPLETE,

    STATUS_EVALUATE_NO_EMPTY,

    STATUS_EVALUATE_EMPTY
}
