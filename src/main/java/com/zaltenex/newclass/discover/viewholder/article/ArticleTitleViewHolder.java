/*
 * Adds a title line to the author header. After the parent binds, an empty or null title hides the
 * title view and a non-empty one shows it. For a null article the title is left alone, since the
 * parent has already hidden the whole item.
 */
package com.zaltenex.newclass.discover.viewholder.article;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.zaltenex.newclass.R;

public class ArticleTitleViewHolder extends ArticleAuthorViewHolder {

    public TextView titleView;

    public ArticleTitleViewHolder(Context context, View itemView) {
        super(context, itemView);
        titleView = itemView.findViewById(R.id.text_title);
    }

    @Override
    public void bind(Context context, ArticleInfo article, int position) {
        super.bind(context, article, position);
        if (article != null) {
            // The visibility is set in both branches so a recycled view never keeps an earlier
            // title's state.
            if (TextUtils.isEmpty(article.title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(article.title);
            }
        }
    }
}
