package com.zaltenex.newclass.probe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zaltenex.newclass.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Before public void setUp() throws Exception { LocalServer.start(); LocalServer.signIn(7, "pass-7"); }
    @After public void tearDown() { LocalServer.stop(); }

    private void probe(String name, Consumer<Activity> starter) {
        LocalServer.requests().clear();
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            starter.accept(host);
            Intent intent = shadowOf(host).getNextStartedActivity();
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildActivity(cls, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("PROBE " + name + " OK");
        } catch (Throwable t) {
            System.out.println("PROBE " + name + " FAIL " + t);
            StackTraceElement[] st = t.getStackTrace();
            for (int i = 0; i < Math.min(8, st.length); i++) System.out.println("PROBE    at " + st[i]);
            Throwable c = t.getCause(); if (c != null) { System.out.println("PROBE   cause " + c); for (int i = 0; i < Math.min(5, c.getStackTrace().length); i++) System.out.println("PROBE    at " + c.getStackTrace()[i]); }
        }
        for (okhttp3.mockwebserver.RecordedRequest r : LocalServer.requests()) System.out.println("PROBE   req " + r.getMethod() + " " + r.getRequestUrl().encodedPath() + " " + r.getRequestUrl().query() + " " + r.getBody().readUtf8());
    }

    @Test public void probeAll() {
        String[] only = System.getProperty("probe", "").split(",");
        java.util.Map<String, Consumer<Activity>> m = new java.util.LinkedHashMap<>();
        m.put("materialGroup", a -> com.zaltenex.newclass.ui.material.MaterialGroupListActivity.start(a));
        m.put("materialDetail", a -> com.zaltenex.newclass.ui.material.MaterialDetailListActivity.startByGroup(a, 5, 1));
        m.put("materialDownMan", a -> com.zaltenex.newclass.ui.material.MaterialDownloadManagerListActivity.start(a));
        m.put("protocol", a -> com.zaltenex.newclass.ui.protocol.MyProtocolActivity.startForGoods(a, 3, 4, 1));
        m.put("myIntegration", a -> com.zaltenex.newclass.integration.MyIntegrationActivity.start(a, 1, 2, 3));
        m.put("integrationMall", a -> com.zaltenex.newclass.integration.IntegrationMallActivity.start(a));
        m.put("integrationUsed", a -> com.zaltenex.newclass.integration.IntegrationUsedDetailActivity.start(a, 100));
        m.put("integrationGoods", a -> com.zaltenex.newclass.integration.IntegrationGoodsDetailActivity.start(a, 9));
        m.put("integrationCoupon", a -> com.zaltenex.newclass.integration.IntegrationCouponDetailActivity.start(a, 9));
        m.put("liveHall", a -> com.zaltenex.newclass.liveinfo.LiveAuditoriumGroupListActivity.launch(a));
        m.put("liveDetail", a -> com.zaltenex.newclass.liveinfo.GoodsLiveDetailActivity.start(a, 9));
        m.put("article", a -> com.zaltenex.newclass.discover.ArticleDetailActivity.start(a, 9));
        m.put("comment", a -> com.zaltenex.newclass.discover.CommentDetailActivity.start(a, 9, false));
        m.put("author", a -> com.zaltenex.newclass.discover.ArticleAuthorDetailActivity.start(a, 9));
        m.put("topic", a -> com.zaltenex.newclass.discover.TopicDetailActivity.start(a, 9));
        m.put("attention", a -> com.zaltenex.newclass.discover.DiscoverAttentionActivity.start(a, 9));
        m.put("fans", a -> com.zaltenex.newclass.discover.DiscoverFansActivity.start(a, 9));
        m.put("selectTopic", a -> com.zaltenex.newclass.discover.DiscoverSelectTopicActivity.start(a));
        m.put("selectUser", a -> com.zaltenex.newclass.discover.DiscoverSelectUserActivity.start(a));
        m.put("recommendAct", a -> com.zaltenex.newclass.discover.DiscoverRecommendActivity.start(a, "5"));
        m.put("report", a -> com.zaltenex.newclass.discover.report.ReportActivity.Companion.launch(a, 9));
        m.put("faqDetail", a -> com.zaltenex.newclass.faq.FAQQuestionDetailActivity.start(a, 9, false, false));
        m.put("faqAskMaterial", a -> com.zaltenex.newclass.faq.FAQAskQuestionSelectMaterialActivity.start(a, "x", 5));
        m.put("faqOnlyCategory", a -> com.zaltenex.newclass.faq.FAQOnlySelectCategoryActivity.start(a, "x", 5));
        m.put("faqChapter", a -> com.zaltenex.newclass.faq.FAQSelectChapterActivity.start(a, 5));
        m.put("faqKnowledge", a -> com.zaltenex.newclass.faq.FAQSelectKnowledgeActivity.start(a, 5));
        for (java.util.Map.Entry<String, Consumer<Activity>> e : m.entrySet()) {
            if (only[0].isEmpty() || java.util.Arrays.asList(only).contains(e.getKey())) probe(e.getKey(), e.getValue());
        }
    }
}
