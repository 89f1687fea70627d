package com.zaltenex.newclass.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Starts a screen through the app's own start call and reads what it shows: the texts of the shown
 * text views, the rows of a list, a status view's message.
 */
public final class ScreenText {

    private ScreenText() {
    }

    /** Runs the start call from a plain activity and brings up the screen it starts. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Consumer<Activity> start) {
        Intent intent = LocalServer.launched(start);
        try {
            return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** As {@link #open(Consumer)}, failing when the start call starts another screen. */
    public static <T extends Activity> T open(Class<T> type, Consumer<Activity> start) {
        Intent intent = LocalServer.launched(start);
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the start call did not start " + type.getSimpleName() + ": " + intent);
        }
        return open(type, intent);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs pending main-thread work (and so lays the window out again). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The whole window content of the activity. */
    public static View content(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Lets the main thread run, then measures and lays out the window at 1080x1920. */
    public static View layout(Activity activity) {
        idle();
        View decor = content(activity);
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        idle();
        return decor;
    }

    /** The texts of the text views under the view that are shown and have height, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && view.getHeight() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** The list's laid-out rows as "text|text"; fails on a row with no height. */
    public static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertTrue("row " + i + " has no height", row.getHeight() > 0);
            out.add(String.join("|", texts(row)));
        }
        return out;
    }

    /** The shown child of the list that holds the text, failing when none does or it has no height. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (texts(child).contains(text)) {
                assertTrue("row '" + text + "' has no height", child.getHeight() > 0);
                return child;
            }
        }
        throw new AssertionError("no row shows '" + text + "'; shown: " + texts(list));
    }

    /** The message a shown status view (LoadingDataStatusView) gives, or null when it is hidden. */
    public static String message(View statusView) {
        if (statusView.getVisibility() != View.VISIBLE) {
            return null;
        }
        TextView text = statusView.findViewById(com.zaltenex.newclass.R.id.tv_error_page_desc);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    /** Clicks the first shown text view under the view whose text is the given one. */
    public static boolean click(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (click(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
