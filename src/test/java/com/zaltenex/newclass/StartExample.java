package com.zaltenex.newclass;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.viewpager.widget.ViewPager;

import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.ui.splash.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;

/**
 * The README's start example: starts the app as a phone would, from the launcher intent, answers
 * the policy dialog and the permission prompt as a user, lets the timers run, follows each screen
 * opened next, and writes each screen's visible text and a PNG under target/start/.
 * Run: mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
// Instrumented by Robolectric: HqApp, whose System.loadLibrary of the native log libraries then does
// nothing, so logging goes through the xlog stand-in; com.umeng, whose classes lack the stack-map
// frames that the JVM verifier asks for.
@Config(instrumentedPackages = {"com.zaltenex.newclass.HqApp", "com.umeng"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    private final File out = new File("target/start");
    private int step;

    @Test
    public void start() throws Exception {
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // A phone has an ANDROID_ID; Robolectric's settings start without one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c0d9e41a7b863");

        // First start on a clean install: policy, permissions, the timed jump, the intro.
        Activity start = Robolectric.buildActivity(StartActivity.class, launcherIntent()).setup().get();
        record("start", start);
        Dialog policy = ShadowDialog.getLatestDialog();
        if (policy != null && policy.isShowing()) {
            record("start-policy-dialog", policy.getWindow().getDecorView());
            View agree = findText(policy.getWindow().getDecorView(), "同意");
            if (agree != null) {
                agree.performClick();
            }
        }
        String[] asked = shadowOf(start).getLastRequestedPermission() != null
                ? shadowOf(start).getLastRequestedPermission().requestedPermissions : null;
        if (asked != null) {
            shadowOf(app).grantPermissions(asked);
            start.onRequestPermissionsResult(1, asked, new int[asked.length]);
        }
        Activity next = follow(start);

        // The intro's last page leads on; with no exam chosen yet that is exam selection.
        if (next != null) {
            ViewPager pager = findPager(next.getWindow().getDecorView());
            if (pager != null && pager.getAdapter() != null) {
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                shadowOf(Looper.getMainLooper()).idle();
                record(next.getClass().getSimpleName() + "-last-page", next);
            }
            View enter = findText(next.getWindow().getDecorView(), "立即体验");
            if (enter != null) {
                enter.performClick();
                follow(next);
            }
        }

        // A later start, once the user has an intended exam: the splash opens Home with its tabs.
        CommonPreferences.getInstance().setIntentExamIds(new HashSet<>(Collections.singleton("1")));
        Activity again = Robolectric.buildActivity(StartActivity.class, launcherIntent()).setup().get();
        record("start-again", again);
        follow(again);
    }

    private static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName("com.zaltenex.newclass", StartActivity.class.getName());
        return intent;
    }

    /** Lets the activity's timers run, then opens and records the screen it started, if any. */
    private Activity follow(Activity from) throws IOException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null || started.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
        Activity next = Robolectric.buildActivity(cls, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        record(cls.getSimpleName(), next);
        return next;
    }

    private void record(String name, Activity activity) throws IOException {
        record(name, activity.getWindow().getDecorView());
    }

    private void record(String name, View root) throws IOException {
        String base = String.format("%02d-%s", ++step, name);
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        Files.write(new File(out, base + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (FileOutputStream stream = new FileOutputStream(new File(out, base + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== " + base + "\n" + text);
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence s = ((TextView) view).getText();
            if (s != null && s.length() > 0) {
                text.append(s).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View view, String wanted) {
        if (view instanceof TextView && wanted.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
