package com.zaltenex.edu;

import com.zaltenex.edu.testing.LiveClass;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    ActivityController<EduActivity> c;
    @Before public void setUp() throws Exception { LocalServer.start(); LocalServer.signIn(1001, "pp"); }
    @After public void tearDown() { LiveClass.stop(c); LocalServer.stop(); }

    @Test
    public void explore() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        c = LiveClass.start();
        LiveClass.enter("yylive");
        LiveClass.classBegins(2001);
        apps("BEGIN");
        com.zaltenex.edu.service.media.ThunderMediaManager t = com.zaltenex.edu.service.media.ThunderMediaManager.getInstance();
        t.onRemoteVideoStopped("2001", false); LiveClass.idle(1); apps("STREAM");
        t.onRemoteVideoPlay("2001", 640, 360, 0); LiveClass.idle(1); apps("PLAY");
        for (com.zaltenex.whiteboard.WhiteboardListener l : EduManager.INSTANCE.getWhiteboardService().registeredListeners()) l.onWhiteboardOpen();
        LiveClass.idle(1); apps("WBOPEN");
        for (com.zaltenex.liveclass.SuiteListener l : LiveClass.suite()) l.onTeachingAppUse(10085);
        LiveClass.idle(1); apps("APP10085");
        for (com.zaltenex.liveclass.SuiteListener l : LiveClass.suite()) l.onTeachingAppUse(10039);
        LiveClass.idle(1); apps("APP10039");
        t.onRemoteVideoStopped("3001", false); LiveClass.idle(1); apps("STUDENT");
        for (com.zaltenex.liveclass.SuiteListener l : LiveClass.suite()) l.onClassEnd(0);
        LiveClass.idle(1); apps("END");
        
    }
    void apps(String tag) {
        android.view.ViewGroup apps = c.get().findViewById(R.id.lc_liveclass_apps);
        StringBuilder sb = new StringBuilder(tag + ": ");
        for (int i = 0; i < apps.getChildCount(); i++) { android.view.View v = apps.getChildAt(i); sb.append(v.getClass().getSimpleName()).append("(").append(v.getVisibility()).append(" ").append(v.getLeft()).append(",").append(v.getTop()).append(" ").append(v.getWidth()).append("x").append(v.getHeight()).append(" ").append(LiveClass.texts(v)).append(") "); }
        System.out.println("APPS " + sb);
        System.out.println("SLOT " + LiveClass.texts(c.get().getWindow().getDecorView()));
    }
    static void dump(android.view.View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = ""; try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) {}
        System.out.println("V " + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
