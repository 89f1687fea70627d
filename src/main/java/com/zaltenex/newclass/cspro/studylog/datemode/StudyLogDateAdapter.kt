/*
 * Shows study-log knowledge items grouped under string labels in a RecyclerView, one row per item,
 * with a header on each group's first row. Pages arrive through addPairs, which joins a group that
 * is split across a page boundary. onBindViewHolder finds each row's group from its flat position,
 * picks a background from the row's place in that group, and stores the item and its label in view
 * tags. The ViewHolder's click listener reads those tags to open either the paper answer screen or
 * the knowledge review screen.
 */
package com.zaltenex.newclass.cspro.studylog.datemode

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.velrono.data.server.cspro.response.CSProStudyLogRes
import com.zaltenex.newclass.R
import com.zaltenex.newclass.cspro.activity.CSProKnowledgeReviewActivity
import com.zaltenex.newclass.cspro.activity.question.CSProPaperQuestionAnswerActivity
import com.zaltenex.newclass.cspro.download.StudyLogParams
import com.lorlanex.android.platform.widgets.BaseSectionAdapter

class StudyLogDateAdapter(private val params: StudyLogParams) : BaseSectionAdapter<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean, StudyLogDateAdapter.ViewHolder>() {

    /**
     * The first call keeps the given list itself as mPairs. Later calls need a non-empty data,
     * since first() throws on an empty list. When the labels match, the items of data's first
     * group are appended to the last held group, and that group is removed from data, which
     * changes the caller's list. Example: held ends with ("M",[a,b]) and data is
     * [("M",[c]),("N",[d])], giving ("M",[a,b,c]),("N",[d]).
     */
    fun addPairs(data: MutableList<Pair<String, MutableList<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean>>>) {
        if (mPairs.isNullOrEmpty()) {
            mPairs = data
        } else {
            val lastMoth = mPairs.last()
            val firstMoth = data.first()
            if (lastMoth.first == firstMoth.first) {
                //同一个月份
                firstMoth.second?.let {
                    lastMoth.second?.addAll(it)
                }
                data.removeAt(0)
            }
            mPairs.addAll(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            params, LayoutInflater.from(parent.context).inflate(
                R.layout.cspro_item_study_log_date,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.apply {
            val currentItem = getItem(position)
            currentItem?.let {
                // As used here, getSectionForPosition gives the group index of a flat row, and
                // getPositionForSection gives that group's first flat row.
                val groupPosition = getSectionForPosition(position)
                //绑定组部分
                if (position == getPositionForSection(groupPosition)) {
                    sectionView.visibility = View.VISIBLE
                    sectionNameView.text = mPairs[groupPosition].first
                } else {
                    sectionView.visibility = View.GONE
                }
                //绑定内容部分
                val group = mPairs[groupPosition].second?.size ?: 0
                // Rows in an empty or null group get only the header handling. Their content views
                // keep whatever an earlier binding set.
                if (group > 0) {
                    // Example: a group that starts at row 10 with three items gives row 10 the
                    // start drawable, row 11 plain white and row 12 the end drawable. A one-item
                    // group uses the single group drawable.
                    if (group == 1) {
                        containerView.setBackgroundResource(R.drawable.cspro_bg_study_log_group)
                    } else if (position == getPositionForSection(
                            groupPosition
                        )
                    ) {
                        containerView.setBackgroundResource(R.drawable.cspro_bg_study_log_group_start)
                    } else if (position == getPositionForSection(
                            groupPosition
                        ) + (mPairs[groupPosition].second?.size ?: 0) - 1
                    ) {
                        containerView.setBackgroundResource(R.drawable.cspro_bg_study_log_group_end)
                    } else {
                        containerView.setBackgroundColor(Color.WHITE)
                    }
                    titleView.text = it.objName
                    // objType 2 items show no mastery rate, and the click listener sends the same
                    // type to the paper answer screen.
                    if (it.objType == 2) {
                        statusView.visibility = View.GONE
                    } else {
                        statusView.visibility = View.VISIBLE
                        statusView.text = it.masteryRateStr
                    }
                    // The click listener reads only these tags, so they must be set on every bind
                    // for a recycled row to open the right item.
                    itemView.tag = it
                    itemView.setTag(R.id.tag_id, mPairs[groupPosition].first)
                }
            }
        }
    }

    class ViewHolder(params: StudyLogParams, itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes a layout that lacks any of these ids fail as soon as the holder is created.
         */
        val titleView: TextView = itemView.findViewById<TextView>(R.id.title)!!
        val sectionView: View = itemView.findViewById<View>(R.id.g_section)!!
        val containerView: View = itemView.findViewById<View>(R.id.container)!!
        val statusView: TextView = itemView.findViewById<TextView>(R.id.status)!!
        val sectionNameView: TextView = itemView.findViewById<TextView>(R.id.tv_section_name)!!

        init {
            // The listener is attached once per holder and reads the tags at click time, so it
            // follows whatever item was bound last.
            itemView.setOnClickListener(View.OnClickListener {
                val bean =
                    it.tag as CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean
                val monthName = it.getTag(R.id.tag_id) as String
                if (bean.objType == 2) {
                    CSProPaperQuestionAnswerActivity.start(
                        it.context,
                        bean.objId,
                        params.categoryId,
                        params.secondCategoryId,
                        bean.objId,
                        bean.objName,
                        params.goodsId,
                        bean.userAnswerId,
                        null
                    )
                } else {
                    // Other types open the knowledge review with the item's rate and study length,
                    // the goods and category details from params, and the group label.
                    CSProKnowledgeReviewActivity.start(
                        it.context,
                        bean.objId,
                        bean.objName,
                        bean.masteryRateStr,
                        bean.studyLength,
                        params.goodsId,
                        params.goodsName,
                        params.categoryId,
                        params.categoryName,
                        params.secondCategoryId,
                        params.secondCategoryName,
                        monthName
                    )
                }
            })
        }
    }
}
