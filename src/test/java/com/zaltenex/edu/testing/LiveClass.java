package com.zaltenex.edu.testing;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.zaltenex.classroom.ClassRoomService;
import com.zaltenex.classroom.ShadowClassRoomService;
import com.zaltenex.edu.EduActivity;
import com.zaltenex.edu.EduEnterActivity;
import com.zaltenex.edu.EduManager;
import com.zaltenex.edu.component.share.ShareComponent;
import com.zaltenex.edu.component.teacher.TeacherInfoComponent;
import com.zaltenex.edu.module.floatwindow.view.FollowTouchView;
import com.zaltenex.edu.module.whiteboardcontrol.ImageUploader;
import com.zaltenex.interactive.InteractiveListener;
import com.zaltenex.liveclass.SuiteListener;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.ui.livechannel.LiveActivityProxy;
import com.zaltenex.newclass.utils.LiveEnterHelper;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the live class as the app does (LiveRoomStarter.startLive, then EduEnterActivity, then
 * EduActivity) and plays the class services' messages into the listeners the class registered.
 */
public final class LiveClass {
    public static final long UID = 1001;
    public static final long ROOM = 88;
    /** A 1x1 PNG picture. */
    public static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    /** The phone the class's tests run on (their @Config qualifiers). */
    public static final String PHONE = "w411dp-h891dp";

    /** The local server's address in this test. */
    private static String server;

    /** The class started last in this test, ended by {@link #session}. */
    private static ActivityController<EduActivity> current;

    private LiveClass() {
    }

    /**
     * Each class test's set-up and tear-down: the local server answers every host (the class's
     * share, lesson, upload and live-address hosts too) for a signed-in student; afterwards the class started last ends.
     */
    public static TestRule session() {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                server = LocalServer.start();
                ShareComponent.SHARE_HOST = server;
                TeacherInfoComponent.LESSONS_HOST = server;
                ImageUploader.UPLOAD_HOST = server;
                FollowTouchView.LIVE_ADDRESS_HOST = server;
                com.lorlanex.android.account.entity.User student = LocalServer.signIn(UID, "passport");
                student.setNickName("Stu");
                com.lorlanex.android.account.util.UserStore.getInstance().saveUser(RuntimeEnvironment.getApplication(), student);
            }

