/*
 * Shows the name, time window and state of one live passed in as a serialized StageLive. onCreate
 * reads the live, finishes at once if it is missing, and fills in the fixed name and time texts.
 * onResume recomputes the state against LiveEnterHelper's enter window, so returning to the page
 * later updates it. The enter button is shown only inside that window, and a click on it hands the
 * live's ids to a new LiveEnterHelper.
 */
package com.zaltenex.newclass.studycenter.productlive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.velrono.data.server.entity.StageLive;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.utils.LiveEnterHelper;
import com.zaltenex.newclass.utils.UserUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Info page of one live of a product (live list or live mock exam): name, time window and state;
 * inside the enter window the user can enter the live room.
 */
public class ProductLiveInfoActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Intent keys written by start; onCreate reads only the stage live.
     */
    private static final String EXTRA_STAGE_LIVE = "extra_stage_live";
    private static final String EXTRA_PRODUCT_ID = "extra_product_id";
    private static final String EXTRA_CATEGORY_ID = "extra_category_id";
    private static final String EXTRA_GOODS_ID = "extra_goods_id";

    private StageLive stageLive;
    private TextView statusView;
    private View enterView;

    public static void start(Context context, StageLive stageLive, int productId, int categoryId, int goodsId) {
        Intent intent = new Intent(context, ProductLiveInfoActivity.class);
        intent.putExtra(EXTRA_STAGE_LIVE, stageLive);
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_GOODS_ID, goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_live_info);
        // When the extra is missing the activity finishes before any view is bound; onResume
        // checks for null for this case.
        stageLive = (StageLive) getIntent().getSerializableExtra(EXTRA_STAGE_LIVE);
        if (stageLive == null) {
            finish();
            return;
        }
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("直播详情");
        TextView nameView = findViewById(R.id.product_live_info_name_view);
        TextView timeView = findViewById(R.id.product_live_info_time_view);
        statusView = findViewById(R.id.product_live_info_status_view);
        enterView = findViewById(R.id.product_live_info_enter_view);
        enterView.setOnClickListener(this);

        nameView.setText(stageLive.name);
        // The start is shown with date and time and the end with hour and minute only, joined by a
        // dash.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        SimpleDateFormat endFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        timeView.setText(format.format(stageLive.start_time) + "-" + endFormat.format(stageLive.end_time));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (stageLive != null) {
            showLiveStatus();
        }
    }

    private void showLiveStatus() {
        // Three states: before the enter start, after the enter end, or in between. A time exactly
        // equal to either bound counts as inside the window, which makes the button visible.
        long now = System.currentTimeMillis();
        if (now < LiveEnterHelper.getEnterStartTime(stageLive.start_time)) {
            statusView.setText("直播未开始");
            enterView.setVisibility(View.GONE);
        } else if (now > LiveEnterHelper.getEnterEndTime(stageLive.end_time)) {
            statusView.setText("直播已结束");
            enterView.setVisibility(View.GONE);
        } else {
            statusView.setText("正在直播");
            enterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.product_live_info_enter_view) {
            // Builds a helper from the live's topid, sid, name, lastLessonId and id plus the
            // current user id and this activity, then enters the live room.
            new LiveEnterHelper(stageLive.topid, stageLive.sid, stageLive.name, UserUtils.getUserId(),
                    this, stageLive.lastLessonId, stageLive.id).enterLive();
        }
        // Every click is tracked, including clicks on views other than the enter button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
