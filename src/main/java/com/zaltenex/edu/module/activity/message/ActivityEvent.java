/*
 * Declares an event type that carries no data of its own, extending BaseMarker.
 */
package com.zaltenex.edu.module.activity.message;

import com.zaltenex.edu.base.event.BaseMarker;

public class ActivityEvent extends BaseMarker {

}
