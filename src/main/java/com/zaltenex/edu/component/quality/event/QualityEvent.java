/*
 * Marker event with no payload, so only its type carries meaning to subscribers.
 */
package com.zaltenex.edu.component.quality.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class QualityEvent extends BaseMarker {

    public QualityEvent() {
    }
}
