/*
 * Field-less event whose posting asks SharePresenter to open the share dialog.
 */
package com.zaltenex.edu.module.share.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class ShareShowEvent extends BaseMarker {

    public ShareShowEvent() {
    }
}
