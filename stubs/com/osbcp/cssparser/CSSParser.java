/*
 * Stand-in for cssparser's CSSParser: splits a stylesheet into rules. Comments are dropped;
 * each "selectors { declarations }" block gives a Rule whose selectors are split on commas and
 * whose declarations are split on ';' and the first ':'. An unclosed block is an error.
 */
package com.osbcp.cssparser;

import java.util.ArrayList;
import java.util.List;

public final class CSSParser {
    private CSSParser() {
    }

    public static List<Rule> parse(String css) throws Exception {
        List<Rule> rules = new ArrayList<>();
        if (css == null) {
            return rules;
        }
        String text = css.replaceAll("(?s)/\\*.*?\\*/", "");
        int pos = 0;
        while (true) {
            int open = text.indexOf('{', pos);
            if (open < 0) {
                if (!text.substring(pos).trim().isEmpty() && text.indexOf('}', pos) >= 0) {
                    throw new Exception("CSS: '}' without '{' at " + pos);
                }
                break;
            }
            int close = text.indexOf('}', open);
            if (close < 0) {
                throw new Exception("CSS: block opened at " + open + " is not closed");
            }
            String head = text.substring(pos, open).trim();
            // skip @charset / @import statements that end with ';' before this block
            int semi = head.lastIndexOf(';');
            if (semi >= 0) {
                head = head.substring(semi + 1).trim();
            }
            Rule rule = new Rule();
            for (String s : head.split(",")) {
                if (!s.trim().isEmpty()) {
                    rule.getSelectors().add(new Selector(s.trim()));
                }
            }
            for (String decl : text.substring(open + 1, close).split(";")) {
                int colon = decl.indexOf(':');
                if (colon > 0) {
                    String name = decl.substring(0, colon).trim();
                    String value = decl.substring(colon + 1).trim();
                    if (!name.isEmpty()) {
                        rule.getPropertyValues().add(new PropertyValue(name, value));
                    }
                }
            }
            rules.add(rule);
            pos = close + 1;
        }
        return rules;
    }
}
