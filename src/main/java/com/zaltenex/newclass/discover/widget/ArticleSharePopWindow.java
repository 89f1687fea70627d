/*
 * Share popup that also shows a forward entry: initView reveals the forward button and routes its
 * click to an optional listener, then closes the popup.
 */
package com.zaltenex.newclass.discover.widget;

import android.content.Context;
import android.view.View;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.SharePopWindow;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ArticleSharePopWindow extends SharePopWindow {

    private ForwardEventListener forwardListener;
    public ArticleSharePopWindow(Context context) {
        super(context);
    }


    @Override
    protected void initView() {
        // rootView is read below, so the base initView must run first.
        super.initView();
        View forwardView = rootView.findViewById(R.id.common_share_pop_forward);
        forwardView.setVisibility(View.VISIBLE);
        forwardView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listener is optional; the popup still dismisses and the click is still
                // recorded for analytics when none was set.
                if (null != forwardListener) {
                    forwardListener.onClickForward();
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    /**
     * Can be set before or after the popup is built, since the click handler reads the field only
     * when clicked.
     */
    public void setForwardEventListener(ForwardEventListener forwardListener) {
        this.forwardListener = forwardListener;
    }

    public interface ForwardEventListener{
        void onClickForward();
    }
}
