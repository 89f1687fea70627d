/*
 * A text view that turns each clicked span into an OpenUrlEvent on the default EventBus and leaves
 * opening it to subscribers. Both constructors make the view its own span listener, so views
 * inflated from XML and views created in code behave the same.
 */
package com.zaltenex.edu.component.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zaltenex.edu.module.broswer.event.OpenUrlEvent;
import com.zaltenex.ghost.widget.span.SpanClickableTextView;

import de.greenrobot.event.EventBus;

public class UrlClickableTextView extends SpanClickableTextView implements SpanClickableTextView.OnSpanClickListener {

    public UrlClickableTextView(Context context) {
        super(context);
        bindSpanClickListener();
    }

    public UrlClickableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindSpanClickListener();
    }

    private void bindSpanClickListener() {
        this.setOnSpanClickListener(this);
    }

    @Override
    public void onSpanClicked(View widget, String span) {
        EventBus.getDefault().post(new OpenUrlEvent(span));
    }
}
