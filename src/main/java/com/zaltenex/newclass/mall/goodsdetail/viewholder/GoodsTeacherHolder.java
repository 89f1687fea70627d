/*
 * Shows a teacher header: avatar, name, and a description that collapses to two lines with an
 * expand control. bind converts the teacher's HTML description to plain text, measures it against
 * the available width, and shows either the cut text with the expand control or the full text. The
 * expanded state is kept as a tag on the expand view holding the teacher object. It therefore
 * survives rebinding the same object but not a different one.
 */
package com.zaltenex.newclass.mall.goodsdetail.viewholder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrono.data.server.entity.GoodsGroupDetailBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsTeacherModel;
import com.zaltenex.newclass.utils.NetSpeedFormatter;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.CircleImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * <p>
 * 商品详情页 - 老师信息头 Holder
 * </p>
 */
public class GoodsTeacherHolder extends ItemViewHolder<GoodsTeacherModel> {

    public CircleImageView teacherImageView;
    public TextView nameView;
    public TextView descView;
    public TextView expandView;

    public GoodsTeacherHolder(View view) {
        super(view);
        teacherImageView = view.findViewById(R.id.tab_course_detail_teacher_img);
        nameView = view.findViewById(R.id.tab_course_detail_teacher_name);
        descView = view.findViewById(R.id.tab_course_detail_teacher_desc);
        expandView = view.findViewById(R.id.text_expand);
    }

    @Override
    public void bind(final Context context, GoodsTeacherModel viewModel) {
        final GoodsGroupDetailBean.GoodsGroupTeacher teacher = viewModel.teacher;

        // Placeholder and error share the default header image, so a missing or failing avatar
        // looks the same; dontAnimate skips the fade.
        Glide.with(context).
                load(teacher.pic).
                placeholder(R.mipmap.icon_default_header).
                dontAnimate().
                error(R.mipmap.icon_default_header)
                .into(teacherImageView);
        nameView.setText(teacher.name);
        final String descText = Html.fromHtml(teacher.list).toString();
        // The available width is the screen width less 85dp. On a 1080-pixel screen at density 3
        // that is 1080 - 255 = 825 pixels.
        int descWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 85f);
        // 超出两行时返回截断后的文本，否则为 null
        String result = NetSpeedFormatter.getEllipsizedText(descView, descWidth, 2, descText, 3);
        // A tag on expandView records which teacher was expanded, so the expanded state holds
        // only while that same teacher is bound.
        boolean descToastIsExpanded = expandView.getTag(R.id.text_expand) == teacher;
        // The comparison is by identity, so a fresh teacher object from a reload counts as not
        // expanded even when its data is the same.
        if (descToastIsExpanded) {
            expandView.setVisibility(View.GONE);
            descView.setText(descText);
        } else {
            // A null result means the text fits in two lines, so the expand control stays hidden.
            if (result != null) {
                expandView.setVisibility(View.VISIBLE);
                descView.setText(result);
            } else {
                expandView.setVisibility(View.GONE);
                descView.setText(descText);
            }
        }
        // The listener is replaced on each bind so a click shows this bind's full text. It sets
        // this teacher as expanded and shows the full text immediately, without a rebind.
        expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The tag key is the view id, the same key bind checks.
                expandView.setTag(R.id.text_expand, teacher);
                expandView.setVisibility(View.GONE);
                descView.setText(descText);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
