/*
 * Shows an ebook in a ViewPager. A text loader is picked by the file extension, table and image
 * tag handlers are registered, and the book is opened into a PageSpine. The current section's
 * spanned text is loaded on an IO thread and handed to a fixed-pages strategy, and progress and
 * page numbers go to a listener. Page offsets for each section are worked out in the background
 * for one text size, cached as JSON in BookPreferences, and used to turn a character position into
 * a book-wide page number. Call setFilePath before attachView or setupInnerView, because the
 * loader choice reads the path, then call loadBook.
 */
package com.zaltenex.android.ebookviewsdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.nightwhistler.htmlspanner.HtmlSpanner;
import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.TagNodeHandler;
import net.nightwhistler.htmlspanner.handlers.TableHandler;
import net.nightwhistler.htmlspanner.spans.CenterSpan;

import nl.siegmann.epublib.domain.Resource;

import org.htmlcleaner.TagNode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BookView extends ViewPager implements LinkTagHandler.OnLinkClickListener, HtmlSpanner.CancellationCallback {

    /**
     * Optional; every place that calls it checks for null first, so the view works without a
     * listener.
     */
    private OnBookViewListener listener;

    /**
     * Kept from the constructor; the offset cache methods return early when it is null.
     */
    private Context context;

    /**
     * Chosen in setupInnerView; all text fetching and image caching go through it.
     */
    private ITextLoader textLoader;

    /**
     * Applied as padding on both sides, so scaleImageSize subtracts each margin twice from the
     * measured size.
     */
    private int horizontalMargin = 0;
    private int verticalMargin = 0;

    private int lineIndex = 0;

    /**
     * Holds the loaded section text and the reading position; null until setupInnerView, which is
     * why navigation methods check it.
     */
    private PageChangeStrategy pageStrategy;

    /**
     * Section index used to place a newly built spine and returned by getIndex while no spine
     * exists.
     */
    private int pendingIndex;

    /**
     * Built once per book in loadBook and null until the book opens.
     */
    private PageSpine pageSpine;

    private FontResolver fontResolver;

    private ResourceLoader resourceLoader;

    /**
     * Pixel size applied to every page view; it is also the key for cached offsets, and
     * notifyPageChanged reports only when offsets for this size are cached.
     */
    private float textSize = 49;

    /**
     * Keys are the text size as a string, so a size of 49f becomes "49.0"; IO threads read and
     * change this list.
     */
    private List<String> calculatingKeys = new ArrayList<>(); // 收录已经启动计算算法的key，防止重复计算


    protected List<AnchorHandler> anchorHandlers = new ArrayList<>();


    /**
     * Registered for "table" tags with its own fixed text size.
     */
    private TableHandler tableHandler;

    /**
     * One instance serves both "img" and "image" tags, created with forceReload false so cached
     * images are reused.
     */
    private ImageTagHandler imageHandler;

    /**
     * Result of initBook; null means the book could not be opened.
     */
    private BookIndexHolder openedBook;

    private String filePath;

    private PageAdapter pageAdapter;

    public BookView(Context context) {
        // Delegates with no attributes, so both constructors end in the same setup.
        this(context, null);
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only stores the context; the loader, adapter and strategy are built later in
        // setupInnerView.
        this.context = context;
    }

    public void setOnBookViewListener(OnBookViewListener listener) {
        this.listener = listener;
    }

    /**
     * The size is stored before setupInnerView so the inner view is created with it.
     */
    public void attachView(InnerView innerView, float textSize) {
        this.textSize = textSize;
        setupInnerView(innerView);
    }


    /**
     * Rebuilds the adapter, loader, tag handlers and page strategy from scratch; filePath must
     * already be set, or isEpubBook returns false and the non-EPUB loader is used.
     */
    public void setupInnerView(InnerView innerView) {
        this.pageAdapter = new PageAdapter();
        this.setAdapter(this.pageAdapter);

        this.innerView = innerView;
        this.innerView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        this.innerView.setBookView(this);


        // Files ending in "epub" get the EPUB loader; any other path, including null or empty,
        // gets EbTextLoader.
        if (isEpubBook()) {
            this.textLoader = new EPubTextLoader();
        } else {
            this.textLoader = new EbTextLoader();
        }

        tableHandler = new TableHandler();
        tableHandler.setTextSize(20.0F);
        textLoader.registerTagNodeHandler("table", tableHandler);


        this.imageHandler = new ImageTagHandler(false);

        this.textLoader.registerTagNodeHandler("img", this.imageHandler);
        this.textLoader.registerTagNodeHandler("image", this.imageHandler);

        // Links found while parsing call back into onLinkClicked.
        this.textLoader.setLinkCallBack(this);

        this.fontResolver = new FontResolver(this.textLoader, getContext());

        this.textLoader.setFontResolver(this.fontResolver);

        // The strategy gets a StaticLayoutBuilder for measuring pages and a back-reference to this
        // view for margins and size.
        FixedPagesStrategy pageStrategy = getFixedPagesStrategy();
        pageStrategy.setLayoutBuilder(new StaticLayoutBuilder());
        this.pageStrategy = pageStrategy;

        this.pageStrategy.setBookView(this);

        this.addOnPageChangeListener(pageChangeListener);

        // Wrapped as synchronized because calculatePageOffsets adds and removes keys from IO
        // threads.
        this.calculatingKeys = Collections.synchronizedList(calculatingKeys);
    }

    /**
     * Plain, case-sensitive suffix test: "book.epub" is true, "book.EPUB" is false.
     */
    private boolean isEpubBook() {
        return !TextUtils.isEmpty(filePath) && filePath.endsWith("epub");
    }

    private FixedPagesStrategy getFixedPagesStrategy() {
        return new FixedPagesStrategy();
    }

    /**
     * Drops the strategy's text and reloads the current section through loadBook.
     */
    public void resetText() {
        this.pageStrategy.clearText();

        loadBook();
    }

    private InnerView innerView;


    public TextView getInnerView() {
        return innerView;
    }

    public int getVerticalMargin() {
        return this.verticalMargin;
    }

    public int getHorizontalMargin() {
        return this.horizontalMargin;
    }

    /**
     * Margins apply equally to top and bottom; the strategy lays out again to match the new
     * padding when it exists.
     */
    public void setVerticalMargin(int verticalMargin) {
        this.verticalMargin = verticalMargin;
        this.setPadding(this.horizontalMargin, this.verticalMargin,
                this.horizontalMargin, this.verticalMargin);
        if (this.pageStrategy != null)
            this.pageStrategy.updatePosition();
    }

    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
        this.setPadding(this.horizontalMargin, this.verticalMargin,
                this.horizontalMargin, this.verticalMargin);
        if (this.pageStrategy != null)
            this.pageStrategy.updatePosition();
    }

    public PageSpine getPageSpine() {
        return this.pageSpine;
    }

    /**
     * Starts the offset calculation for the new size, which returns at once, then reloads the
     * section. The old position is read before clearText so the reader stays at the same character
     * offset.
     */
    public void recalculatePages(float textSize) {
        int oldPosition = this.pageStrategy.getProgressPosition();

        calculatePageNumbers(textSize);

        this.pageStrategy.clearText();
        this.pageStrategy.setPosition((int) oldPosition);
        this.loadBook();
    }

    /**
     * On the first call for a path it opens the book, reports its contents and builds the spine.
     * Every call then loads the current section asynchronously and starts a preload of the next
     * one.
     */
    public void loadBook() {

        // A book the loader has already cached skips opening and keeps the existing spine and
        // pendingIndex.
        if (!this.textLoader.hasCachedBook(this.filePath)) {
            this.openedBook = this.textLoader.initBook(this.filePath);
            if (openedBook == null) {
                if (listener != null) {
                    listener.onOpenError();
                }
                Log.w("BookView", "Init book: " + filePath + " fail");
                return;
            } else {
                if (listener != null) {
                    // Copies the contents into a fresh list so the listener gets an empty list,
                    // not null, when the book has no contents.
                    List<BookIndexInfo.BookContent> contents = new ArrayList<>();
                    if (openedBook.info.contents != null) {
                        contents.addAll(openedBook.info.contents);
                    }
                    listener.onOpenSuccess(contents);
                }
            }

            this.pageSpine = new PageSpine(this.openedBook);

            // Positions the new spine at the index set earlier through setIndex or openIndex.
            this.pageSpine.navigateByIndex(pendingIndex);

        }

        Observable<Boolean> currentPageLoader = buildCurrentPageLoader();

        // The inner subscribeOn moves the loading work to IO, while the outer one runs the
        // doOnSubscribe callback, and so onPreLoadText, on the main thread; results are observed
        // on the main thread.
        currentPageLoader.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (listener != null)
                            listener.onPreLoadText();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // 加载完成
                        if (listener != null) {
                            // Completion and error both end the loading state the same way, and
                            // the chapter title is sent only when a listener exists.
                            listener.onPostLoadText();
                            notifyChapterTitle();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onPostLoadText();
                            notifyChapterTitle();
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // 处理加载结果
                        pageStrategy.updateGUI();
                        // Runs after updateGUI, so the page report uses the newly loaded text.
                        notifyPageChanged();
                    }
                });

        // Runs at the same time as the current-section load rather than after it.
        preloadText();
    }

    /**
     * Assumes pageSpine exists; it is called only from loaders that run after the spine is built.
     */
    private void notifyChapterTitle() {

        if (listener != null)
            listener.onChapterTitleChange(this.pageSpine.getCurrentTitle());
    }


    /**
     * The cover uses its own request, and every other position uses the spine's current request.
     * Text is fetched on the subscribing thread, the strategy gets it, and the observable emits
     * true and then completes.
     */
    private Observable<Boolean> buildCurrentPageLoader() {
        return Observable.create(
                new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {

                        Spannable text;

                        if (pageSpine.isCover())
                            text = textLoader.getText(BookView.this.pageSpine.getCoverRequest(), BookView.this);
                        else
                            text = textLoader.getText(BookView.this.pageSpine.getCurrentRequest(), BookView.this);

                        // For EPUB, image tags seen during getText only queue callbacks in the
                        // resource loader; loadFromZip runs after the text exists so those
                        // callbacks can add spans to it. An IO failure is printed and the text is
                        // still used.
                        if (textLoader instanceof EPubTextLoader) {
                            try {
                                resourceLoader.loadFromZip();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        pageStrategy.loadText(text);

                        subscriber.onNext(true);

                        subscriber.onCompleted();
                    }
                }
        );
    }

    /**
     * Same steps as the current-page loader but for a given request, without moving the spine;
     * openHref uses it for hrefs that are not spine items.
     */
    private Observable<Boolean> buildSectionLoader(final ChapterRequest chapterRequest) {
        return Observable.create(
                new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {


                        Spannable text = textLoader.getText(chapterRequest, BookView.this);

                        if (textLoader instanceof EPubTextLoader) {
                            try {
                                resourceLoader.loadFromZip();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        pageStrategy.loadText(text);

                        subscriber.onNext(true);

                        subscriber.onCompleted();
                    }
                }
        );
    }

    /**
     * Fetches the next section's text only to warm the loader's cache; the text is thrown away and
     * the work runs on IO.
     */
    private void preloadText() {

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                ChapterRequest chapterRequest = pageSpine.getNextRequest();

                textLoader.getText(chapterRequest, BookView.this);
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        Log.i("BookView", "PreLoad result:  " + aBoolean);
                    }
                });
    }

    /**
     * Applies the size to the attached view and refreshes the adapter; because getItemPosition
     * returns POSITION_NONE, every page view is recreated with the new size. Offsets are not
     * recalculated here.
     */
    public void setFontSizeTotalOffsets(float newTextSize) {
        if (this.context == null)
            return;

        this.textSize = newTextSize;
        this.innerView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        this.pageAdapter.refresh();
    }

    /**
     * The stored JSON is one list of page start offsets per section. Gson returns null for a null
     * string, which callers treat as a cache miss.
     */
    private List<List<Integer>> readCachedOffsets(float textSize) {

        if (this.context == null)
            return null;

        String jsonOffsets = BookPreferences.getOffsets(this.context, filePath, textSize);

        Gson gson = new Gson();

        return gson.fromJson(jsonOffsets, new TypeToken<List<List<Integer>>>() {
        }.getType());

    }

    /**
     * Clears the flag so later calculations run again; the flag is never reset on its own.
     */
    public void resumeCalculation() {
        calculationCancelled = false;
    }


    /**
     * The calculation loop checks the flag between sections; clearing the keys lets a later
     * request for the same size start over.
     */
    public void cancelCalculation() {
        calculationCancelled = true;
        if (calculatingKeys != null) calculatingKeys.clear();
    }


    /**
     * Exceptions become a null result on IO. On the main thread a non-null result is stored in the
     * spine, but the page is reported only if the size is still current: offsets worked out for 49
     * after the user moved to 60 are stored without a report.
     */
    public void calculatePageNumbers(final float textSize) {
        Observable.create(new Observable.OnSubscribe<List<List<Integer>>>() {
            @Override
            public void call(Subscriber<? super List<List<Integer>>> subscriber) {
                List<List<Integer>> result = null;

                try {
                    result = calculatePageOffsets(textSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<List<Integer>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<List<Integer>> result) {
                if (result != null) {
                    BookView.this.pageSpine.setPageOffsets(result);
                    if (textSize == BookView.this.textSize) {
                        notifyPageChanged();
                    }
                }
            }
        });

    }


    private boolean calculationCancelled = false;

    /**
     * Each page move is reported right away through notifyPageChanged.
     */
    public void goToNextPage() {
        if (this.pageStrategy != null) {
            this.pageStrategy.pageDown();
            notifyPageChanged();
        }
    }

    public void goToPreviousPage() {
        if (this.pageStrategy != null) {

            this.pageStrategy.pageUp();
            notifyPageChanged();
        }
    }

    /**
     * Creates a new ResourceLoader for each path, so EPUB images come from the newly set file.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        this.resourceLoader = new ResourceLoader(filePath);
    }


    /**
     * For EPUB, the link is resolved against the current section before opening it.
     */
    @Override
    public void onLinkClicked(String link) {
        if (this.isEpubBook()) {
            String href = pageSpine.resolveHref(link);

            openHref(href);
        } else {

            // Html.fromHtml unescapes entities such as "&amp;" before parsing. Only the custom
            // scheme checked here, with a type of html or xhtml, opens a resource.
            Uri e = Uri.parse(Html.fromHtml(link).toString());
            if ("hqebook".equals(e.getScheme())) {
                String resId = e.getQueryParameter("ResId");
                String type = e.getQueryParameter("type");
                if ("html".equals(type) || "html".equals(type) || "xhtml".equals(type)) {
                    openHref(resId);
                }

            }
        }

    }

    /**
     * The position is set first so both the same-index update and a full reload in openIndex use
     * it.
     */
    public void openIndexAtPosition(int index, int position) {
        this.pageStrategy.setPosition(position);
        openIndex(index);
    }

    /**
     * If the index is already shown, only the position is updated. If navigateByIndex fails,
     * nothing changes.
     */
    private void openIndex(int index) {
        if (index == getIndex()) {
            // Index is already loaded, only update the position
            this.pageStrategy.updatePosition();
            notifyPageChanged();
            return;
        }

        if (this.pageSpine.navigateByIndex(index)) {
            this.pendingIndex = index;
            this.pageStrategy.clearText();
            loadBook();
        }
    }

    /**
     * Always resets to the start of the target. A spine href reloads through loadBook; any other
     * href loads as a single section without moving the spine, and an href with no request leaves
     * the cleared text as it is.
     */
    public void openHref(String href) {
        this.pageStrategy.clearText();
        this.pageStrategy.setPosition(0);

        if (this.pageSpine.navigateByHref(href)) {
            loadBook();
        } else {
            final ChapterRequest request = this.pageSpine.getRequestForHref(href);
            if (request == null) {
                return;
            }

            buildSectionLoader(request).subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            if (listener != null)
                                listener.onPreLoadText();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                            if (listener != null) {
                                listener.onPostLoadText();
                                notifyChapterTitle();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (listener != null) {
                                listener.onPostLoadText();
                                notifyChapterTitle();
                            }
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // 处理加载结果
                            pageStrategy.updateGUI();
                            notifyPageChanged();
                        }
                    });
        }
    }

    /**
     * Progress is the position divided by the text length, for example 500 of 2000 characters
     * gives 0.25, forced to 1.0 at the end of the text. The spine turns that into a progress
     * index, and -1 skips the report.
     */
    private void notifyPageChanged() {

        if (this.pageSpine == null)
            return;

        // Reporting waits until offsets for the current text size are cached, so page numbers
        // never come from a missing table.
        if (this.pageSpine != null && BookPreferences.getOffsets(context, filePath, textSize) == null)
            return;

        Spanned text = this.pageStrategy.getText();

        if (text == null || text.length() <= 0)
            return;

        double progress = (double) this.getProgressPosition();
        double max = (double) text.length();

        double prog = progress / max;

        if (text.length() > 0 && this.pageStrategy.isAtEnd())
            prog = 1d;

        int pIndex = this.pageSpine.getProgressIndex(prog);

        if (pIndex != -1) {
            int pageNumber = this.getPageNumber(this.getIndex(), this.getProgressPosition());
            if (listener != null)
                listener.onCurrentPageNumUpdate(pIndex, pageNumber, this.pageSpine.getTotalNumberOfPages());
        }
    }

    // Returns the page number of the given position counted over all sections up to the given index
    public int getPageNumber(int index, int position) {
        // Counting starts at -1, so the first page of the book is 0. If sections 0 and 1 have 3
        // and 2 pages, 4 is carried into index 2; with offsets [0, 1200, 2400] and position 1500,
        // two offsets are at or below it, giving 6.
        if (this.pageSpine == null)
            return -1;

        Log.d("BookView", "Looking for pageNumber for index=" + index);

        List<List<Integer>> pageNumbers = this.pageSpine.getPageOffsets();

        // Gives -1 when offsets are not yet calculated or the index is past the last section.
        if (pageNumbers == null || index >= pageNumbers.size())
            return -1;

        int pageNum = -1;

        for (int i = 0; i < index; i++) {
            pageNum += pageNumbers.get(i).size();
            Log.d("BookView", "Index " + i + ": pages=" + pageNumbers.get(i).size() + " and index page = " + pageNumbers.get(i).toString());
        }

        List<Integer> offsets = pageNumbers.get(index);

        Log.d("BookView", "Pages before this index: " + pageNum);
        Log.d("BookView", "Offsets according to spine: " + offsets.toString());

        // Logging only; the result always comes from the spine's offsets.
        if (this.pageStrategy instanceof FixedPagesStrategy) {
            Log.d("BookView", "Offsets according to strategy: "
                    + ((FixedPagesStrategy) this.pageStrategy).getPageOffsets().toString());
        }

        for (int i = 0; i < offsets.size(); i++) {
            int x = offsets.get(i);
            if (x <= position) {
                pageNum++;
            } else {
                break;
            }
        }

        Log.d("BookView", "Calculated pageNumber=" + pageNum);
        return pageNum;
    }

    /**
     * Returns cached offsets when present, or null if the same size is already being calculated.
     * Otherwise it lays out each spine section with a separate strategy, so the visible
     * pageStrategy is not touched, then stores the result as JSON and releases the key.
     */
    private List<List<Integer>> calculatePageOffsets(float textSize) throws IOException {
        Log.i("BookCount", "ready to calculate size " + textSize);
        List<List<Integer>> offsets = readCachedOffsets(textSize);

        if (offsets != null)
            return offsets;

        if (this.calculatingKeys == null)
            this.calculatingKeys = new ArrayList<>();

        if (this.calculatingKeys.contains("" + textSize))
            return null;
        else
            this.calculatingKeys.add("" + textSize);

        Log.i("BookCount", "start to calculate size " + textSize);
        List<List<Integer>> chapterPageOffsets = new ArrayList<>();

        Map<String, List<Integer>> pageOffsets = new HashMap<>();

        for (PageSpine.SpineItem itemRef : this.pageSpine) {

            // A break leaves later sections with no entry of their own, so the second pass then
            // returns null and nothing is cached.
            if (calculationCancelled)
                break;

            FixedPagesStrategy fps = getFixedPagesStrategy();
            fps.setLayoutBuilder(new StaticLayoutBuilder());
            fps.setBookView(this);


            Spannable text;
            try {
                text = this.textLoader.getText(itemRef.getRequest(), this, false);
            } catch (RuntimeException e) {
                // The key is released before rethrowing so a later call for this size can try
                // again.
                this.calculatingKeys.remove("" + textSize);
                throw e;
            }

            if (calculationCancelled)
                break;

            List<Integer> pageOffsetsHref = fps.calculatePageOffsets(text, true, textSize);

            pageOffsets.put(itemRef.getHref(), pageOffsetsHref);
        }

        // A second pass puts the offsets in spine order, since the HashMap keeps no order.
        for (PageSpine.SpineItem item : this.pageSpine) {
            Resource resource = item.getRequest().resource;

            List<Integer> offsetsForHref = null;

            Iterator<String> it = pageOffsets.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();

                // Matches by suffix, so a key "OEBPS/ch1.xhtml" would serve an href "ch1.xhtml";
                // since keys come from the same items, exact matches pass too.
                if (key.endsWith(item.getHref())) {
                    offsetsForHref = pageOffsets.get(key);
                    break;
                }
            }

            // One section without pages voids the whole table, so a partial table is never cached.
            if (offsetsForHref == null || offsetsForHref.size() == 0) {
                Log.e("BookView", "CalculatePageNumbersTask: Missing text for href " + resource.getHref());
                this.calculatingKeys.remove("" + textSize);
                return null;
            }

            chapterPageOffsets.add(offsetsForHref);
        }


        if (this.context != null) {
            Gson gson = new Gson();

            String jsonOffsets = gson.toJson(chapterPageOffsets);
            BookPreferences.setOffsets(this.context, filePath, textSize, jsonOffsets);
        }

        if (this.calculatingKeys != null)
            this.calculatingKeys.remove("" + textSize);

        return chapterPageOffsets;
    }

    /**
     * HtmlSpanner checks this during parsing; it returns false, so parsing never stops through
     * this callback.
     */
    @Override
    public boolean isCancelled() {
        return false;
    }

    private void addImageSpan(SpannableStringBuilder text, Drawable drawable, int start, int end) {
        addLinkedImageSpan(text, drawable, null, start, end);
    }

    /**
     * The link becomes the ImageSpan's source string, so touch handling can read it back; on the
     * cover the image is also centered.
     */
    private void addLinkedImageSpan(SpannableStringBuilder text, Drawable drawable, String link, int start, int end) {
        ImageSpan span = new ImageSpan(drawable, link);
        text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (this.pageSpine != null && this.pageSpine.isCover())
            text.setSpan(new CenterSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Log.d("BookView", "setImageSpan: " + text.toString());
    }

    /**
     * Canonical paths resolve ".." and symbolic links. Adding the separator keeps "/cache2/x" from
     * counting as inside "/cache". An IO failure counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The usable area is the measured size minus both margins, and the cover is stretched to fill
     * it without keeping its ratio. Larger images fit the height first, then the width, one pixel
     * under the limit: 2000x1000 in 1000x1500 has ratio 2, newW = 1499*2 = 2998 > 999, so it
     * becomes 999x499.
     */
    private int[] scaleImageSize(int w, int h) {

        int maxHeight = getMeasuredHeight() - 2 * verticalMargin;
        int maxWidth = getMeasuredWidth() - 2 * horizontalMargin;

        if (this.pageSpine.isCover()) {
            return new int[]{maxWidth, maxHeight};
        }

        if (w > maxWidth || h > maxHeight) {
            float ratio = (float) w / (float) h;
            int newW = (int) ((maxHeight - 1) * ratio);
            int newH = maxHeight - 1;

            if (newW > maxWidth - 1) {
                newW = maxWidth - 1;
                newH = (int) (newW * (1.0F / ratio));
            }

            Log.d("BookView", "Rescaling from " + w + "x" + h + " to " + newW + "x" + newH);
            // When both sizes are not positive, as before the view is measured, the original size
            // is kept.
            if (newW <= 0 && newH <= 0) {
                return new int[]{w, h};
            } else {
                return new int[]{newW, newH};
            }
        } else {
            return new int[]{w, h};
        }
    }

    public int getProgressPosition() {
        // Returns 0 before setupInnerView has created a strategy.
        if (this.pageStrategy != null)
            return this.pageStrategy.getProgressPosition();
        else
            return 0;
    }

    public void setPosition(int position) {
        this.pageStrategy.setPosition(position);
    }

    public int getIndex() {
        // Gives the spine's position once a book is open, otherwise the index waiting for the next
        // load.
        if (this.pageSpine != null)
            return this.pageSpine.getPosition();
        else
            return this.pendingIndex;
    }

    /**
     * Only takes effect when loadBook next builds a spine.
     */
    public void setIndex(int index) {
        this.pendingIndex = index;
    }

    public List<ClickableSpan> getClickableSpansAt(float x, float y) {
        return this.getSpansAt(x, y, ClickableSpan.class);
    }

    public List<ImageSpan> getImageSpansAt(float x, float y) {
        return this.getSpansAt(x, y, ImageSpan.class);
    }

    /**
     * Maps a touch point to a character offset in the attached view and returns the spans of the
     * given class covering it. The list is empty when there is no view or layout, the point is
     * below the text, or the text is not Spanned.
     */
    private <A> List<A> getSpansAt(float x, float y, Class<A> spanClass) {

        if (innerView == null)
            return new ArrayList<>(0);

        int offset = this.getOffsetAt(x, y);
        CharSequence spanText = innerView.getText();

        if (offset < 0 || !(spanText instanceof Spanned))
            return new ArrayList<>(0);

        Spanned spanned = (Spanned) spanText;

        A[] spans = spanned.getSpans(offset, offset, spanClass);

        return Arrays.asList(spans);
    }

    /**
     * The coordinates are used as given against the text layout; a y past the layout height gives
     * -1.
     */
    private int getOffsetAt(float x, float y) {
        if (innerView == null || innerView.getLayout() == null)
            return -1;

        final Layout layout = innerView.getLayout();

        if (y > layout.getHeight())
            return -1;

        int line = layout.getLineForVertical((int) y);
        return layout.getOffsetForHorizontal(line, x);
    }

    /**
     * The page listener is removed while the adapter changes, so the page selections this causes
     * do not reach the strategy. Null just empties the pager.
     */
    public void setPageTexts(List<CharSequence> pageTexts) {
        this.removeOnPageChangeListener(pageChangeListener);

        this.pageTexts.clear();
        this.pageAdapter.notifyDataSetChanged();

        if (pageTexts != null) {
            this.pageTexts.addAll(pageTexts);
            this.pageAdapter.notifyDataSetChanged();
        }

        this.addOnPageChangeListener(pageChangeListener);
    }

    public void clearPageTexts() {
        pageTexts.clear();
        pageAdapter.notifyDataSetChanged();
    }

    /**
     * Loading callbacks arrive on the main thread because the loaders observe on it.
     */
    public interface OnBookViewListener {
        boolean onTapLeft(BookView v);

        boolean onTapRight(BookView v);

        boolean onTagCenter(BookView v);

        boolean onSwipeLeft(BookView v);

        boolean onSwipeRight(BookView v);

        void onCurrentPageNumUpdate(int spineIndex, int pageNumber, int pageCount);

        void onTapImage(String src);

        void onPreLoadText();

        void onPostLoadText();

        void onChapterTitleChange(String title);

        void onOpenError();

        void onOpenSuccess(List<BookIndexInfo.BookContent> chapter);
    }

    /**
     * Takes the image address from src, then href, then xlink:href, and appends a placeholder the
     * span covers. Data URIs are decoded inline. EPUB images come from the loader cache or a
     * queued resource callback. Other books use the cache or the SDK controller's bytes, save a
     * JPEG copy in the cache directory, scale it and add the span.
     */
    private class ImageTagHandler extends TagNodeHandler {

        /**
         * When true, the cache is skipped and the callback draws a blank box of the image's size
         * instead of the picture.
         */
        private boolean forceReload;

        public ImageTagHandler(boolean forceReload) {
            this.forceReload = forceReload;
        }

        @TargetApi(8)
        @Override
        public void handleTagNode(TagNode tagNode, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {

            String href = tagNode.getAttributeByName("src");

            if (href == null)
                href = tagNode.getAttributeByName("href");
            if (href == null)
                href = tagNode.getAttributeByName("xlink:href");

            if (href == null)
                return;

            // Appended before any span so that start to builder.length() covers exactly this
            // character.
            builder.append("\uFFFC");

            //Handle images directly included in the page
            if (href.startsWith("data:image")) {
                //href format is "data:image/gif;base64,BASE64ENCODEDTEXT"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    try {
                        // Only the part after the first comma is decoded; a decode failure or
                        // running out of memory leaves the placeholder with no span.
                        String b64 = href.substring(href.indexOf(',') + 1);
                        byte[] decoded = Base64.decode(b64, Base64.DEFAULT);
                        addImageSpan(builder, new BitmapDrawable(getContext().getResources(),
                                BitmapFactory.decodeByteArray(decoded, 0, decoded.length)), start, builder.length());
                    } catch (OutOfMemoryError ex) {
                        // skip
                    } catch (IllegalArgumentException i) {
                        // skip
                    }
                }
            } else {
                if (BookView.this.isEpubBook()) {
                    // EPUB images are skipped while no spine exists, since the href cannot be
                    // resolved.
                    if (BookView.this.pageSpine != null) {
                        String img = BookView.this.pageSpine.resolveHref(href);

                        if (BookView.this.textLoader.hasCachedImage(img) && !forceReload) {
                            Drawable drawable = BookView.this.textLoader.getCachedImage(img);
                            addImageSpan(builder, drawable, start, builder.length());
                            Log.d("BookView", "Got cached href: " + img);
                        } else {
                            Log.d("BookView", "Loading href: " + img);
                            // The range is fixed now; the callback adds the span later, when
                            // loadFromZip runs after getText.
                            this.loadResource(img, new ImageResourceCallback(
                                    img, builder, start, builder.length(), forceReload
                            ));
                        }
                    }

                } else {
                    if (href.startsWith("{{")) {
                        href = BitmapFileUtils.extractValue(href);
                    }

                    Drawable drawable = BookView.this.textLoader.getCachedImage(href);
                    if (drawable != null) {
                        addImageSpan(builder, drawable, start, builder.length());
                    } else {
                        byte[] byteArray = EBookSDKController.getInstance().getResourceData(href);
                        // Missing or empty data leaves the placeholder without an image.
                        if (byteArray != null && byteArray.length != 0) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                            if (bitmap == null)
                                return;

                            File cacheDir = BookView.this.getContext().getCacheDir();
                            // The file name comes from the href. A name that resolves outside the
                            // cache directory fails the check, so no file is written and the span
                            // gets no link.
                            String filePath = cacheDir + File.separator + href + ".jpg";
                            boolean isSavePathSuccess = isInsideDirectory(cacheDir, new File(filePath))
                                    && BitmapFileUtils.saveBitmapAsJpeg(filePath, bitmap);
                            int[] paras = scaleImageSize(bitmap.getWidth(), bitmap.getHeight());
                            Log.d("BookView", "handleTagNode: w " + paras[0] + " h " + paras[1]);

                            Bitmap realBitmap = (bitmap.getWidth() != paras[0] || bitmap.getHeight() != paras[1]) ?
                                    Bitmap.createScaledBitmap(bitmap, paras[0], paras[1], true) : bitmap;
                            BitmapDrawableWrapper realDrawable = new BitmapDrawableWrapper(realBitmap);
                            realDrawable.setBounds(
                                    0, 0,
                                    paras[0],
                                    paras[1]
                            );

                            // When saved, the file path becomes the span's source so tap handling
                            // can find the image file.
                            if (isSavePathSuccess) {
                                addLinkedImageSpan(builder, realDrawable, filePath, start, builder.length());
                            } else {
                                addImageSpan(builder, realDrawable, start, builder.length());
                            }

                            // The scaled drawable is cached under the href, so a later parse of
                            // the same section skips decoding.
                            textLoader.storeImageInCache(href, realDrawable);
                        } else {
                            return;
                        }

                    }

                }
            }
        }

        /**
         * Only registers the callback; it runs when the resource loader's loadFromZip is called.
         */
        protected void loadResource(String href, ImageResourceCallback callback) {
            resourceLoader.addCallback(href, callback);
        }
    }

    /**
     * Keeps the builder and character range so an image read later can be spanned onto text
     * already built.
     */
    private class ImageResourceCallback implements ResourceLoader.ResourceCallback {

        private SpannableStringBuilder builder;
        private int start, end;
        private String href;
        /**
         * Carries forceReload: true draws a blank box, false draws the real picture.
         */
        private boolean fake;

        public ImageResourceCallback(String href, SpannableStringBuilder text, int start, int end, boolean fake) {
            this.builder = text;
            this.start = start;
            this.end = end;
            this.href = href;
            this.fake = fake;
        }

        @Override
        public void onLoadResource(String href, InputStream in) {
            if (fake) {
                Log.d("BookView", "Faking image for href: " + href);
                drawFakeImage(in);
            } else {
                Log.d("BookView", "Loading real image for href: " + href);
                drawRealImage(in);
            }
        }

        /**
         * Decodes bounds only, so no pixel memory is used, and reserves the scaled size with an
         * empty rectangle so the layout matches the real image.
         */
        private void drawFakeImage(InputStream in) {
            //Create a drawable which just takes space
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);

            //Scale the size
            int w = options.outWidth;
            int h = options.outHeight;

            int[] scaledSize = scaleImageSize(w, h);
            w = scaledSize[0];
            h = scaledSize[1];

            ShapeDrawable drawable = new ShapeDrawable(new RectShape());
            drawable.setBounds(0, 0, w, h);		//size

            addImageSpan(builder, drawable, start, end);
        }

        /**
         * Images that cannot be decoded, or have a side under one pixel, get no span; running out
         * of memory is logged and also leaves no span. The bounds are one pixel smaller than the
         * bitmap on each side.
         */
        private void drawRealImage(InputStream in) {
            Bitmap realImage = null;

            try {
                realImage = decodeScaled(in);
                if (realImage == null || realImage.getHeight() < 1 || realImage.getWidth() < 1) {
                    return;
                }
            } catch (OutOfMemoryError er) {
                Log.e("BookView", "Could not load image", er);
            }

            if (realImage != null) {
                BitmapDrawableWrapper realDrawable = new BitmapDrawableWrapper(realImage);
                realDrawable.setBounds(0, 0, realImage.getWidth() - 1, realImage.getHeight() - 1);

                addImageSpan(builder, realDrawable, start, end);
                Log.d("BookView", "Storing image in cache: " + href);
                textLoader.storeImageInCache(href, realDrawable);
            }
        }

        /**
         * Decodes the full bitmap, then rescales it only when scaleImageSize changes either side.
         */
        private Bitmap decodeScaled(InputStream in) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);

            if (bitmap != null) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();

                int[] scaledSize = scaleImageSize(w, h);
                w = scaledSize[0];
                h = scaledSize[1];

                if (h != bitmap.getHeight() || w != bitmap.getWidth()) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                }
            }

            return bitmap;
        }

    }

    /**
     * Builds a new InnerView for each page from pageTexts at the current text size. POSITION_NONE
     * makes every notify recreate all pages.
     */
    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageTexts.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            InnerView view = new InnerView(container.getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            view.setLayoutParams(lp);
            view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
            view.setText(pageTexts.get(position));
            container.addView(view, lp);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void refresh() {
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    private List<CharSequence> pageTexts = new ArrayList<>(0);

    /**
     * Passes the selected page to the strategy, reports it, and recomputes atStart and atEnd from
     * the pager position.
     */
    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

        private boolean notDragging = false;

        @Override
        public void onPageSelected(int position) {
            pageStrategy.setPageNum(position);
            notifyPageChanged();

            atEnd = false;
            atStart = false;
            // A single page is both the first and the last.
            if (pageAdapter.getCount() == 1) {
                atEnd = true;
                atStart = true;
            } else {
                if (getCurrentItem() == 0) {
                    atStart = true;
                } else if (getCurrentItem() == pageAdapter.getCount() - 1) {
                    atEnd = true;
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case SCROLL_STATE_IDLE:
                    notDragging = true;
                    break;

                case SCROLL_STATE_DRAGGING:
                    notDragging = false;
                    break;

                case SCROLL_STATE_SETTLING:
                    notDragging = true;
                    break;
            }
        }
    };

    /**
     * Changed only when a page is selected; false until then.
     */
    private boolean atStart = false;

    private boolean atEnd = false;

    public boolean isAtStart() {
        return atStart;
    }

    public boolean isAtEnd() {
        return atEnd;
    }

    public int getLineSpacing() {
        return 0;
    }


}
