package com.zaltenex.edu.module.teacherappraise.event;

/**
 * 评价提交事件
 */
public class AppraiseSuccessEvent {
}
