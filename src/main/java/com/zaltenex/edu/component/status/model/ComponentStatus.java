package com.zaltenex.edu.component.status.model;

/**
 * 课程流程中各组件的状态
 */
public enum ComponentStatus {
    /**
     * 未知状态
     */
    None,
    /**
     * 上课前
     */
    Before,
    /**
     * 上课中
     */
    On,
    /**
     * 下课后
     */
    After
}
