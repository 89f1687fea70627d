package com.zaltenex.android.ebookviewsdk;

import android.text.Spannable;
import android.text.Spanned;

/**
 * How a chapter's text is split into the pages that BookView shows, and how the reader moves
 * through them.
 */
public interface PageChangeStrategy {

    void setBookView(BookView bookView);

    void loadText(Spannable text);

    Spanned getText();

    void clearText();

    void updateGUI();

    void updatePosition();

    void setPosition(int position);

    int getProgressPosition();

    void setPageNum(int pageNum);

    void pageDown();

    void pageUp();

    boolean isAtEnd();
}
