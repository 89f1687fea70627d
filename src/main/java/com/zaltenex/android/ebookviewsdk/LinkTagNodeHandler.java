/*
 * For a link element with an href that is typed text/css or has rel stylesheet, asks the
 * ITextLoader for that stylesheet's compiled rules and registers each one on the SpanStack.
 */
package com.zaltenex.android.ebookviewsdk;

import android.text.SpannableStringBuilder;

import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.TagNodeHandler;
import net.nightwhistler.htmlspanner.css.CompiledRule;

import org.htmlcleaner.TagNode;

/**
 * Handles "link" tags: a linked stylesheet is read through the loader and its rules style the
 * rest of the chapter.
 */
public class LinkTagNodeHandler extends TagNodeHandler {

    private ITextLoader textLoader;

    public LinkTagNodeHandler(ITextLoader textLoader) {
        this.textLoader = textLoader;
    }

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
        String type = node.getAttributeByName("type");
        String href = node.getAttributeByName("href");
        // Either test is enough, but a link with no href is always ignored. rel is compared
        // case-insensitively, type is not.
        if (href == null || !("text/css".equals(type) || "stylesheet".equalsIgnoreCase(node.getAttributeByName("rel")))) {
            return;
        }
        for (CompiledRule rule : textLoader.getCSSRules(href)) {
            spanStack.registerCompiledRule(rule);
        }
    }
}
