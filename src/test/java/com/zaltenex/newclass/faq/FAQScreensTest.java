/*
 * Robolectric tests drive the question screens against local server answers set per path, then
 * check views, toasts, dialogs and the requests recorded. A LocalServer rule built with 9 and the
 * token "tk" wraps each test, and most reply bodies start from the shared OK envelope. The runner
 * records a started intent without launching it, so next brings up each screen that a step opens,
 * and pick answers the bottom-list dialogs. The ask test walks the whole chain from picking a
 * category to the submitted form, whose fields are traced back to each pick.
 */
package com.zaltenex.newclass.faq;

import static com.zaltenex.newclass.testing.ScreenText.row;
import static com.zaltenex.newclass.testing.ScreenText.rows;
import static com.zaltenex.newclass.testing.ScreenText.texts;
import static com.zaltenex.newclass.testing.ScreenText.click;
import static com.zaltenex.newclass.testing.ScreenText.content;
import static com.zaltenex.newclass.testing.ScreenText.idle;
import static com.zaltenex.newclass.testing.ScreenText.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.google.gson.Gson;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.velrono.data.server.faq.entity.FAQQuestion;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.faq.query.FAQChapterQuery;
import com.zaltenex.newclass.faq.ui.FAQItemView;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.ui.imageviewer.ImageViewerActivity;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

/** Asking a question (J38), a question's detail (J39), the FAQ lists and related questions (J40). */
@RunWith(RobolectricTestRunner.class)
public class FAQScreensTest {

