/*
 * Stand-in for HtmlSpanner's CSSCompiler: makes a parsed CSS rule ready to apply.
 */
package net.nightwhistler.htmlspanner.css;

import com.osbcp.cssparser.Rule;

import net.nightwhistler.htmlspanner.HtmlSpanner;

public final class CSSCompiler {
    private CSSCompiler() {
    }

    public static CompiledRule compile(Rule rule, HtmlSpanner spanner) {
        return new CompiledRule(rule, spanner);
    }
}
