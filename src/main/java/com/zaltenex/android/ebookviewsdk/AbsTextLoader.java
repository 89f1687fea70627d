/*
 * Shared base for the book loaders: it turns chapter HTML into Spannable text through an
 * HtmlSpanner, caches compiled CSS rules per stylesheet path, keeps rendered chapters in
 * spannableCache and keeps decoded images in a size-bounded LRU cache. Subclasses must call init()
 * first, because setFontResolver and every spanner-based method dereference spanner. getCSSRules
 * pulls raw CSS from the subclass's getCssString. It turns @font-face rules into font
 * registrations on the FontResolver and compiles the rest against the spanner. Link clicks come
 * back from the registered LinkTagHandler into onLinkClicked and are forwarded to the listener set
 * by setLinkCallBack.
 */
package com.zaltenex.android.ebookviewsdk;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.osbcp.cssparser.CSSParser;
import com.osbcp.cssparser.PropertyValue;
import com.osbcp.cssparser.Rule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.nightwhistler.htmlspanner.HtmlSpanner;
import net.nightwhistler.htmlspanner.TagNodeHandler;
import net.nightwhistler.htmlspanner.css.CSSCompiler;
import net.nightwhistler.htmlspanner.css.CompiledRule;

import nl.siegmann.epublib.domain.Book;

