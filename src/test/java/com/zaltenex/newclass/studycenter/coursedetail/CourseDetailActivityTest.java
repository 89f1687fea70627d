/*
 * Robolectric tests of the recorded and live course detail screens, plus a Parcel round trip for
 * CourseRecordDetailGroup. Each screen test sets up LocalServer answers for the lesson list (and,
 * for live courses, the product info). It then opens the activity through ScreenText.open with the
 * activity's static starter, lays it out, and reads rows, popup menus and toasts. The private menu
 * helper opens the "more" popup and taps an action. It lets the same steps reach the download
 * picker, the notes message and the live-replay check. The download picker is built from the
 * intent the detail screen started, so it reads the lessons the detail screen loaded.
 */
package com.zaltenex.newclass.studycenter.coursedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.models.CourseRecordDetail;
import com.velrono.data.models.CourseRecordDetailGroup;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J04 / J05 / J06: recorded and live course details open with the player area and their lesson lists. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {

    /**
     * Signs in user 7 with "pass-7" for every test.
     */
    @Rule
    public final TestRule server = LocalServer.session(7, "pass-7");

    @Test
    public void recordedCourseListsItsLessons() {
        // The answer has two lesson groups: "new" with lessons 1 and 2, and "old" with lesson 4,
        // which the version switch shows as 赠送版.
        LocalServer.answer("/mobile/v2/lessons/all_lists", "{\"status\":{\"code\":0},\"data\":{\"course\":{\"name\":\"基础精讲\",\"second_category\":3},\"new\":["
                + "{\"lesson_id\":1,\"course_id\":101,\"title\":\"第一讲 总论\",\"lessonType\":1,\"status\":1,\"duration\":600},"
                + "{\"lesson_id\":2,\"course_id\":101,\"title\":\"第二讲 资产\",\"lessonType\":1,\"status\":1,\"duration\":900}],"
                + "\"old\":[{\"lesson_id\":4,\"course_id\":101,\"title\":\"旧版 总论\",\"lessonType\":1,\"status\":1,\"duration\":600}]}}");
        // open runs the static starter against a host activity and returns the activity built from
        // the intent it started; the course id is 101.
        CourseRecordDetailActivity activity = ScreenText.open(CourseRecordDetailActivity.class, host ->
                CourseRecordDetailActivity.startWithSecondCategory(host, 101, 31, 9, "基础精讲", 12, 5, 3));
        ScreenText.layout(activity);

        // A positive height shows that the player area was laid out, not collapsed.
        assertTrue(activity.findViewById(R.id.course_content_layout).getHeight() > 0);
        assertEquals("基础精讲", ((android.widget.TextView) activity.findViewById(R.id.course_product_name_view)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.course_record_list_recycler_view);
        ScreenText.row(list, "第一讲 总论");
        ScreenText.row(list, "第二讲 资产");
        // The lesson list request is made for cid 101, the course id given to the starter.
        assertEquals("101", LocalServer.last("/lessons/all_lists").getRequestUrl().queryParameter("cid"));

        // The course has a given (赠送版) lesson group as well: the version switch offers it and lists its lessons.
        activity.findViewById(R.id.course_record_list_type_class_view).performClick();
        // The version switch shows a PopupMenu, and the latest one that Robolectric recorded is
        // read.
        android.widget.PopupMenu versions = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        android.view.MenuItem given = versions.getMenu().findItem(R.id.old_class_type_menu);
        assertEquals("赠送版", given.getTitle().toString());
        // The click listener is called directly with the old-group item, because the shadow
        // exposes it without touching the menu.
        shadowOf(versions).getOnMenuItemClickListener().onMenuItemClick(given);
        // A fresh layout binds the rows of the switched group before 旧版 总论 is looked up.
        ScreenText.layout(activity);
        ScreenText.row(list, "旧版 总论");
    }

    @Test
    public void recordedCoursePicksLessonsToDownload() {
        // Both lessons have can_download 1, so the picker is expected to list both.
        LocalServer.answer("/mobile/v2/lessons/all_lists", "{\"status\":{\"code\":0},\"data\":{\"course\":{\"name\":\"基础精讲\"},\"new\":["
                + "{\"lesson_id\":1,\"title\":\"第一讲 总论\",\"status\":1,\"can_download\":1},"
                + "{\"lesson_id\":2,\"title\":\"第二讲 资产\",\"status\":1,\"can_download\":1}]}}");
        CourseRecordDetailActivity activity = ScreenText.open(CourseRecordDetailActivity.class, host ->
                CourseRecordDetailActivity.startWithSecondCategory(host, 101, 31, 9, "基础精讲", 12, 5, 3));
        ScreenText.layout(activity);

        // J06: the menu's 下载视频 opens the picker, which reads the lessons the course list stored.
        menu(activity, "下载视频");
        // The picker is built from the intent the detail screen started, not launched by the
        // system.
        CourseRecordDownloadActivity download = Robolectric.buildActivity(CourseRecordDownloadActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ScreenText.layout(download);
        RecyclerView lessons = download.findViewById(R.id.course_record_download_frg_recycler_view);
        ScreenText.row(lessons, "第一讲 总论");
        ScreenText.row(lessons, "第二讲 资产");
    }

    @Test
    public void aLessonGroupSurvivesParcelling() {
        CourseRecordDetail record = new CourseRecordDetail();
        record.lessonId = 42;
        Parcel parcel = Parcel.obtain();
        // A group of type 1 with one record whose lessonId is 42 is written into the parcel.
        new CourseRecordDetailGroup(1, java.util.Collections.singletonList(record)).writeToParcel(parcel, 0);
        // Rewinds the parcel to the start, so the creator reads what was just written rather than
        // the end of the data.
        parcel.setDataPosition(0);

        assertEquals(42, CourseRecordDetailGroup.CREATOR.createFromParcel(parcel).getRecords().get(0).lessonId);
        // Returns the parcel to the pool after use.
        parcel.recycle();
    }

    @Test
    public void liveCourseListsItsStages() {
        long now = System.currentTimeMillis();
        // Live one started 600,000 ms (10 minutes) ago and ends in 3,000,000 ms (50 minutes), so
        // it is running now and has sid and topid; live two ran for one hour three days ago. The
        // video_id of 301 matches the course_id of the replays in the lesson answer.
        LocalServer.answer("/uc/task/getNewProductInfoById", "{\"status\":{\"code\":0},\"data\":{\"name\":\"直播冲刺\",\"productsInfo\":{\"type\":13,\"live\":["
                + "{\"id\":1,\"name\":\"冲刺直播一\",\"start_time\":" + (now - 600000L) + ",\"end_time\":" + (now + 3000000L) + ",\"status\":1,\"sid\":5001,\"topid\":6001,\"lesson_id\":[11]},"
                + "{\"id\":2,\"name\":\"冲刺直播二\",\"start_time\":" + (now - 3 * 86400000L) + ",\"end_time\":" + (now - 3 * 86400000L + 3600000L) + ",\"status\":1,\"lesson_id\":[12]}],\"video_id\":301}}}");
        LocalServer.answer("/mobile/v2/lessons/all_lists", "{\"status\":{\"code\":0},\"data\":{\"course\":{\"name\":\"直播冲刺\"},\"new\":["
                + "{\"lesson_id\":11,\"course_id\":301,\"title\":\"冲刺直播一 回放\",\"lessonType\":1,\"status\":1,\"can_download\":1},"
                + "{\"lesson_id\":12,\"course_id\":301,\"title\":\"冲刺直播二 回放\",\"lessonType\":1,\"status\":1,\"can_download\":1}]}}");
        // The live screen is started for product 102 with the name 直播冲刺.
        CourseLiveDetailActivity activity = ScreenText.open(CourseLiveDetailActivity.class, host ->
                CourseLiveDetailActivity.startWithProgress(host, 102, 31, 9, "直播冲刺", 4, 1, 3));
        ScreenText.layout(activity);

        android.widget.ExpandableListView list = activity.findViewById(R.id.course_live_list_expand_list_view);
        ScreenText.row(list, "冲刺直播一");
        ScreenText.row(list, "冲刺直播二");
        // The product-info request carries type 13, the same type as in the answer.
        assertEquals("13", LocalServer.last("/getNewProductInfoById").getRequestUrl().queryParameter("type"));

        // J05: the live running now shows its title and 进入直播间 over the player area, under the back button, and enters its room.
        View player = activity.findViewById(R.id.course_content_layout);
        // The enter button belongs to the live controller drawn over the player area.
        View enter = activity.findViewById(R.id.live_video_controller_enter_view);
        assertEquals("冲刺直播一", ((android.widget.TextView) activity.findViewById(R.id.live_video_controller_title_view)).getText().toString());
        assertTrue(enter.isShown() && enter.getHeight() > 0 && ScreenText.texts(enter).contains("进入直播间"));
        // The enter button's bottom lies within the player's height, and the product name below
        // stays visible.
        assertTrue(enter.getBottom() <= player.getHeight() && activity.findViewById(R.id.course_product_name_view).isShown());
        // The back arrow of the controller has an image set.
        assertTrue(((android.widget.ImageView) activity.findViewById(R.id.live_video_controller_back_img)).getDrawable() != null);
        enter.performClick();
        // Entering the live room starts the activity class named here.
        assertEquals("com.zaltenex.edu.EduEnterActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // J06: the menu's 下载视频 opens the lesson picker with the replays.
        menu(activity, "下载视频");
        // The intent started by 下载视频 is turned into the picker, which must list both replays.
        Intent next = shadowOf(activity).getNextStartedActivity();
        CourseRecordDownloadActivity download = Robolectric.buildActivity(CourseRecordDownloadActivity.class, next).setup().get();
        ScreenText.layout(download);
        RecyclerView lessons = download.findViewById(R.id.course_record_download_frg_recycler_view);
        ScreenText.row(lessons, "冲刺直播一 回放");
        ScreenText.row(lessons, "冲刺直播二 回放");
    }

    /** Opens the course's "more" menu and taps the action. */
    private static void menu(android.app.Activity activity, String action) {
        // The more-image click shows the actions as a popup window.
        activity.findViewById(R.id.course_group_more_img_view).performClick();
        // The application's latest popup window is the menu just opened.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup content is not laid out with the activity, so it is measured at an exact 1080
        // × 1200 to give its list rows that row() can find.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 1200);
        ScreenText.row((RecyclerView) menu.findViewById(R.id.recycler_view), action).performClick();
        // Lays out the activity after the tap, so a started screen or toast that the action caused
        // can be checked.
        ScreenText.layout(activity);
    }

    @Test
    public void recordedCourseWithoutNotesOrDownloadableLessonsSaysSo() {
        // Both lessons have can_download 0, which makes select-all in the picker refuse.
        LocalServer.answer("/mobile/v2/lessons/all_lists", "{\"status\":{\"code\":0},\"data\":{\"course\":{\"name\":\"基础精讲\"},\"new\":["
                + "{\"lesson_id\":1,\"title\":\"第一讲 总论\",\"status\":1,\"can_download\":0},"
                + "{\"lesson_id\":2,\"title\":\"第二讲 资产\",\"status\":1,\"can_download\":0}]}}");
        CourseRecordDetailActivity activity = ScreenText.open(CourseRecordDetailActivity.class, host ->
                CourseRecordDetailActivity.startWithSecondCategory(host, 101, 31, 9, "基础精讲", 12, 5, 3));
        ScreenText.layout(activity);

        // J04: the course has no lecture notes.
        menu(activity, "下载资料");
        // The course has no lecture notes, so 下载资料 only toasts.
        assertEquals("当前课程无关联资料!", ShadowToast.getTextOfLatestToast());
        // J06: none of its lessons may be downloaded, so selecting all does nothing.
        menu(activity, "下载视频");
        CourseRecordDownloadActivity download = Robolectric.buildActivity(CourseRecordDownloadActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ScreenText.layout(download);
        // Clicking the select-all checkbox with no downloadable lessons produces the refusal
        // toast.
        download.findViewById(R.id.course_record_download_select_total_cbx).performClick();
        assertEquals("当前全选不能生效！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveCourseWithoutReplaysCannotDownload() {
        long now = System.currentTimeMillis();
        // Both lives start in the future, one day (86,400,000 ms) and two days ahead, with status
        // 0 and no lesson ids, so there are no replays.
        LocalServer.answer("/uc/task/getNewProductInfoById", "{\"status\":{\"code\":0},\"data\":{\"name\":\"直播冲刺\",\"productsInfo\":{\"type\":13,\"live\":["
                + "{\"id\":1,\"name\":\"冲刺直播一\",\"start_time\":" + (now + 86400000L) + ",\"end_time\":" + (now + 90000000L) + ",\"status\":0},"
                + "{\"id\":2,\"name\":\"冲刺直播二\",\"start_time\":" + (now + 2 * 86400000L) + ",\"end_time\":" + (now + 2 * 86400000L + 3600000L) + ",\"status\":0}]}}}");
        CourseLiveDetailActivity activity = ScreenText.open(CourseLiveDetailActivity.class, host ->
                CourseLiveDetailActivity.startWithProgress(host, 102, 31, 9, "直播冲刺", 4, 1, 3));
        ScreenText.layout(activity);

        // J05: lives not yet given have no replays to download.
        menu(activity, "下载视频");
        // 下载视频 toasts instead of opening the picker.
        assertEquals("回放未更新，无法下载", ShadowToast.getTextOfLatestToast());
    }
}
