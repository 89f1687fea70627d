/*
 * Event carrying one chat message text in a public, mutable content field.
 */
package com.zaltenex.edu.module.activity.message;

import com.zaltenex.edu.base.event.BaseMarker;

public class ChatMessageEvent extends BaseMarker {
    public String content;
    public ChatMessageEvent(String content) {
        this.content = content;
    }
}
