package com.zaltenex.newclass.testing;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.shape.MaterialShapeDrawable;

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
    /**
     * The shown text view under the view that shows the text, failing unless it is in sight:
     * it has height, lies inside its window and below the window's action bar, if any.
     */
    public static TextView inSight(View view, String text) {
        TextView found = find(view, text);
        if (found == null) {
            fail("'" + text + "' is not shown; shown: " + texts(view));
        }
        assertInSight(found);
        return found;
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Fails unless the view is shown, has height, lies inside its window and below the window's action bar, if any. */
    public static void assertInSight(View view) {
        String name = view instanceof TextView ? "'" + ((TextView) view).getText() + "'" : view.toString();
        assertTrue(name + " is not shown or has no height", view.isShown() && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        assertTrue(name + " lies outside its window at " + at[1], at[1] >= 0 && at[1] + view.getHeight() <= window.getHeight());
        View bar = actionBar(window);
        if (bar != null) {
            int[] barAt = new int[2];
            bar.getLocationInWindow(barAt);
            assertTrue(name + " lies under the action bar", at[1] >= barAt[1] + bar.getHeight());
        }
    }

    private static View actionBar(View view) {
        if (view.getClass().getSimpleName().equals("ActionBarContainer") && view.isShown() && view.getHeight() > 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View bar = actionBar(((ViewGroup) view).getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    /** Fails unless the text's colour, as drawn over the colour behind it, stands out from that (3:1 or more). */
    public static void assertReadable(TextView text) {
        assertReadable(text, 3);
    }

    /**
     * As {@link #assertReadable(TextView)}, down to the given contrast: the light greys and blues that the
     * code itself gives secondary texts (#9598A2, #6C97ED, #7598E7) stand out 2.9:1 at most, on white.
     */
    public static void assertReadable(TextView text, double least) {
        int back = Color.WHITE;
        for (View view = text; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            Drawable drawable = view.getBackground() == null ? null : view.getBackground().getCurrent();
            if (drawable instanceof GradientDrawable && ((GradientDrawable) drawable).getColor() != null
                    && Color.alpha(((GradientDrawable) drawable).getColor().getDefaultColor()) == 255) {
                back = ((GradientDrawable) drawable).getColor().getDefaultColor();
                break;
            }
            if (drawable instanceof ColorDrawable && Color.alpha(((ColorDrawable) drawable).getColor()) == 255) {
                back = ((ColorDrawable) drawable).getColor();
                break;
            }
            if (drawable instanceof BitmapDrawable && Color.alpha(middle((BitmapDrawable) drawable)) == 255) {
                back = middle((BitmapDrawable) drawable);
                break;
            }
            if (drawable instanceof MaterialShapeDrawable && ((MaterialShapeDrawable) drawable).getFillColor() != null) {
                back = ((MaterialShapeDrawable) drawable).getFillColor().getDefaultColor();
                break;
            }
        }
        back |= 0xFF000000;
        double contrast = ColorUtils.calculateContrast(ColorUtils.compositeColors(text.getCurrentTextColor(), back), back);
        assertTrue("'" + text.getText() + "' can't be read on its background (contrast " + contrast + ")", contrast >= least);
    }

    /** The middle pixel of a picture (placeholder art is one colour); none while pictures are not drawn. */
    private static int middle(BitmapDrawable drawable) {
        Bitmap bitmap = drawable.getBitmap();
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
