/*
 * Shows one row of a chapter and knowledge-point tree, styled by depth. The adapter calls bind
 * with the node data, its depth, its expand state and its list position. The icon reports that
 * stored position through the click listener, and the content area reports the node object stored
 * as its tag. Depth 0 draws a bold card and deeper levels draw a flat grey row. Margin rules
 * separate depth 1 from deeper items.
 */
package com.zaltenex.newclass.cspro.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.data.server.cspro.entity.CSProChapterKnowledge;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.adapter.ChapterTreeViewListAdapter;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 知识点树列表-子项View
 */
public class ChapterTreeViewListItem extends RelativeLayout {

    /**
     * Adapter position saved by the latest bind and reported on icon clicks, so a recycled row
     * always reports the node it last showed.
     */
    private int position;

    private TextView nameView;
    private TextView questionCountView;
    private ImageView iconView;
    private RelativeLayout contentLayout;

    /**
     * Set by the adapter and may stay null, in which case clicks are only tracked and nothing else
     * happens.
     */
    private ChapterTreeViewListAdapter.ChapterItemClickListener clickListener;

    public ChapterTreeViewListItem(Context context) {
        this(context, null);
    }

    public ChapterTreeViewListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChapterTreeViewListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.item_treeview_chapter_view, this);
        contentLayout = (RelativeLayout) view.findViewById(R.id.llyt_item);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        questionCountView = (TextView) view.findViewById(R.id.tv_question_count);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onNodeClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The knowledge object comes from the tag that bind sets, so this handler reports whatever
        // node the row last showed.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                CSProChapterKnowledge item = (CSProChapterKnowledge) v.getTag();
                if (clickListener != null) {
                    clickListener.onKnowledgeClick(item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Returns early on null data, leaving the row showing the previous node's texts, tag and
     * position.
     */
    public void bind(CSProChapterKnowledge data, int level, boolean hasChildNode, boolean isExpandNode, boolean isEmptyNode, int position) {
        if (data == null) {
            return;
        }
        this.position = position;
        contentLayout.setTag(data);
        // A count of 0 or less clears the text instead of showing "0".
        if (data.getQuestionCount() > 0) {
            questionCountView.setText(data.getQuestionCount() + "");
        } else {
            questionCountView.setText("");
        }
        // Depths 0 and 1 show the chapter name and deeper levels show the knowledge name, for
        // example depth 2 shows getKnowledgeName().
        if (level <= 1) {
            nameView.setText(data.getChapterName());
        } else {
            nameView.setText(data.getKnowledgeName());
        }
        // The content layout's params may be null before it is attached, so each margin change
        // below is guarded.
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) contentLayout.getLayoutParams();
        //设置样式
        if (level == 0) {
            //设置行间距
            contentLayout.setBackground(getResources().getDrawable(R.drawable.shape_cspro_item_tree_view_bg));
            nameView.setTypeface(null, Typeface.BOLD);
            nameView.setTextSize(15);
            // Every style value is set in both branches, because a recycled row may have carried
            // the other depth's style.
            this.setPadding(0, DensityUtils.dp2px(15), 0, 0);
            contentLayout.setPadding(0, DensityUtils.dp2px(25), 0, DensityUtils.dp2px(25));
            if (marginLayoutParams != null) {
                marginLayoutParams.topMargin = 0;
                marginLayoutParams.bottomMargin = 0;
            }
        } else {
            contentLayout.setBackgroundColor(Color.parseColor("#F8F8F8"));
            nameView.setTypeface(null, Typeface.NORMAL);
            nameView.setTextSize(14);
            this.setPadding(0, DensityUtils.dp2px(0), 0, 0);
            contentLayout.setPadding(0, 0, 0, 0);
            if (marginLayoutParams != null) {
                // Depth 1 gets a 24dp top and 12dp bottom margin to open a gap before a new
                // chapter, while deeper rows get 12dp on both sides.
                if (level == 1) {
                    //设置行间距
                    marginLayoutParams.topMargin = DensityUtils.dp2px(24);
                    marginLayoutParams.bottomMargin = DensityUtils.dp2px(12);
                } else {
                    marginLayoutParams.topMargin = DensityUtils.dp2px(12);
                    marginLayoutParams.bottomMargin = DensityUtils.dp2px(12);
                }
            } else {
                // Without layout params the same 12dp spacing is given as padding instead.
                contentLayout.setPadding(0, DensityUtils.dp2px(12), 0, DensityUtils.dp2px(12));
            }
        }

        //设置图标
        if (level <= 1) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }
        // An expanded node gets the minus icon, and a collapsed node gets the plus icon only if it
        // has children.
        if (isExpandNode) {
            iconView.setImageResource(R.mipmap.icon_cspro_topic_set_minus);
        } else {
            if (hasChildNode) {
                iconView.setImageResource(R.mipmap.icon_cspro_topic_set_plus);
            } else {
                iconView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setChapterTreeViewItemClickListener(ChapterTreeViewListAdapter.ChapterItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
