/*
 * Carries one chapter's index entry and its EPUB resource to a loader's getText.
 */
package com.zaltenex.android.ebookviewsdk;

import nl.siegmann.epublib.domain.Resource;

public class ChapterRequest {
    public BookIndexInfo.BookContent content;
    public Resource resource;
}
