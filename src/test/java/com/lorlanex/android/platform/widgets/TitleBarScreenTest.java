/*
 * Opens the study-log screen against a local server and lays out its window at a fixed size, then
 * checks that the TitleBar keeps a 48dp height while the content area below it is non-empty and
 * shows the served items. Clicking the bar's mode-switch label swaps in the chapter fragment and
 * changes the label. findText walks the view tree to locate labels by their text. The main looper
 * is idled after launch and after the click so that responses and fragment transactions settle
 * before assertions.
 */
package com.lorlanex.android.platform.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.download.StudyLogParams;
import com.zaltenex.newclass.cspro.studylog.CSProStudyLogActivity;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A screen under a TitleBar: the bar keeps its own height, the content fills the rest. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarScreenTest {

    /**
     * The LocalServer session rule runs the server for each test, so paths answered with answer()
     * are served during it.
     */
    @Rule
    public final TestRule server = LocalServer.session(5, "pass-5");

    @Test
    public void studyLogShowsItsDaysBelowTheBarAndTheLayoutsModeSwitch() {
        // Two days with one knowledge item each; both item names are looked up in the content
        // later.
        LocalServer.answer("/al/userKnowledge/studyLog", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"list\":["
                + "{\"date\":\"2026-12-01\",\"knowledgeList\":[{\"objId\":1,\"objName\":\"知识点甲\",\"objType\":1}]},"
                + "{\"date\":\"2026-12-02\",\"knowledgeList\":[{\"objId\":2,\"objName\":\"知识点乙\",\"objType\":1}]}]}}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CSProStudyLogActivity.start(home, new StudyLogParams(3, "goods", 7, "cat", 8, "sub"));
        // start() only fires an intent from the home activity; the test captures it and builds the
        // real activity from it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        CSProStudyLogActivity activity = Robolectric.buildActivity(CSProStudyLogActivity.class, intent).setup().get();
        // Idling lets the queued network response and any posted UI work finish before the layout
        // pass.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // Without an explicit measure and layout at 1080x1920 the views would have zero height,
        // and the height checks below could not pass.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);

        TitleBar bar = activity.findViewById(R.id.titleBar);
        View content = activity.findViewById(R.id.fragment_content);
        // 48dp converted with the display density: at density 1.0 the bar is 48 pixels high.
        assertEquals(Math.round(48 * activity.getResources().getDisplayMetrics().density), bar.getHeight());
        assertTrue(content.getHeight() > 0);
        TextView first = findText(content, "知识点甲");
        assertNotNull(findText(content, "知识点乙"));
        assertTrue(first.isShown() && first.getHeight() > 0);

        // The bar's switch shows one mode label. After the click the fragment tagged tag_chapter_f
        // is present and the bar shows the other mode label.
        TextView modeSwitch = findText(bar, "章节模式");
        assertTrue(modeSwitch.isShown());
        modeSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("tag_chapter_f"));
        assertNotNull(findText(bar, "日期模式"));
    }

    /**
     * Depth-first search that returns the first TextView in child order whose text equals the
     * given string, or null if none matches. contentEquals compares characters, so styled
     * CharSequence text matches too.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
