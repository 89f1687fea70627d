package com.zaltenex.newclass.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.function.Consumer;

/** Starts a screen through the app's own start call and reads what it shows. */
public final class Screens {

    private Screens() {
    }

    /** Runs the start call from a plain activity and brings up the screen it starts. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Consumer<Activity> start) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs pending main-thread work and lays the window out again. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (click(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The whole window content of the activity. */
    public static View content(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
