/*
 * Stand-in for the htmlparser's HtmlParser: turns an HTML text into a flat list of text and
 * image elements in document order, through htmlcleaner. Text runs become "text" elements
 * (whitespace inside a run collapsed to single spaces); <img> becomes an "image" element with its
 * src; <br> and the end of a block element (p, div, li, tr, h1-h6) give a "\n" text element.
 */
package com.app.utils.htmlparser;

import org.htmlcleaner.ContentNode;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HtmlParser {
    private static final Set<String> BLOCKS = new HashSet<>(Arrays.asList(
            "p", "div", "li", "tr", "h1", "h2", "h3", "h4", "h5", "h6", "table", "ul", "ol"));

    public static List<HtmlElement> parse(String html) {
        List<HtmlElement> out = new ArrayList<>();
        if (html == null || html.isEmpty()) {
            return out;
        }
        TagNode root = new HtmlCleaner().clean(html);
        walk(root, out);
        return out;
    }

    private static void walk(TagNode node, List<HtmlElement> out) {
        for (Object child : node.getChildren()) {
            if (child instanceof ContentNode) {
                String text = ((ContentNode) child).getContent().toString().replaceAll("[ \\t\\r\\n\\f]+", " ");
                if (!text.trim().isEmpty()) {
                    out.add(new HtmlElement("text", text, null));
                }
            } else if (child instanceof TagNode) {
                TagNode tag = (TagNode) child;
                String name = tag.getName() == null ? "" : tag.getName().toLowerCase();
                if (name.equals("img")) {
                    String src = tag.getAttributeByName("src");
                    if (src != null && !src.isEmpty()) {
                        out.add(new HtmlElement("image", null, src));
                    }
                } else if (name.equals("br")) {
                    out.add(new HtmlElement("text", "\n", null));
                } else if (!name.equals("script") && !name.equals("style")) {
                    walk(tag, out);
                    if (BLOCKS.contains(name)) {
                        out.add(new HtmlElement("text", "\n", null));
                    }
                }
            }
        }
    }
}
