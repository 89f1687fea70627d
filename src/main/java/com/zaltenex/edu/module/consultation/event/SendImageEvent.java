/*
 * Carries a list of image paths from a tab module to whoever sends images. The presenter handles
 * it only for the Consultation module, and the compress flag picks Compressor's size limits.
 */
package com.zaltenex.edu.module.consultation.event;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.edu.component.tabs.type.TabType;

import java.util.List;

public class SendImageEvent extends BaseMarker {
    private TabType module;
    private List<String> images;
    private boolean compress;

    public SendImageEvent(TabType module, List<String> images, boolean compress) {
        this.module = module;
        this.images = images;
        this.compress = compress;
    }

    public TabType getModule() {
        return module;
    }

    public List<String> getImages() {
        return images;
    }

    public boolean isCompress() {
        return compress;
    }
}
