/*
 * Stand-in for HtmlSpanner's font resolver: the typeface for a CSS font-family name, or null.
 */
package net.nightwhistler.htmlspanner;

import android.graphics.Typeface;

public interface FontResolver {
    Typeface getTypeface(String fontFamily);
}
