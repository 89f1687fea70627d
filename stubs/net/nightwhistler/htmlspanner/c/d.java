/*
 * Stand-in for HtmlSpanner's centring span (the callers' obfuscated "c.d"): centres the
 * paragraph it covers.
 */
package net.nightwhistler.htmlspanner.c;

import android.text.Layout;
import android.text.style.AlignmentSpan;

public class d implements AlignmentSpan {
    @Override
    public Layout.Alignment getAlignment() {
        return Layout.Alignment.ALIGN_CENTER;
    }
}
