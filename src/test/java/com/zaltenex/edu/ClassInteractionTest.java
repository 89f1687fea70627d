/*
 * Robolectric tests of what a student does during a class in progress: speaking, raising a hand,
 * chatting, answering questions, signing in, reading notices, network warnings, first-run tips,
 * private consultation with an assistant, sharing, course ads and sending gallery photos. Events
 * enter through the suite, interactive and IM listener paths. Each test reads its results from the
 * UI, from toasts, from the commands the services recorded, and from the LocalServer's recorded
 * requests. startedClass also reports IM state 2, and consultation builds on it to open the
 * assistant tab and feed in messages. Gallery and NewerGallery are registered as the MediaStore
 * provider so the photo picker reads fixed file paths.
 */
package com.zaltenex.edu;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zaltenex.edu.service.media.ThunderMediaManager;
import com.zaltenex.edu.testing.LiveClass;
import com.zaltenex.ghost.image.picker.PhotoPickerActivity;
import com.zaltenex.ghost.net.request.ContentType;
import com.zaltenex.ghost.net.request.HttpRequest;
import com.zaltenex.ghost.widget.guide.TargetGuideDialog;
import com.zaltenex.interactive.InteractiveListener;
import com.zaltenex.interactive.QuestionInfo;
import com.zaltenex.interactive.SignInActivity;
import com.zaltenex.liveclass.CourseAd;
import com.zaltenex.liveclass.SuiteListener;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the student does with the teacher during a started class (portrait). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = LiveClass.PHONE)
public class ClassInteractionTest {
    /**
     * Wraps every test in LiveClass.session(), under which the LiveClass and LocalServer helpers
     * are used.
     */
    @Rule
    public final TestRule session = LiveClass.session();
    /**
     * Set by startedClass, by consultation through it, or by startFirstTime in the tips test.
     */
    private ActivityController<EduActivity> live;

    private void startedClass() {
        live = LiveClass.begun(LiveClass.start());
        // After the class has begun, IM state 2 is reported through LiveClass.im, so every test
        // here starts from that state.
        LiveClass.im("onStateChange", ClassParameter.from(int.class, 2));
    }

    private List<String> suiteSent() {
        // The commands the suite service recorded; tests check them with contains, so order and
        // repeats are not checked.
        return EduManager.INSTANCE.getSuiteService().sentCommands();
    }

    private List<String> interactiveSent() {
        return EduManager.INSTANCE.getInteractiveService().sentCommands();
    }

    /**
     * Builds CourseAd items numbered from 1 in argument order, each enabled, visible and unread,
     * with text and content set to the same string and a url ending in its number; items("a", "b")
     * gives ids 1 and 2 with urls ending /1 and /2.
     */
    private static List<CourseAd> items(String... contents) {
        List<CourseAd> list = new ArrayList<>();
        for (int i = 0; i < contents.length; i++) {
            CourseAd item = new CourseAd();
            item.id = i + 1;
            item.enabled = item.visible = item.unread = true;
            item.text = item.content = contents[i];
            item.url = "http://ad.example/" + (i + 1);
            list.add(item);
        }
        return list;
    }

    @Test
    public void theTeacherLetsMeSpeakAfterACountdown() throws Exception {
        startedClass();

        for (SuiteListener l : LiveClass.suite()) {
            // Permission 6 granted starts the countdown dialog that comes before the microphone is
            // reported.
            l.onClassPermissionUpdate(6, true);
        }
        LiveClass.idle(1);
        // The countdown runs by the real clock, a number a second from 3, so a slow machine may be past the first.
        assertTrue(LiveClass.latestDialog().toString(), LiveClass.latestDialog().toString().matches("\\[[0-3]]"));
        // Polls up to 100 times, 100 ms apart (about ten seconds), until no dialog is left, idling
        // each time so the countdown's posted steps run.
        for (int i = 0; i < 100 && !LiveClass.latestDialog().isEmpty(); i++) {
            Thread.sleep(100);
            LiveClass.idle(1);
        }

        // When the countdown ends, the suite has sent addTlight 11 true and no dialog remains.
        assertTrue(suiteSent().toString(), suiteSent().contains("addTlight 11 true"));
        assertEquals("[]", LiveClass.latestDialog().toString());
    }

