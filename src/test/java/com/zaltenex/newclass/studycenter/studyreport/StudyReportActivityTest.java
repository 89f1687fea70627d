package com.zaltenex.newclass.studycenter.studyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.velrono.data.db.entity.DBUserGoods;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/** J13: the study report of a goods shows its counts in the report fragment, or the network error. */
@RunWith(RobolectricTestRunner.class)
public class StudyReportActivityTest {

    @Rule
    public final TestRule server = LocalServer.session(7, "pass-7");

    @Test
    public void reportShowsTheGoodsCounts() {
        LocalServer.answer("/uc/goods/userStudyReportByGoods", "{\"status\":{\"code\":0},\"data\":{"
                + "\"videoStudyReportBean\":{\"totalStudyLength\":\"12.5\"},\"liveStudyReportBean\":{\"finishLessonCount\":7},"
                + "\"homeworkStudyReportBean\":{\"finishQuestionCount\":86},\"paperStudyReportBean\":{\"finishPercentCount\":40}}}");
        StudyReportActivity activity = open();
        ScreenText.layout(activity);

        assertEquals("初级会计全科", ((TextView) activity.findViewById(R.id.study_report_goods_detail_name)).getText().toString());
        List<String> shown = ScreenText.texts(activity.findViewById(R.id.study_frg_layout));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("12.5 小时", "7 节", "86 道", "40 %")));
        assertTrue(activity.findViewById(R.id.simple_study_report_video_view).getHeight() > 0);
    }

    @Test
    public void failureShowsTheNetworkError() {
        LocalServer.answer("/uc/goods/userStudyReportByGoods", new MockResponse().setResponseCode(500));
        StudyReportActivity activity = open();
        ScreenText.layout(activity);

        assertTrue(activity.findViewById(R.id.simple_study_report_status_view).isShown());
    }

    private static StudyReportActivity open() {
        DBUserGoods goods = new DBUserGoods();
        goods.setGoodsId(9);
        goods.setGoodsName("初级会计全科");
        goods.setStatus(1);
        goods.setEndTime(System.currentTimeMillis() + 30L * 86400000L);
        return ScreenText.open(StudyReportActivity.class, host -> StudyReportActivity.start(host, goods, 0));
    }
}
