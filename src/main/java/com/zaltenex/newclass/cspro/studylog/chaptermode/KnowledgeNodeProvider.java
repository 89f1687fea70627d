/*
 * Supplies the tree list with the leaf row for a knowledge point, item type 2. It names the
 * knowledge layout, builds a holder that finds a title and a status text, and binds a
 * KnowledgeListBean's name and mastery rate string into them. Unlike chapter and section rows it
 * shows no expand icon, and a tap on the row only reports a click event to the Sensors Data
 * analytics SDK.
 */
package com.zaltenex.newclass.cspro.studylog.chaptermode;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.cspro.response.CSProStudyLogRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.faq.ui.treelist.BaseNodeProvider;
import com.zaltenex.newclass.faq.ui.treelist.TreeNode2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class KnowledgeNodeProvider extends BaseNodeProvider {

    @Override
    public int getItemType() {
        // Type 2 follows chapter rows at 0 and section rows at 1.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cspro_item_study_log_tree_knowledge;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, TreeNode2 node) {
        bindKnowledgeViewHolder((KnowledgeViewHolder) holder, position, node);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return createKnowledgeViewHolder(view);
    }

    public KnowledgeViewHolder createKnowledgeViewHolder(View view) {
        return new KnowledgeViewHolder(view);
    }

    public void bindKnowledgeViewHolder(KnowledgeViewHolder holder, int position, TreeNode2 node) {
        // The node content must be a KnowledgeListBean; other content throws ClassCastException.
        CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean knowledgeListBean
                = (CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean) node.getContent();
        holder.titleView.setText(knowledgeListBean.getObjName());
        // The mastery rate is shown as the ready-made string from the bean, with no formatting
        // here.
        holder.statusView.setText(knowledgeListBean.getMasteryRateStr());
    }

    public static class KnowledgeViewHolder extends BaseViewHolder {

        TextView titleView;
        TextView statusView;

        public KnowledgeViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            statusView = itemView.findViewById(R.id.status);

            // The listener is set once per holder and uses no item data, so it stays valid across
            // rebinds.
            itemView.setOnClickListener(view -> {
                onItemClicked(view);
            });
        }

        // 点击只做埋点上报
        @SensorsDataInstrumented
        private static void onItemClicked(View view) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
