/*
 * A plain-text payload. getText returns the text as stored, possibly null, while toString turns
 * null into "".
 */
package com.zaltenex.im.content;

public class TextMessageContent extends MessageContent {
    private final String text;

    public TextMessageContent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public ContentType getType() {
        return ContentType.TEXT;
    }

    @Override
    public String toString() {
        return text == null ? "" : text;
    }
}
