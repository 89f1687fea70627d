/*
 * Shows one course row in the product schedule list: the course name and a marker for whether it
 * supports preview, with row taps reported through a listener given at construction. The click
 * handler is attached once in the constructor and reads the course from the row layout's tag,
 * which bind refreshes. A reused row therefore always reports the course it currently shows.
 */
package com.zaltenex.newclass.mall.goodsdetail.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.server.entity.GoodsGroupProductList;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.ScheduleCourseModel;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * <p>
 * 商品详情页 - 日程表课程列表 holder
 * </p>
 */
public class GoodsDetailScheduleCourseHolder extends ItemViewHolder<ScheduleCourseModel> {
    public TextView courseNameView;
    public View supportListenView;

    public GoodsDetailScheduleCourseHolder(View v, final OnScheduleCourseClickListener listener) {
        super(v);
        courseNameView = v.findViewById(R.id.item_schedule_course_name);
        supportListenView = v.findViewById(R.id.item_schedule_course_is_support_listen_view);

        v.findViewById(R.id.item_schedule_course_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A missing listener or an untagged row produces no callback, but the tap is still
                // sent to tracking.
                if (listener != null) {
                    GoodsGroupProductList.GoodsGroupProductBean course = (GoodsGroupProductList.GoodsGroupProductBean) v.getTag();

                    if (course != null) {
                        listener.onScheduleCourseClick(course);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void bind(Context context, ScheduleCourseModel viewModel) {
        courseNameView.setText(viewModel.course.productName);

        if (viewModel.course.isSupportPreListen()) {
            supportListenView.setVisibility(View.VISIBLE);
        } else {
            supportListenView.setVisibility(View.GONE);
        }

        // The tag must go on the same layout view that owns the click listener, because the
        // handler reads it from the clicked view.
        itemView.findViewById(R.id.item_schedule_course_layout).setTag(viewModel.course);
    }

    public interface OnScheduleCourseClickListener {
        void onScheduleCourseClick(GoodsGroupProductList.GoodsGroupProductBean course);
    }
}
