/*
 * Stand-in for HtmlSpanner's SpanStack: spans that handlers push while the tree is walked; they
 * are set on the text once the walk is done, so that outer spans end up below inner ones.
 */
package net.nightwhistler.htmlspanner;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import net.nightwhistler.htmlspanner.css.CompiledRule;

import java.util.ArrayList;
import java.util.List;

public class SpanStack {
    private final List<Object[]> pending = new ArrayList<>();
    private final List<CompiledRule> rules = new ArrayList<>();

    /** A CSS rule that applies to every tag walked after it is registered. */
    public void registerCompiledRule(CompiledRule rule) {
        if (rule != null) {
            rules.add(rule);
        }
    }

    public List<CompiledRule> getRules() {
        return rules;
    }

    public void pushSpan(Object span, int start, int end) {
        if (span != null && end > start) {
            pending.add(new Object[] {span, start, end});
        }
    }

    public void applySpans(SpannableStringBuilder builder) {
        for (int i = pending.size() - 1; i >= 0; i--) {
            Object[] p = pending.get(i);
            int end = Math.min((Integer) p[2], builder.length());
            int start = Math.min((Integer) p[1], end);
            if (end > start) {
                builder.setSpan(p[0], start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        pending.clear();
    }
}
