/*
 * Runs LoadingDataStatusView through the call sequences a screen uses: showLoading, then a result
 * (empty, net error, load error or data), then the visibility change or hide() that ends the
 * loading. It checks which results keep the view on screen after that dismiss, what the message
 * and progress bar show, and that a click on the error area reaches the retry listener. Posted
 * main-looper work decides whether a load error still holds the view, so the last case idles the
 * looper before hiding.
 */
package com.lorlanex.android.platform.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaltenex.newclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The status view in the order a screen drives it: loading, a result, then the loading's dismiss. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDataStatusViewTest {

    /**
     * A fresh Activity is built for each test instance, so every view is created in its own set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void anEmptyResultStaysShownPastTheLoadingDismissUntilDataComes() {
        LoadingDataStatusView view = new LoadingDataStatusView(activity);
        view.showLoading();
        // What the cloud-school subject list does with a null result, then in onCompleted.
        view.showEmptyWithWhiteBackground("当前科目暂无任务展示");
        // The VISIBLE then GONE pair replays the loading's dismiss. The assertions below show the
        // GONE is ignored while the empty result is shown.
        view.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);

        TextView text = view.findViewById(R.id.tv_error_page_desc);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("当前科目暂无任务展示", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        // Showing the empty message also takes down the loading progress bar.
        assertEquals(View.GONE, view.findViewById(R.id.loading_progress_bar).getVisibility());

        // Only that first dismiss is absorbed, so a later GONE hides the view as usual.
        view.setVisibility(View.GONE);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void dataAfterLoadingHidesTheViewAndANetErrorShowsItsRetry() {
        LoadingDataStatusView view = new LoadingDataStatusView(activity);
        view.showLoading();
        // With nothing but loading shown, hide() takes the view down right away.
        view.hide();
        assertEquals(View.GONE, view.getVisibility());

        final boolean[] retried = {false};
        view.setOnClickListener(v -> retried[0] = true);
        view.showLoading();
        view.showNetError();
        // A net error shown over loading stays visible through the following hide().
        view.hide();
        TextView text = view.findViewById(R.id.tv_error_page_desc);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, text.getVisibility());
        // A click on the error area reaches the listener set on the view itself, which is how a
        // screen gets its retry.
        view.findViewById(R.id.rl_no_data).performClick();
        assertTrue(retried[0]);

        // An error whose loading ended in an earlier message goes with the next data.
        view.showLoading();
        view.showLoadError();
        // Running the posted main-looper work first means the load error no longer holds the view,
        // so the next hide() removes it.
        shadowOf(Looper.getMainLooper()).idle();
        view.hide();
        assertEquals(View.GONE, view.getVisibility());
    }
}