    @Test
    public void aRevokedMicIsToldInADialog() {
        startedClass();

        // Permission 6 is granted and then revoked before any idle, and the revoke must leave the
        // disabled-microphone dialog.
        for (SuiteListener l : LiveClass.suite()) {
            l.onClassPermissionUpdate(6, true);
        }
        for (SuiteListener l : LiveClass.suite()) {
            l.onClassPermissionUpdate(6, false);
        }
        LiveClass.idle(1);

        assertEquals("[麦克风已被老师禁用, 我知道了]", LiveClass.latestDialog().toString());
    }

    @Test
    public void holdingTheHandRaisesItUntilReleased() {
        startedClass();
        for (SuiteListener l : LiveClass.suite()) {
            // The hand button is pressed only after classroom behaviour 1 begins, and the
            // raised-hand marker must start hidden.
            l.onClassroomBehaviorBegin(1);
        }
        LiveClass.idle(1);
        View hand = live.get().findViewById(R.id.lc_p_control_btn_hand_with_guide);
        View handUp = live.get().findViewById(R.id.lc_p_control_btn_has_hand_up);
        assertTrue(handUp.getVisibility() != View.VISIBLE);

        // A DOWN alone raises the hand and sends handup; the matching UP at the same point lowers
        // it and sends cancelHandup, so the hand stays up only while held.
        hand.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        LiveClass.idle(1);
        assertEquals(View.VISIBLE, handUp.getVisibility());
        assertTrue(suiteSent().contains("handup"));
        hand.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        LiveClass.idle(1);

        assertTrue(handUp.getVisibility() != View.VISIBLE);
        assertTrue(suiteSent().contains("cancelHandup"));
    }

    @Test
    public void theRoomChatShowsEachMessageWithItsSender() {
        startedClass();

        // Each message is passed as a name, a number and a text, and each becomes one chat row
        // shown as "name: text".
        LiveClass.roomChat("王老师", 1, "大家好", "小明", 0, "老师好");

        ViewGroup list = live.get().findViewById(R.id.lc_p_discuss_recyclerview);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertTrue(list.getChildAt(i).getHeight() > 0);
        }
        assertTrue(LiveClass.texts(list.getChildAt(0)).contains("王老师: 大家好"));
        assertTrue(LiveClass.texts(list.getChildAt(1)).contains("小明: 老师好"));

