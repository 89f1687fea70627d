/*
 * Lists the three tab kinds carried by the tab holder and wrapper types.
 */
package com.zaltenex.edu.component.tabs.type;

public enum TabType {

    /** 课堂讨论 */
    Discuss,
    /** 在线咨询 */
    Consultation,
    /** 老师信息 */
    TeacherInfo
}
