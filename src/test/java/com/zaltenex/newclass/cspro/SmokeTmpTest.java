package com.zaltenex.newclass.cspro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zaltenex.newclass.cspro.activity.*;
import com.zaltenex.newclass.cspro.activity.question.*;
import com.zaltenex.newclass.cspro.activity.video.*;
import com.zaltenex.newclass.cspro.download.SectionType;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTmpTest {
    private void smoke(String name, Consumer<Activity> start) throws Exception {
        LocalServer.start();
        LocalServer.signIn(31, "pass-31");
        try {
            Intent intent = LocalServer.launched(start);
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildActivity(c, intent).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("SMOKE OK " + name);
        } catch (Throwable t) {
            StackTraceElement at = null;
            for (StackTraceElement e : t.getStackTrace()) if (e.getClassName().startsWith("com.zaltenex") || e.getClassName().startsWith("com.lorlanex")) { at = e; break; }
            Throwable c = t; while (c.getCause() != null) c = c.getCause();
            System.out.println("SMOKE FAIL " + name + ": " + c + " at " + at);
        } finally { LocalServer.stop(); }
    }
    @Test public void plan() throws Exception { smoke("J25 plan", h -> CSProStudyPlanActivity.startActivity(h, 11, "Tax", 5, "CPA", 88, "G")); }
    @Test public void schedule() throws Exception { smoke("J26 schedule", h -> CSProStudyScheduleActivity.launch(h, 88, "G", false)); }
    @Test public void evalCenter() throws Exception { smoke("J27 center", h -> CSProEvaluateCenterActivity.launch(h, 88)); }
    @Test public void admission() throws Exception { smoke("J28 admission", h -> CSProAdmissionAssessmentActivity.launch(h, 88, SectionType.TYPE_BASIC, false)); }
    @Test public void report() throws Exception { smoke("J29 report", h -> CSProEvaluateReportActivity.start(h, 88, "9", SectionType.TYPE_BASIC, false)); }
    @Test public void assist() throws Exception { smoke("J30 assist", h -> CSProAssisKitActivity.launch(h, 11, 5, 88, 3, "K", new ArrayList<>())); }
    @Test public void material() throws Exception { smoke("J31 material", h -> CSProMaterialStudyActivity.start(h, 11, 5, 4, 2, 3, "K", null, 88)); }
    @Test public void faq() throws Exception { smoke("J32 faq", h -> CSProFaqListActivity.start(h, 3L, 5, 11, 88)); }
    @Test public void topic() throws Exception { smoke("J33 topic", h -> CSProTopicSetActivity.start(h, 11, 88, 0)); }
    @Test public void paper() throws Exception { smoke("J34 paper", h -> CSProPaperQuestionAnswerActivity.start(h, 6, 11, 5, 3, "K", 88, null)); }
    @Test public void consolidation() throws Exception { smoke("J34 consolidation", h -> CSProConsolidationExerciseActivity.start(h, 6, 11, 5, 3, "K", 88, -1L)); }
    @Test public void homework() throws Exception { smoke("J35 homework", h -> CSProHomeworkAnswerActivity.start(h, new ArrayList<>(Arrays.asList(1L, 2L)), null, 11, 5, 3, "K", 88)); }
    @Test public void topicHomework() throws Exception { smoke("J35 topic homework", h -> CSProTopicSetHomeworkAnswerActivity.startWithQuestionList(h, new ArrayList<>(Arrays.asList(1L, 2L)), null, 11, 5, 3, "K", 88)); }
    @Test public void review() throws Exception { smoke("J36 review", h -> CSProReviewQuestionAnswerActivity.start4(h, new ArrayList<>(Arrays.asList(1L, 2L)), 11, "Tax", 5, "CPA", 88, "G")); }
    @Test public void video() throws Exception { smoke("J37 video", h -> CSProVideoPlayActivity.startWithDefaultCategory(h, "http://127.0.0.1:1/v.mp4", 0, 0, "T", 11, 0, 88, true, true, true)); }
    @Test public void knowledgeReview() throws Exception { smoke("J38 knowledge review", h -> CSProKnowledgeReviewActivity.start(h, 3, "K", "80%", "10", 88, "G", 11, "Tax", 5, "CPA", "2026-12-14")); }
    @Test public void reportToday() throws Exception { smoke("J24 report", h -> CSProTodayStudyReportActivity.start(h, 11)); }
}
