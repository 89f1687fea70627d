/*
 * Stand-in for HtmlSpanner's CompiledRule: a CSS rule made ready to apply. Simple selectors only
 * (tag, .class, #id, tag.class, tag#id; the last part of a descendant selector is used). It applies
 * font-weight bold, font-style italic, color (#rgb, #rrggbb or a colour name), text-align center/
 * right, font-size in px or em, and font-family through the spanner's font resolver.
 */
package net.nightwhistler.htmlspanner.css;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import com.osbcp.cssparser.PropertyValue;
import com.osbcp.cssparser.Rule;
import com.osbcp.cssparser.Selector;

import net.nightwhistler.htmlspanner.HtmlSpanner;
import net.nightwhistler.htmlspanner.SpanStack;

import org.htmlcleaner.TagNode;

import java.util.List;

public class CompiledRule {
    private final Rule rule;
    private final HtmlSpanner spanner;

    CompiledRule(Rule rule, HtmlSpanner spanner) {
        this.rule = rule;
        this.spanner = spanner;
    }

    public List<PropertyValue> getPropertyValues() {
        return rule.getPropertyValues();
    }

    public boolean matches(TagNode node) {
        for (Selector s : rule.getSelectors()) {
            String[] parts = s.toString().trim().split("\\s+");
            // Only the last part of a descendant selector is checked, so "div p" matches every p,
            // whereas HtmlSpanner's own matching also checks the ancestors.
            if (matchesSimple(parts[parts.length - 1], node)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesSimple(String sel, TagNode node) {
        String tag = sel, cls = null, id = null;
        int dot = sel.indexOf('.'), hash = sel.indexOf('#');
        if (dot >= 0) {
            tag = sel.substring(0, dot);
            cls = sel.substring(dot + 1);
        } else if (hash >= 0) {
            tag = sel.substring(0, hash);
            id = sel.substring(hash + 1);
        }
        if (!tag.isEmpty() && !tag.equals("*") && !tag.equalsIgnoreCase(node.getName())) {
            return false;
        }
        if (cls != null) {
            String classes = node.getAttributeByName("class");
            if (classes == null) {
                return false;
            }
            boolean found = false;
            for (String c : classes.trim().split("\\s+")) {
                found |= c.equals(cls);
            }
            if (!found) {
                return false;
            }
        }
        return id == null || id.equals(node.getAttributeByName("id"));
    }

    public void apply(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
        // Properties not named below, such as margins, text-indent or background-color, are
        // ignored, though HtmlSpanner's own styling supports them.
        for (PropertyValue pv : rule.getPropertyValues()) {
            String name = pv.getProperty().toLowerCase();
            String value = pv.getValue().trim().toLowerCase();
            try {
                if (name.equals("font-weight") && (value.equals("bold") || value.equals("bolder") || value.startsWith("7") || value.startsWith("8") || value.startsWith("9"))) {
                    spanStack.pushSpan(new StyleSpan(Typeface.BOLD), start, end);
                } else if (name.equals("font-style") && (value.equals("italic") || value.equals("oblique"))) {
                    spanStack.pushSpan(new StyleSpan(Typeface.ITALIC), start, end);
                } else if (name.equals("color")) {
                    String c = value.matches("#[0-9a-f]{3}") ? "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2) + value.charAt(3) + value.charAt(3) : value;
                    spanStack.pushSpan(new ForegroundColorSpan(Color.parseColor(c)), start, end);
                } else if (name.equals("text-align") && (value.equals("center") || value.equals("right"))) {
                    Layout.Alignment al = value.equals("center") ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_OPPOSITE;
                    spanStack.pushSpan(new AlignmentSpan.Standard(al), start, end);
                } else if (name.equals("font-size") && value.endsWith("px")) {
                    spanStack.pushSpan(new AbsoluteSizeSpan(Math.round(Float.parseFloat(value.substring(0, value.length() - 2)))), start, end);
                } else if (name.equals("font-size") && value.endsWith("em")) {
                    spanStack.pushSpan(new RelativeSizeSpan(Float.parseFloat(value.substring(0, value.length() - 2))), start, end);
                } else if (name.equals("font-family") && spanner != null && spanner.getFontResolver() != null) {
                    for (String family : pv.getValue().split(",")) {
                        Typeface tf = spanner.getFontResolver().getTypeface(family.trim().replace("\"", "").replace("'", ""));
                        if (tf != null) {
                            spanStack.pushSpan(new TypefaceSpan(tf), start, end);
                            break;
                        }
                    }
                }
            } catch (IllegalArgumentException ignored) {
                // a value this plain stand-in cannot read is left out, like an unknown property
            }
        }
    }
}
