/*
 * Supplies the tree list with the row for a chapter node, item type 0: it names the chapter
 * layout, builds a holder that finds an icon and a name view, and binds a ChapterBean's name plus
 * an expand icon into it. createViewHolder and bindViewHolder only forward to the typed methods
 * below.
 */
package com.zaltenex.newclass.cspro.studylog.chaptermode;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.cspro.response.CSProStudyLogChapterRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.faq.ui.treelist.BaseNodeProvider;
import com.zaltenex.newclass.faq.ui.treelist.TreeNode2;

public class ChapterNodeProvider extends BaseNodeProvider {

    @Override
    public int getItemType() {
        // Chapter rows use 0, section rows 1 and knowledge rows 2 across the three providers.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cspro_item_study_log_tree_chapter;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, TreeNode2 node) {
        // The cast holds only for holders made by createChapterViewHolder; a holder of any other
        // type throws ClassCastException.
        bindChapterViewHolder((ChapterViewHolder) holder, position, node);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return createChapterViewHolder(view);
    }

    public ChapterViewHolder createChapterViewHolder(View view) {
        return new ChapterViewHolder(view);
    }

    public void bindChapterViewHolder(ChapterViewHolder holder, int position, TreeNode2 node) {
        // The node content must be a ChapterBean; other content throws ClassCastException.
        CSProStudyLogChapterRes.ChapterBean chapterBean = (CSProStudyLogChapterRes.ChapterBean) node.getContent();
        // 设置名字
        holder.nameView.setText(chapterBean.getName());

        // 设置图标
        if (node.isExpanded()) {
            // Both branches set the image, so a reused holder never keeps the icon of the node it
            // showed before.
            holder.iconView.setImageResource(R.mipmap.icon_cspro_topic_set_minus);
        } else {
            holder.iconView.setImageResource(R.mipmap.icon_cspro_topic_set_plus);
        }
    }

    public static class ChapterViewHolder extends BaseViewHolder {

        ImageView iconView;
        TextView nameView;

        public ChapterViewHolder(View itemView) {
            super(itemView);

            // Both views are looked up once per holder and reused on every later bind.
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
