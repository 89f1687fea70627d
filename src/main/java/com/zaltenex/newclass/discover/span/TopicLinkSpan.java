/*
 * Turns a run of text into a clickable link that opens the detail screen of the topic with the
 * stored id, and records the click with the analytics helper. It draws in a fixed blue with no
 * underline.
 */
package com.zaltenex.newclass.discover.span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.lorlanex.android.service.AppRouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TopicLinkSpan extends ClickableSpan {
    private long targetId;

    public TopicLinkSpan(long targetId) {
        this.targetId = targetId;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(@NonNull View view) {
        AppRouter.openTopicDetail(view.getContext(), targetId);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // Overrides the link colour set by super; the leading FF makes it fully opaque.
        ds.setColor(Color.parseColor("#FF3965BC"));
        ds.setUnderlineText(false);
    }
}
