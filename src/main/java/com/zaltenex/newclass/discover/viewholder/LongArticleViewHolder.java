/*
 * Binds an original long-article row: the shared header and footer come first, then the article's
 * own cover and title, with the title binding told whether the footer is visible.
 */
package com.zaltenex.newclass.discover.viewholder;

import android.content.Context;
import android.view.View;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.widget.article.DiscoverLongArticleView;

import java.util.List;

public class LongArticleViewHolder extends DiscoverBaseArticleViewHolder {

    private DiscoverLongArticleView longArticleView;

    public LongArticleViewHolder(Context context, View itemView) {
        super(context, itemView);
        longArticleView = itemView.findViewById(R.id.long_article_content_view);
    }

    @Override
    public void bind(Context context, ArticleInfo info, int position) {
        super.bind(context, info, position);

        longArticleView.bindCover(info);
        longArticleView.bindTitle(info, isFooterVisible());
    }

    /**
     * Partial refreshes touch only the shared header and footer, so the cover and title stay as
     * the last full bind left them.
     */
    @Override
    public void bindWithPayloads(Context context, ArticleInfo info, List list, int position) {
        super.bindWithPayloads(context, info, list, position);
    }
}
