/*
 * Stand-in for HtmlSpanner's node wrapper (the callers' obfuscated "htmlspanner.b", renamed b_2
 * beside the package "b"): hands a d_2 handler the span stack of the walk.
 */
package net.nightwhistler.htmlspanner;

public class b_2 {
    private final SpanStack spanStack;

    public b_2(SpanStack spanStack) {
        this.spanStack = spanStack;
    }

    public SpanStack getSpanStack() {
        return spanStack;
    }
}
