/*
 * Loads the smiley list from the app's asset through the SmileyParser singleton, then checks that
 * parse turns known tags in chat text into ImageSpans and leaves unknown tags as plain text. Both
 * tests call loadSmileys before parse.
 */
package com.zaltenex.edu.component.chat.smiley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmileyParserTest {

    @Test
    public void chatTextShowsTheSmileysOfTheAsset() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Smiley> smileys = SmileyParser.getInstance().loadSmileys(context);
        assertFalse(smileys.isEmpty());
        for (Smiley smiley : smileys) {
            // Each loaded smiley must map to a drawable resource; the tag is the failure message,
            // so a broken entry names itself.
            assertTrue(smiley.getSmileyTag(), smiley.getResId() != 0);
        }

        // "/{wxa" is no tag: the parser falls back to "/{wx" and leaves the "a" as text.
        SpannableString text = SmileyParser.getInstance().parse(context, "好/{wxa 再见/{zj");
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        // The first span covers indexes 1 to 5: after the one-character word at index 0 come the
        // four characters of "/{wx", and the span ends before the leftover "a".
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(5, text.getSpanEnd(spans[0]));
    }

    @Test
    public void unknownTagsStayText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SmileyParser.getInstance().loadSmileys(context);

        // "/{99" begins the way a tag does but matches no smiley, so no span is set at all.
        SpannableString text = SmileyParser.getInstance().parse(context, "价格/{99 元");
        assertEquals(0, text.getSpans(0, text.length(), ImageSpan.class).length);
    }
}
