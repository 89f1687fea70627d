/*
 * Screen tests for forwarding a post and reporting one, run under Robolectric against LocalServer.
 * Screens are reached in two ways: fromArticle opens the article, taps a button and an item in the
 * sheet or pop-up that appears, and builds the activity named in the resulting Intent;
 * throughRouter runs a start call from a bare host activity. The tests then check the texts shown,
 * the toast, and the decoded body of the request that was sent.
 */
package com.zaltenex.newclass.discover;

import static com.zaltenex.newclass.testing.ScreenText.texts;
import static com.zaltenex.newclass.testing.ScreenText.content;
import static com.zaltenex.newclass.testing.ScreenText.idle;
import static com.zaltenex.newclass.testing.ScreenText.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.velrono.data.server.discover.entity.ArticleInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.report.ReportActivity;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.mockwebserver.MockResponse;

/** Forwarding a post (J34) and reporting one (J36). */
@RunWith(RobolectricTestRunner.class)
public class ForwardAndReportTest {

    static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},";
    /**
     * Post 52 forwards post 51; root_parent holds post 51 itself, which is what the forward screen
     * previews.
     */
    static final String FORWARD_JSON = "{\"id\":52,\"root_id\":51,\"long_text\":0,"
            + "\"content\":\"说得对\",\"author\":{\"id\":8,\"name\":\"小李\"},\"root_parent\":{\"id\":51,"
            + "\"long_text\":0,\"content\":\"每天两小时\",\"author\":{\"id\":3,\"name\":\"王老师\"}}}";
    /**
     * Parsed once with Gson when the class loads and shared by the tests that start the forward
     * screen directly.
     */
    static final ArticleInfo FORWARD = new Gson().fromJson(FORWARD_JSON, ArticleInfo.class);

    @Rule
    public final TestRule server = LocalServer.session(7, "pass-7");

    /** Runs a start call that goes through the router, whose publish check answers on the main thread. */
    private static Activity throughRouter(Consumer<Activity> start) throws Exception {
        // A bare Activity serves as the host, so the start call needs nothing from a real screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        // Lets the check that answers on the main thread finish, so the next screen has been
        // started before its Intent is read.
        idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void forwardOfAForwardPreviewsTheRootAndQuotesTheChain() throws Exception {
        Activity activity = fromArticle(R.id.button_share, "转发");

        List<String> shown = texts(content(activity));
        // The forwarder's text is quoted as "//@name:text" and the root post as "@name:text".
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("转发动态", "//@小李:说得对", "@王老师:每天两小时")));
        assertEquals("说说你的想法", String.valueOf(((EditText) activity.findViewById(R.id.discover_dynamic_content)).getHint()));
        ScreenText.click(content(activity), "发布");
        idle();

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        String body = URLDecoder.decode(LocalServer.last("/content/postContent").getBody().readUtf8(), "UTF-8");
        // The edit box is left empty, yet the body sends the chain quote as content, with parentId
        // the forwarded post and rootId its root.
        assertTrue(body, body.contains("\"parentId\":52,\"rootId\":51,\"content\":\"//@小李:说得对\""));
    }

    @Test
    public void failedForwardSaysSoAndStaysOpen() throws Exception {
        // Posting fails with HTTP 500, so publishing must report failure.
        LocalServer.answer("/content/postContent", new MockResponse().setResponseCode(500));
        Activity activity = throughRouter(a -> DiscoverForwardDynamicActivity.start(a, FORWARD));

        ScreenText.click(content(activity), "发布");
        idle();

        assertEquals("发布失败，请重试", ShadowToast.getTextOfLatestToast());
        // The screen must stay open after a failed post so the user can retry.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void forwardOfAPostWithOnlyPicturesPreviewsItsAuthor() throws Exception {
        ArticleInfo pictures = new Gson().fromJson("{\"id\":60,\"long_text\":0,"
                + "\"author\":{\"id\":3,\"name\":\"王老师\"}}", ArticleInfo.class);
        Activity activity = throughRouter(a -> DiscoverForwardDynamicActivity.start(a, pictures));

        // The post has no content, so the preview is the author tag with nothing after the colon.
        assertTrue(texts(content(activity)).toString(), texts(content(activity)).contains("@王老师:"));
    }

    /** Opens the post, taps the view's button, then the sheet's or pop-up's item, and brings up the screen that opens. */
    private static Activity fromArticle(int button, String item) throws Exception {
        LocalServer.answer("/mobile/v2/article/detail", OK + "\"data\":" + FORWARD_JSON + "}");
        Activity article = ScreenText.open(a -> ArticleDetailActivity.start(a, 52));
        article.findViewById(button).performClick();
        idle();
        // Uses the latest dialog if one is showing, otherwise the latest pop-up window, so one
        // helper serves both the share sheet and the options menu.
        View sheet = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView()
                : shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView();
        // click returns whether a view with that text was found; the message lists the sheet's
        // texts when it was not.
        assertTrue(texts(sheet).toString(), ScreenText.click(sheet, item));
        idle();
        Intent intent = shadowOf(article).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void reportSendsTheLastPickedReasonOfEitherGroup() throws Exception {
        // The report screen opened from the article must list all six reasons.
        Activity activity = fromArticle(R.id.iv_option, "举报");
        assertTrue(texts(content(activity)).containsAll(Arrays.asList("广告", "低俗", "违法", "虚假", "攻击", "侵权")));

        ((RadioButton) activity.findViewById(R.id.rb_low)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.rb_fake)).setChecked(true);
        EditText reason = activity.findViewById(R.id.editText);
        assertEquals("补充举报理由（选填）", String.valueOf(reason.getHint()));
        reason.setText("内容不实");
        activity.findViewById(R.id.submit).performClick();
        idle();

        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // No button in report_rg1 stays checked (-1), so only the last pick is sent.
        assertEquals(-1, ((RadioGroup) activity.findViewById(R.id.report_rg1)).getCheckedRadioButtonId());
        String body = URLDecoder.decode(LocalServer.last("/content/insertContentTipsOffs").getBody().readUtf8(), "UTF-8");
        // The form body is URL-decoded and compared whole: token, article id, the extra text, and
        // tipsType 4 for the rb_fake choice.
        assertEquals("zaltenex_token=pass-7&articleId=52&content=内容不实&tipsType=4", body);
    }

    @Test
    public void reportWithoutAReasonAsksForOne() throws Exception {
        Activity activity = throughRouter(a -> ReportActivity.launch(a, 52));

        // Submitting with no reason checked must stop before any request.
        activity.findViewById(R.id.submit).performClick();

        assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
        // last gives null when no request was made to that path, which proves nothing was sent.
        assertEquals(null, LocalServer.last("/content/insertContentTipsOffs"));
    }
}
