/*
 * Turns a chapter into page strings for BookView and tracks the page being shown. loadText
 * measures the offsets, then swaps text and offsets together under the lock. updateGUI takes a
 * snapshot of that pair, cuts the text at each offset and shows the page that holds
 * storedPosition. storedPosition is set by setPosition, setPageNum and chapter changes, and a
 * negative value means the last page. setBookView and setLayoutBuilder must be called before any
 * text is loaded.
 */
package com.zaltenex.android.ebookviewsdk;

import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a chapter into pages of fixed text offsets: the text is laid out at the width of the
 * page and a new page starts at the first line that no longer fits its height. The position is a
 * character offset in the chapter; a negative position means the last page.
 */
public class FixedPagesStrategy implements PageChangeStrategy {

    private BookView bookView;
    private StaticLayoutBuilder layoutBuilder;

    private Spanned text;
    /**
     * Page start offsets in ascending order, beginning at 0; the list is only ever replaced, never
     * edited in place.
     */
    private List<Integer> pageOffsets = new ArrayList<>();
    private int pageNum;
    private int storedPosition;

    public void setLayoutBuilder(StaticLayoutBuilder layoutBuilder) {
        this.layoutBuilder = layoutBuilder;
    }

    @Override
    public void setBookView(BookView bookView) {
        this.bookView = bookView;
    }

    public List<Integer> getPageOffsets() {
        return new ArrayList<>(pageOffsets);
    }

    /**
     * Offsets where the pages of text start. With useTextSize the text is measured at textSize
     * (pixels) instead of the size the page views show.
     */
    public List<Integer> calculatePageOffsets(Spannable text, boolean useTextSize, float textSize) {
        List<Integer> offsets = new ArrayList<>();
        if (text == null) {
            return offsets;
        }
        offsets.add(0);
        // This is the drawable area inside the padding. Before the view has a size it is zero or
        // less, and the whole chapter then stays one page starting at 0.
        int width = bookView.getWidth() - bookView.getPaddingLeft() - bookView.getPaddingRight();
        int height = bookView.getHeight() - bookView.getPaddingTop() - bookView.getPaddingBottom();
        if (text.length() == 0 || width <= 0 || height <= 0) {
            return offsets;
        }

        TextPaint paint = new TextPaint(bookView.getInnerView().getPaint());
        if (useTextSize) {
            paint.setTextSize(textSize);
        }
        Layout layout = layoutBuilder.createLayout(text, paint, width, bookView.getLineSpacing());

        int pageTop = 0;
        for (int line = 0; line < layout.getLineCount(); line++) {
            if (layout.getLineBottom(line) - pageTop > height && layout.getLineTop(line) > pageTop) {
                pageTop = layout.getLineTop(line);
                offsets.add(layout.getLineStart(line));
            }
        }
        return offsets;
    }

    @Override
    public void loadText(Spannable text) {
        // Layout runs outside the lock, and only the swap is synchronized, so updateGUI never
        // pairs new text with old offsets.
        List<Integer> offsets = calculatePageOffsets(text, false, 0);
        synchronized (this) {
            this.text = text;
            this.pageOffsets = offsets;
        }
    }

    @Override
    public Spanned getText() {
        return text;
    }

    @Override
    public void clearText() {
        text = null;
        pageOffsets = new ArrayList<>();
        bookView.clearPageTexts();
    }

    @Override
    public void updateGUI() {
        List<CharSequence> pages = new ArrayList<>();
        List<Integer> offsets;
        Spanned current;
        synchronized (this) {
            offsets = pageOffsets;
            current = text;
        }
        if (current == null) {
            bookView.setPageTexts(pages);
            return;
        }
        for (int i = 0; i < offsets.size(); i++) {
            int end = i + 1 < offsets.size() ? offsets.get(i + 1) : current.length();
            pages.add(current.subSequence(offsets.get(i), end));
        }
        bookView.setPageTexts(pages);

        int page = pageForPosition(storedPosition);
        pageNum = page;
        bookView.setCurrentItem(page, false);
    }

    /**
     * Returns the last page whose start is at or before the position. Example: offsets 0, 500,
     * 1000 and position 700 give page 1. With no offsets the result is page 0.
     */
    private int pageForPosition(int position) {
        if (position < 0) {
            return Math.max(pageOffsets.size() - 1, 0);
        }
        int page = 0;
        for (int i = 0; i < pageOffsets.size(); i++) {
            if (pageOffsets.get(i) <= position) {
                page = i;
            }
        }
        return page;
    }

    @Override
    public void updatePosition() {
        if (text == null) {
            return;
        }
        // Keeps the current character offset across re-pagination, so the reader stays on the page
        // that holds it. Plain Spanned text is wrapped because loadText takes a Spannable.
        storedPosition = getProgressPosition();
        loadText((Spannable) (text instanceof Spannable ? text : new android.text.SpannableString(text)));
        updateGUI();
    }

    @Override
    public void setPosition(int position) {
        storedPosition = position;
    }

    @Override
    public int getProgressPosition() {
        // A pending last-page request reports the last page's start offset.
        if (storedPosition < 0 && text != null) {
            return pageOffsets.isEmpty() ? 0 : pageOffsets.get(pageOffsets.size() - 1);
        }
        return storedPosition;
    }

    @Override
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
        if (pageNum >= 0 && pageNum < pageOffsets.size()) {
            storedPosition = pageOffsets.get(pageNum);
        }
    }

    @Override
    public void pageDown() {
        if (pageNum + 1 < pageOffsets.size()) {
            bookView.setCurrentItem(pageNum + 1);
        } else if (bookView.getPageSpine() != null && bookView.getPageSpine().navigateForward()) {
            clearText();
            storedPosition = 0;
            bookView.loadBook();
        }
    }

    @Override
    public void pageUp() {
        if (pageNum > 0) {
            bookView.setCurrentItem(pageNum - 1);
        } else if (bookView.getPageSpine() != null && bookView.getPageSpine().navigateBack()) {
            clearText();
            // Going back a chapter opens it on its last page.
            storedPosition = -1;
            bookView.loadBook();
        }
    }

    @Override
    public boolean isAtEnd() {
        // With no offsets the bound is -1, so this is true for every page number.
        return pageNum >= pageOffsets.size() - 1;
    }
}
