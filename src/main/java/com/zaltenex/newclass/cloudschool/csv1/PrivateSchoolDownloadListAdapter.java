/*
 * Binds a mixed list of PrivateSchoolItem rows to one layout, choosing by viewType among group
 * headers (0), lesson tasks, micro-lesson children and evaluation homework. Lesson rows are
 * further split by task.type into live, recorded, exam, material and Q&A, each with its own label,
 * time range or click rule. Recorded lessons also show a download tag and, in select mode, a
 * checkbox bound to their download item's checked flag. setSelectMode flips the mode and clears
 * those flags. Rows are recycled through ViewHolder, and resetViews hides the optional tags before
 * each bind so no state leaks between items.
 */
package com.zaltenex.newclass.cloudschool.csv1;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AbstractBaseAdapter;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.DateUtils;

public class PrivateSchoolDownloadListAdapter extends AbstractBaseAdapter<PrivateSchoolItem> {

    /**
     * When true, recorded-lesson rows (task type 0) can show a selection checkbox in getView;
     * checkboxEnabled decides which of them do.
     */
    private boolean selectMode;
    private boolean checkboxEnabled = false; // 为 true 时已提交下载的录播课也显示选择框

    public PrivateSchoolDownloadListAdapter(Context context) {
        super(context);
    }

    public PrivateSchoolDownloadListAdapter(Context context, boolean checkboxEnabled) {
        super(context);
        this.checkboxEnabled = checkboxEnabled;
    }

