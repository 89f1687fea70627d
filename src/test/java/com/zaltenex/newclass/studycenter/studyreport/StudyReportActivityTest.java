/*
 * Opens the study report screen with a fixed goods and canned report replies. The first test
 * checks the four counts with their units in the report fragment, and again on the share picture
 * shown in a popup. The second test checks that size spans cover the number and the unit
 * separately. The third test checks the network-error view after a server error. It then marks the
 * goods as cloud-school, fails the tutor report once, answers it properly, and pulls the list down
 * so the report pager shows the new data.
 */
package com.zaltenex.newclass.studycenter.studyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import android.widget.TextView;

import com.velrono.data.db.entity.DBUserGoods;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/** J13: the study report of a goods shows its counts in the report fragment, or the network error; a cloud-school report is pulled again. */
@RunWith(RobolectricTestRunner.class)
public class StudyReportActivityTest {

    @Rule
    public final TestRule server = LocalServer.session(7, "pass-7");

    @Test
    public void reportShowsTheGoodsCounts() {
        // Each bean supplies one count: study length 12.5, finished lives 7, finished questions 86
        // and paper percent 40. The fragment shows each with its unit after a space.
        LocalServer.answer("/uc/goods/userStudyReportByGoods", "{\"status\":{\"code\":0},\"data\":{"
                + "\"videoStudyReportBean\":{\"totalStudyLength\":\"12.5\"},\"liveStudyReportBean\":{\"finishLessonCount\":7},"
                + "\"homeworkStudyReportBean\":{\"finishQuestionCount\":86},\"paperStudyReportBean\":{\"finishPercentCount\":40}}}");
        StudyReportActivity activity = open();
        ScreenText.layout(activity);

        assertEquals("初级会计全科", ((TextView) activity.findViewById(R.id.study_report_goods_detail_name)).getText().toString());
        List<String> shown = ScreenText.texts(activity.findViewById(R.id.study_frg_layout));
        // The list is the failure message, so a miss prints every text that was found.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("12.5 小时", "7 节", "86 道", "40 %")));
        assertTrue(activity.findViewById(R.id.simple_study_report_video_view).getHeight() > 0);

        // 分享 in the title bar opens the share picture of the four counts.
        assertTrue(ScreenText.click(activity.findViewById(R.id.title_bar), "分享"));
        // The share picture is the content of the latest popup window the application shows. It is
        // measured at exactly 1080 × 1920 and laid out by hand so its texts are read from a sized
        // tree.
        android.view.View share = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        share.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        share.layout(0, 0, 1080, 1920);
        shown = ScreenText.texts(share);
        // On the share picture each number stands apart from its label and carries no unit.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("12.5", "累计学习时长", "7", "已完成直播课", "86", "已完成课后作业", "40", "已完成试卷模考")));
    }

    @Test
    public void theUnitIsSmallFromItsFirstToItsLastLetter() {
        LocalServer.answer("/uc/goods/userStudyReportByGoods", "{\"status\":{\"code\":0},\"data\":{"
                + "\"videoStudyReportBean\":{\"totalStudyLength\":\"12.5\"}}}");
        StudyReportActivity activity = open();
        android.text.Spanned count = (android.text.Spanned) ((TextView) activity.findViewById(R.id.simple_study_report_video_view)
                .findViewById(R.id.item_study_report_count_view)).getText();
        List<String> sized = new java.util.ArrayList<>();
        // Collects the text under each AbsoluteSizeSpan in the order getSpans returns them. The
        // expected list means exactly two sized runs, one over 12.5 and one over the unit, with
        // the space between them outside both.
        for (android.text.style.AbsoluteSizeSpan span : count.getSpans(0, count.length(), android.text.style.AbsoluteSizeSpan.class)) {
            sized.add(count.subSequence(count.getSpanStart(span), count.getSpanEnd(span)).toString());
        }
        assertEquals(java.util.Arrays.asList("12.5", "小时"), sized);
    }

    @Test
    public void failureShowsTheNetworkErrorAndACloudReportIsPulledAgain() throws Exception {
        LocalServer.answer("/uc/goods/userStudyReportByGoods", new MockResponse().setResponseCode(500));
        StudyReportActivity activity = open();
        ScreenText.layout(activity);

        // A 500 from the report request leaves this status view shown.
        assertTrue(activity.findViewById(R.id.simple_study_report_status_view).isShown());

        // a cloud-school goods: after a failed answer a pull on its report pages asks again
        CommonPreferences.getInstance().setGoodsHavePrivateSchool(9, true);
        CommonPreferences.getInstance().setCsCategoryInfos("[{\"second_category\":5,\"category_list\":["
                + "{\"category_id\":61,\"name\":\"Maths\"},{\"category_id\":62,\"name\":\"Tax\"}]}]");
        // The first tutor-report reply fails, so the pager can only show data after the pull below
        // asks again.
        LocalServer.answer("/uc/goods/userTutorStudyReportByGoods", new MockResponse().setResponseCode(500));
        StudyReportActivity cloud = open();
        ScreenText.layout(cloud);
        // Only category 61 gets a report, a single entry with count 3.5 and unit 小时.
        LocalServer.answer("/uc/goods/userTutorStudyReportByGoods", "{\"status\":{\"code\":0},\"data\":["
                + "{\"categoryId\":61,\"reports\":[{\"title\":\"视频学习\",\"count\":\"3.5\",\"unit\":\"小时\"}]}]}");
        pullDown(cloud.findViewById(R.id.swipe_refresh_layout));
        ScreenText.layout(cloud);
        List<String> report = ScreenText.texts(cloud.findViewById(R.id.cloud_school_report_group_view_pager));
        assertTrue(report.toString(), report.containsAll(java.util.Arrays.asList("3.5 小时", "视频学习")));
    }

    /** A finger pulls the view down from its top and lets go; the spinner goes to its place. */
    private static void pullDown(View view) throws ReflectiveOperationException {
        // The gesture starts 10 px from the top at the view's horizontal middle. There are exactly
        // 20 moves, from y = 60 to 1010 in 50 px steps, each stamped y ms after the down. Together
        // they drag about 1000 px before the lift at 1100 ms.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 1010; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 1010, 0));
        // One second of looper time lets the spinner's animations run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric runs the spinner's animation but not the view's end call that a phone's drawing makes
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // Only direct children whose class is simply named CircleImageView get the end call. It
        // goes through reflection because onAnimationEnd is protected in View.
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.getClass().getSimpleName().equals("CircleImageView")) {
                end.invoke(child);
            }
        }
        // Lets the work queued by the refresh run before the caller lays out and reads the pager.
        ScreenText.idle();
    }

    /**
     * Builds the goods the screen opens with: id 9, the name the header must show, second category
     * 5, status 1, and an end time 30 days ahead (30 × 86,400,000 = 2,592,000,000 ms).
     */
    private static StudyReportActivity open() {
        DBUserGoods goods = new DBUserGoods();
        goods.setGoodsId(9);
        goods.setGoodsName("初级会计全科");
        goods.setSecondCategory(5);
        goods.setStatus(1);
        goods.setEndTime(System.currentTimeMillis() + 30L * 86400000L);
        return ScreenText.open(StudyReportActivity.class, host -> StudyReportActivity.start(host, goods, 0));
    }
}
