/*
 * Supplies the tree list with the row for a section node, item type 1, between chapter rows at 0
 * and knowledge rows at 2. It names the section layout, builds a holder that finds an icon and a
 * name view, and binds a SectionBean's name plus a minus icon when the node is expanded or a plus
 * icon when it is collapsed.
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

public class SectionNodeProvider extends BaseNodeProvider {

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cspro_item_study_log_tree_section;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, TreeNode2 node) {
        // The cast holds only for holders made by createSectionViewHolder; any other holder type
        // throws ClassCastException.
        bindSectionViewHolder((SectionViewHolder) holder, position, node);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return createSectionViewHolder(view);
    }

    public SectionViewHolder createSectionViewHolder(View view) {
        return new SectionViewHolder(view);
    }

    public void bindSectionViewHolder(SectionViewHolder holder, int position, TreeNode2 node) {
        // The node content must be a chapter's SectionBean; any other content throws
        // ClassCastException.
        CSProStudyLogChapterRes.ChapterBean.SectionBean sectionBean = (CSProStudyLogChapterRes.ChapterBean.SectionBean) node.getContent();
        // 设置名字
        holder.nameView.setText(sectionBean.getName());
        // 设置图标
        if (node.isExpanded()) {
            // Both branches set the image, so a recycled holder shows the icon of the current
            // node.
            holder.iconView.setImageResource(R.mipmap.icon_cspro_topic_set_minus);
        } else {
            holder.iconView.setImageResource(R.mipmap.icon_cspro_topic_set_plus);
        }
    }

    public static class SectionViewHolder extends BaseViewHolder {

        ImageView iconView;
        TextView nameView;

        public SectionViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
