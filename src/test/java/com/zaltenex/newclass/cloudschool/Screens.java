package com.zaltenex.newclass.cloudschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts a cloud-school screen from the intent the app sent and reads what it shows. */
public final class Screens {

    private Screens() {
    }

    /** A plain screen to call the app's start methods from, as the screen before would. */
    public static Activity host() {
        RuntimeEnvironment.setQualifiers("w360dp-h1000dp");
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The activity the host's last start call asked for, created, started and laid out. */
    public static <T extends Activity> T open(Activity host, Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError(type.getSimpleName() + " was not started: " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        return layout(activity);
    }

    /** A finger's tap on the middle of the view, where the window shows it. */
    public static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        layout(activity);
    }

    /** Runs the main looper, which lays the window out. */
    public static <T extends Activity> T layout(T activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts of the visible text views under the view, in layout order, joined by "|". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() == 0 ? "" : "|").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Clicks the visible text view under the view that shows the text, as a tap would. */
    public static void click(View view, String text) {
        View found = find(view, text);
        if (found == null) {
            throw new AssertionError("no visible \"" + text + "\" in " + texts(view));
        }
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Each child of the list is laid out with a height. */
    public static boolean rowsHaveHeight(ViewGroup list) {
        if (list.getChildCount() == 0) {
            return false;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getHeight() <= 0) {
                return false;
            }
        }
        return true;
    }
}
