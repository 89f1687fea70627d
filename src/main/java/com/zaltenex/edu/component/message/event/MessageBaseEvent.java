/*
 * Declares an empty BaseMarker subtype that adds no fields or behaviour.
 */
package com.zaltenex.edu.component.message.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class MessageBaseEvent extends BaseMarker {
}
