/*
 * Edits text containing topic and @user tags and keeps each tag whole. Each kind of tag has an
 * ElementRegistry holding, by element id, a compiled pattern, the tag's current Range and the
 * element itself. Every text change runs refreshSpans, which rescans the whole text with each
 * registered pattern, replaces the link spans and rebuilds the ranges. onSelectionChanged moves
 * the caret or selection off tag interiors. DeleteAwareConnection turns a backspace into two
 * steps: the first selects the whole tag, and the second deletes it and unregisters the element.
 * The shared state between the connection and the selection callback is skipNextDelete and
 * lastSelectedRange.
 */
package com.zaltenex.newclass.discover.widget.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.velrono.data.server.discover.entity.DiscoverDynamicElement;
import com.velrono.data.server.discover.entity.DiscoverSimpleTopic;
import com.velrono.data.server.discover.entity.DiscoverUser;
import com.velrono.data.server.discover.entity.Range;
import com.zaltenex.newclass.discover.span.TopicLinkSpan;
import com.zaltenex.newclass.discover.span.UserLinkSpan;
import com.lorlanex.android.platform.utils.ToastUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 此EditText和普通EditText差别在于
 * 1.添加Topic标签文本，选中可以进行删除，并将删除限制在[#topicContent#]这种格式里
 * 2.像普通EditText一样进行输入操作
 */

public class DynamicEditText extends AppCompatEditText {

    /**
     * Element ids are used as keys within one registry, so inserting the same id again overwrites
     * its pattern, range and element.
     */
    private ElementRegistry topics = new ElementRegistry();
    private ElementRegistry atUsers = new ElementRegistry();

    private EventListener eventListener;

    private InputConnectionWrapper inputConnection;

    /**
     * The selection the delete handler made itself, which onSelectionChanged must leave unchanged.
     */
    private Range lastSelectedRange;
    /**
     * True once a first backspace has selected a tag, so the next backspace deletes it. Any text
     * change, a backspace outside every tag, or the caret landing on a tag's end clears it.
     */
    private boolean skipNextDelete;

    /**
     * Checked only when inserting a tag through insertElement.
     */
    private final int maxLength = 1000;

    public DynamicEditText(Context context) {
        this(context, null);
    }

    public DynamicEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Registers every given element and records the first match of its pattern in content. setText
     * then runs refreshSpans, which rebuilds all ranges from the new text. Elements registered
     * earlier are not cleared.
     */
    public void setContentWithMentions(String content, List<DiscoverSimpleTopic> topics, List<DiscoverUser> atUsers) {
        if (topics != null && topics.size() > 0) {
            for (DiscoverSimpleTopic topic : topics) {
                restoreElementRange(content, topic, this.topics);
            }
        }
        if (atUsers != null && atUsers.size() > 0) {
            for (DiscoverUser user : atUsers) {
                restoreElementRange(content, user, this.atUsers);
            }
        }
        setText(content);
    }

    /**
     * Returns null when the pattern does not match; otherwise the span of the first occurrence of
     * the first matched text.
     */
    private Range findMatchRange(String content, Pattern pattern) {
        Range range = null;
        Matcher matcher = pattern.matcher(content);
        String matchString;
        int startPos = -1;
        int endPos = -1;
        if (matcher.find()) {
            matchString = matcher.group();
            startPos = content.indexOf(matchString);
            endPos = startPos + matchString.length();
            range = new Range(startPos, endPos);
        }
        return range;
    }

    public void insertElement(DiscoverDynamicElement element, ElementRegistry registry) {
        String sign = element.getInsertText();
        // For example, 990 characters plus a 12-character tag gives 1002, or 1001 when the tag
        // replaces a begin sign before the cursor; either is rejected.
        int cursorPos = getSelectionStart();
        // The cursorPos > 0 guard keeps substring from starting at -1 when the caret is at the
        // start.
        boolean replacesSign = cursorPos > 0 && getText().toString()
                .substring(cursorPos - 1, cursorPos).equals(element.getBeginPatternSign());
        int resultLength = getText().toString().length() - (replacesSign ? 1 : 0) + sign.length();
        if (resultLength > maxLength) {
            ToastUtils.show(getContext(), "字数超出，添加失败!");
            return;
        }
        // The pattern is registered before the text changes, so the refreshSpans triggered by the
        // insertion already spans the new tag.
        registerElement(element, registry);
        insertElementAtCursor(element, registry);
    }

    /**
     * The range stored here is provisional: replace and insert fire onTextChanged, and
     * refreshSpans recomputes it. For example, in "hi #" with the caret at 4, a 6-character tag
     * replaces [3,4) and is recorded as [3,9).
     */
    private void insertElementAtCursor(DiscoverDynamicElement element, ElementRegistry registry) {
        String content = element.getInsertText();
        int cursorPos = getSelectionStart();
        int vt = cursorPos > 0 ? cursorPos - 1 : 0;
        String frontSignchar = cursorPos > 0 ? getText().toString().substring(vt, cursorPos) : "";

        if (cursorPos > 0 && frontSignchar.equals(element.getBeginPatternSign())) {
            int from = cursorPos - 1;
            int to = from + content.length();
            registry.ranges.put(element.getId(), new Range(from, to));
            getText().replace(from, cursorPos, content);
        } else {
            int to = cursorPos + content.length();
            registry.ranges.put(element.getId(), new Range(cursorPos, to));
            getText().insert(cursorPos, content);
        }
    }

    /**
     * The pattern stays registered even without a match, so a later refreshSpans can still find
     * the tag.
     */
    private void restoreElementRange(String content, DiscoverDynamicElement element, ElementRegistry registry) {
        registerElement(element, registry);
        Range range = findMatchRange(content, registry.patterns.get(element.getId()));
        if (range != null) {
            registry.ranges.put(element.getId(), range);
        }
    }

    private void registerElement(DiscoverDynamicElement element, ElementRegistry registry) {
        Pattern pattern = Pattern.compile(element.getPatternString());
        registry.elements.put(element.getId(), element);
        registry.patterns.put(element.getId(), pattern);
    }

    public void addTopic(DiscoverSimpleTopic topic) {
        insertElement(topic, topics);
    }

    public void addATUser(DiscoverUser user) {
        insertElement(user, atUsers);
    }

    /**
     * Returns the registry's live array, so later inserts and deletions show through it.
     */
    public LongSparseArray<? extends DiscoverDynamicElement> getTopics() {
        return topics.elements;
    }

    public LongSparseArray<? extends DiscoverDynamicElement> getATUsers() {
        return atUsers.elements;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Skip the selection this view made itself when selecting a range for deletion.
        if (lastSelectedRange != null && lastSelectedRange.isEqual(selStart, selEnd)) {
            return;
        }

        // Once the caret sits at the end of a tag, an armed second delete is cancelled, so the
        // next backspace selects the tag again instead of deleting it.
        Range updatedRange = findRangeContaining(selStart, selEnd);
        if (updatedRange != null && updatedRange.to == selEnd) {
            skipNextDelete = false;
        }

        Range range = findRangeWrapping(selStart, selEnd);
        if (range == null) {
            return;
        }

        if (selStart == selEnd) {
            // A plain caret inside a tag is moved to the anchor position Range reports. The result
            // is clamped to the text length so setSelection stays in bounds.
            int newAnchorPos = range.getAnchorPosition(selStart);
            setSelection(Math.min(getText().length(), newAnchorPos));
        } else {
            //should set the selection in end side first.
            if (selEnd < range.to) {
                setSelection(selStart, range.to);
            }

            if (selStart > range.from) {
                setSelection(range.from, selEnd);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        refreshSpans();
        // Only a change that adds exactly one character is checked, so the listener fires for a
        // typed "@" or "#" but not for one inside pasted text.
        if (lengthAfter == 1 && !TextUtils.isEmpty(text)) {
            char newInputed = text.toString().charAt(start);
            String strNewInputed = String.valueOf(newInputed);
            if ("@".equals(strNewInputed)) {
                if (eventListener != null) {
                    eventListener.onTextInputATUser();
                }
            } else if ("#".equals(strNewInputed)) {
                if (eventListener != null) {
                    eventListener.onTextInputTopic();
                }
            }
        }
    }

    private void refreshSpans() {
        if (topics == null || atUsers == null) {
            return;
        }
        skipNextDelete = false;

        Editable text = getText();
        if (text == null || TextUtils.isEmpty(text.toString())) {
            return;
        }

        // Old spans are removed first so spans from earlier positions do not remain on edited
        // text.
        TopicLinkSpan[] topicSpans = text.getSpans(0, text.length(), TopicLinkSpan.class);
        for (TopicLinkSpan span : topicSpans) {
            text.removeSpan(span);
        }

        UserLinkSpan[] atUserSpans = text.getSpans(0, text.length(), UserLinkSpan.class);
        for (UserLinkSpan span : atUserSpans) {
            text.removeSpan(span);
        }

        Pattern p;
        Matcher m;

        String targetString = text.toString();

        // Each id keeps a single range, so when a pattern matches more than once, every match gets
        // a span but only the last match's range is stored. For example, a tag appearing at [0,3)
        // and [6,9) keeps [6,9).
        topics.ranges.clear();
        for (int i = 0; i < topics.patterns.size(); i++) {
            long favMenuId = topics.patterns.keyAt(i);
            p = topics.patterns.valueAt(i);
            m = p.matcher(targetString);
            String favMenuStr;
            int startPos;
            int endPos = -1;
            while (m.find()) {
                favMenuStr = m.group();
                // Searching from the previous end stops a repeated match from resolving to the
                // first occurrence again.
                if (endPos != -1) {
                    startPos = targetString.indexOf(favMenuStr, endPos);
                } else {
                    startPos = targetString.indexOf(favMenuStr);
                }
                endPos = startPos + favMenuStr.length();
                TopicLinkSpan span = new TopicLinkSpan(favMenuId);
                text.setSpan(span, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                topics.ranges.put(favMenuId, new Range(startPos, endPos));
            }
        }

        atUsers.ranges.clear();
        for (int j = 0; j < atUsers.patterns.size(); j++) {
            long atUserId = atUsers.patterns.keyAt(j);
            p = atUsers.patterns.valueAt(j);
            m = p.matcher(targetString);
            String atUserStr;
            int startPos;
            int endPos = -1;
            while (m.find()) {
                atUserStr = m.group();
                if (endPos != -1) {
                    startPos = targetString.indexOf(atUserStr, endPos);
                } else {
                    startPos = targetString.indexOf(atUserStr);
                }
                endPos = startPos + atUserStr.length();
                UserLinkSpan span = new UserLinkSpan(atUserId);
                text.setSpan(span, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                atUsers.ranges.put(atUserId, new Range(startPos, endPos));
            }
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Every connection the framework creates is wrapped, so backspaces arriving through it
        // reach the tag-aware handling below.
        inputConnection = new DeleteAwareConnection(super.onCreateInputConnection(outAttrs), true, this);
        return inputConnection;
    }

    /**
     * Null until the framework has asked this view for an input connection.
     */
    public InputConnectionWrapper getInputConnection() {
        return inputConnection;
    }

    /**
     * Matches by reference, so rangeToRemove must be the object currently stored in a registry,
     * such as one just returned by findRangeContaining. Topics are searched before users, and only
     * the first hit is removed.
     */
    private void removeElementByRange(Range rangeToRemove) {
        if ((topics == null || topics.ranges.size() == 0)
                && (atUsers == null || atUsers.ranges.size() == 0)) {
            return;
        }
        Range range;
        long elementId;
        for (int i = 0; i < topics.ranges.size(); i++) {
            range = topics.ranges.valueAt(i);
            elementId = topics.ranges.keyAt(i);
            if (range == rangeToRemove) {
                topics.removeElement(elementId);
                return;
            }
        }
        for (int i = 0; i < atUsers.ranges.size(); i++) {
            range = atUsers.ranges.valueAt(i);
            elementId = atUsers.ranges.keyAt(i);
            if (range == rangeToRemove) {
                atUsers.removeElement(elementId);
                return;
            }
        }
    }

    /**
     * Bounds are ordered first because the selection can run backwards, as after
     * setSelection(range.to, range.from). Topic ranges are tried before user ranges, and the first
     * one whose contains check accepts the bounds is returned.
     */
    private Range findRangeContaining(int selStart, int selEnd) {
        if ((topics == null || topics.ranges.size() == 0)
                && (atUsers == null || atUsers.ranges.size() == 0)) {
            return null;
        }
        int leftBound = Math.min(selStart, selEnd);
        int rightBound = Math.max(selStart, selEnd);
        Range range;
        for (int i = 0; i < topics.ranges.size(); i++) {
            range = topics.ranges.valueAt(i);
            if (range.contains(leftBound, rightBound)) {
                return range;
            }
        }
        for (int i = 0; i < atUsers.ranges.size(); i++) {
            range = atUsers.ranges.valueAt(i);
            if (range.contains(leftBound, rightBound)) {
                return range;
            }
        }
        return null;
    }

    /**
     * Same search as findRangeContaining, but it returns the first range whose isWrappedBy check
     * accepts the bounds.
     */
    private Range findRangeWrapping(int selStart, int selEnd) {
        if ((topics == null || topics.ranges.size() == 0)
                && (atUsers == null || atUsers.ranges.size() == 0)) {
            return null;
        }
        int leftBound = Math.min(selStart, selEnd);
        int rightBound = Math.max(selStart, selEnd);
        Range range;
        for (int i = 0; i < topics.ranges.size(); i++) {
            range = topics.ranges.valueAt(i);
            if (range.isWrappedBy(leftBound, rightBound)) {
                return range;
            }
        }
        for (int i = 0; i < atUsers.ranges.size(); i++) {
            range = atUsers.ranges.valueAt(i);
            if (range.isWrappedBy(leftBound, rightBound)) {
                return range;
            }
        }
        return null;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Three arrays keyed by element id; removeElement drops the id from all three so they stay in
     * step.
     */
    private static class ElementRegistry {
        LongSparseArray<Pattern> patterns = new LongSparseArray<>();
        LongSparseArray<Range> ranges = new LongSparseArray<>();
        LongSparseArray<DiscoverDynamicElement> elements = new LongSparseArray<>();

        /**
         * Once the pattern is gone, refreshSpans no longer spans that text as a tag.
         */
        public void removeElement(long id) {
            ranges.remove(id);
            patterns.remove(id);
            elements.remove(id);
        }
    }

    public interface EventListener {

        void onTextInputTopic();

        void onTextInputATUser();
    }

    private class DeleteAwareConnection extends InputConnectionWrapper {
        private EditText editText;

        /**
         * Initializes a wrapper.
         * <p>
         * <p><b>Caveat:</b> Although the system can accept {@code (InputConnection) null} in some
         * places, you cannot emulate such a behavior by non-null {@link InputConnectionWrapper} that
         * has {@code null} in {@code target}.</p>
         *
         * @param target  the {@link InputConnection} to be proxied.
         * @param mutable set {@code true} to protect this object from being reconfigured to target
         *                another {@link InputConnection}.  Note that this is ignored while the target is {@code null}.
         */
        DeleteAwareConnection(InputConnection target, boolean mutable, DynamicEditText editText) {
            super(target, mutable);
            this.editText = editText;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only key-down backspace is examined; key-up events and other keys pass through
            // unchanged.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return super.sendKeyEvent(event);
            }
            if (event.getKeyCode() != KeyEvent.KEYCODE_DEL) {
                return super.sendKeyEvent(event);
            }

            int selStart = editText.getSelectionStart();
            int selEnd = editText.getSelectionEnd();
            Range range = findRangeContaining(selStart, selEnd);

            if (range == null) {
                // Nothing to see here.
                skipNextDelete = false;
                return super.sendKeyEvent(event);
            }

            if (skipNextDelete || selStart == range.from) {
                // This means we got two deletes in a row, or are at the edge
                // of the range so we let the delete go through
                skipNextDelete = false;
                // The element is unregistered before the key event deletes the selected text, so
                // the refreshSpans that follows no longer matches it.
                removeElementByRange(range);
                return super.sendKeyEvent(event);
            }

            // When a delete is detected, we select the whole region in backwards direction
            // then skip the very next subsequent delete
            skipNextDelete = true;
            // Must be set before setSelection, whose onSelectionChanged call compares against it
            // and returns early.
            lastSelectedRange = range;
            setSelection(range.to, range.from);
            return true;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            if (beforeLength == 1 && afterLength == 0) {
                // This should be a delete-before-cursor operation.
                // Try to simulate KEYCODE_DEL key press.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            // Multi-character deletions skip the tag handling; refreshSpans then rebuilds ranges
            // from whatever text remains.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
