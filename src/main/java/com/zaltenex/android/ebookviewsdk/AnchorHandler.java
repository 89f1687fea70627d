/*
 * Wraps another tag handler so that each handled tag carrying an id attribute is reported through
 * AnchorCallback with the start offset of its text in the builder; all rendering work is then
 * passed to the wrapped handler unchanged.
 */
package com.zaltenex.android.ebookviewsdk;

import android.text.SpannableStringBuilder;

import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.TagNode;

public class AnchorHandler extends TagNodeHandler {

    public interface AnchorCallback {
        void registerAnchor(String anchor, int position);
    }

    private TagNodeHandler delegate;
    private AnchorCallback anchorCallback;

    public AnchorHandler(TagNodeHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void beforeChildren(TagNode node, SpannableStringBuilder builder, SpanStack spanStack) {
        delegate.beforeChildren(node, builder, spanStack);
    }

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
        String id = node.getAttributeByName("id");
        // Registration happens before delegating, and only when both the id and the callback are
        // non-null.
        if (id != null && anchorCallback != null) {
            anchorCallback.registerAnchor(id, start);
        }

        delegate.handleTagNode(node, builder, start, end, spanStack);
    }
}
