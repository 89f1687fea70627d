package com.zaltenex.newclass.studycenter.mokao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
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
        LocalServer.answer("/goods/getGoodsProductByCategory", "{\"status\":{\"code\":0},\"data\":["
                + "{\"type\":2,\"epaper\":[{\"id\":1,\"paper_id\":501,\"name\":\"2023年真题\",\"is_unlock\":1},{\"id\":2,\"paper_id\":502,\"name\":\"2024年真题\",\"is_unlock\":1}]},"
                + "{\"type\":14,\"mokao\":[{\"id\":3,\"type\":\"paper\",\"paper_id\":601,\"name\":\"第一次模考\",\"is_unlock\":1},{\"id\":4,\"type\":\"paper\",\"paper_id\":602,\"name\":\"第二次模考\",\"is_unlock\":1}]}]}");
        ExamMoKaoListActivity activity = ScreenText.open(ExamMoKaoListActivity.class, host -> ExamMoKaoListActivity.start(host, 9, 31));
        ScreenText.layout(activity);

        RecyclerView papers = activity.findViewById(R.id.exam_recycler_view);
        ScreenText.row(papers, "2023年真题");
        ScreenText.row(papers, "2024年真题");
        assertEquals("31", LocalServer.last("/goods/getGoodsProductByCategory").getRequestUrl().queryParameter("categoryId"));

        activity.findViewById(R.id.button_mokao).performClick();
        ScreenText.layout(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mokao_layout_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.exam_layout_view).getVisibility());
        androidx.viewpager.widget.ViewPager pages = activity.findViewById(R.id.mokao_pager);
        pages.setCurrentItem(1);
        ScreenText.layout(activity);
        assertTrue(ScreenText.texts(pages).contains("第一次模考"));
        assertTrue(ScreenText.texts(pages).contains("第二次模考"));
    }

    @Test
    public void nothingShowsNoContent() {
        LocalServer.answer("/goods/getGoodsProductByCategory", "{\"status\":{\"code\":0},\"data\":[]}");
        ExamMoKaoListActivity activity = ScreenText.open(ExamMoKaoListActivity.class, host -> ExamMoKaoListActivity.start(host, 9, 31));
        ScreenText.layout(activity);

        assertTrue(ScreenText.texts(activity.findViewById(R.id.product_exam_loading_status_view)).contains("暂无内容"));
    }
}
