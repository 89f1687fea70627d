/*
 * Stand-in for HtmlSpanner: HTML to Spannable. htmlcleaner builds the tree; the walk appends the
 * text of content nodes (whitespace collapsed when setStripExtraWhiteSpace(true) is set) and hands
 * each tag to the handler registered for its name: beforeChildren, then its children (unless the
 * handler renders them itself), then handleTagNode with the range its children produced. Spans the
 * handlers push are set when the walk ends. Built-in handlers: p, div, h1-h6 (headings larger and
 * bold), br, b/strong, i/em, u, sup/sub, center, blockquote, li; style and script are skipped. The
 * walk stops early when the cancellation callback says so. CSS rules registered on the span stack
 * (a stylesheet link) style each tag walked after them.
 */
package net.nightwhistler.htmlspanner;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

import net.nightwhistler.htmlspanner.css.CompiledRule;

import org.htmlcleaner.ContentNode;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Renders only the tags registered below; any other tag, such as a, img, span, ul or pre, just has
 * its children walked, where HtmlSpanner has handlers of its own for these.
 */
public class HtmlSpanner {
    public interface CancellationCallback {
        boolean isCancelled();
    }

    private final Map<String, TagNodeHandler> handlers = new HashMap<>();
    private boolean stripExtraWhiteSpace;
    private FontResolver fontResolver;

    public HtmlSpanner() {
        float[] heading = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f};
        for (int i = 0; i < 6; i++) {
            final float size = heading[i];
            registerHandler("h" + (i + 1), new BlockHandler() {
                @Override
                void style(int start, int end, SpanStack stack) {
                    stack.pushSpan(new RelativeSizeSpan(size), start, end);
                    stack.pushSpan(new StyleSpan(Typeface.BOLD), start, end);
                }
            });
        }
        registerHandler("p", new BlockHandler());
        registerHandler("div", new BlockHandler());
        registerHandler("li", new BlockHandler() {
            @Override
            public void beforeChildren(TagNode node, SpannableStringBuilder builder, SpanStack spanStack) {
                appendNewLine(builder);
                builder.append("\u2022 ");
            }
        });
        registerHandler("blockquote", new BlockHandler() {
            @Override
            void style(int start, int end, SpanStack stack) {
                stack.pushSpan(new LeadingMarginSpan.Standard(30), start, end);
            }
        });
        registerHandler("center", new BlockHandler() {
            @Override
            void style(int start, int end, SpanStack stack) {
                stack.pushSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), start, end);
            }
        });
        registerHandler("br", new TagNodeHandler() {
            @Override
            public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
                builder.append('\n');
            }
        });
        registerHandler("b", new SpanHandler(Typeface.BOLD));
        registerHandler("strong", new SpanHandler(Typeface.BOLD));
        registerHandler("i", new SpanHandler(Typeface.ITALIC));
        registerHandler("em", new SpanHandler(Typeface.ITALIC));
        registerHandler("u", new SpanHandler(-1));
        registerHandler("sup", new SpanHandler(-2));
        registerHandler("sub", new SpanHandler(-3));
        TagNodeHandler skip = new TagNodeHandler() {
            @Override
            public boolean rendersContent() {
                return true;
            }

            @Override
            public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
            }
        };
        // Style elements are skipped here, so their CSS is never read, whereas HtmlSpanner parses
        // a style element into rules that it applies to the tags after it.
        registerHandler("style", skip);
        registerHandler("script", skip);
    }

    /** Whether runs of whitespace in the text collapse to one space. */
    public void setStripExtraWhiteSpace(boolean strip) {
        stripExtraWhiteSpace = strip;
    }

    public void setFontResolver(FontResolver resolver) {
        fontResolver = resolver;
    }

    public FontResolver getFontResolver() {
        return fontResolver;
    }

    public void registerHandler(String tagName, TagNodeHandler handler) {
        handlers.put(tagName, handler);
        if (handler != null) {
            handler.setSpanner(this);
        }
    }

    public TagNodeHandler getHandlerFor(String tagName) {
        return handlers.get(tagName);
    }

    public Spannable fromHtml(String html, CancellationCallback callback) {
        return fromTagNode(new HtmlCleaner().clean(html == null ? "" : html), callback);
    }

    public Spannable fromHtml(InputStream in, CancellationCallback callback) throws IOException {
        return fromTagNode(new HtmlCleaner().clean(new InputStreamReader(in, StandardCharsets.UTF_8)), callback);
    }

    public Spannable fromTagNode(TagNode root, CancellationCallback callback) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpanStack stack = new SpanStack();
        walk(root, builder, stack, callback);
        stack.applySpans(builder);
        return builder;
    }

    private boolean walk(TagNode node, SpannableStringBuilder builder, SpanStack stack, CancellationCallback callback) {
        for (Object child : node.getChildren()) {
            if (callback != null && callback.isCancelled()) {
                return false;
            }
            if (child instanceof ContentNode) {
                String text = ((ContentNode) child).getContent().toString();
                if (stripExtraWhiteSpace) {
                    text = text.replaceAll("[ \\t\\r\\n\\f]+", " ");
                    if (text.startsWith(" ") && (builder.length() == 0 || Character.isWhitespace(builder.charAt(builder.length() - 1)))) {
                        text = text.substring(1);
                    }
                }
                builder.append(text);
            } else if (child instanceof TagNode) {
                TagNode tag = (TagNode) child;
                TagNodeHandler handler = handlers.get(tag.getName());
                int start = builder.length();
                if (handler != null) {
                    handler.beforeChildren(tag, builder, stack);
                }
                if (handler == null || !handler.rendersContent()) {
                    if (!walk(tag, builder, stack, callback)) {
                        return false;
                    }
                }
                if (handler != null) {
                    handler.handleTagNode(tag, builder, start, builder.length(), stack);
                }
                // Only rules registered on the stack are matched here, and a tag's own style
                // attribute is never read, where HtmlSpanner also applies inline styles.
                for (CompiledRule rule : new java.util.ArrayList<>(stack.getRules())) {
                    if (rule.matches(tag)) {
                        rule.apply(tag, builder, start, builder.length(), stack);
                    }
                }
            }
        }
        return true;
    }

    /** A block: starts and ends on its own line, and styles its range. */
    private static class BlockHandler extends TagNodeHandler {
        @Override
        public void beforeChildren(TagNode node, SpannableStringBuilder builder, SpanStack spanStack) {
            appendNewLine(builder);
        }

        @Override
        public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
            style(start, end, spanStack);
            appendNewLine(builder);
        }

        void style(int start, int end, SpanStack stack) {
        }
    }

    /** An inline style over the range: a Typeface style, or -1 underline, -2 superscript, -3 subscript. */
    private static class SpanHandler extends TagNodeHandler {
        private final int kind;

        SpanHandler(int kind) {
            this.kind = kind;
        }

        @Override
        public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
            Object span = kind == -1 ? new UnderlineSpan() : kind == -2 ? new SuperscriptSpan()
                    : kind == -3 ? new SubscriptSpan() : new StyleSpan(kind);
            spanStack.pushSpan(span, start, end);
        }
    }
}
