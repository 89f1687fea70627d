/*
 * Stand-in for HtmlSpanner's wrapped-handler base (the callers' obfuscated "htmlspanner.d", renamed
 * d_2): a handler whose subclasses render a tag in a(node, builder, start, end, wrapper).
 */
package net.nightwhistler.htmlspanner;

import android.text.SpannableStringBuilder;

import org.htmlcleaner.TagNode;

public abstract class d_2 extends TagNodeHandler {
    public abstract void a(TagNode node, SpannableStringBuilder builder, int start, int end, b_2 wrapper);

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
        a(node, builder, start, end, new b_2(spanStack));
    }
}
