/*
 * Puts a ClickableSpan over the range of each a element that has an href. A click forwards that
 * href, unchanged and with any anchor, to the listener given at construction. Links without an
 * href get no span, and a null listener makes clicks do nothing.
 */
package com.zaltenex.android.ebookviewsdk;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;

import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.TagNode;

/**
 * Handles "a" tags: the text of a link with an href becomes clickable and a click reports the href.
 */
public class LinkTagHandler extends TagNodeHandler {

    public interface OnLinkClickListener {
        void onLinkClicked(String url);
    }

    private OnLinkClickListener listener;

    public LinkTagHandler(OnLinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
        final String href = node.getAttributeByName("href");
        if (href == null) {
            return;
        }
        spanStack.pushSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onLinkClicked(href);
                }
            }
        }, start, end);
    }
}
