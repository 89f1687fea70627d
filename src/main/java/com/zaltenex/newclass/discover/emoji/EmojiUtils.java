package com.zaltenex.newclass.discover.emoji;

import java.util.ArrayList;

/**
 * The emoji panel's pages. The set is the Unicode emoticons block (U+1F600 to U+1F64F); a page
 * holds 20 emojis, which with the delete cell fill three rows of the seven-column grid.
 */
public class EmojiUtils {
    private static final int FIRST_CODE_POINT = 0x1F600;
    private static final int LAST_CODE_POINT = 0x1F64F;
    private static final int PAGE_SIZE = 20;

    public static ArrayList<ArrayList<Emoji>> getEmojiPages() {
        ArrayList<ArrayList<Emoji>> pages = new ArrayList<>();
        ArrayList<Emoji> page = null;
        for (int code = FIRST_CODE_POINT; code <= LAST_CODE_POINT; code++) {
            if (page == null || page.size() == PAGE_SIZE) {
                page = new ArrayList<>();
                pages.add(page);
            }
            page.add(Emoji.createArray(code));
        }
        return pages;
    }
}
