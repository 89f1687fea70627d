/*
 * Checks that the continue-play shortcut opens the course of the user's last video. It stores user
 * 31's two courses, stubs the latest video log, and launches ShortcutActivity with the shortcut
 * action. It then inspects the intent it starts and checks that it finishes. A second launch,
 * after the answer changes to the live course, must open the live detail page instead of the
 * recorded one.
 */
package com.zaltenex.newclass.ui.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velrono.data.server.entity.Course;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.studycenter.coursedetail.CourseLiveDetailActivity;
import com.zaltenex.newclass.studycenter.coursedetail.CourseRecordDetailActivity;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The continue-play launcher shortcut opens the course of the user's last video at its lesson. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.zaltenex.newclass.HqApp", "com.umeng"})
public class ShortcutActivityTest {

    @Rule
    public final TestRule server = LocalServer.session(31, "pass-31");

    @Test
    public void continuePlayOpensTheLastVideosCourseAtItsLesson() {
        // The user's courses, as the home screen keeps them after fetching them.
        StorageManager.getInstance().getCourseStorage().saveCourses(
                Arrays.asList(course(301, "税法精讲", 0), course(302, "会计直播", 1)), 31);
        // The log names course 301 at lesson 4005 within goods 88; the goods and lesson names it
        // carries are not what the product name extra receives.
        LocalServer.answer("/mobile/v2/goods/getLatestUserVideoLog", "{\"status\":{\"code\":0,\"msg\":\"ok\"},"
                + "\"data\":{\"goodsId\":88,\"goodsName\":\"税法班\",\"courseId\":301,\"lessonId\":4005,"
                + "\"lessonName\":\"第五讲\",\"startTime\":1700000000000}}");
        // The action string must match exactly, including its mixed case.
        Intent shortcut = new Intent("com.zaltenex.newclass.action.GOONPlAY")
                .setClass(RuntimeEnvironment.getApplication(), ShortcutActivity.class);
        ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class, shortcut).setup().get();
        // Lets the log request's result reach the main thread before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseRecordDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(301, next.getIntExtra("extra_course_id", 0));
        assertEquals(4005, next.getIntExtra("extra_enter_play_lesson", 0));
        assertEquals(88, next.getIntExtra("extra_goods_id", 0));
        // The product name "税法精讲" comes from the stored course 301, not from the log's goodsName
        // "税法班".
        assertEquals("税法精讲", next.getStringExtra("extra_product_name"));
        // The shortcut activity finishes once it has started the course page.
        assertTrue(activity.isFinishing());

        // A live course (type 1) opens the live detail page of that course.
        LocalServer.answer("/mobile/v2/goods/getLatestUserVideoLog", "{\"status\":{\"code\":0,\"msg\":\"ok\"},"
                + "\"data\":{\"goodsId\":88,\"courseId\":302,\"lessonId\":4006,\"startTime\":1700000000000}}");
        // A new launch with the same intent picks up the replaced answer for course 302.
        activity = Robolectric.buildActivity(ShortcutActivity.class, shortcut).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseLiveDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(302, next.getIntExtra("extra_course_id", 0));
    }

    // Builds a stored course; type 0 leads to the recorded detail page and type 1 to the live one.
    // The category values are the same for both courses.
    private static Course course(int id, String name, int type) {
        Course course = new Course();
        course.course_id = id;
        course.name = name;
        course.type = type;
        course.category_id = 7;
        course.second_category = 1;
        return course;
    }
}
