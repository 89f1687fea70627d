/*
 * Checks that PublishAnswerDialog closes itself on a main-looper delay once showPublish has filled
 * it: it is still showing after 4 seconds of looper time and gone after 6.
 */
package com.zaltenex.edu.module.answercard.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaltenex.edu.common.group.GroupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PublishAnswerDialogTest {

    @Test
    public void publishedAnswerClosesItselfAfterFiveSeconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PublishAnswerDialog dialog = new PublishAnswerDialog(activity, new GroupManager());

        dialog.show();
        dialog.showPublish("正确答案", "A");
        assertTrue(dialog.isShowing());

        // Advances the paused main looper's clock and runs each task that falls due in that time,
        // so no real waiting happens.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(dialog.isShowing());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
    }
}
