package com.zaltenex.newclass.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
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

    /** The texts of the shown, laid-out (height above 0) text views under the view, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE || view.getHeight() <= 0) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The message a shown status view (LoadingDataStatusView) gives, or null when it is hidden. */
    public static String message(View statusView) {
        if (statusView.getVisibility() != View.VISIBLE) {
            return null;
        }
        TextView text = statusView.findViewById(com.zaltenex.newclass.R.id.tv_error_page_desc);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    /** The whole window content of the activity. */
    public static View content(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