            @Override
            protected void after() {
                stop(current);
                current = null;
                LocalServer.stop();
            }
        };
    }

    public static String serverUrl() {
        return server;
    }

    /** The class, entered on the Thunder platform, begun by teacher 2001. */
    public static ActivityController<EduActivity> begun(ActivityController<EduActivity> controller) {
        enter("yylive");
        classBegins(2001);
        return controller;
    }

    /** A returning student (the first-time tips seen) enters a live lesson from an app screen. */
    public static ActivityController<EduActivity> start() {
        android.content.SharedPreferences.Editor prefs = android.preference.PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (com.zaltenex.edu.module.guide.entity.GuideItem item : com.zaltenex.edu.module.guide.entity.GuideItem.values()) {
            prefs.putBoolean("lc_show_guide_" + item, false);
        }
        prefs.commit();
        return startFirstTime();
    }

    /** A live lesson entered from an app screen through the app's route (LiveActivityProxy), with every permission granted. */
    public static ActivityController<EduActivity> startFirstTime() {
        // Each test is a new app process: the process-wide context is not yet set.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.zaltenex.ghost.app.AppContext.class, "context", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LiveActivityProxy.launch(home, new LiveEnterHelper.LiveEnterParams(11, 12, "高数直播课", 7, ROOM));
        Activity proxy = Robolectric.buildActivity(LiveActivityProxy.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Intent enter = shadowOf(proxy).getNextStartedActivity();
        Activity entry = Robolectric.buildActivity(EduEnterActivity.class, enter).setup().get();
        Intent edu = shadowOf(entry).getNextStartedActivity();
        Class<? extends EduActivity> type;
        try {
            type = Class.forName(edu.getComponent().getClassName()).asSubclass(EduActivity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        @SuppressWarnings("unchecked")
        ActivityController<EduActivity> controller = (ActivityController<EduActivity>) (ActivityController<?>) Robolectric.buildActivity(type, edu);
        // A device starts the activity in the orientation its manifest asks for.
        controller.get().setRequestedOrientation(manifestOrientation(type));
        current = controller;
        controller.setup();
        // The class is ready 0.6 s after its setup, or 1.1 s after one that took over a second by the real clock.
        idle(2);
        return controller;
    }

    /** A returning student who last watched in landscape; the phone is held sideways. */
    public static ActivityController<EduActivity> startLandscape() {
        com.zaltenex.edu.ScreenOrientationPrefs.setScreenOrientation(RuntimeEnvironment.getApplication(),
                com.zaltenex.ghost.display.ScreenOrientation.Landscape);
        RuntimeEnvironment.setQualifiers("+land");
        return start();
    }

    private static int manifestOrientation(Class<? extends Activity> type) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                    new ComponentName(RuntimeEnvironment.getApplication(), type), 0).screenOrientation;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Ends the class so that the next test starts a new one. */
    public static void stop(ActivityController<EduActivity> controller) {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        EduManager.INSTANCE.uninit();
        idle(1);
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A finger's tap on the middle of a view, through the activity's views. */
    public static void tap(Activity activity, View view) {
        com.zaltenex.newclass.cloudschool.Screens.tap(activity, view);
        idle(1);
    }

    /** Plays a message of the native classroom into its Java face. */
    public static void classroom(String callback, ClassParameter<?>... args) {
        ReflectionHelpers.callInstanceMethod(EduManager.INSTANCE.getClassRoomService(), callback, args);
        idle(1);
    }

    /** Plays a message of the native IM into its Java face. */
    public static void im(String callback, ClassParameter<?>... args) {
        ReflectionHelpers.callInstanceMethod(EduManager.INSTANCE.getMessageService(), callback, args);
        idle(1);
    }

    /** Room chat messages as the IM gives them: sender name, role (1 teacher, 0 student), text. */
    public static void roomChat(Object... nameRoleText) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < nameRoleText.length; i += 3) {
            json.append(i == 0 ? "" : ",").append("{\"msgId\":").append(i + 1)
                    .append(",\"type\":0,\"senderId\":").append(3000 + i)
                    .append(",\"senderName\":\"").append(nameRoleText[i])
                    .append("\",\"senderRole\":").append(nameRoleText[i + 1])
                    .append(",\"timestamp\":").append(1700000000 + i)
                    .append(",\"content\":\"").append(nameRoleText[i + 2]).append("\"}");
        }
        im("onNewMessages", ClassParameter.from(int.class, 0), ClassParameter.from(long.class, ROOM),
                ClassParameter.from(byte[].class, json.append("]").toString().getBytes()));
    }

    public static ShadowClassRoomService classroomShadow() {
        ClassRoomService service = EduManager.INSTANCE.getClassRoomService();
        return Shadow.extract(service);
    }

    /** Enters the classroom as a reachable classroom would, on the given live platform. */
    public static void enter(String platform) {
        classroomShadow().setRoom("高数直播课", "{\"platform\":\"" + platform + "\",\"appid\":\"live-app\",\"area\":0}");
        classroom("onEnterClassroom", ClassParameter.from(boolean.class, true), ClassParameter.from(byte[].class, "Stu".getBytes()));
    }

    public static List<SuiteListener> suite() {
        return EduManager.INSTANCE.getSuiteService().registeredListeners();
    }

    public static List<InteractiveListener> interactive() {
        return EduManager.INSTANCE.getInteractiveService().registeredListeners();
    }

    /** The class has started with a teacher (suite login answered). */
    public static void classBegins(long teacherUid) {
        for (SuiteListener l : suite()) {
            l.onLoginResp(true, 0, "");
        }
        for (SuiteListener l : suite()) {
            l.onClassBegin(teacherUid);
        }
        idle(1);
    }

    /** The shown texts of the view and its children, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The shown, enabled texts of the view whose colour hardly stands out from the colour behind them. */
    public static List<String> unreadable(View root) {
        List<String> out = new ArrayList<>();
        for (TextView v : textViews(root, new ArrayList<TextView>())) {
            int back = 0xFF000000;
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.getBackground() instanceof ColorDrawable && Color.alpha(((ColorDrawable) p.getBackground()).getColor()) == 255) {
                    back = ((ColorDrawable) p.getBackground()).getColor();
                    break;
                }
            }
            int text = ColorUtils.compositeColors(v.getCurrentTextColor(), back);
            if (v.isEnabled() && ColorUtils.calculateContrast(text, back) < 3) {
                out.add(v.getText().toString());
            }
        }
        return out;
    }

    private static List<TextView> textViews(View v, List<TextView> out) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add((TextView) v);
        }
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            textViews(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** Clicks the view of the latest dialog that shows the text. */
    public static void clickInDialog(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        idle(1);
    }

    /**
     * A finger's tap on the middle of the shown control of the latest dialog that reads the text:
     * the control must be drawn inside the dialog, wide enough for its word.
     */
    public static void tapInDialog(String text) {
        tapInDialog(ShadowDialog.getLatestDialog(), text);
    }

    /** As {@link #tapInDialog(String)}, in the given dialog. */
    public static void tapInDialog(Dialog dialog, String text) {
        View root = dialog.getWindow().getDecorView();
        TextView control = null;
        for (TextView v : textViews(root, new ArrayList<TextView>())) {
            control = control == null && text.contentEquals(v.getText()) ? v : control;
        }
        int[] at = new int[2];
        control.getLocationInWindow(at);
        android.graphics.Rect drawn = new android.graphics.Rect(at[0], at[1], at[0] + control.getWidth(), at[1] + control.getHeight());
        if (drawn.isEmpty() || !new android.graphics.Rect(0, 0, root.getWidth(), root.getHeight()).contains(drawn)
                || control.getPaint().measureText(text) > control.getWidth()) {
            throw new AssertionError(text + " is drawn at " + drawn + " in a dialog of " + root.getWidth() + "x" + root.getHeight());
        }
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, drawn.exactCenterX(), drawn.exactCenterY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, drawn.exactCenterX(), drawn.exactCenterY(), 0));
        idle(1);
    }

    /** A picture on the phone (a PNG file in the cache). */
    public static java.io.File picture(String name) throws java.io.IOException {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        java.nio.file.Files.write(file.toPath(), okio.ByteString.decodeBase64(PNG).toByteArray());
        return file;
    }

    /** Types the text into the class's open input box and sends it. */
    public static void send(String text) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(com.zaltenex.edu.R.id.lc_p_text_input_edit)).setText(text);
        clickInDialog("发送");
    }

    /** The first web page in the view. */
    public static WebView web(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = web(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the dialog shown last, or an empty list. */
    public static List<String> latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? new ArrayList<String>() : texts(d.getWindow().getDecorView());
    }
}
