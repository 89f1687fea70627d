/*
 * Stand-in for the htmlparser's HtmlElement: one piece of a parsed HTML text, either
 * type "text" with its value, or type "image" with its url.
 */
package com.app.utils.htmlparser;

public class HtmlElement {
    public String type;
    public String value;
    public String url;

    public HtmlElement(String type, String value, String url) {
        this.type = type;
        this.value = value;
        this.url = url;
    }

    @Override
    public String toString() {
        return "image".equals(type) ? "image:" + url : "text:" + value;
    }
}
