/*
 * Carries one ShareContent, built by the share dialog, through the event bus to whichever
 * subscriber performs the actual share.
 */
package com.zaltenex.edu.module.share.event;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.ghost.thirdsdk.share.ShareContent;

public class ShareInfoEvent extends BaseMarker {
    private ShareContent shareInfo;

    public ShareInfoEvent(ShareContent shareInfo) {
        this.shareInfo = shareInfo;
    }

    public ShareContent getShareInfo() {
        return shareInfo;
    }
}
