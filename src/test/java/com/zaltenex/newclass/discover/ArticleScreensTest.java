/*
 * Screen tests for the article detail and comment-thread activities, run under Robolectric against
 * LocalServer. Each test registers JSON replies for the paths it needs, opens the screen through
 * ScreenText.open, and reads the list's rows as text, with a row's texts joined by "|". Paths left
 * without a reply drive the empty-state tests, and LocalServer.last gives back the request that
 * was sent, so its query parameters can be checked.
 */
package com.zaltenex.newclass.discover;

import static com.zaltenex.newclass.testing.ScreenText.rows;
import static com.zaltenex.newclass.testing.ScreenText.idle;
import static com.zaltenex.newclass.testing.ScreenText.message;
import static com.zaltenex.newclass.testing.ScreenText.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

/** Article detail (J29) with its comments, and the comment thread (J30). */
@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {

    /**
     * Reply prefix with a status code of 0 and a trailing comma; each reply appends "data": ...
     * plus one more closing brace for the outer object.
     */
    static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},";

    /**
     * Sets up the local server session with the values 7 and "pass-7" around each test.
     */
    @Rule
    public final TestRule server = LocalServer.session(7, "pass-7");

    @Test
    public void articleShowsItsTextAndComments() {
        // A plain text post (long_text 0) whose reply count of 2 matches the two comments answered
        // next.
        LocalServer.answer("/mobile/v2/article/detail", OK + "\"data\":{\"id\":5,\"long_text\":0,"
                + "\"content\":\"今天学完了第一章\",\"author_id\":3,\"uid\":3,\"reply_num\":2,"
                + "\"author\":{\"id\":3,\"name\":\"王老师\"}}}");
        LocalServer.answer("/mobile/v2/article/comment_list", OK + "\"data\":{\"list\":["
                + "{\"id\":11,\"content\":\"写得好\",\"user_name\":\"小李\"},"
                + "{\"id\":12,\"content\":\"收藏了\",\"user_name\":\"小张\"}]}}");

        Activity activity = open(a -> ArticleDetailActivity.start(a, 5));

        // The list id belongs to the data module's R class, not this app's R.
        RecyclerView list = activity.findViewById(com.velrono.data.R.id.recycler_view);
        assertTrue(rows(list).get(0).contains("今天学完了第一章"));
        // Tapping the comment count brings up the comments; idle() lets that reach the list before
        // the rows are read again.
        activity.findViewById(R.id.text_comment_count).performClick();
        idle();
        List<String> shown = rows(list);
        // After the tap the first two rows are the two comments, in the order the server listed
        // them.
        assertTrue(shown.toString(), shown.get(0).contains("写得好"));
        assertTrue(shown.toString(), shown.get(1).contains("收藏了"));
    }

    @Test
    public void articleWithoutCommentsSaysNoOneHasCommented() {
        // No reply is set for comment_list, so the screen has no comments to show.
        LocalServer.answer("/mobile/v2/article/detail", OK + "\"data\":{\"id\":5,\"long_text\":0,"
                + "\"content\":\"今天学完了第一章\",\"author\":{\"id\":3,\"name\":\"王老师\"}}}");

        Activity activity = open(a -> ArticleDetailActivity.start(a, 5));

        List<String> shown = rows((RecyclerView) activity.findViewById(com.velrono.data.R.id.recycler_view));
        // Row 1, right under the article, holds the empty-comments placeholder.
        assertTrue(shown.toString(), shown.get(1).contains("还没有人评论，快来抢沙发"));
    }

    @Test
    public void pictureOnlyPostShowsItsAuthor() {
        // No content field, only an image list, so the author name is the first text in the header
        // row.
        LocalServer.answer("/mobile/v2/article/detail", OK + "\"data\":{\"id\":5,\"long_text\":0,"
                + "\"image_list\":[{\"url\":\"http://img/1.jpg\",\"width\":100,\"height\":100}],"
                + "\"author\":{\"id\":3,\"name\":\"王老师\"}}}");

        Activity activity = open(a -> ArticleDetailActivity.start(a, 5));

        List<String> shown = rows((RecyclerView) activity.findViewById(com.velrono.data.R.id.recycler_view));
        assertTrue(shown.toString(), shown.get(0).startsWith("王老师|"));
    }

    @Test
    public void postOfAnotherContentTypeShowsAsAShortPost() {
        // long_text 3 is a value not used by the other tests; its content must still show as with
        // long_text 0.
        LocalServer.answer("/mobile/v2/article/detail", OK + "\"data\":{\"id\":5,\"long_text\":3,"
                + "\"content\":\"今天学完了第一章\",\"author\":{\"id\":3,\"name\":\"王老师\"}}}");

        Activity activity = open(a -> ArticleDetailActivity.start(a, 5));

        List<String> shown = rows((RecyclerView) activity.findViewById(com.velrono.data.R.id.recycler_view));
        assertTrue(shown.toString(), shown.get(0).contains("今天学完了第一章"));
    }

    /**
     * A thread for comment 11 with two replies; secondCommentCount 2 is what the count row starts
     * from.
     */
    private static void answerThread() {
        LocalServer.answer("/goodsController/getCommentDetail", OK + "\"data\":{\"total\":2,"
                + "\"firstComment\":{\"id\":11,\"userName\":\"小李\",\"content\":\"写得好\",\"secondCommentCount\":2},"
                + "\"list\":[{\"id\":21,\"userName\":\"小张\",\"content\":\"同意\"},"
                + "{\"id\":22,\"userName\":\"小王\",\"content\":\"我也觉得\"}]}}");
    }

    @Test
    public void commentThreadShowsTheCommentAndItsReplies() {
        answerThread();

        Activity activity = open(a -> CommentDetailActivity.start(a, 11, false));

        RecyclerView list = activity.findViewById(com.velrono.data.R.id.recycler_view);
        List<String> shown = rows(list);
        assertTrue(shown.toString(), shown.get(0).contains("写得好"));
        // Row 1 sits between the comment and its replies, so the first reply is row 2.
        assertTrue(shown.toString(), shown.get(2).contains("同意"));
        // Scrolling by one row's height moves the second reply into the visible rows, where it
        // also lands at index 2.
        list.scrollBy(0, list.getChildAt(0).getHeight());
        idle();
        shown = rows(list);
        assertTrue(shown.toString(), shown.get(2).contains("我也觉得"));
        // The thread request carries the comment id passed to start.
        assertEquals("11", LocalServer.last("/getCommentDetail").getRequestUrl().queryParameter("commentId"));
    }

    @Test
    public void replyInTheThreadShowsUnderTheCountAtOnce() {
        answerThread();
        Activity activity = open(a -> CommentDetailActivity.start(a, 11, false));

        EditText edit = activity.findViewById(R.id.edit_comment);
        assertEquals(activity.getString(R.string.to_comment), String.valueOf(edit.getHint()));
        edit.setText("我同意");
        // The keyboard's send action submits the reply, with no send button involved.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();

        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        RecordedRequest sent = LocalServer.last("/goodsController/addComment");
        assertEquals("11", sent.getRequestUrl().queryParameter("commentId"));
        assertEquals("我同意", sent.getRequestUrl().queryParameter("content"));
        List<String> shown = rows((RecyclerView) activity.findViewById(com.velrono.data.R.id.recycler_view));
        // The count row goes from 2 to 3 as soon as the reply is accepted, without reloading the
        // thread.
        assertEquals("回复3", shown.get(1));
        // The new reply goes straight under the count row, ahead of the replies already shown,
        // with the relative-time label for a fresh post.
        assertTrue(shown.toString(), shown.get(2).contains("我同意") && shown.get(2).contains("刚刚"));
    }

    @Test
    public void commentThreadWithoutTheCommentSaysNoComment() {
        // getCommentDetail has no reply here, so the screen falls back to its no-comment message.
        Activity activity = open(a -> CommentDetailActivity.start(a, 11, false));

        assertEquals("暂无评论", message(activity.findViewById(R.id.status_view)));
    }

    @Test
    public void forwardOfADeletedPostShowsTheForwardTextAndSaysTheOriginalIsGone() {
        // root_id points at post 4, but no root_parent is given, which is the case the header must
        // show as deleted.
        LocalServer.answer("/mobile/v2/article/detail", OK + "\"data\":{\"id\":5,\"root_id\":4,\"long_text\":0,"
                + "\"content\":\"转发了\",\"author\":{\"id\":3,\"name\":\"王老师\"}}}");

        Activity activity = open(a -> ArticleDetailActivity.start(a, 5));

        String header = rows((RecyclerView) activity.findViewById(com.velrono.data.R.id.recycler_view)).get(0);
        assertTrue(header, header.startsWith("王老师|"));
        assertTrue(header, header.contains("|转发了|原内容已被删除|"));
    }

    /**
     * Comment 11 carries one second-level reply, and addComment answers with a new id of 13.
     */
    @Test
    public void aNewCommentShowsOnTopWithoutAnotherCommentsReply() {
        LocalServer.answer("/mobile/v2/article/detail", OK + "\"data\":{\"id\":5,\"long_text\":0,"
                + "\"content\":\"今天学完了第一章\",\"author\":{\"id\":3,\"name\":\"王老师\"}}}");
        LocalServer.answer("/mobile/v2/article/comment_list", OK + "\"data\":{\"list\":["
                + "{\"id\":11,\"content\":\"写得好\",\"user_name\":\"小李\",\"second_comment_count\":1,"
                + "\"second_level_list\":[{\"id\":31,\"content\":\"谢谢\",\"user_name\":\"王老师\"}]},"
                + "{\"id\":12,\"content\":\"收藏了\",\"user_name\":\"小张\"}]}}");
        LocalServer.answer("/goodsController/addComment", OK + "\"data\":{\"id\":13}}");
        Activity activity = open(a -> ArticleDetailActivity.start(a, 5));

        // Opens the editor, fills it, then sends with the send button, unlike the keyboard action
        // used in the thread test.
        activity.findViewById(R.id.text_to_open_edit).performClick();
        ((EditText) activity.findViewById(R.id.edit_comment)).setText("我也来说两句");
        activity.findViewById(R.id.text_send_comment).performClick();
        idle();

        List<String> shown = rows((RecyclerView) activity.findViewById(com.velrono.data.R.id.recycler_view));
        assertTrue(shown.toString(), shown.get(0).contains("我也来说两句"));
        // The new comment on top must not show comment 11's reply, and comment 11, now row 1, must
        // still carry it, so replies stay with their own comment when rows shift.
        assertTrue(shown.toString(), !shown.get(0).contains("谢谢"));
        assertTrue(shown.toString(), shown.get(1).contains("写得好") && shown.get(1).contains("谢谢"));
    }
}
