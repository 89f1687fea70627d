/*
 * Carries the page address that the appraisal view loads into its dialog.
 */
package com.zaltenex.edu.module.teacherappraise.event;

/**
 * 显示评价页面的事件
 */

public class AppraiseUrlEvent {

    private String url;

    public AppraiseUrlEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
