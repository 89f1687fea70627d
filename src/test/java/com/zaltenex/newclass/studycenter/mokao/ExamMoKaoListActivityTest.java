/*
 * Drives the subject paper screen against canned server replies and reads what it shows. The first
 * test feeds one block of papers and one block of two mock exams. It checks the papers list and
 * the category id that was sent, then switches to the mock tab. There the running mock must sit on
 * the pager's first page with its formatted time range and must open the answering screen, while
 * the ended mock sits on the second page. The second test feeds an empty list and expects the
 * no-content notice.
 */
package com.zaltenex.newclass.studycenter.mokao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.android.educommon.utils.DateRangeUtils;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.studycenter.homework.activity.PaperQuestionAnswerActivity;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J14: a subject's papers, and its mock exams under the other tab. */
@RunWith(RobolectricTestRunner.class)
public class ExamMoKaoListActivityTest {

    @Rule
    public final TestRule server = LocalServer.session(7, "pass-7");

    @Test
    public void papersShowAndTheMockTabShowsItsExams() {
        long now = System.currentTimeMillis();
        // Three days back is 3 × 24 × 3600 × 1000 = 259,200,000 ms, and this mock runs for two
        // hours (7,200,000 ms), so it ended well before now.
        long endedStart = now - 3L * 24 * 3600 * 1000;
        // The block with type 2 carries the papers under epaper, and the block with type 14
        // carries the mocks under mokao. The second mock spans from one hour before now to one
        // hour after, so it is the running one.
        LocalServer.answer("/goods/getGoodsProductByCategory", "{\"status\":{\"code\":0},\"data\":["
                + "{\"type\":2,\"epaper\":[{\"id\":1,\"paper_id\":501,\"name\":\"2023年真题\",\"is_unlock\":1},{\"id\":2,\"paper_id\":502,\"name\":\"2024年真题\",\"is_unlock\":1}]},"
                + "{\"type\":14,\"mokao\":[{\"id\":3,\"type\":\"paper\",\"paper_id\":601,\"name\":\"第一次模考\",\"is_unlock\":1,\"start_time\":" + endedStart + ",\"end_time\":" + (endedStart + 7200000) + "},"
                + "{\"id\":4,\"type\":\"paper\",\"paper_id\":602,\"name\":\"第二次模考\",\"is_unlock\":1,\"start_time\":" + (now - 3600000) + ",\"end_time\":" + (now + 3600000) + "}]}]}");
        ExamMoKaoListActivity activity = ScreenText.open(ExamMoKaoListActivity.class, host -> ExamMoKaoListActivity.start(host, 9, 31));
        ScreenText.layout(activity);

        RecyclerView papers = activity.findViewById(R.id.exam_recycler_view);
        ScreenText.row(papers, "2023年真题");
        ScreenText.row(papers, "2024年真题");
        // The second argument given to start, 31, must reach the request as its categoryId
        // parameter.
        assertEquals("31", LocalServer.last("/goods/getGoodsProductByCategory").getRequestUrl().queryParameter("categoryId"));

        // Tapping the mock button swaps the panes, so the mock pane becomes visible and the papers
        // pane becomes gone.
        activity.findViewById(R.id.button_mokao).performClick();
        ScreenText.layout(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mokao_layout_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.exam_layout_view).getVisibility());
        androidx.viewpager.widget.ViewPager pages = activity.findViewById(R.id.mokao_pager);
        // The server's times are epoch milliseconds: the running mock is on the first page with its real dates.
        ViewGroup runningList = ScreenText.row(pages, "第二次模考").findViewById(R.id.product_mokao_recycler_view);
        View running = ScreenText.row(runningList, "第二次模考");
        // The expected text comes from DateRangeUtils itself for the same epoch milliseconds, so
        // the check holds whatever format it uses.
        assertTrue(ScreenText.texts(running).contains(DateRangeUtils.formatTimeRange(now - 3600000, now + 3600000)));
        running.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaperQuestionAnswerActivity.class.getName(), opened.getComponent().getClassName());
        // The paper_id of the clicked mock, 602, travels on the intent as the paperId extra.
        assertEquals(602, opened.getIntExtra("paperId", 0));
        // Item 1 is the pager's second page, and it needs a fresh layout before the ended mock and
        // its range can be read.
        pages.setCurrentItem(1);
        ScreenText.layout(activity);
        assertTrue(ScreenText.texts(pages).contains("第一次模考"));
        assertTrue(ScreenText.texts(pages).contains(DateRangeUtils.formatTimeRange(endedStart, endedStart + 7200000)));
    }

    @Test
    public void nothingShowsNoContent() {
        LocalServer.answer("/goods/getGoodsProductByCategory", "{\"status\":{\"code\":0},\"data\":[]}");
        ExamMoKaoListActivity activity = ScreenText.open(ExamMoKaoListActivity.class, host -> ExamMoKaoListActivity.start(host, 9, 31));
        ScreenText.layout(activity);

        assertTrue(ScreenText.texts(activity.findViewById(R.id.product_exam_loading_status_view)).contains("暂无内容"));
    }
}
