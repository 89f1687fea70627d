/*
 * Shows course phases and their units as one flat RecyclerView list. Each phase with units takes
 * one row per unit followed by a summary row, and a phase with a null or empty unit list takes a
 * single row. countItems sizes the list, and onBindViewHolder turns each adapter position into a
 * phase index and a unit index through getPhaseIndex and getUnitIndex, which walk the same
 * per-phase row counts. Binding decides from lock, start time and the previous unit's isFinished
 * whether a unit is open, and stores the result as isOpen on the unit bean. The row's click
 * handler reads that flag and either passes the unit to the listener or shows a toast.
 */
package com.zaltenex.newclass.cloudschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.CSCategoryPhaseListBean;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSCategoryGroupPhaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Adapter-owned copy of the phases, refilled by setPhaseList, so later changes to the caller's
     * list do not reach the adapter; getPhaseList hands out this live list itself.
     */
    private List<CSCategoryPhaseListBean.CSCategoryPhaseBean> phaseList = new ArrayList<>();
    private OnCSUnitItemClickListener clickListener;

    private Map<Integer, List<CSCategoryPhaseListBean.CSCategoryPhaseUnitBean>> unitListMap = new HashMap<>();
    /**
     * Formats a unit's startTime, read as epoch milliseconds, as year.month.day for the row's date
     * label.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    public CSCategoryGroupPhaseListAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(OnCSUnitItemClickListener listener) {
        this.clickListener = listener;
    }

    private View createItemView(ViewGroup viewGroup, int resId) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(resId, viewGroup, false);
    }

    /**
     * Replaces all phases and redraws every row; passing null just empties the list.
     */
    public void setPhaseList(List<CSCategoryPhaseListBean.CSCategoryPhaseBean> phaseList) {
        this.phaseList.clear();
        if (phaseList != null) {
            this.phaseList.addAll(phaseList);
        }
        notifyDataSetChanged();
    }

    public List<CSCategoryPhaseListBean.CSCategoryPhaseBean> getPhaseList() {
        return this.phaseList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Unit rows and summary rows share this one layout, so each bind sets the visibility of
        // every part it uses to undo what a recycled row showed before.
        return new PhaseUnitViewHolder(createItemView(viewGroup, R.layout.item_cs_out_phase_list));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PhaseUnitViewHolder unitViewHolder = (PhaseUnitViewHolder) viewHolder;
        // Both indexes come from the same walk over phase row counts; with a first phase of 2
        // units, position 2 gives phase 0 and unit 2, which is past that phase's units and so
        // binds its summary row.
        int phaseIndex = getPhaseIndex(position);
        int unitIndex = getUnitIndex(position);

        CSCategoryPhaseListBean.CSCategoryPhaseBean phaseBean = phaseList.get(phaseIndex);
        CSCategoryPhaseListBean.CSCategoryPhaseUnitBean unitBean = null;
        // A unit index equal to the unit count marks the phase's summary row, so unitBean stays
        // null there, as it does for a phase whose list is null or empty.
        if (phaseBean != null && phaseBean.unitList != null && phaseBean.unitList.size() > unitIndex) {
            unitBean = phaseBean.unitList.get(unitIndex);
        }

        if (phaseBean != null) {
            if (unitBean != null) {
                // The first unit of a phase carries the phase header and line and hides the
                // connector above it.
                if (unitIndex == 0) {
                    unitViewHolder.lineView.setVisibility(View.VISIBLE);
                    unitViewHolder.phaseTitleView.setVisibility(View.VISIBLE);
                    unitViewHolder.topLine.setVisibility(View.INVISIBLE);
                    unitViewHolder.bottomLine.setVisibility(View.VISIBLE);

                    unitViewHolder.phaseTitleView.setText(phaseBean.name);
                } else {
                    unitViewHolder.lineView.setVisibility(View.GONE);
                    unitViewHolder.phaseTitleView.setVisibility(View.GONE);

                    unitViewHolder.topLine.setVisibility(View.VISIBLE);
                    unitViewHolder.bottomLine.setVisibility(View.VISIBLE);
                }

                unitViewHolder.startTimeView.setVisibility(View.VISIBLE);

                unitViewHolder.unitTitleView.setText(unitBean.name);

                unitViewHolder.startTimeView.setText(dateFormat.format(unitBean.startTime));

                //判断是否需要设置背景
                if (unitBean.lock == 0) {
                    //设置正常状态
                    setUnitStatusBackground(unitViewHolder.unitImage, unitBean.isFinished);
                } else {
                    // 判断是否过课程开始时间
                    if (System.currentTimeMillis() > unitBean.startTime) {
                        // 判断是否完成
                        unitBean.isOpen = true;
                        setUnitStatusBackground(unitViewHolder.unitImage, unitBean.isFinished);
                    } else {
                        // Only a later unit can be opened by its predecessor; the first unit of a
                        // phase, before its start time, gets its status icon and its isOpen value
                        // is left as it was.
                        if (unitIndex > 0) {
                            CSCategoryPhaseListBean.CSCategoryPhaseUnitBean lastUnitBean = phaseBean.unitList.get(unitIndex - 1);
                            // 2 is the finished value, the same one setUnitStatusBackground tests.
                            if (lastUnitBean != null && lastUnitBean.isFinished == 2) {
                                unitBean.isOpen = true;
                                setUnitStatusBackground(unitViewHolder.unitImage, unitBean.isFinished);
                            } else {
                                // isOpen is set to false here and back to true when the start
                                // time has passed or the previous unit is finished. The flag is
                                // stored on the bean, so it survives view recycling and is read
                                // by the click handler.
                                unitBean.isOpen = false;
                                unitViewHolder.unitImage.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_cs_unit_lock));
                            }
                        } else {
                            // 第一个
                            setUnitStatusBackground(unitViewHolder.unitImage, unitBean.isFinished);
                        }
                    }
                }
            } else {
                // Summary row: a non-null list, even an empty one, gets the finished or
                // not-finished message below, while a null list shows the phase header with the
                // not-yet-open text.
                if (phaseBean.unitList != null) {
                    unitViewHolder.lineView.setVisibility(View.GONE);
                    unitViewHolder.phaseTitleView.setVisibility(View.GONE);
                    unitViewHolder.topLine.setVisibility(View.VISIBLE);
                } else {
                    unitViewHolder.lineView.setVisibility(View.VISIBLE);
                    unitViewHolder.phaseTitleView.setVisibility(View.VISIBLE);
                    unitViewHolder.topLine.setVisibility(View.INVISIBLE);
                    unitViewHolder.phaseTitleView.setText(phaseBean.name);
                    unitViewHolder.unitTitleView.setText("本阶段暂未开放！");

                    setPhaseFinishBackground(unitViewHolder.unitImage, false);
                }
                // Summary rows have no date and nothing below them to connect to.
                unitViewHolder.bottomLine.setVisibility(View.INVISIBLE);
                unitViewHolder.startTimeView.setVisibility(View.INVISIBLE);

                if (phaseBean.unitList != null) {
                    // The phase's own isFinished picks the congratulation text and icon; any other
                    // value keeps the encouragement text.
                    if (phaseBean.isFinished == 2) {
                        unitViewHolder.unitTitleView.setText("恭喜本阶段已全部学完");
                        setPhaseFinishBackground(unitViewHolder.unitImage, true);
                    } else {
                        unitViewHolder.unitTitleView.setText("本阶段任务尚未完成，“加油”吧");
                        setPhaseFinishBackground(unitViewHolder.unitImage, false);
                    }
                }
            }
        }

        // Captured per bind so the listener on this recycled view acts on the unit it now shows;
        // on summary rows it is null, and clicks there only get tracked.
        final CSCategoryPhaseListBean.CSCategoryPhaseUnitBean finalUnitBean = unitBean;
        unitViewHolder.unitIncLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                if (clickListener != null) {
                    if (finalUnitBean != null) {
                        // Unlocked units skip the isOpen check; locked ones depend on the isOpen
                        // value written during this or an earlier bind.
                        if (finalUnitBean.lock == 0) {
                            clickListener.onCSUnitItemClick(finalUnitBean);
                        } else if (!finalUnitBean.isOpen) {
                            ToastUtils.showMessage(context, "当前单元尚未开放！");
                        } else {
                            clickListener.onCSUnitItemClick(finalUnitBean);
                        }
                    }

                }
                // Click tracking runs on every click, whether or not a listener is set or the unit
                // is open.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    private void setPhaseFinishBackground(ImageView imageView, boolean isFinish) {
        if (isFinish) {
            //设置完成
            imageView.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_cs_phase_finish));
        } else {
            //设置未完成
            imageView.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_cs_phase_not_finish));
        }
    }

    /**
     * state is a unit's isFinished; only 2 shows the finished icon, and every other value shows
     * the unfinished one.
     */
    private void setUnitStatusBackground(ImageView imageView, int state) {
        if (state == 2) {
            //设置完成
            imageView.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_cs_unit_finish));
        } else {
            //设置未完成
            imageView.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_cs_unit_not_finish));
        }
    }

    public class PhaseUnitViewHolder extends RecyclerView.ViewHolder {

        public View lineView;

        public TextView phaseTitleView;
        public View unitIncLayout;
        public View topLine;
        public ImageView unitImage;
        public View bottomLine;
        public TextView unitTitleView;
        public TextView startTimeView;

        public PhaseUnitViewHolder(View itemView) {
            super(itemView);

            lineView = itemView.findViewById(R.id.item_cs_out_phase_line_view);

            phaseTitleView = itemView.findViewById(R.id.item_cs_out_phase_list_phase_title_view);
            unitIncLayout = itemView.findViewById(R.id.item_cs_out_phase_list_unit_inc_layout);
            topLine = itemView.findViewById(R.id.item_cs_phase_list_unit_top_line);
            unitImage = itemView.findViewById(R.id.item_cs_phase_list_unit_img);
            bottomLine = itemView.findViewById(R.id.item_cs_phase_list_unit_bottom_line);
            unitTitleView = itemView.findViewById(R.id.item_cs_phase_list_unit_title_view);
            startTimeView = itemView.findViewById(R.id.item_cs_phase_list_unit_start_time_view);
        }
    }

    /**
     * Counts position+1 down by each phase's row count (units+1, or 1 when it has none) and stops
     * at the first phase where the count reaches zero or below. With phases of 2 units and of
     * none, position 3 gives 4-3=1 after the first phase, then 1-1=0, so index 1. A position at or
     * beyond getItemCount returns phaseList.size().
     */
    public int getPhaseIndex(int position) {
        int phasePosition = position + 1;
        int phaseIndex;
        for (phaseIndex = 0; phaseIndex < phaseList.size(); phaseIndex++) {
            if (phaseList.get(phaseIndex).unitList == null || phaseList.get(phaseIndex).unitList.size() <= 0) {
                phasePosition = phasePosition - 1;
            } else {
                phasePosition = phasePosition - phaseList.get(phaseIndex).unitList.size() - 1;
            }

            if (phasePosition <= 0) {
                break;
            }
        }

        return phaseIndex;
    }

    /**
     * Uses the same walk as getPhaseIndex but keeps the count left before the matching phase and
     * subtracts one. Position 2 with a 2-unit first phase leaves 3, so index 2, the summary row;
     * position 3 leaves 1 for the second phase, so index 0.
     */
    public int getUnitIndex(int position) {
        int phasePosition = position + 1;
        int remainPosition = phasePosition;
        for (int i = 0; i < phaseList.size(); i++) {
            int nextPosition;
            if (phaseList.get(i).unitList == null || phaseList.get(i).unitList.size() <= 0) {
                nextPosition = remainPosition - 1;
            } else {
                nextPosition = remainPosition - phaseList.get(i).unitList.size() - 1;
            }
            // 位置落在当前阶段内，取进入该阶段前的剩余位置
            if (nextPosition <= 0) {
                phasePosition = remainPosition;
                break;
            }
            remainPosition = nextPosition;
        }

        // If no phase matched, phasePosition is still position+1, so the result equals position.
        int curIndex = phasePosition - 1;

        return curIndex;
    }

    /**
     * Must agree with the row counts used by getPhaseIndex and getUnitIndex, or positions map to
     * the wrong phase.
     */
    public int countItems() {
        int count = 0;
        for (CSCategoryPhaseListBean.CSCategoryPhaseBean phaseBean : phaseList) {
            if (phaseBean.unitList != null && phaseBean.unitList.size() > 0) {
                count = count + phaseBean.unitList.size() + 1;
            } else {
                count = count + 1;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return countItems();
    }

    /**
     * Only called for units that have lock 0 or were marked open when bound.
     */
    public interface OnCSUnitItemClickListener {
        void onCSUnitItemClick(CSCategoryPhaseListBean.CSCategoryPhaseUnitBean unitBean);
    }
}
