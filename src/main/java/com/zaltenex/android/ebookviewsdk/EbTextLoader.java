/*
 * Loader that reads books through the EbookSDK held by EBookSDKController instead of parsing the
 * file itself. initBook asks the controller to open the file and parse its index. Chapters and
 * stylesheets are then fetched by resource id as bytes and decoded with the platform default
 * charset. Chapters are cached in spannableCache by their real resource id.
 * EBookSDKController.init must have run before initBook.
 */
package com.zaltenex.android.ebookviewsdk;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;

import com.zaltenex.ebook.EbookSDK;

import net.nightwhistler.htmlspanner.HtmlSpanner;

public class EbTextLoader extends AbsTextLoader {

    private EbookSDK sdk;

    public EbTextLoader() {
        init();
    }

    @Override
    public BookIndexHolder initBook(String filePath) {
        if (TextUtils.isEmpty(filePath))
            throw new IllegalArgumentException("filePath error!");
        if (hasCachedBook(filePath)) return bookIndex;
        sdk = EBookSDKController.getInstance().getSdk();
        // The result code is not checked; success is judged by whether an index can be read
        // afterwards.
        EBookSDKController.getInstance().openBook(filePath);
        BookIndexInfo bookIndexInfo = EBookSDKController.getInstance().getBookIndexInfo();
        // On failure filePath and bookIndex keep their earlier values, whereas EPubTextLoader
        // clears them.
        if (bookIndexInfo == null) return null;
        this.filePath = filePath;
        bookIndex = new BookIndexHolder(bookIndexInfo);
        return bookIndex;
    }

    @Override
    public String getCssString(String resId) {
        // The id goes through BitmapFileUtils.extractValue before the lookup. Missing or empty
        // data gives null, which getCSSRules logs and treats as no rules.
        resId = BitmapFileUtils.extractValue(resId);
        Log.d("EbTextLoader", "getCssString: " + resId);
        byte[] data = EBookSDKController.getInstance().getResourceData(resId);
        if (data != null && data.length > 0) {
            return new String(data);
        }
        return null;
    }

    @Override
    public Spannable getText(int chapterIndex, HtmlSpanner.CancellationCallback callback) {
        // chapterIndex indexes the index's contents list and must be in range. initBook must have
        // succeeded, since bookIndex is read directly.
        BookIndexInfo.BookContent content = bookIndex.info.contents.get(chapterIndex);
        if (spannableCache.containsKey(content.getRealResId())) {
            return spannableCache.get(content.getRealResId());
        }
        byte[] data = EBookSDKController.getInstance().getResourceData(content.getRealResId());
        Spannable spannable = new SpannableString("");
        try {
            if (data != null && data.length > 0) {
                spannable = spanner.fromHtml(new String(data), callback);
                spannableCache.put(content.getRealResId(), spannable);
            }else {
                Log.w("EbTextLoader", "getText: null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannable;
    }

    @Override
    public Spannable getText(ChapterRequest request, HtmlSpanner.CancellationCallback callback) {
        return getText(request, callback, true);
    }

    @Override
    public Spannable getText(ChapterRequest request, HtmlSpanner.CancellationCallback callback, boolean isCache) {
        if (request == null)
            return null;
        // Only the index entry is used here; request.resource is not read.
        BookIndexInfo.BookContent content = request.content;
        String resId = content.getRealResId();
        if (spannableCache.containsKey(resId)) {
            return spannableCache.get(resId);
        }
        byte[] data = EBookSDKController.getInstance().getResourceData(resId);
        Spannable spannable = new SpannableString("");
        try {
            if (data != null && data.length > 0) {
                spannable = spanner.fromHtml(new String(data), callback);
                // With isCache false, the result is still looked up in the cache above but never
                // stored.
                if (isCache) {
                    spannableCache.put(resId, spannable);
                }
            }else {
                Log.w("EbTextLoader", "getText: null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannable;
    }
}
