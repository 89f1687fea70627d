/*
 * Opens the live-lesson screens and the launcher's deep link against LocalServer answers and
 * checks what text shows and which requests, dialogs and activities follow. setUp signs in as a
 * user with a verified mobile and saves that user before any screen opens. Lessons are built by
 * lesson() with their start a day after class load. The hall test also drives the exam picker
 * popup, and the detail tests check the reservation request and the empty-detail toast. The
 * deep-link test follows started intents from the launcher to LiveActivityProxy and from there to
 * the room activity.
 */
package com.zaltenex.newclass.liveinfo;

import static com.zaltenex.newclass.testing.ScreenText.texts;
import static com.zaltenex.newclass.testing.ScreenText.content;
import static com.zaltenex.newclass.testing.ScreenText.idle;
import static com.zaltenex.newclass.testing.ScreenText.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.util.UserStore;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.ui.launcher.LauncherActivity;
import com.zaltenex.newclass.ui.livechannel.LiveActivityProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Live lessons: the lecture hall (J24), a lesson's detail (J25), reserving (J25b), entering a room (J26, J27). */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {

    private static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},";
    /**
     * 24 × 3600 × 1000 = 86,400,000 ms ahead of the clock when the class loads.
     */
    private static final long TOMORROW = System.currentTimeMillis() + 24L * 3600 * 1000;

    @Before
    public void setUp() throws Exception {
        // Stopped again in tearDown, so each test gets a fresh server and its own answers.
        LocalServer.start();
        User user = LocalServer.signIn(7, "pass-7");
        user.setMobileVerified(true);
        UserStore.getInstance().saveUser(RuntimeEnvironment.getApplication(), user);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Builds lesson JSON with category 5 "会计" and a one-hour slot: endTime is startTime +
     * 3,600,000 ms.
     */
    private static String lesson(int id, String theme) {
        return "{\"id\":" + id + ",\"liveTheme\":\"" + theme + "\",\"teacherName\":\"王老师\",\"secondCategoryId\":5,"
                + "\"secondCategoryName\":\"会计\",\"categoryName\":\"会计实务\",\"startTime\":" + TOMORROW
                + ",\"endTime\":" + (TOMORROW + 3600000) + ",\"isFree\":1,\"hasDetail\":1,\"sid\":3,\"topId\":4}";
    }

    @Test
    public void hallListsTheLessonsOfEachExam() {
        LocalServer.answer("/getLiveCategoryList", OK + "\"data\":[{\"secondCategoryId\":5,\"secondCategoryName\":\"会计\"},"
                + "{\"secondCategoryId\":6,\"secondCategoryName\":\"税务\"}]}");
        // The replace puts isSubscribe 1 after every "{" in the second lesson's JSON. Its only
        // brace is the outer one, so the field is inserted once.
        LocalServer.answer("/live/getAll", OK + "\"data\":[{\"secondCategoryId\":5,\"secondCategoryName\":\"会计\",\"list\":["
                + lesson(1, "报表精讲") + "," + lesson(2, "税法串讲").replace("{", "{\"isSubscribe\":1,") + "]}]}");

        Activity activity = open(LiveAuditoriumGroupListActivity::launch);

        List<String> shown = texts(content(activity));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("会计", "税务", "报表精讲", "税法串讲")));
        // The unreserved lesson offers 立即预约 and the reserved one shows 已预约; both must be in view
        // and readable.
        ScreenText.assertReadable(ScreenText.inSight(ScreenText.layout(activity), "立即预约"));
        ScreenText.assertReadable(ScreenText.inSight(content(activity), "已预约"));

        // 更多 lists the exams; picking one shows its page and closes the list.
        ImageView more = activity.findViewById(R.id.live_auditorium_more_second_category_img);
        assertNotNull(more.getDrawable());
        more.performClick();
        idle();
        // The popup is not among the activity's views, so its root is measured and laid out by
        // hand at 1080×1920 before its grid rows can be read.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View root = window.getContentView().getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView grid = root.findViewById(R.id.select_second_category_recycler_view);
        // The picker lists 全部 ahead of the two categories, so 税务 is at index 2, and the pager is
        // expected to move to item 2.
        assertEquals(Arrays.asList("全部", "会计", "税务"), ScreenText.rows(grid));
        ScreenText.row(grid, "税务").performClick();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.live_auditorium_view_pager)).getCurrentItem());
        assertFalse(window.isShowing());
    }

    @Test
    public void hallWithoutLessonsSaysSo() {
        LocalServer.answer("/getLiveCategoryList", OK + "\"data\":[{\"secondCategoryId\":5,\"secondCategoryName\":\"会计\"}]}");
        // An empty data array for the lessons is what brings up the empty-state text.
        LocalServer.answer("/live/getAll", OK + "\"data\":[]}");

        Activity activity = open(LiveAuditoriumGroupListActivity::launch);

        assertTrue(texts(content(activity)).contains("当前无直播课件信息"));
    }

    @Test
    public void detailShowsTheLessonAndReservingIsSent() {
        LocalServer.answer("/getLiveDetail", OK + "\"data\":" + lesson(9, "报表精讲") + "}");
        LocalServer.answer("/getGoodsGroupList", OK + "\"data\":[]}");
        LocalServer.answer("/subscribe", OK + "\"data\":{\"type\":1,\"qq\":\"12345\",\"weixin\":\"kf01\"}}");

        // start gets lesson id 9, which the /subscribe request must send back as its id parameter.
        Activity activity = open(a -> GoodsLiveDetailActivity.start(a, 9));
        List<String> shown = texts(content(activity));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("报表精讲", "会计实务")));
        activity.findViewById(R.id.goods_live_detail_subscribe_status_view).performClick();
        idle();

        assertEquals("9", LocalServer.last("/subscribe").getRequestUrl().queryParameter("id"));
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void missingDetailSaysSo() {
        // No answers are registered here, so the tap on the reserve view yields the empty-detail
        // toast checked below.
        Activity activity = open(a -> GoodsLiveDetailActivity.start(a, 9));
        activity.findViewById(R.id.goods_live_detail_subscribe_status_view).performClick();

        assertTrue(ShadowToast.showedToast("当前直播详情信息为空！"));
    }

    @Test
    public void deepLinkEntersTheLiveRoom() {
        Application app = RuntimeEnvironment.getApplication();
        // The link carries op, sid, ssid, name, lessonId and roomId for the launcher to route.
        Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("edu24app://live?op=1&sid=3&ssid=4&name=room&lessonId=8&roomId=6"))).setup();
        idle();
        Intent proxy;
        // The launcher may start other activities first, so started intents are drained until
        // LiveActivityProxy's is found, or until none are left.
        do {
            proxy = shadowOf(app).getNextStartedActivity();
        } while (proxy != null && !proxy.getComponent().getClassName().equals(LiveActivityProxy.class.getName()));

        // The proxy is built from the very intent it was started with, so it receives the link's
        // parameters.
        Activity proxyActivity = Robolectric.buildActivity(LiveActivityProxy.class, proxy).setup().get();

        Intent room = shadowOf(proxyActivity).getNextStartedActivity();
        // The failure message joins the latest toast with the proxy intent, so a failing run shows
        // why no room activity was started.
        assertNotNull(ShadowToast.getTextOfLatestToast() + " " + proxy, room);
        assertEquals("com.zaltenex.edu.EduEnterActivity", room.getComponent().getClassName());
    }
}
