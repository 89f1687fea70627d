package com.zaltenex.newclass.cspro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.zaltenex.edu.testing.LiveClass;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.widget.CSProCalendarDialog;
import com.zaltenex.newclass.cspro.widget.CSProGuideDialog;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * CS Pro home, opened as the study centre opens it: the goods header and a tab per category, and on
 * a first visit the opening notice and the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class CSProHomeActivityTest {

    @Rule
    public final TestRule server = LocalServer.session(31, "pass-31");

    @Test
    public void showsTheGoodsAndOneTabPerCategory() {
        Map<String, String> answers = new HashMap<>();
        answers.put("/al/userCategory/list", "["
                + "{\"categoryId\":11,\"categoryName\":\"Tax\",\"categoryAliasOrName\":\"Tax law\",\"hasSchedule\":true,\"secondCategoryId\":5},"
                + "{\"categoryId\":12,\"categoryName\":\"Audit\",\"categoryAliasOrName\":\"Audit\",\"hasSchedule\":true,\"secondCategoryId\":5}]");
        answers.put("/al/userKnowledge/target", "{\"continuousStudyDays\":2,\"passRate\":\"60\",\"targetStudyLength\":\"60\",\"avgStudyLength\":\"20\","
                + "\"totalStudyLength\":300,\"totalFinishKnowledgeCount\":45,\"totalKnowledgeCount\":120}");
        answers.put("/al/userAssessment/get", "[{\"type\":1,\"typeName\":\"Basics\",\"needToDo\":true},{\"type\":3,\"typeName\":\"Style\"}]");
        answers.put("/uc/goods/getLiveTimeTable", "[{\"name\":\"Live one\",\"lessonCount\":12,\"playBack\":3,\"finishLessonCount\":2},"
                + "{\"name\":\"Live two\",\"lessonCount\":6}]");
        answers.put("/al/userKnowledge/status", "{\"totalCount\":8,\"finishCount\":3,\"percent\":\"37.5%\"}");
        // The first subject studied one knowledge point that day, the second nothing.
        LocalServer.answerWith(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                String data = answers.getOrDefault(path, "null");
                if (path.endsWith("/studyLog")) {
                    data = "{\"list\":[{\"date\":\"2026-12-14\",\"knowledgeList\":["
                            + ("11".equals(request.getRequestUrl().queryParameter("categoryId"))
                            ? "{\"objId\":8,\"objName\":\"Deferred tax\",\"objType\":1,\"masteryRateStr\":\"80%\"}" : "") + "]}]}";
                }
                return new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":" + data + "}");
            }
        });
        ActivityController<CSProHomeActivity> controller = Robolectric.buildActivity(CSProHomeActivity.class, LocalServer.launched(host -> CSProHomeActivity.start(host, 88, "Tax law Pro", 5,
                System.currentTimeMillis() + 3L * 86_400_000, 9, 1, 2)));
        CSProHomeActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("88", LocalServer.last("/al/userCategory/list").getRequestUrl().queryParameter("goodsId"));
        assertEquals("Tax law Pro", ((TextView) activity.findViewById(R.id.tv_goods_name)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Tax law", tabs.getTabAt(0).getText().toString());
        assertEquals("Audit", tabs.getTabAt(1).getText().toString());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertTrue(pager.getHeight() > 0);
        // The first category has a study plan: its page shows today's study progress.
        View page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
        assertEquals("37.5%", ((TextView) page.findViewById(R.id.tv_progress)).getText().toString());
        assertTrue(page.findViewById(R.id.tv_progress).getHeight() > 0);
        // Its study log's row shows the point's rate on the point's line; the second subject's empty
        // day says so.
        ScreenText.layout(activity);
        ViewGroup log = page.findViewById(R.id.study_log_container);
        assertEquals(Arrays.asList("Deferred tax", "80%"), ScreenText.texts(log));
        assertEquals(log.findViewById(R.id.tv_study_log_item_title).getTop(), log.findViewById(R.id.tv_study_log_item_rate).getTop());
        // Each live course row: its title over its counts, a divider between the rows.
        ViewGroup live = page.findViewById(R.id.living_room_container);
        assertEquals("Live one|已更新12讲|回放3讲|已完成2讲", String.join("|", ScreenText.texts(live.getChildAt(0))));
        assertTrue(live.getChildAt(1).findViewById(R.id.divider).getHeight() > 0);
        View second = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView();
        assertEquals(Arrays.asList("当天暂无学习日志"), ScreenText.texts(second.findViewById(R.id.study_log_container)));
        // The pass rate and the totals, each under its label.
        assertEquals(Arrays.asList("通过率", "60%"), ScreenText.texts(page.findViewById(R.id.pass_rate_panel)));
        assertEquals(Arrays.asList("学习统计", "累计学习时长", "300 分钟", "累计学习知识点", "45 个", "日均学习时长", "20 分钟", "知识点总数", "120 个"),
                ScreenText.texts(page.findViewById(R.id.grow_curve_panel)).subList(0, 9));
        // The log's date opens the day picker, whose 确定 asks for the picked day's log.
        int asked = LocalServer.requests().size();
        page.findViewById(R.id.tv_study_log_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof CSProCalendarDialog && picker.isShowing());
        assertTrue(ScreenText.click(picker.getWindow().getDecorView(), "确定"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2026-12-14", LocalServer.last("/studyLog").getRequestUrl().queryParameter("date"));
        assertEquals(asked + 1, LocalServer.requests().size());

        // A first visit: the opening notice, then the guide's steps, each with its button, down to
        // the admission test that the basic test still to do opens.
        Dialog notice = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CSProGuideDialog).findFirst().get();
        // The notice is a card of its own ground, its text and its button readable on it; a tap on
        // 我知道了 closes it.
        View card = ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull("the notice has no card", card.getBackground());
        ScreenText.assertReadable(ScreenText.inSight(card, "云私塾已为你开课，按学习规划每天学习即可。"));
        ScreenText.assertReadable(ScreenText.inSight(card, "我知道了"));
        LiveClass.tapInDialog(notice, "我知道了");
        assertFalse(notice.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int step = 0;
        for (String button : new String[] {"下一步", "下一步", "下一步", "下一步", "下一步", "下一步", "下一步", "去测评"}) {
            PopupWindow guide = shadowOf(activity.getApplication()).getLatestPopupWindow();
            assertTrue(guide.isShowing());
            if (step++ == 1) {
                // Today's study tip lies in the panel it points at, and reads on its own ground.
                ScreenText.assertReadable(guide.getContentView().findViewById(R.id.tv_guide_tips));
            }
            assertTrue(ScreenText.click(guide.getContentView(), button));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(CSProAdmissionAssessmentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back from the test, the home's tip tells where the schedule is changed, over a clear layer.
        EventBus.getDefault().post(new MessageEvent(MessageType.ON_SHOW_CHANGE_STUDY_SCHEDULE_TIPS));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
        ScreenText.layout(activity);
        assertTrue(ScreenText.texts(activity.findViewById(R.id.appbar)).contains("学习规划可随时在“学习规划”里修改"));
    }
}
