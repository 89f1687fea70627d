/*
 * Shows the title of the article a comment thread belongs to and opens that article when the row
 * is tapped. bind stores the model in a field, and the click listener registered once in the
 * constructor reads that field at tap time, so a tap always acts on the most recently bound model.
 */
package com.zaltenex.newclass.discover.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.ArticleDetailActivity;
import com.zaltenex.newclass.discover.model.CommentArticleHeaderModel;
import com.lorlanex.android.platform.BaseActivity;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;

public class CommentArticleHeaderViewHolder extends ItemViewHolder<CommentArticleHeaderModel> {
    private TextView titleView;
    private CommentArticleHeaderModel model;

    public CommentArticleHeaderViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_article_name);
        // contentView is inherited from ItemViewHolder. Registering the listener once here works
        // because it reads the model field when tapped, not when created.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    Context context = v.getContext();
                    // The page name is set only when the context is a BaseActivity; the article
                    // opens either way.
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).setPageName("查看原文");
                    }

                    ArticleDetailActivity.start(context, model.articleId);
                }
            }
        });
    }

    @Override
    public void bind(Context context, CommentArticleHeaderModel model) {
        // Stored before the null check, so binding a null model also clears the field and later
        // taps are ignored.
        this.model = model;

        if (model == null || titleView == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("来自文章：《")
                .append(!TextUtils.isEmpty(model.articleName) ? model.articleName : "")
                .append("》");

        // Carriage returns and newlines become spaces, so a name with line breaks still shows on
        // one line. An empty or null name yields just the label and empty brackets.
        titleView.setText(sb.toString().replaceAll("\r|\n", " "));
    }

}
