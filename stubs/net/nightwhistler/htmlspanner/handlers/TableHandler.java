/*
 * Stand-in for HtmlSpanner's TableHandler: renders a table as text, one line per row with its
 * cells' text separated by " | ", at the text size setTextSize sets (pixels; 0 keeps the
 * surrounding size).
 */
package net.nightwhistler.htmlspanner.handlers;

import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.TagNodeHandler;

import org.htmlcleaner.TagNode;

import java.util.ArrayList;
import java.util.List;

public class TableHandler extends TagNodeHandler {
    private float textSize;

    public void setTextSize(float size) {
        textSize = size;
    }

    @Override
    public boolean rendersContent() {
        return true;
    }

    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
        appendNewLine(builder);
        int tableStart = builder.length();
        List<TagNode> rows = new ArrayList<>();
        collectRows(node, rows);
        // In this stub each row becomes plain text, with its cells joined by " | ". HtmlSpanner's
        // TableHandler instead draws each row as an image, with the cells laid out in columns.
        for (TagNode row : rows) {
            StringBuilder line = new StringBuilder();
            for (TagNode cell : row.getChildTags()) {
                String n = cell.getName();
                if ("td".equalsIgnoreCase(n) || "th".equalsIgnoreCase(n)) {
                    if (line.length() > 0) {
                        line.append(" | ");
                    }
                    line.append(cell.getText().toString().replaceAll("\\s+", " ").trim());
                }
            }
            builder.append(line).append('\n');
        }
        if (textSize > 0) {
            spanStack.pushSpan(new AbsoluteSizeSpan((int) textSize), tableStart, builder.length());
        }
    }

    private static void collectRows(TagNode node, List<TagNode> rows) {
        for (TagNode child : node.getChildTags()) {
            if ("tr".equalsIgnoreCase(child.getName())) {
                rows.add(child);
            } else if (!"table".equalsIgnoreCase(child.getName())) {
                collectRows(child, rows);
            }
        }
    }
}
