/*
 * Loads smiley definitions from an XML asset and replaces smiley tags in text with image spans.
 * loadSmileys parses the asset with SAX. Its inner handler builds one Smiley per face element and
 * records it in the shared tag map, which is the only place the map is filled. loadSmileys must
 * therefore run on the singleton before parse can turn any tag into an image. parse finds
 * candidate tags by pattern, looks them up in that map and marks each hit with an ImageSpan over
 * the tag text.
 */
package com.zaltenex.edu.component.chat.smiley;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SmileyParser {
    private static SmileyParser instance;
    private Map<String, Smiley> smileyMap = new HashMap<>();

    /**
     * Created lazily on first call, and the same instance holds the map that loadSmileys fills.
     */
    public static SmileyParser getInstance() {
        if (instance == null) {
            instance = new SmileyParser();
        }
        return instance;
    }

    public SpannableString parse(Context context, CharSequence text) throws Exception {
        SpannableString spannableString = new SpannableString(text);
        // Candidates are "/{" followed by two or three characters from the class, so a
        // three-character match may hide a shorter tag that the span step retries.
        Pattern pattern = Pattern.compile("/\\{[a-z|A-Z|0-9]{2,3}", Pattern.CASE_INSENSITIVE);

        appendSmileySpans(context, spannableString, pattern, 0);
        return spannableString;
    }

    private void appendSmileySpans(Context context, SpannableString spannableString, Pattern pattern, int minIndex) throws Exception {
        // Every recursive call starts a new matcher from the start of the text and relies on
        // minIndex to skip matches already handled.
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < minIndex) continue;

            Smiley value = smileyMap.get(key);
            String smiley = value == null ? "" : value.getResFileName();

            if (TextUtils.isEmpty(smiley)) {
                // The fallback drops the last character. For example, if "/{ab" is a tag and the
                // text holds "/{abc", the full lookup fails and the trimmed key matches. A hit
                // after trimming makes the span one char shorter than the match.
                key = key.substring(0, key.length() - 1);
                value = smileyMap.get(key);
                smiley = value == null ? "" : value.getResFileName();

                if (TextUtils.isEmpty(smiley)) {
                    continue;
                }
            }
            // value is non-null here, because a non-empty file name can only come from a found
            // Smiley.
            int resId = value.getResId();
            // A zero id, meaning no drawable was found, skips the span and moves on to the next
            // match in the same loop.
            if (resId != 0) {
                ImageSpan imageSpan = new ImageSpan(context, resId); // 通过图片资源id来得到bitmap，用一个ImageSpan来包装

                int end = matcher.start() + key.length();
                spannableString.setSpan(imageSpan, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 将该图片替换字符串中规定的位置中

                if (end < spannableString.length()) { // 如果整个字符串还未验证完，则继续。。
                    // Scanning continues in a fresh call from the end of this span, and the break
                    // below ends the current loop. Recursion therefore goes one level deeper for
                    // each span placed.
                    appendSmileySpans(context, spannableString, pattern, end);
                }

                break;
            }
        }
    }

    public List<Smiley> loadSmileys(Context context) throws ParserConfigurationException, SAXException, IOException {
        InputStream is = context.getAssets().open("lc_smileys.xml");
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // The handler matches elements by localName, which a parser fills only with namespaces on.
            factory.setNamespaceAware(true);
            SAXParser saxParser = factory.newSAXParser();

            SmileyHandler handler = new SmileyHandler(context);
            saxParser.parse(is, handler);

            return handler.getSmileys();
        } finally {
            // The asset stream is closed even when parsing throws.
            is.close();
        }
    }

    /**
     * An inner class, so it can write entries straight into the enclosing parser's tag map while
     * building the list it returns.
     */
    private class SmileyHandler extends DefaultHandler {

        private Context context;
        private List<Smiley> smileys;
        private Smiley currentSmiley;
        private StringBuilder stringBuilder;

        private SmileyHandler(Context context) {
            this.context = context;
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();

            smileys = new ArrayList<>();
            stringBuilder = new StringBuilder();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);

            if ("face".equals(localName)) {
                currentSmiley = new Smiley();

                String file = attributes.getValue("file");
                // The drawable name is the file name up to its last dot. A file without a dot
                // makes substring throw, and a missing file attribute throws on the null.
                // getIdentifier returns 0 when no drawable has that name.
                int resId = context.getResources().getIdentifier(file.substring(0, file.lastIndexOf(".")), "drawable", context.getPackageName());
                currentSmiley.setResId(resId);
                currentSmiley.setResFileName(file);

                String tag = attributes.getValue("tag");
                currentSmiley.setSmileyTag(tag);
            }
            // Text buffered by characters is reset at the start of every element.
            stringBuilder.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);

            stringBuilder.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);

            if (localName.equals("face")) {
                smileys.add(currentSmiley);
                // A Smiley is recorded only on its closing tag. With duplicate tags, the later one
                // replaces the earlier in the map while both stay in the returned list, and each
                // load adds to the same map.
                smileyMap.put(currentSmiley.getSmileyTag(), currentSmiley);
            }
        }

        public List<Smiley> getSmileys() {
            return smileys;
        }
    }
}
