/*
 * Robolectric tests of the lesson review list and of the review-writing screen reached from its
 * empty state, with LocalServer answering the comments and submit calls. The private open() helper
 * starts the list for object id 11, which is the obj_id the comments request must carry. The
 * second test goes from the empty notice to the commit activity and sets both ratings by synthetic
 * touches on the stars through tapStar. It then types a text and submits, and checks the form body
 * and the success toast.
 */
package com.zaltenex.newclass.studycenter.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** J07: a lesson's reviews, and writing one when there are none yet. */
@RunWith(RobolectricTestRunner.class)
public class CourseEvaluateActivityTest {

    /**
     * Signs in user 7 with "pass-7" for every test.
     */
    @Rule
    public final TestRule server = LocalServer.session(7, "pass-7");

    @Test
    public void reviewsOfTheLessonShow() {
        LocalServer.answer("/goods/listGoodsComments", "{\"status\":{\"code\":0},\"data\":["
                + "{\"userName\":\"小王\",\"content\":\"讲得清楚\",\"star\":5,\"createDate\":1700000000000},"
                + "{\"userName\":\"小李\",\"content\":\"例题很多\",\"star\":4,\"createDate\":1700000000000}]}");
        CourseEvaluateListActivity activity = open();
        ScreenText.layout(activity);

        // The review list sits inside PullLoadMoreRecyclerView, so its inner RecyclerView is the
        // one searched.
        RecyclerView list = ((PullLoadMoreRecyclerView) activity.findViewById(R.id.course_evaluate_list_recycler_view)).getRecyclerView();
        // The row showing 例题很多 must also show its author 小李, so name and content are bound into
        // the same row.
        assertTrue(ScreenText.texts(ScreenText.row(list, "例题很多")).contains("小李"));
        ScreenText.row(list, "讲得清楚");
        assertEquals("11", LocalServer.last("/goods/listGoodsComments").getRequestUrl().queryParameter("obj_id"));
    }

    @Test
    public void noReviewsShowsTheEmptyNoticeAndAReviewCanBeWritten() {
        LocalServer.answer("/goods/listGoodsComments", "{\"status\":{\"code\":0},\"data\":[]}");
        CourseEvaluateListActivity activity = open();
        ScreenText.layout(activity);
        // An empty data array shows 暂无评价 in the loading-status view.
        assertTrue(ScreenText.texts(activity.findViewById(R.id.course_evaluate_list_act_loading_status)).contains("暂无评价"));

        activity.findViewById(R.id.course_evaluate_list_act_ready_commit_evaluate).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The commit screen is built from the intent that the write button started.
        CourseEvaluateCommitActivity commit = Robolectric.buildActivity(CourseEvaluateCommitActivity.class, next).setup().get();
        ScreenText.layout(commit);
        RatingBar course = commit.findViewById(R.id.course_evaluate_commit_act_rating_bar);
        RatingBar teacher = commit.findViewById(R.id.teacher_evaluate_commit_act_rating_bar);
        // Each row of stars says what it rates.
        ScreenText.assertReadable(ScreenText.inSight((View) course.getParent(), "课程评分"));
        ScreenText.assertReadable(ScreenText.inSight((View) teacher.getParent(), "老师评分"));
        // Taps the fourth of the course stars and the fifth of the teacher stars, which the body
        // must report as star=4 and teacher_star=5.
        tapStar(course, 4);
        tapStar(teacher, 5);
        ((EditText) commit.findViewById(R.id.course_evaluate_commit_act_edit_text_view)).setText("很有帮助");
        // The submit answer is registered before the commit tap that sends the request.
        LocalServer.answer("/goods/submitComment", "{\"status\":{\"code\":0},\"data\":true}");
        commit.findViewById(R.id.course_evaluate_commit_view).performClick();
        ScreenText.layout(commit);

        RecordedRequest submit = LocalServer.last("/goods/submitComment");
        String body = submit.getBody().readUtf8();
        assertTrue(body, body.contains("star=4") && body.contains("teacher_star=5"));
        assertEquals("课程评价成功", ShadowToast.getTextOfLatestToast());
    }

    /** A finger on the star's middle. */
    private static void tapStar(RatingBar bar, int star) {
        // Finds the centre of the given star's slot inside the padding; for example, width 500
        // with no padding and 5 stars gives 500 × 3.5 / 5 = 350 for star 4.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (star - 0.5f) / bar.getNumStars();
        float y = bar.getHeight() / 2f;
        // A down event at time 0 followed by an up event at time 10 at the same point forms a tap
        // that the bar treats as touch input.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static CourseEvaluateListActivity open() {
        // Opens the list through its static starter; the 11 passed here is the obj_id that the
        // first test checks.
        return ScreenText.open(CourseEvaluateListActivity.class, host -> CourseEvaluateListActivity.start(host, 11, 0, 9, 101, "第一讲 总论"));
    }
}
