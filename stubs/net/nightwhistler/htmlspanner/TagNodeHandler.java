/*
 * Stand-in for HtmlSpanner's TagNodeHandler: renders one kind of tag. beforeChildren runs before
 * the tag's children are walked, handleTagNode after, with the text range they produced. A
 * handler whose rendersContent() is true walks nothing below it: it renders its content itself.
 */
package net.nightwhistler.htmlspanner;

import android.text.SpannableStringBuilder;

import org.htmlcleaner.TagNode;

public abstract class TagNodeHandler {
    private HtmlSpanner spanner;

    public void setSpanner(HtmlSpanner spanner) {
        this.spanner = spanner;
    }

    public HtmlSpanner getSpanner() {
        return spanner;
    }

    public boolean rendersContent() {
        return false;
    }

    public void beforeChildren(TagNode node, SpannableStringBuilder builder, SpanStack spanStack) {
    }

    public abstract void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack);

    /** Ends the text with a line break unless it already ends with one (or is empty). */
    protected static void appendNewLine(SpannableStringBuilder builder) {
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
            builder.append('\n');
        }
    }
}