public abstract class AbsTextLoader implements ITextLoader,
        LinkTagHandler.OnLinkClickListener {
    // 外部回调
    private LinkTagHandler.OnLinkClickListener linkClickListener;

    // 按CSS路径缓存编译后的CSS规则
    private Map<String, List<CompiledRule>> cssRulesCache;
    // 字符串缓存，根据资源id缓存对应的文本内容
    protected Map<String, Spannable> spannableCache = new HashMap<String, Spannable>();
    // 解析补助类,默认用HtmlSpanner,继承后可以重写成其他的
    protected HtmlSpanner spanner;

    // 超链接处理类
    protected List<AnchorHandler> anchorHandlers;

    // 当前书籍索引对象
    protected BookIndexHolder bookIndex;
    // 当前文件名
    protected String filePath;

    // 当前epublib书籍文件
    protected Book book;

    // 字体解析器
    private FontResolver fontResolver;
    // 内置的图片缓存,LRU容量为4194304
    private LruCache<String, Drawable> imageCache;

    public AbsTextLoader() {
        anchorHandlers = new ArrayList<AnchorHandler>();
        cssRulesCache = new HashMap<String, List<CompiledRule>>();
    }

    /**
     * 子类必须在构造函数或者其他合适的函数里初始化spanner,默认写了一些常用的tag
     * 通常情况下,下面的函数可以直接拿出去用,除非有其他的需求
     * <p/>
     * AbsTextLoader的子类必须在构造函数或者其他合适的函数里调用下面的函数
     */
    protected void init() {
        setHtmlSpanner(new HtmlSpanner());
        // Each image counts by the bytes of its 4-byte pixels (BookView caches BitmapDrawableWrapper,
        // sized to its bitmap), so the limit is 4 MB of images.
        imageCache = new LruCache<String, Drawable>(4194304) {
            @Override
            protected int sizeOf(String key, Drawable value) {
                // A 100 x 50 drawable weighs 100 * 50 * 4 = 20000 units. Math.max lifts any
                // product below 1, such as a zero-sized drawable, to 1, because LruCache refuses
                // negative sizes.
                return Math.max(1, value.getIntrinsicWidth() * value.getIntrinsicHeight() * 4);
            }
        };
    }

    /**
     * 设置解析补助类
     */
    @Override
    public void setHtmlSpanner(HtmlSpanner spanner) {
        this.spanner = spanner;
        // When called from init this passes a null resolver; setFontResolver pushes the real one
        // to the spanner later.
        this.spanner.setFontResolver(fontResolver);
        this.spanner.setStripExtraWhiteSpace(true);
        // Anchors get a new LinkTagHandler that calls back into onLinkClicked, and it is also
        // wrapped as an AnchorHandler.
        this.spanner.registerHandler("a", createAnchorHandler(new LinkTagHandler(this)));
        // getHandlerFor reads the handler currently registered for the tag before registerHandler
        // replaces it, so each AnchorHandler wraps the existing heading or paragraph handler.
        this.spanner.registerHandler("h1", createAnchorHandler(this.spanner.getHandlerFor("h1")));
        this.spanner.registerHandler("h2", createAnchorHandler(this.spanner.getHandlerFor("h2")));
        this.spanner.registerHandler("h3", createAnchorHandler(this.spanner.getHandlerFor("h3")));
        this.spanner.registerHandler("h4", createAnchorHandler(this.spanner.getHandlerFor("h4")));
        this.spanner.registerHandler("h5", createAnchorHandler(this.spanner.getHandlerFor("h5")));
        this.spanner.registerHandler("h6", createAnchorHandler(this.spanner.getHandlerFor("h6")));
        this.spanner.registerHandler("p", createAnchorHandler(this.spanner.getHandlerFor("p")));
        // The link tag is registered unwrapped, so it is not tracked in anchorHandlers.
        this.spanner.registerHandler("link", new LinkTagNodeHandler(this));
    }

    /**
     * 包装成AnchorHandler并记录下来
     */
    private AnchorHandler createAnchorHandler(TagNodeHandler baseHandler) {
        AnchorHandler result = new AnchorHandler(baseHandler);
        anchorHandlers.add(result);
        return result;
    }

    /**
     * 设置超链接点击回调
     */
    @Override
    public void setLinkCallBack(LinkTagHandler.OnLinkClickListener cal) {
        this.linkClickListener = cal;
    }


    /**
     * 是否有该内存缓存
     */
    @Override
    public boolean hasCachedImage(String key) {
        // Goes through LruCache.get, so a mere check also marks the entry as recently used.
        return imageCache.get(key) != null;
    }

    /**
     * 获取缓存
     */
    @Override
    public Drawable getCachedImage(String key) {
        return imageCache.get(key);
    }


    /**
     * 设置图片缓存
     */
    @Override
    public void storeImageInCache(String key, Drawable drawable) {
        // put may evict the least recently used images until the total weight fits within 4194304
        // again.
        imageCache.put(key, drawable);
    }


    /**
     * 解析指定tag
     *
     * @param tagName 自定义的tag名称
     * @param handler 用户自定义的tag解析handler
     */
    @Override
    public void registerTagNodeHandler(String tagName, TagNodeHandler handler) {
        spanner.registerHandler(tagName, handler);
    }

    @Override
    public String getTextByFileName(String fileName) {
        // Always returns null at this level.
        return null;
    }

    /**
     * 将html文本解析成Spannable
     */
    @Override
    public Spannable getText(String html, HtmlSpanner.CancellationCallback callback) {
        Spannable spannable = new SpannableString("");
        spannable = spanner.fromHtml(html, callback);
        return spannable;
    }

    /**
     * A font-family value is unquoted and a src value has url() removed. For example, "Foo"
     * becomes Foo and url(fonts/a.ttf) becomes fonts/a.ttf. Both properties must exist. Otherwise
     * the rule is logged and skipped.
     */
    private void registerFontFace(Rule fontFace) {
        String fontFamily = null;
        String fontSrc = null;
        // When a property appears more than once, the last occurrence wins because each match
        // overwrites the variable.
        for (PropertyValue property : fontFace.getPropertyValues()) {
            if (property.getProperty().equals("font-family")) {
                fontFamily = property.getValue();
            }
            if (property.getProperty().equals("src")) {
                fontSrc = property.getValue();
            }
        }

        if (fontFamily == null || fontSrc == null) {
            Log.e("AbsTextLoader", "Skipping @font-face without font-family or src");
            return;
        }
        if (fontFamily.startsWith("\"") && fontFamily.endsWith("\"")) {
            fontFamily = fontFamily.substring(1, fontFamily.length() - 1);
        }
        if (fontFamily.startsWith("'") && fontFamily.endsWith("'")) {
            fontFamily = fontFamily.substring(1, fontFamily.length() - 1);
        }

        assert fontSrc != null;
        if (fontSrc.startsWith("url(")) {
            fontSrc = fontSrc.substring(4, fontSrc.length() - 1);
        }

        registerCustomFont(fontFamily, fontSrc);
    }

    @Override
    public List<CompiledRule> getCSSRules(String filePath) {
        // A hit returns a read-only view, so callers cannot alter the cached list, and font faces
        // are not registered again.
        if (cssRulesCache.containsKey(filePath)) {
            return Collections.unmodifiableList(cssRulesCache.get(filePath));
        }

        List<CompiledRule> rules = new ArrayList<CompiledRule>();

        String cssStream = getCssString(filePath);
        // Neither an empty nor a missing stylesheet is cached, so the subclass is asked again on
        // the next call.
        if (TextUtils.isEmpty(cssStream)) {
            Log.e("AbsTextLoader", "Could not find CSS resource " + filePath);
            return new ArrayList<CompiledRule>();
        }

        try {
            List<Rule> rawRules = CSSParser.parse(cssStream);

            Log.d("AbsTextLoader", "Parsed " + rawRules.size() + " raw rules.");

            for (Rule rr : rawRules) {
                // Only a rule whose sole selector is exactly @font-face is treated as a font
                // declaration. It registers a font and adds nothing to the returned list.
                if (rr.getSelectors().size() == 1 && rr.getSelectors().get(0)
                        .toString().equals("@font-face")) {
                    registerFontFace(rr);
                } else {
                    rules.add(CSSCompiler.compile(rr, spanner));
                }
            }
        } catch (IOException e) {
            Log.e("AbsTextLoader", "Error while reading resource", e);
            // An IOException returns an empty list that is not cached.
            return new ArrayList<CompiledRule>();
        } catch (Exception e) {
            // Any other exception still falls through to the cache below with the rules compiled
            // before it, so later calls return that partial list.
            Log.e("AbsTextLoader", "Error reading CSS file", e);
        }

        cssRulesCache.put(filePath, rules);
        Log.d("AbsTextLoader", "Compiled " + rules.size() + " CSS rules.");

        return rules;
    }


    /**
     * 解析Font Face时调用
     */
    private void registerCustomFont(String family, String src) {
        Log.d("AbsTextLoader", "Registering custom font " + family + " with href " + src);
        // Fonts found while no resolver is set are only logged. Because the rules are then cached,
        // they are not offered again for the same path.
        if (fontResolver != null) {
            fontResolver.registerFont(family, src);
        }
    }

    /**
     * 设置自定义font
     */
    @Override
    public void setFontResolver(FontResolver resolver) {
        fontResolver = resolver;
        // Requires init to have created the spanner.
        spanner.setFontResolver(fontResolver);
    }

    @Override
    public boolean hasCachedBook(String filePath) {
        // True only for the same path with an index already built; a null bookIndex forces a fresh
        // load.
        return filePath != null && filePath.equals(this.filePath) && bookIndex != null;
    }

    /**
     * 点击超链接,这个回调会转发出去
     */
    @Override
    public void onLinkClicked(String url) {
        if (linkClickListener != null) {
            linkClickListener.onLinkClicked(url);
        }
    }


    /**
     * 清空缓存
     */
    @Override
    public void clearCache() {
        // Only rendered chapters are dropped; compiled CSS rules and cached images stay.
        spannableCache.clear();
    }

}