    /**
     * Unchecks every item that carries a download item whenever the mode changes, so each
     * selection round starts empty. Items without one, such as headers and homework, are skipped.
     * Rows are not redrawn here; the new mode shows on the next getView.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        for (int index = 0; index < getCount(); index++) {
            PrivateSchoolItem item = getItem(index);
            if (item.downloadItem != null) {
                item.downloadItem.checked = false;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions, so an id only identifies an item while the list contents
        // stay unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a null convertView is inflated. A recycled view is expected to carry the ViewHolder
        // attached here.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_private_school, null);
            holder = new ViewHolder();
            holder.parentLayout = convertView.findViewById(R.id.view_parent);
            holder.typeText = convertView.findViewById(R.id.item_type_text);
            holder.typeIcon = convertView.findViewById(R.id.item_type_icon);
            holder.titleText = convertView.findViewById(R.id.item_title_text);
            holder.effectiveTimeText = convertView.findViewById(R.id.item_type_effective_time);
            holder.bottomDividerImage = convertView.findViewById(R.id.iv_item_bottom_divider_image);
            holder.bottomDividerPaddingImage = convertView.findViewById(R.id.iv_item_bottom_divider_padding_image);
            holder.questionQqText = convertView.findViewById(R.id.item_type_question_qq);

            holder.selectCheckBox = convertView.findViewById(R.id.cb_select);
            holder.studyStatusText = convertView.findViewById(R.id.weike_study_status);
            holder.studyTagText = convertView.findViewById(R.id.tv_study_tag);
            holder.downloadTagText = convertView.findViewById(R.id.tv_download_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 填充视图
        PrivateSchoolItem item = getItem(position);
        int viewType = item.viewType;
        holder.parentLayout.setEnabled(true); // 设置整条 item 可以点击
        // Hides the checkbox, evaluation label, study tag and download tag first so a recycled row
        // keeps none of them from its previous item. Each branch below turns on only what it
        // needs. Type text, time text and dividers are instead set explicitly inside each branch.
        resetViews(holder);
        switch (viewType) {
            // Group headers are not clickable and show the name on a white background with a full
            // grey divider.
            case 0: // 分组标题
                convertView.setEnabled(false);
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
                holder.typeText.setVisibility(View.GONE);
                holder.effectiveTimeText.setVisibility(View.GONE);
                holder.questionQqText.setVisibility(View.GONE);
                holder.titleText.setText(String.valueOf(item.name));
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.bottomDividerImage.setVisibility(View.VISIBLE);
                holder.bottomDividerImage.setBackgroundColor(mContext.getResources().getColor(R.color.common_divider_dbdbdb));
                holder.bottomDividerPaddingImage.setVisibility(View.GONE);
                break;
            // Lesson task rows are clickable with a press-highlight background; the type label
            // comes from task.type below.
            case PrivateSchoolItem.LIVE_LESSON:
                holder.effectiveTimeText.setVisibility(View.GONE);
                holder.questionQqText.setVisibility(View.GONE);

                convertView.setEnabled(true);
                convertView.setBackgroundResource(R.drawable.background_click_changecolor);
                holder.typeIcon.setVisibility(View.GONE);
                holder.typeText.setVisibility(View.VISIBLE);
                // Titles are parsed as HTML so markup in the task title renders instead of showing
                // as tags.
                holder.titleText.setText(Html.fromHtml(item.task.title));

                holder.bottomDividerImage.setBackgroundColor(mContext.getResources().getColor(R.color.common_divider_dbdbdb));
                // 类型
                switch (item.task.type) {
                    // Live lessons show their start and end times, formatted by DateUtils and
                    // joined by 至.
                    case 6:
                        holder.typeText.setText("直播");

                        holder.effectiveTimeText.setVisibility(View.VISIBLE);
                        String startTime = DateUtils.formatDateTime(item.task.startTime);
                        String endTime = DateUtils.formatDateTime(item.task.endTime);
                        holder.effectiveTimeText.setText(startTime + " 至 " + endTime);
                        break;
                    case 0:
                        holder.typeText.setText("录播");

                        // show checkbox
                        if (selectMode) {
                            // With checkboxEnabled every recorded lesson can be selected.
                            // Otherwise lessons already submitted for download (download id above
                            // 0) get no checkbox, so only new ones can be picked. downloadItem
                            // must be set for every type 0 task because it is read here without a
                            // null check.
                            if (checkboxEnabled) {
                                holder.selectCheckBox.setVisibility(View.VISIBLE);
                                holder.selectCheckBox.setChecked(item.downloadItem.checked);
                            } else {
                                long downloadId = item.downloadItem.getDownloadId();
                                if (downloadId > 0) {
                                    holder.selectCheckBox.setVisibility(View.GONE);
                                } else {
                                    holder.selectCheckBox.setVisibility(View.VISIBLE);
                                    holder.selectCheckBox.setChecked(item.downloadItem.checked);
                                }
                            }
                        } else {
                            holder.selectCheckBox.setVisibility(View.GONE);
                        }

                        // 是否下载完成
                        if (item.downloadItem.isDownloadComplete()) {
                            holder.downloadTagText.setVisibility(View.VISIBLE);
                            holder.downloadTagText.setText(mContext.getString(R.string.status_have_download));
                            holder.downloadTagText.setBackgroundResource(R.drawable.shape_round_blue_19b8f2_bg);
                        } else {
                            // 是否已经提交了下载
                            if (item.downloadItem.hasDownloaded()) {
                                holder.downloadTagText.setVisibility(View.VISIBLE);
                                holder.downloadTagText.setText(mContext.getString(R.string.status_downloading));
                                holder.downloadTagText.setBackgroundResource(R.drawable.shape_round_orange_ff9e00_bg);
                            } else {
                                holder.downloadTagText.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 2:
                        holder.typeText.setText("试卷");
                        break;
                    case 7:
                        holder.typeText.setText("资料");
                        break;
                    case 3:
                        holder.typeText.setText("答疑");
                        holder.effectiveTimeText.setVisibility(View.VISIBLE);
                        String startTime1 = DateUtils.formatDateTime(item.task.startTime);
                        String endTime1 = DateUtils.formatDateTime(item.task.endTime);
                        holder.effectiveTimeText.setText(startTime1 + " 至 " + endTime1);
                        // Q&A tasks whose detail patten is 0 or 1 become non-clickable white rows
                        // that show the detail content as text.
                        if (item.task.mTaskDetail.patten == 0 ||
                                item.task.mTaskDetail.patten == 1) {
                            convertView.setEnabled(false); // 禁用item点击
                            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
                            holder.questionQqText.setVisibility(View.VISIBLE);
                            holder.questionQqText.setText(String.valueOf(item.task.mTaskDetail.content));
                        }
                        // 已结束时显示学习状态标签
                        if (System.currentTimeMillis() > item.task.endTime) {
                            holder.studyTagText.setVisibility(View.VISIBLE);
                        }
                        break;
                }

                // 显示学习状态标签
                holder.studyTagText.setVisibility(View.VISIBLE);
                // 是否已完成学习
                boolean isFinish;
                // Task status 2 counts as finished for any type. Otherwise && binds tighter than
                // ||, so the test reads as (recorded and its id is in the finished-video
                // preference) or (live and now is past endTime). For example, a live task whose
                // endTime passed one second ago shows 已完成, while a Q&A or exam task not in status
                // 2 shows 待学习.
                if (item.task.status == 2) {
                    isFinish = true;
                } else {
                    // 录播课看是否看完视频，直播课看是否已过结束时间
                    if (item.viewType == PrivateSchoolItem.LIVE_LESSON) {
                        if (item.task.type == 0
                                && CommonPreferences.getInstance().isPrivateSchoolFinishVideoId(item.task.id)
                                || item.task.type == 6
                                && System.currentTimeMillis() > item.task.endTime) {
                            isFinish = true;
                        } else {
                            isFinish = false;
                        }
                    } else {
                        isFinish = false;
                    }
                }
                if (isFinish) {
                    holder.studyTagText.setText("已完成");
                    holder.studyTagText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_round_have_finish_bg));
                } else {
                    holder.studyTagText.setText("待学习");
                    holder.studyTagText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_round_black_999999_bg));
                }

                // Bottom divider ======================================================================
                switch (item.dividerStyle) {
                    case 1:
                        holder.bottomDividerImage.setVisibility(View.GONE);
                        holder.bottomDividerPaddingImage.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.bottomDividerImage.setVisibility(View.GONE);
                        holder.bottomDividerPaddingImage.setVisibility(View.GONE);
                        break;
                    case 0:
                        holder.bottomDividerImage.setVisibility(View.VISIBLE);
                        holder.bottomDividerPaddingImage.setVisibility(View.GONE);
                        break;
                    default:
                        holder.bottomDividerImage.setVisibility(View.VISIBLE);
                        holder.bottomDividerPaddingImage.setVisibility(View.GONE);
                        break;
                }
                // End bottom divider ==================================================================
                break;
            // Micro-lesson rows show 微课, the knowledge name and a mastery tag.
            case PrivateSchoolItem.CATEGORY_GROUP_CHILD:  // 微课分组下的【子项】
                if (item != null) {
                    convertView.setEnabled(true);
                    convertView.setBackgroundResource(R.drawable.selector_weike_item_view);
                    // 显示：【类型】
                    holder.typeText.setVisibility(View.VISIBLE);
                    holder.typeText.setText("微课");
                    holder.typeIcon.setVisibility(View.GONE);
                    holder.titleText.setText(item.knowledge.knowledgeName);
                    holder.effectiveTimeText.setVisibility(View.GONE);
                    holder.questionQqText.setVisibility(View.GONE);
                    holder.bottomDividerImage.setVisibility(View.VISIBLE);
                    holder.bottomDividerPaddingImage.setVisibility(View.GONE);

                    holder.studyTagText.setVisibility(View.VISIBLE);
                    // 显示：观测点是否掌握
                    switch (item.knowledge.result) {
                        case 0:
                            holder.studyTagText.setText(mContext.getString(R.string.status_no_control));
                            holder.studyTagText.setBackgroundResource(R.drawable.shape_round_no_control_bg);
                            break;
                        case 1:
                            holder.studyTagText.setText(mContext.getString(R.string.status_weike_have_finish));
                            holder.studyTagText.setBackgroundResource(R.drawable.shape_round_have_control_bg);
                            break;
                        default:
                            holder.studyTagText.setText(mContext.getString(R.string.status_no_control));
                            holder.studyTagText.setBackgroundResource(R.drawable.shape_round_no_control_bg);
                            break;
                    }
                    // Bottom divider ======================================================================
                    switch (item.dividerStyle) {
                        case 3:
                            holder.bottomDividerImage.setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
                            break;
                        case 0:
                            holder.bottomDividerImage.setBackgroundColor(mContext.getResources().getColor(R.color.common_divider_dbdbdb));
                            break;
                    }
                    // End bottom divider ==================================================================
                }
                break;
            case PrivateSchoolItem.HOME_WORK:
                convertView.setEnabled(true);
                convertView.setBackgroundResource(R.drawable.selector_weike_item_view);
                // 显示：【类型】
                holder.typeText.setVisibility(View.INVISIBLE);
                holder.typeIcon.setVisibility(View.GONE);
                // The title is set only when a homework object is present.
                if (item.homework != null) {
                    holder.titleText.setText(item.homework.title);
                }
                holder.effectiveTimeText.setVisibility(View.GONE);
                holder.questionQqText.setVisibility(View.GONE);
                holder.bottomDividerImage.setVisibility(View.VISIBLE);
                holder.bottomDividerPaddingImage.setVisibility(View.GONE);

                // 设置：评测，蓝色标签背景
                holder.studyStatusText.setBackgroundResource(R.drawable.shape_round_blue_19b8f2_bg);
                holder.studyStatusText.setVisibility(View.VISIBLE);
                holder.studyStatusText.setText("评测");

                // 分隔线
                switch (item.dividerStyle) {
                    case 3:
                        holder.bottomDividerImage.setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
                        break;
                    case 0:
                        holder.bottomDividerImage.setBackgroundColor(mContext.getResources().getColor(R.color.common_divider_dbdbdb));
                        break;
                }
                break;
        }

        return convertView;
    }

    /**
     * Resets only these four optional views; getView relies on this running before its
     * type-specific branches.
     */
    private void resetViews(ViewHolder holder) {
        holder.selectCheckBox.setVisibility(View.GONE);
        holder.studyStatusText.setVisibility(View.GONE);
        holder.studyTagText.setVisibility(View.GONE);
        holder.downloadTagText.setVisibility(View.GONE);
    }

    /**
     * Caches the child views of item_private_school so recycled rows skip findViewById; it is
     * stored as the row's tag when the row is inflated.
     */
    static class ViewHolder {
        LinearLayout parentLayout;
        TextView typeText;
        ImageView typeIcon;
        TextView titleText;
        TextView effectiveTimeText;
        ImageView bottomDividerImage;
        ImageView bottomDividerPaddingImage;
        TextView questionQqText;

        CheckBox selectCheckBox;
        TextView studyStatusText;
        TextView studyTagText;
        TextView downloadTagText;
    }
}
