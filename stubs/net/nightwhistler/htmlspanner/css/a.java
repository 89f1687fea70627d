/*
 * Stand-in for HtmlSpanner's compiled-rule base (the callers' obfuscated "css.a"): whether a rule
 * applies to a tag, and the spans it puts on the tag's text.
 */
package net.nightwhistler.htmlspanner.css;

import android.text.SpannableStringBuilder;

import net.nightwhistler.htmlspanner.SpanStack;

import org.htmlcleaner.TagNode;

public abstract class a {
    public abstract boolean matches(TagNode node);

    public abstract void apply(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack);
}
