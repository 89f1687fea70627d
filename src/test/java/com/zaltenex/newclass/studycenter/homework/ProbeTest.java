package com.zaltenex.newclass.studycenter.homework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zaltenex.newclass.studycenter.homework.activity.OldQuestionAnswerActivity;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)

public class ProbeTest {
    @After
    public void tearDown() { LocalServer.stop(); }

    @Test
    public void probe() throws Exception {
        LocalServer.start();
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
        LocalServer.signIn(7, "pp");
        LocalServer.answer("/homework/get_question_list", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                + "{\"id\":1,\"qType\":0,\"content\":\"Q one\",\"topicList\":[{\"id\":11,\"qtype\":0,\"content\":\"T one\",\"optionList\":[{\"id\":1,\"seq\":\"A\",\"content\":\"yes\"},{\"id\":2,\"seq\":\"B\",\"content\":\"no\"}]}]},"
                + "{\"id\":2,\"qType\":0,\"content\":\"Q two\",\"topicList\":[{\"id\":12,\"qtype\":0,\"content\":\"T two\",\"optionList\":[{\"id\":3,\"seq\":\"A\",\"content\":\"yes\"}]}]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldQuestionAnswerActivity.class);
        intent.putExtra("lessonId", 5);
        intent.putExtra("courseId", 3);
        intent.putExtra("questionIds", new ArrayList<>(Arrays.asList(1L, 2L)));
        OldQuestionAnswerActivity a = Robolectric.buildActivity(OldQuestionAnswerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("REQ " + LocalServer.requests());
    }
}
