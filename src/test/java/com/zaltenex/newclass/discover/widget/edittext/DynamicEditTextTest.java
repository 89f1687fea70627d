/*
 * Checks the compose input's tagging. With a trailing # typed, adding a topic completes the tag,
 * and adding a user appends an at tag. Both are kept in maps keyed by id, and the topic text alone
 * carries one link span.
 */
package com.zaltenex.newclass.discover.widget.edittext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.text.Editable;

import org.robolectric.RuntimeEnvironment;

import com.velrono.data.server.discover.entity.DiscoverSimpleTopic;
import com.velrono.data.server.discover.entity.DiscoverUser;
import com.zaltenex.newclass.discover.span.TopicLinkSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tagging a topic and a user while composing a dynamic, as the publish screen's input does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamicEditTextTest {

    @Test
    public void aTypedSignIsReplacedByThePickedTopicAndBothTagsAreKept() {
        DynamicEditText input = new DynamicEditText(RuntimeEnvironment.getApplication());
        input.setText("hi #");
        // Places the caret after the typed #, where the topic is inserted.
        input.setSelection(input.getText().length());

        DiscoverSimpleTopic topic = new DiscoverSimpleTopic();
        topic.setId(5);
        topic.setTopicName("math");
        input.addTopic(topic);
        DiscoverUser user = new DiscoverUser();
        user.setUid(7);
        user.setNickName("amy");
        input.addATUser(user);

        Editable text = input.getText();
        // The typed # is not doubled: "hi #" plus the topic gives "hi #math#", and "@amy" follows
        // it.
        assertEquals("hi #math#@amy", text.toString());
        // The maps hold the very objects passed in, keyed by topic id 5 and uid 7.
        assertSame(topic, input.getTopics().get(5));
        assertSame(user, input.getATUsers().get(7));
        TopicLinkSpan[] spans = text.getSpans(0, text.length(), TopicLinkSpan.class);
        assertEquals(1, spans.length);
        // The span covers "#math#", from offset 3 to 9, and does not reach the user tag.
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(9, text.getSpanEnd(spans[0]));
    }
}
