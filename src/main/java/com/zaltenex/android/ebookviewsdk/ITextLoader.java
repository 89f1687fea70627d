/*
 * Declares the loader behind book text: it prepares a book for reading, turns chapters chosen by
 * file name, index or ChapterRequest into Spannable text through an HtmlSpanner with a
 * cancellation callback, caches images and books, serves CSS as text and compiled rules, and
 * accepts extra tag handlers and a link-click listener.
 */
package com.zaltenex.android.ebookviewsdk;

import android.graphics.drawable.Drawable;
import android.text.Spannable;

import java.util.List;

import net.nightwhistler.htmlspanner.HtmlSpanner;
import net.nightwhistler.htmlspanner.TagNodeHandler;
import net.nightwhistler.htmlspanner.css.CompiledRule;

public interface ITextLoader {

    void setFontResolver(FontResolver fontResolver);

    void setHtmlSpanner(HtmlSpanner htmlSpanner);

    BookIndexHolder initBook(String filename);

    Spannable getText(String fileName, HtmlSpanner.CancellationCallback cancellationCallback);

    /**
     * @param cid index
     * @return 获取文本
     */
    Spannable getText(int cid, HtmlSpanner.CancellationCallback cancellationCallback);

    void clearCache();

    void storeImageInCache(String url, Drawable drawable);

    void setLinkCallBack(LinkTagHandler.OnLinkClickListener linkCallBack);

    String getCssString(String cssName);

    List<? extends CompiledRule> getCSSRules(String cssName);

    boolean hasCachedBook(String fromFile);

    String getTextByFileName(String fileName);

    Drawable getCachedImage(String url);

    boolean hasCachedImage(String url);

    void registerTagNodeHandler(String tagName, TagNodeHandler handler);

    Spannable getText(ChapterRequest chapterRequest, HtmlSpanner.CancellationCallback cancellationCallback);

    /**
     * Same as the overload above plus the isCssChanged flag, which tells the loader whether CSS
     * changed for this request.
     */
    Spannable getText(ChapterRequest chapterRequest, HtmlSpanner.CancellationCallback cancellationCallback, boolean isCssChanged);
}