        // Opening the input and sending adds a third row under the student's own name, Stu.
        live.get().findViewById(R.id.lc_p_discuss_input_msg).performClick();
        LiveClass.idle(1);
        LiveClass.send("同学们好");
        assertEquals(LiveClass.texts(list).toString(), 3, list.getChildCount());
        assertTrue(LiveClass.texts(list).toString(), LiveClass.texts(list.getChildAt(2)).contains("Stu: 同学们好"));
    }

    @Test
    public void aChoiceQuestionSendsTheChosenOptions() {
        startedClass();

        for (InteractiveListener l : LiveClass.interactive()) {
            // Question 5 with QuestionInfo(2, 4) must show options A to D and no E.
            l.onQuestionCreate(5, new QuestionInfo(2, 4), 0);
        }
        LiveClass.idle(1);
        assertTrue(LiveClass.latestDialog().toString(), LiveClass.latestDialog().containsAll(Arrays.asList("选择题", "A", "B", "C", "D", "提交")));
        assertFalse(LiveClass.latestDialog().toString(), LiveClass.latestDialog().contains("E"));
        LiveClass.tapInDialog("B");
        LiveClass.tapInDialog("D");
        LiveClass.tapInDialog("提交");

        // Picking B and then D sends commitAnswer 5 2 2|4, so the chosen options go as their
        // numbers joined by |: B as 2 and D as 4.
        assertTrue(interactiveSent().toString(), interactiveSent().contains("commitAnswer 5 2 2|4"));
        assertTrue(LiveClass.latestDialog().toString(), LiveClass.latestDialog().contains("请等待老师公布正确答案"));
        LiveClass.tapInDialog("关闭");
        assertEquals("[]", LiveClass.latestDialog().toString());
    }

    @Test
    public void anEmptyAnswerIsNotSent() {
        startedClass();
        for (InteractiveListener l : LiveClass.interactive()) {
            l.onQuestionCreate(5, new QuestionInfo(2, 4), 0);
        }
        LiveClass.idle(1);

        // Submitting with nothing chosen must give the 请输入有效答案 toast and send no commitAnswer of
        // any kind.
        LiveClass.clickInDialog("提交");

        assertEquals("请输入有效答案", ShadowToast.getTextOfLatestToast());
        assertTrue(interactiveSent().toString(), interactiveSent().toString().indexOf("commitAnswer") < 0);
    }

    @Test
    public void signingInTellsTheTeacherAndShowsTheResult() {
        startedClass();
        // The sign-in window opened a second ago and closes a minute from now, so it is open while
        // the test runs.
        long now = System.currentTimeMillis();

        for (InteractiveListener l : LiveClass.interactive()) {
            l.onSignInActivity(new SignInActivity(9, now - 1000, now + 60000));
        }
        LiveClass.idle(1);
        LiveClass.tapInDialog("签到");
        for (InteractiveListener l : LiveClass.interactive()) {
            // A success reply for this user's uid gives the 签到成功 toast, and signIn 9 must have
            // been sent for activity 9.
            l.onSignInResp(LiveClass.UID, true);
        }
        LiveClass.idle(1);

        assertTrue(interactiveSent().contains("signIn 9"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewNoticePopsUp() {
        startedClass();

        for (SuiteListener l : LiveClass.suite()) {
            // Two notices arrive together; the first shows with height, and 知道了 brings on the
            // second.
            l.onCourseNoticeUpdate(items("今晚八点加课", "课后作业已发布"));
        }
        LiveClass.idle(1);

        assertTrue(LiveClass.latestDialog().toString(), LiveClass.latestDialog().contains("今晚八点加课"));
        assertTrue(LiveClass.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "今晚八点加课").getHeight() > 0);
        LiveClass.tapInDialog("知道了");
        assertTrue(LiveClass.latestDialog().toString(), LiveClass.latestDialog().contains("课后作业已发布"));
    }

    @Test
    public void aWeakNetworkIsWarned() {
        startedClass();

        // Network quality values of 5 and 5 reported for "0" are enough to raise the 网络状况 warning.
        ThunderMediaManager.getInstance().onNetworkQuality("0", 5, 5);
        LiveClass.idle(1);

        assertTrue(LiveClass.latestDialog().toString(), LiveClass.latestDialog().contains("网络状况"));
    }

    @Test
    public void aFirstClassShowsTheTipsOnce() {
        // startFirstTime gives the first-run state, so entering the room and beginning the class
        // shows the guide tips.
        live = LiveClass.startFirstTime();
        LiveClass.enter("yylive");
        LiveClass.classBegins(2001);

        String tip = "";
        // Of all the dialogs ever shown, the tip is read from the last TargetGuideDialog that is
        // still showing, through its private view and text fields.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TargetGuideDialog && d.isShowing()) {
                tip = ReflectionHelpers.getField(ReflectionHelpers.getField(d, "view"), "text").toString();
            }
        }
        // The tip reads as text, its HTML laid out.
        assertTrue(tip, tip.contains("展开更多功能") && !tip.contains("<font"));
    }

    @Test
    public void theTeacherSeesMyGrantedDevices() {
        startedClass();

        // Once the class has started, the suite must have sent addTlight 10 true and addTlight 6
        // true.
        assertTrue(suiteSent().toString(), suiteSent().contains("addTlight 10 true"));
        assertTrue(suiteSent().toString(), suiteSent().contains("addTlight 6 true"));
    }

    /** The assistant 李助教's messages (IM JSON objects) in the open consultation tab. */
    private ViewGroup consultation(String... messages) {
        // Two online assistants with role 2; the first one, uid 5001, is the partner and sender of
        // every message built below.
        String assistants = "[{\"uid\":5001,\"name\":\"李助教\",\"role\":2,\"online\":true},"
                + "{\"uid\":5002,\"name\":\"张助教\",\"role\":2,\"online\":true}]";
        // The IM shadow is given the same list before the class starts, and the list change is
        // then sent in as bytes as well.
        com.zaltenex.im.ShadowMessageService.setAssistants(assistants);
        startedClass();
        LiveClass.im("onAssistantListChange", ClassParameter.from(byte[].class, assistants.getBytes()));
        // The test requires the 咨询 text to be on screen before it clicks the consultation tab.
        assertTrue(LiveClass.texts(live.get().getWindow().getDecorView()).contains("咨询"));

        live.get().findViewById(R.id.lc_p_tab_bar_consultation).performClick();
        LiveClass.idle(1);
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < messages.length; i++) {
            // Builds the JSON array by hand: "[" before the first object, "," before each later
            // one, and "]" appended once at the end. Each object gets msgId from 1, type 1,
            // partner and sender 5001, plus the caller's own fields. With no messages the result
            // is just "[]".
            json.append(i == 0 ? "[" : ",").append("{\"msgId\":").append(i + 1).append(",\"type\":1,\"partnerId\":5001,")
                    .append("\"senderId\":5001,\"senderName\":\"李助教\",\"senderRole\":2,").append(messages[i]).append("}");
        }
        // Delivered as one onNewMessages call with type 1 and partner 5001, the array passed as
        // bytes.
        LiveClass.im("onNewMessages", ClassParameter.from(int.class, 1), ClassParameter.from(long.class, 5001L),
                ClassParameter.from(byte[].class, json.append("]").toString().getBytes()));
        ViewGroup list = live.get().findViewById(R.id.lc_p_consultation_recyclerview);
        // Every row in the consultation list must be laid out with height before the list is
        // handed back.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(list.getChildAt(i).getHeight() > 0);
        }
        return list;
    }

    @Test
    public void aStudentAsksTheClassAssistantInPrivate() {
        ViewGroup list = consultation("\"content\":\"同学你好\"", "\"content\":\"有问题请问\"");

        assertTrue(LiveClass.texts(list).containsAll(java.util.Arrays.asList("李助教: 同学你好", "李助教: 有问题请问")));

        // The conversation with the first assistant is open: its name shows and the input takes a tap.
        assertTrue(LiveClass.texts(live.get().findViewById(R.id.lc_p_consultation_name_layout)).contains("李助教"));
        // The input is tapped before sending, so the message goes to the open conversation and
        // appears as a row from Stu.
        LiveClass.tap(live.get(), live.get().findViewById(R.id.lc_p_consultation_input_msg));
        LiveClass.send("第二题怎么做");
        assertTrue(LiveClass.texts(list).toString(), LiveClass.texts(list).contains("Stu: 第二题怎么做"));
    }

    @Test
    public void assistantMessagesTenMinutesApartEachShowTheirTime() {
        // The timestamps are 700 seconds apart, over ten minutes, and each row's time label must
        // match TimeUtils.formatTime for its own timestamp.
        ViewGroup list = consultation("\"timestamp\":1700000000,\"content\":\"同学你好\"",
                "\"timestamp\":1700000700,\"content\":\"还在吗\"");

        List<String> texts = LiveClass.texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(com.zaltenex.ghost.utils.TimeUtils.formatTime(1700000000),
                com.zaltenex.ghost.utils.TimeUtils.formatTime(1700000700))));
    }

    @Test
    public void picturesFromTheAssistantLoadThroughTheAppsImageLoader() throws Exception {
        // One PNG body serves both thumbnails; each response gets its own clone() because reading
        // an okio Buffer consumes it.
        Buffer png = new Buffer().write(ByteString.decodeBase64(LiveClass.PNG));
        LocalServer.answer("/small1.png", new MockResponse().setBody(png.clone()));
        LocalServer.answer("/small2.png", new MockResponse().setBody(png.clone()));
        String server = LiveClass.serverUrl();

        // Picture messages (contentType 1) point at the local server, where only the thumbnail
        // paths are answered.
        ViewGroup list = consultation(
                "\"contentType\":1,\"content\":{\"path\":\"" + server + "/pic1.png\",\"thumbnailUrl\":\"" + server + "/small1.png\",\"width\":40,\"height\":30}",
                "\"contentType\":1,\"content\":{\"path\":\"" + server + "/pic2.png\",\"thumbnailUrl\":\"" + server + "/small2.png\",\"width\":40,\"height\":30}");
        // A picture loaded from the server comes from no resource (-1), unlike the class's
        // loading and error pictures.
        List<Integer> shown = new ArrayList<>();
        // Polls up to 50 times, 100 ms apart, rebuilding `shown` each pass from the rows that have
        // a drawable, until both rows show one not made from a resource.
        for (int wait = 0; wait < 50 && !shown.equals(Arrays.asList(-1, -1)); wait++) {
            Thread.sleep(100);
            LiveClass.idle(1);
            shown.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                ImageView picture = list.getChildAt(i).findViewById(R.id.lc_list_item_im_message_content_pic);
                if (picture != null && picture.getDrawable() != null) {
                    shown.add(shadowOf(picture.getDrawable()).getCreatedFromResId());
                }
            }
        }
        assertEquals(Arrays.asList(-1, -1), shown);
    }

    /** The toolbar's share, then the way picked in the share dialog. */
    private void shareBy(String way) {
        // Opens the share dialog from the toolbar, then taps the chosen way by its label.
        live.get().findViewById(R.id.lc_p_toolbar_btn_share).performClick();
        LiveClass.idle(1);
        LiveClass.tapInDialog(way);
    }

    @Test
    public void aShareKeyFromTheServerIsCopied() {
        // The server's share reply carries the title that must end up on the clipboard.
        LocalServer.answer("/upload_share_info", "{\"status\":{\"code\":0,\"tips\":\"\"},\"data\":"
                + "{\"title\":\"口令 LIVE88 打开高数直播课\",\"desc\":\"高数直播课\",\"url\":\"http://share.local/88\"}}");
        startedClass();

        shareBy("口令");

        ClipboardManager clipboard = (ClipboardManager) live.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("口令 LIVE88 打开高数直播课", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        String asked = LocalServer.last("/upload_share_info").getRequestUrl().toString();
        // The request for the 口令 way carries lessonId=7 and shareType=2.
        assertTrue(asked, asked.contains("lessonId=7") && asked.contains("shareType=2"));
    }

    @Test
    public void aWechatShareIsHandedToTheApp() {
        LocalServer.answer("/upload_share_info", "{\"status\":{\"code\":0,\"tips\":\"\"},\"data\":"
                + "{\"title\":\"高数直播课\",\"desc\":\"一起来听课\",\"url\":\"http://share.local/88\"}}");
        startedClass();

        shareBy("微信");

        // The toast says 微信 is not installed, yet the request still went out with shareType=1.
        assertEquals("尚未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(LocalServer.last("/upload_share_info").getRequestUrl().toString().contains("shareType=1"));
    }

    @Test
    public void aFailingShareServerIsAskedTwiceThenTold() {
        // Every share request gets a 500 response; the app asks twice and then shows a toast with
        // the failure and code -998.
        LocalServer.answer("/upload_share_info", new MockResponse().setResponseCode(500));
        startedClass();

        shareBy("口令");

        assertEquals("生成分享链接失败，连接服务器失败(-998)", ShadowToast.getTextOfLatestToast());
        int asked = 0;
        for (RecordedRequest r : LocalServer.requests()) {
            // Counts the recorded requests whose path contains /upload_share_info.
            asked += r.getPath().contains("/upload_share_info") ? 1 : 0;
        }
        assertEquals(2, asked);
    }

    @Test
    public void aJsonPostSendsItsBody() throws Exception {
        // Builds a POST with a JSON content type directly through HttpRequest; the server must
        // receive exactly these bytes.
        new HttpRequest.Builder().url(LiveClass.serverUrl() + "/json_post").method("POST")
                .contentType(ContentType.application_json)
                .body("{\"roomId\":7}".getBytes("UTF-8")).build().execute();

        assertEquals("{\"roomId\":7}", LocalServer.last("/json_post").getBody().readUtf8());
    }

    @Test
    public void aLessonWithATeacherShowsTheTeacherPageAndItsRating() throws Exception {
        // A lesson reply with teacher id 5 makes the teacher tab appear; the loop below waits for
        // it, up to 50 tries 100 ms apart.
        LocalServer.answer("/lessonByGreenLiveLessonId", "{\"data\":{\"teacher\":{\"id\":5,\"name\":\"王老师\"}}}");
        startedClass();
        View tab = live.get().findViewById(R.id.lc_p_tab_bar_teacher_info);
        for (int i = 0; i < 50 && tab.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            LiveClass.idle(1);
        }

        tab.performClick();
        LiveClass.idle(1);
        WebView page = LiveClass.web(live.get().findViewById(R.id.lc_p_fragment_discuss_and_consultation));
        // The teacher page must be loaded with lastLessonId=7.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("lastLessonId=7"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "hqclasssdk://open_evaluation?teacherId=5");
        LiveClass.idle(1);
        WebView rating = LiveClass.web(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shadowOf(rating).getLastLoadedUrl(), shadowOf(rating).getLastLoadedUrl().contains("addComment?teacherId=5"));
        shadowOf(rating).getWebViewClient().shouldOverrideUrlLoading(rating, "hqclasssdk://evaluation_success");
        LiveClass.idle(1);

        assertEquals("onEvaluationSuccess()", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void theCourseAdsShowOneAtATime() {
        startedClass();

        for (SuiteListener l : LiveClass.suite()) {
            l.onCourseAdUpdate(items("报名立减", "免费试听"));
        }
        LiveClass.idle(1);
        WebView page = LiveClass.web(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The first ad loads its url as given, with no token added; closing it loads the second ad
        // in the same page.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("http://ad.example/1"));
        assertFalse(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("token="));
        assertTrue(page.getMeasuredHeight() > 0);
        LiveClass.tapInDialog("关闭");

        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("http://ad.example/2"));
    }

    @Test
    public void anAdAddressWithoutASchemeLoadsOverHttpsWithTheToken() {
        startedClass();
        List<CourseAd> ads = items("报名立减");
        ads.get(0).url = "ad.example/1";

        for (SuiteListener l : LiveClass.suite()) {
            l.onCourseAdUpdate(ads);
        }
        LiveClass.idle(1);
        WebView page = LiveClass.web(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("https://ad.example/1?token=passport", shadowOf(page).getLastLoadedUrl());
    }

    /** The phone's gallery, newest first, as MediaStore gives it. */
    public static class Gallery extends ContentProvider {
        /**
         * Kept in the given order, so the first path is the newest.
         */
        private final String[] paths;

        Gallery(String... paths) {
            this.paths = paths;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                rows.addRow(new Object[]{path});
            }
            return rows;
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up; returning true reports the provider as created.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is used by these tests; getType, insert, delete and update return null or
            // 0 and change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The gallery as MediaStore gives it from Android 11 on: a LIMIT in the sort order is refused. */
    public static class NewerGallery extends Gallery {
        NewerGallery(String... paths) {
            super(paths);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any sort order containing LIMIT is refused, so the one photo reaches the grid only
            // if the picker's query puts no LIMIT in its order.
            if (order != null && order.contains("LIMIT")) {
                throw new IllegalArgumentException("Invalid token LIMIT");
            }
            return super.query(uri, projection, selection, args, order);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNewerGalleryFillsThePicker() throws Exception {
        File photo = LiveClass.picture("photo.png");
        // Registers the provider under the MediaStore authority so the picker's queries reach it.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new NewerGallery(photo.getPath()));
        // consultation() with no messages opens the chat whose send-picture button starts the
        // picker.
        consultation();

        live.get().findViewById(R.id.lc_p_control_btn_send_pic).performClick();
        // The picker was started for a result; its intent is taken here and the activity is built
        // by hand.
        Intent pick = shadowOf(live.get()).getNextStartedActivityForResult().intent;
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        LiveClass.idle(1);
        assertEquals(1, ((ViewGroup) picker.findViewById(R.id.lc_photo_grid)).getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photosPickedFromTheGalleryComeBackInOrderAndGoToTheAssistant() throws Exception {
        File older = LiveClass.picture("older.png");
        File newer = LiveClass.picture("newer.png");
        // Newest first: the newer path, then the older.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(newer.getPath(), older.getPath()));
        ViewGroup chat = consultation();

        live.get().findViewById(R.id.lc_p_control_btn_send_pic).performClick();
        Intent pick = shadowOf(live.get()).getNextStartedActivityForResult().intent;
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        LiveClass.idle(1);
        ViewGroup grid = picker.findViewById(R.id.lc_photo_grid);
        assertEquals(2, grid.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertTrue(grid.getChildAt(i).getHeight() > 0);
            // Clicking each image must mark its select button as selected.
            grid.getChildAt(i).findViewById(R.id.lc_photo_item_image).performClick();
        }
        LiveClass.idle(1);
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertTrue(grid.getChildAt(i).findViewById(R.id.lc_photo_item_select_button).isSelected());
        }
        // The send label counts the selection: 发送(2) for two photos.
        LiveClass.find(picker.getWindow().getDecorView(), "发送(2)").performClick();

        Intent result = shadowOf(picker).getResultIntent();
        // The result lists the photos oldest first, reversing the gallery's order, under
        // SELECTED_PHOTOS.
        assertEquals(Arrays.asList(older.getPath(), newer.getPath()), result.getStringArrayListExtra(PhotoPickerActivity.SELECTED_PHOTOS));

        // Hands the picker's RESULT_OK result back to the class activity for the same request.
        shadowOf(live.get()).receiveResult(pick, android.app.Activity.RESULT_OK, result);
        LiveClass.idle(1);
        int pictures = 0;
        for (int i = 0; i < chat.getChildCount(); i++) {
            Object row = chat.getChildAt(i).getTag();
            // Rows count as pictures by their tag's class name, LocalImageHolder; the two sent
            // photos must give two.
            pictures += row != null && row.getClass().getSimpleName().equals("LocalImageHolder") ? 1 : 0;
        }
        assertEquals(LiveClass.texts(chat).toString(), 2, pictures);
    }
}
