/*
 * Carries one URL string that BrowserPresenter forwards to the view for a confirm-before-open
 * prompt.
 */
package com.zaltenex.edu.module.broswer.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class OpenUrlEvent extends BaseMarker {
    private String url;

    public OpenUrlEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
