/*
 * Event type with no fields, so only its type carries meaning to subscribers.
 */
package com.zaltenex.edu.module.miccontrol.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class MicControlEvent extends BaseMarker {
}