    /**
     * Opens a reply envelope with status code 0; each answer appends its data field and the
     * closing brace, so a full body is OK plus the data part.
     */
    private static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},";
    /**
     * Two questions of category 8 and second category 5, with statuses 1 and 0; the list tests
     * expect them as two rows in this order.
     */
    private static final String TWO_QUESTIONS = OK + "\"data\":{\"total\":2,\"list\":["
            + "{\"id\":51,\"title\":\"小规模纳税人的税率是多少\",\"source\":\"record\",\"category_id\":8,\"second_category\":5,\"status\":1},"
            + "{\"id\":52,\"title\":\"进项税额何时抵扣\",\"source\":\"question\",\"category_id\":8,\"second_category\":5,\"status\":0}]}}";

    /**
     * Wraps every test; the token "tk" given here is the one the submitted question form is
     * checked to carry.
     */
    @Rule
    public final TestRule server = LocalServer.session(9, "tk");

    /**
     * Parameters for the related-questions screen; of these, only knowledgeId 11 is checked, as
     * the source_id that the list request sends.
     */
    private static FAQChapterQuery chapter() {
        FAQChapterQuery params = new FAQChapterQuery();
        params.system = "question";
        params.pageIndex = 5;
        params.categoryId = 8;
        params.chapterId = 3;
        params.knowledgeId = 11;
        return params;
    }

    /** Picks the item of the bottom list dialog shown last. */
    private static void pick(String item) {
        // Idles first so the dialog opened by the last tap is showing, and idles again afterwards
        // so whatever the pick starts settles before the next step.
        idle();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
        idle();
    }

    /** Brings up the screen that the activity started last. */
    private static Activity next(Activity activity) throws Exception {
        // Started intents are only recorded, so the next one is taken here and built by its
        // component's class name with that same intent; setup takes the activity through to
        // resumed.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity started = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        idle();
        return started;
    }

    @Test
    public void relatedQuestionsListAndAskNeedsThePermission() {
        LocalServer.answer("/faq/getQuestionListBySource", TWO_QUESTIONS);

        Activity activity = open(a -> FAQRelativeQuestionActivity.startWithParams(a, chapter()));
        // The list sits inside a pull-to-load wrapper, so its inner RecyclerView is read for the
        // rows.
        List<String> shown = rows(((PullLoadMoreRecyclerView) activity.findViewById(com.velrono.data.R.id.recycler_view)).getRecyclerView());
        assertEquals(shown.toString(), 2, shown.size());
        assertTrue(shown.toString(), shown.get(0).contains("小规模纳税人的税率是多少") && shown.get(1).contains("进项税额何时抵扣"));
        // Worked: chapter() sets knowledgeId 11, and that id, rather than chapterId 3 or
        // categoryId 8, is the value that must reach source_id.
        assertEquals("11", LocalServer.last("/getQuestionListBySource").getRequestUrl().queryParameter("source_id"));

        // In this session a tap on 提问 ends in the permission toast checked below.
        assertTrue(click(activity.findViewById(R.id.title_bar), "提问"));
        idle();
        assertEquals("当前科目无答疑服务权限!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void relatedQuestionsShowOnceAfterRotation() {
        LocalServer.answer("/faq/getQuestionListBySource", TWO_QUESTIONS);
        ActivityController<FAQRelativeQuestionActivity> controller = Robolectric.buildActivity(FAQRelativeQuestionActivity.class,
                LocalServer.launched(a -> FAQRelativeQuestionActivity.startWithParams(a, chapter()))).setup();
        idle();

        // Recreating runs the rotation path; a second fragment or a doubled list, with 4 rows
        // instead of 2, would fail the checks below.
        FAQRelativeQuestionActivity activity = controller.recreate().get();
        idle();

        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(2, rows(((PullLoadMoreRecyclerView) activity.findViewById(com.velrono.data.R.id.recycler_view)).getRecyclerView()).size());
        assertEquals("11", LocalServer.last("/getQuestionListBySource").getRequestUrl().queryParameter("source_id"));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void detailShowsTheAnswerAndFollowUpAndAcceptingSendsBothIds() {
        LocalServer.answer("/faq/getQuestionDetail", OK + "\"data\":{\"id\":5001,\"title\":\"小规模纳税人的税率\","
                + "\"source\":\"record\",\"status\":1,\"user_id\":9,\"content\":{\"text\":\"季度销售额不超过三十万时如何计算\"},"
                + "\"question_answer\":{\"id\":77,\"like_num\":3,\"user_name\":\"王\",\"content\":{\"text\":\"按百分之一征收\","
                + "\"images\":[\"http://localhost/1.png\",\"http://localhost/2.png\",\"http://localhost/3.png\"]}},"
                + "\"question_again_list\":[{\"id\":5002,\"status\":1,\"content\":{\"text\":\"那么附加税呢\"},"
                + "\"question_answer\":{\"id\":78,\"user_name\":\"李\",\"content\":{\"text\":\"减半征收\"}}}]}}");

        Activity activity = open(a -> FAQQuestionDetailActivity.start(a, 5001, true, false));
        RecyclerView list = activity.findViewById(com.velrono.data.R.id.recycler_view);
        String shown = String.join("/", rows(list));
        // Each answerer's name is shown with 老师 after it, so 王 becomes 王老师 and 李 becomes 李老师; the
        // follow-up and its answer appear in the same list.
        for (String part : new String[]{"小规模纳税人的税率", "王老师", "按百分之一征收", "那么附加税呢", "李老师", "减半征收"}) {
            assertTrue(shown, shown.contains(part));
        }
        // row finds the list row holding the first answer's text; the grid in that row holds the
        // answer's three image URLs.
        GridView pictures = row(list, "按百分之一征收").findViewById(R.id.image_grid);
        assertEquals(3, pictures.getChildCount());
        // A positive height shows that the third picture was laid out, not just added.
        assertTrue(pictures.getChildAt(2).getHeight() > 0);
        pictures.getChildAt(2).findViewById(R.id.iv_image).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The tapped picture is the third of three, so the viewer opens at index 2.
        assertEquals(2, viewer.getIntExtra("select_position", -1));

        // Accepting an answer asks for confirmation, and the dialog's right button confirms it.
        assertTrue(click(content(activity), "采纳"));
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_dialog_right_button).performClick();
        idle();
        String accept = LocalServer.last("/faq/acceptReply").getBody().readUtf8();
        // Both ids come from the detail: 5001 for the question and 77 for its first answer, not
        // the follow-up's 5002 or that answer's 78.
        assertTrue(accept, accept.contains("question_id=5001") && accept.contains("reply_id=77"));
    }

    @Test
    public void aRowReboundToAnAnswerWithoutTextDropsTheOldReply() {
        String answered = "{\"title\":\"进项税额何时抵扣\",\"source\":\"question\",\"status\":1,\"question_answer\":{\"content\":{\"text\":\"%s\"}}}";
        // The row is bound twice, the way a recycled list row is, inside a plain activity's
        // context.
        FAQItemView row = new FAQItemView(Robolectric.buildActivity(Activity.class).setup().get());
        row.setContent(new Gson().fromJson(String.format(answered, "当月抵扣"), FAQQuestion.class));

        row.setContent(new Gson().fromJson(String.format(answered, ""), FAQQuestion.class));

        // With empty reply text and no user_name, only the label with its leading space is left,
        // so the first bind's 当月抵扣 must be gone.
        assertEquals(" 老师回复:", ((TextView) row.findViewById(R.id.text_reply_content)).getText().toString());
    }

    @Test
    public void aDetailThatFailsToLoadShowsTheErrorView() {
        // A non-zero status code makes the detail load fail, whatever the message says.
        LocalServer.answer("/faq/getQuestionDetail", "{\"status\":{\"code\":40001,\"msg\":\"问题不存在\"}}");

        Activity activity = open(a -> FAQQuestionDetailActivity.start(a, 5001, false, false));

        // status_view is the screen's error view, and being VISIBLE is all this check needs.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_view).getVisibility());
    }

    @Test
    public void aChapterTappedAgainIsNoLongerChosen() {
        // Chapter 2 is top level (parent_id 0) and section 3 is its child, so the section row
        // appears only after the chapter is opened.
        LocalServer.answer("/faq/getChapterList", OK + "\"data\":[{\"id\":2,\"parent_id\":0,\"name\":\"第一章 总论\"},"
                + "{\"id\":3,\"parent_id\":2,\"name\":\"第一节 纳税人\"}]}");
        Activity chapters = open(a -> FAQSelectChapterActivity.start(a, 31));
        RecyclerView tree = chapters.findViewById(com.velrono.data.R.id.recycler_view);
        row(tree, "第一章 总论").performClick();
        // Idles so the opened chapter's child row is laid out before it is looked up.
        idle();
        row(tree, "第一节 纳税人").performClick();
        // A second tap on the same section clears the pick.
        row(tree, "第一节 纳税人").performClick();

        assertTrue(click(chapters.findViewById(R.id.title_bar), "确定"));
        // With nothing chosen, 确定 only shows a toast and the screen stays open.
        assertEquals("请先选择相应的章节", ShadowToast.getTextOfLatestToast());
        assertFalse(chapters.isFinishing());
    }

    @Test
    public void aKnowledgePointTappedAgainIsNoLongerChosen() {
        LocalServer.answer("/faq/getKnowledgeList", OK + "\"data\":[{\"id\":11,\"name\":\"小规模纳税人\"},"
                + "{\"id\":12,\"name\":\"一般纳税人\"}]}");
        Activity knowledge = open(a -> FAQSelectKnowledgeActivity.start(a, 3));
        RecyclerView list = knowledge.findViewById(com.velrono.data.R.id.recycler_view);
        row(list, "小规模纳税人").performClick();
        // The same rule as for chapters: a second tap on 小规模纳税人 clears it, so 确定 keeps the screen
        // open.
        row(list, "小规模纳税人").performClick();

        assertTrue(click(knowledge.findViewById(R.id.title_bar), "确定"));
        assertEquals("请先选择相应的知识点", ShadowToast.getTextOfLatestToast());
        assertFalse(knowledge.isFinishing());
    }

    @Test
    public void askingByTextbookShowsSimilarQuestionsWhileTypingThenSubmitsTheForm() throws Exception {
        // Every step's list is answered up front, and the picks below carry these ids through to
        // the form.
        LocalServer.answer("/faq/getExamMaterialList", OK + "\"data\":{\"8\":[{\"id\":31,\"name\":\"税法教材\"}]}}");
        LocalServer.answer("/faq/getCategoryList", OK + "\"data\":[{\"id\":8,\"parent_id\":5,\"name\":\"税法一\"},"
                + "{\"id\":9,\"parent_id\":5,\"name\":\"税法二\"}]}");
        LocalServer.answer("/faq/getCategoryMaterialList", OK + "\"data\":[{\"id\":31,\"name\":\"税法教材\"},"
                + "{\"id\":32,\"name\":\"税法习题\"}]}");
        LocalServer.answer("/faq/getChapterList", OK + "\"data\":[{\"id\":2,\"parent_id\":0,\"name\":\"第一章 总论\"},"
                + "{\"id\":3,\"parent_id\":2,\"name\":\"第一节 纳税人\"},{\"id\":4,\"parent_id\":2,\"name\":\"第二节 税率\"}]}");
        LocalServer.answer("/faq/getKnowledgeList", OK + "\"data\":[{\"id\":11,\"name\":\"小规模纳税人\"},"
                + "{\"id\":12,\"name\":\"一般纳税人\"}]}");
        LocalServer.answer("/faq/searchQuestionList", TWO_QUESTIONS);
        // Worked: start gives source=question and second_category=5; 税法一 then gives category_id=8,
        // 税法教材 teach_book_id=31, 第一节 纳税人 chapter_id=3 and 小规模纳税人 knowledge_id=11, all checked in
        // the submitted form at the end.
        Activity select = open(a -> FAQAskQuestionSelectMaterialActivity.start(a, "question", 5));
        select.findViewById(R.id.select_category_view).performClick();
        pick("税法一");
        select.findViewById(R.id.select_teach_material_view).performClick();
        pick("税法教材");
        select.findViewById(R.id.select_chapter_view).performClick();
        // The chapter and knowledge pickers are separate screens, each brought up by next from the
        // intent that select starts.
        Activity chapters = next(select);
        RecyclerView tree = chapters.findViewById(com.velrono.data.R.id.recycler_view);
        row(tree, "第一章 总论").performClick();
        idle();
        row(tree, "第一节 纳税人").performClick();
        assertTrue(click(chapters.findViewById(R.id.title_bar), "确定"));
        select.findViewById(R.id.select_knowledge_view).performClick();
        Activity knowledge = next(select);
        row((RecyclerView) knowledge.findViewById(com.velrono.data.R.id.recycler_view), "小规模纳税人").performClick();
        assertTrue(click(knowledge.findViewById(R.id.title_bar), "确定"));
        idle();
        // The chapter list is requested with the chosen material 31, and the knowledge list with
        // the chosen section 3.
        assertEquals("31", LocalServer.last("/faq/getChapterList").getRequestUrl().queryParameter("tech_id"));
        assertEquals("3", LocalServer.last("/faq/getKnowledgeList").getRequestUrl().queryParameter("chapter_id"));
        assertTrue(texts(content(select)).containsAll(Arrays.asList("税法一", "税法教材", "第一节 纳税人", "小规模纳税人")));
        assertTrue(click(select.findViewById(R.id.title_bar), "下一步"));
        FAQCommitQuestionActivity activity = (FAQCommitQuestionActivity) next(select);
        // The title is searched a second (by the real clock) after typing stops, all but the first such pause,
        // which may be the one that this typing ends; so it is typed again each 1.5 s until the search is sent.
        for (int i = 0; i < 300 && LocalServer.last("/faq/searchQuestionList") == null; i++) {
            // The title is retyped on every 30th pass of 50 ms; at most 300 passes, about 15 s,
            // are made, and if no search was sent by then the list below is empty and the size
            // check fails.
            if (i % 30 == 0) {
                activity.titleEdit.setText("纳税人");
            }
            Thread.sleep(50);
            idle();
        }
        idle();
        List<String> similar = rows((RecyclerView) activity.findViewById(com.velrono.data.R.id.recycler_view));
        assertEquals(similar.toString(), 2, similar.size());
        assertTrue(similar.toString(), similar.get(0).contains("小规模纳税人的税率是多少") && similar.get(1).contains("进项税额何时抵扣"));

        activity.findViewById(R.id.search_bottom_view).performClick();
        // 税率问题 is four characters, below the 5 to 50 range, so 提交 only shows a toast and no submit
        // request is recorded.
        activity.titleEdit.setText("税率问题");
        assertTrue(click(activity.findViewById(R.id.title_bar), "提交"));
        assertEquals("问题标题字数需在5~50个字", ShadowToast.getTextOfLatestToast());
        assertNull(LocalServer.last("/faq/submitQuestion"));
        // The spaces around this twelve-character title must be trimmed, because the decoded form
        // has to hold title= followed directly by the text.
        activity.titleEdit.setText("  小规模纳税人的税率是多少  ");
        activity.detailEdit.setText("季度销售额不超过三十万时如何计算？");
        click(activity.findViewById(R.id.title_bar), "提交");
        idle();

        // The body is form-encoded, so it is decoded first, which turns + back into spaces and
        // restores the Chinese text from its percent escapes.
        String form = URLDecoder.decode(LocalServer.last("/faq/submitQuestion").getBody().readUtf8(), "UTF-8");
        for (String field : new String[]{"zaltenex_token=tk", "source=question", "second_category=5", "category_id=8",
                "teach_book_id=31", "chapter_id=3", "knowledge_id=11", "title=小规模纳税人的税率是多少", "content=季度销售额不超过三十万时如何计算？"}) {
            assertTrue(form, form.contains(field));
        }
        // A successful submit closes the ask screen.
        assertTrue(activity.isFinishing());
    }
}
