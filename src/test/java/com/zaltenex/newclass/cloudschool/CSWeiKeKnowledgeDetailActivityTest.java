/*
 * Robolectric tests of the knowledge-point study screen, started with a two-point part bean parsed
 * from JSON. setUp starts the local server and keeps its base URL, so answers can point h5_desc at
 * it, and then signs in. page() finds the fragment the view pager currently shows. The tests cover
 * the page's title, progress and collect toggle, the finished report sent on opening, the message
 * for an invalid point, and a fragment that has no point set and ignores the collect tap.
 */
package com.zaltenex.newclass.cloudschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.velrono.data.server.entity.CSWeiKePartTaskListBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cloudschool.detail.CSWeiKeTaskDetailFragment;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** U28: studying a part's knowledge points one page each: title, progress, description page, collect. */
@RunWith(RobolectricTestRunner.class)
public class CSWeiKeKnowledgeDetailActivityTest {

    /**
     * The server's base URL from LocalServer.start(), spliced into the h5_desc answers.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        LocalServer.signIn(31, "pass-31");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Point A is marked collected (collection 1) and Point B is not. startWithPartBean gets part
     * id 91 and, among its other arguments, 0 as the start index, so the first page is Point A.
     */
    private static CSWeiKeKnowledgeDetailActivity open() {
        CSWeiKePartTaskListBean part = new Gson().fromJson("{\"task_list\":["
                + "{\"task_id\":601,\"knowledge_id\":701,\"title\":\"Point A\",\"collection\":1,\"knowledge\":{\"knowledge_id\":701,\"title\":\"Point A\"}},"
                + "{\"task_id\":602,\"knowledge_id\":702,\"title\":\"Point B\",\"knowledge\":{\"knowledge_id\":702,\"title\":\"Point B\"}}]}",
                CSWeiKePartTaskListBean.class);
        Activity host = Screens.host();
        CSWeiKeKnowledgeDetailActivity.startWithPartBean(host, part, 91, 0, 5, 0);
        return Screens.open(host, CSWeiKeKnowledgeDetailActivity.class);
    }

    private static View page(CSWeiKeKnowledgeDetailActivity activity) {
        ViewPager pager = activity.findViewById(R.id.cs_weike_knowledge_detail_viewpager);
        // This takes the fragment at the pager's current index from the fragment manager's list,
        // so it relies on that list following the page order.
        return activity.getSupportFragmentManager().getFragments().get(pager.getCurrentItem()).getView();
    }

    @Test
    public void aPointShowsItsTitleProgressAndPageAndCanBeUncollected() {
        LocalServer.answer("/uc/v2/study_plan/weike_task_info", "{\"status\":{\"code\":0},\"data\":{\"part\":{\"title\":\"Part 1.1\"},"
                + "\"task\":{\"knowledge\":{\"h5_desc\":\"" + server + "/k/701.html\"}}}}");

        CSWeiKeKnowledgeDetailActivity activity = open();

        View page = page(activity);
        assertTrue(page.getHeight() > 0);
        // "1/2" is the position of Point A among the part's two points, and Part 1.1 comes from
        // the weike_task_info answer.
        assertEquals("Part 1.1|1/2|Point A|已收藏|反馈", Screens.texts(page));

        Screens.click(page, "已收藏");
        // Tapping 已收藏 on a collected point sends opt_type 2 with knowledge_id 701. After the
        // success toast, the label turns back to 收藏.
        assertEquals("2", LocalServer.last("/collection").getRequestUrl().queryParameter("opt_type"));
        assertEquals("701", LocalServer.last("/collection").getRequestUrl().queryParameter("knowledge_id"));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.texts(page).contains("|收藏|"));
    }

    @Test
    public void anOpenedPointIsReportedAsLearned() {
        LocalServer.answer("/uc/v2/study_plan/weike_task_info", "{\"status\":{\"code\":0},\"data\":{"
                + "\"task\":{\"knowledge\":{\"h5_desc\":\"" + server + "/k/701.html\"}}}}");
        LocalServer.answer("/uc/v2/study_plan/finished", "{\"status\":{\"code\":0}}");

        open();

        // Only the arrival of a finished request is checked, not its parameters.
        assertNotNull(LocalServer.last("/uc/v2/study_plan/finished"));
    }

    @Test
    public void aPointNoLongerOpenSaysSo() {
        // A knowledge status of 1 makes the page show the invalid-point message in place of the
        // content.
        LocalServer.answer("/uc/v2/study_plan/weike_task_info", "{\"status\":{\"code\":0},\"data\":{\"task\":{\"knowledge\":{\"status\":1}}}}");

        CSWeiKeKnowledgeDetailActivity activity = open();

        assertTrue(Screens.texts(page(activity)).contains("该知识点已失效，请联系班主任"));
    }

    @Test
    public void aPageShownBeforeItsPointIsSetIgnoresTheCollectTap() {
        CSWeiKeKnowledgeDetailActivity activity = open();
        // A fragment made by newInstance alone has no point data. It is added over the content so
        // its view exists, and tapping collect must send no /collection request.
        CSWeiKeTaskDetailFragment bare = CSWeiKeTaskDetailFragment.newInstance(0, 5);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bare).commitNow();

        bare.getView().findViewById(R.id.cs_weike_knowledge_detail_collection_view).performClick();

        assertNull(LocalServer.last("/collection"));
    }
}
