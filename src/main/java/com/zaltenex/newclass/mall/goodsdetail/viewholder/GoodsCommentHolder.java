/*
 * Binds one product review row: reviewer name, a formatted time, a star count, the review text cut
 * to 70 characters, an optional merchant reply and an avatar loaded with Glide. The constructor
 * looks up each child view once. bind fills them from the model's review bean every time the row
 * is reused, so it sets the visibility of the reply and the bottom spacer on every call and does
 * not leave the previous row's state behind.
 */
package com.zaltenex.newclass.mall.goodsdetail.viewholder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrono.data.server.entity.EvaluateBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsCommentModel;
import com.zaltenex.newclass.widget.EvaluateStarsCountView;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 *     商品详情页 - 评价 holder
 * </p>
 */
public class GoodsCommentHolder extends ItemViewHolder<GoodsCommentModel> {

    public TextView replyView;
    public TextView evaluateContentView;
    public EvaluateStarsCountView starsView;
    public TextView timeView;
    public TextView userNameView;
    public ImageView headerView;
    public View bottomPaddingView;
    private SimpleDateFormat dateFormat;

    public GoodsCommentHolder(View itemView) {
        super(itemView);
        // Minute precision in the default locale; each holder owns its formatter because
        // SimpleDateFormat keeps internal state.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        headerView = itemView.findViewById(R.id.item_course_evaluate_header_view);
        userNameView = itemView.findViewById(R.id.item_course_evaluate_user_name_view);
        timeView = itemView.findViewById(R.id.item_course_evaluate_time_view);
        starsView = itemView.findViewById(R.id.item_course_evaluate_stars_view);
        evaluateContentView = itemView.findViewById(R.id.item_course_evaluate_content_view);
        replyView = itemView.findViewById(R.id.item_course_evaluate_reply_view);
        bottomPaddingView = itemView.findViewById(R.id.bottom_padding);
    }

    @Override
    public void bind(Context context, GoodsCommentModel viewModel) {
        EvaluateBean goodsCommentInfo = viewModel.evaluateBean;

        userNameView.setText(goodsCommentInfo.userName);
        timeView.setText(dateFormat.format(new Date(goodsCommentInfo.createDate)));
        starsView.addStars(R.mipmap.my_evaluate_star_icon, goodsCommentInfo.star);
        // The cut is written back into the bean. A 100-character review becomes its first 70
        // characters plus "...", 73 in all. A later bind of the same bean cuts that again to the
        // same 70 plus "...", so the shown text does not change.
        if (!TextUtils.isEmpty(goodsCommentInfo.content)
                && goodsCommentInfo.content.length() > 70) {
            goodsCommentInfo.content = goodsCommentInfo.content.substring(0, 70) + "...";
        }
        evaluateContentView.setText(goodsCommentInfo.content);

        if (TextUtils.isEmpty(goodsCommentInfo.replyContent)) {
            replyView.setVisibility(View.GONE);
        } else {
            // The reply is inserted into a string resource and the whole result is parsed as HTML,
            // so markup in either is rendered as styled text.
            replyView.setText(Html.fromHtml(context.getString(R.string.evaluate_reply_text, goodsCommentInfo.replyContent)));
            replyView.setVisibility(View.VISIBLE);
        }

        Glide.with(context).load(goodsCommentInfo.faceUrl).placeholder(R.mipmap.course_evaluate_default_header_icon).centerCrop().into(headerView);

        // Set in both branches because a recycled row may carry the other state.
        if (viewModel.isShowBottomPadding) {
            bottomPaddingView.setVisibility(View.VISIBLE);
        } else {
            bottomPaddingView.setVisibility(View.GONE);
        }
    }
}
