/*
 * Draws a fixed vertical status timeline for one application. Refund has four steps (submitted,
 * data review, finance refund, complete) and restudy has three (submitted, data review, complete).
 * The caller first sets the request type and then passes one of the two status beans; getItemCount
 * derives the row count from the type. onBindViewHolder picks each row's icon, colour, text, date
 * and description from the row position and the application status. Every row uses one layout, and
 * dates are shown as month-day.
 */
package com.zaltenex.newclass.studycenter.refund;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.refund.ReFundStatusBean;
import com.velrono.data.server.refund.ReStudyStatusBean;
import com.zaltenex.newclass.R;

import java.text.SimpleDateFormat;

public class RefundRestudyStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Request type: 1 for refund, 2 for restudy. Any other value yields zero rows.
     */
    private int type;
    /**
     * Shared by both request types and filled by whichever setter ran. It stays unchanged when the
     * bean has no apply object.
     */
    private String description;
    /**
     * Only the apply object matching type is read during binding.
     */
    private ReStudyStatusBean.ReStudyApplyBean restudyApply;
    private ReFundStatusBean.ReFundApplyBean refundApply;

    /**
     * Formats as month-day, e.g. 5 March becomes "03-05". The year and time of day are dropped.
     */
    private SimpleDateFormat df = new SimpleDateFormat("MM-dd");

    public RefundRestudyStatusAdapter(Context context) {
        this.context = context;
    }

    public void setRequestType(int type) {
        this.type = type;
    }

    /**
     * A null bean or a null apply object leaves the current fields untouched instead of clearing
     * them.
     */
    public void setReStudyData(ReStudyStatusBean reStudyStatusBean) {
        if (reStudyStatusBean != null) {
            restudyApply = reStudyStatusBean.restudyApply;
            if (reStudyStatusBean.restudyApply != null) {
                description = reStudyStatusBean.restudyApply.description;
            }
        }
    }

    public void setReFundData(ReFundStatusBean reFundStatusBean) {
        if (reFundStatusBean != null) {
            refundApply = reFundStatusBean.reFundApply;
            if (reFundStatusBean.reFundApply != null) {
                this.description = reFundStatusBean.reFundApply.description;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new StatusViewHolder(createItemView(parent, R.layout.item_refund_repeat_stauts_layout));
    }

    private View createItemView(@NonNull ViewGroup parent, @LayoutRes int layoutResId) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row correct layout params.
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent,
                false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StatusViewHolder viewHolder = (StatusViewHolder) holder;

        // Holders are recycled, so each bind first resets visibility; each branch then shows only
        // what it needs. The connector line stays visible except on the last row.
        viewHolder.timeView.setVisibility(View.INVISIBLE);
        viewHolder.noticeDescView.setVisibility(View.INVISIBLE);
        viewHolder.lineView.setVisibility(View.VISIBLE);

        // The submit step is always drawn as done, in blue with the checked icon.
        if (position == 0) {//提交资料
            viewHolder.noticeView.setTextColor(context.getResources().getColor(R.color.primary_blue));
            viewHolder.noticeView.setText("提交资料成功");
            viewHolder.statusIcon.setImageResource(R.mipmap.refund_report_card_checked);

            // The submit date comes from applyDate for refunds and from createDate for restudy.
            switch (type) {//判断申请类型，退费取申请时间，重学取创建时间
                case 1:
                    viewHolder.timeView.setText(df.format(refundApply.applyDate));
                    viewHolder.timeView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    viewHolder.timeView.setText(df.format(restudyApply.createDate));
                    viewHolder.timeView.setVisibility(View.VISIBLE);
                    break;
            }

        } else if (position == 1) {//资料审核
            switch (type) {//判断申请类型
                case 1:
                    // Refund status: -1 means the review failed, 0 means under review, and 1 or 2
                    // means the review passed. Any other value leaves the row with only the reset
                    // visibility and whatever the recycled holder still shows.
                    switch (refundApply.status) {
                        case -1://资料审核失败
                            viewHolder.statusIcon.setImageResource(R.mipmap.refund_restudy_verfiy_error_icon);
                            viewHolder.noticeView.setTextColor(Color.parseColor("#f54030"));
                            viewHolder.noticeView.setText("资料审核失败");
                            viewHolder.timeView.setText(df.format(refundApply.dataCheckDate));
                            viewHolder.noticeDescView.setText(description);

                            viewHolder.timeView.setVisibility(View.VISIBLE);
                            viewHolder.noticeDescView.setVisibility(View.VISIBLE);
                            break;
                        case 0://审核中
                            viewHolder.statusIcon.setImageResource(R.mipmap.refund_restudy_verify_checked);
                            viewHolder.noticeView.setTextColor(context.getResources().getColor(R.color.primary_blue));
                            viewHolder.noticeView.setText("资料审核中");
                            // A review date is shown only once dataCheckStatus is positive;
                            // otherwise the time view stays invisible from the reset.
                            if (refundApply.dataCheckStatus > 0) {
                                viewHolder.timeView.setText(df.format(refundApply.dataCheckDate));
                                viewHolder.timeView.setVisibility(View.VISIBLE);
                            }

                            viewHolder.noticeDescView.setText(description);

                            viewHolder.noticeDescView.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                        case 2://资料审核通过
                            viewHolder.statusIcon.setImageResource(R.mipmap.refund_restudy_verify_checked);
                            viewHolder.noticeView.setTextColor(context.getResources().getColor(R.color.primary_blue));
                            viewHolder.noticeView.setText("资料审核通过");
                            viewHolder.timeView.setText(df.format(refundApply.dataCheckDate));
                            viewHolder.timeView.setVisibility(View.VISIBLE);
                            break;
                    }
                    break;
                case 2:
                    // Restudy status: 0 is under review, 1 passed and 2 failed.
                    switch (restudyApply.status) {
                        case 0:
                            viewHolder.statusIcon.setImageResource(R.mipmap.refund_restudy_verify_checked);
                            viewHolder.noticeView.setTextColor(context.getResources().getColor(R.color.primary_blue));
                            viewHolder.noticeView.setText("资料审核中");

                            viewHolder.noticeDescView.setText(description);

                            viewHolder.noticeDescView.setVisibility(View.VISIBLE);
                            // Blanking the text while keeping the view visible keeps a recycled
                            // holder from showing an old date.
                            viewHolder.timeView.setText("");
                            viewHolder.timeView.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            viewHolder.statusIcon.setImageResource(R.mipmap.refund_restudy_verify_checked);
                            viewHolder.noticeView.setTextColor(context.getResources().getColor(R.color.primary_blue));
                            viewHolder.noticeView.setText("资料审核通过");
                            viewHolder.timeView.setText(df.format(restudyApply.updateDate));
                            viewHolder.timeView.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            viewHolder.statusIcon.setImageResource(R.mipmap.refund_restudy_verfiy_error_icon);
                            viewHolder.noticeView.setTextColor(Color.parseColor("#f54030"));
                            viewHolder.noticeView.setText("资料审核失败");
                            viewHolder.timeView.setText(df.format(restudyApply.updateDate));

                            viewHolder.noticeDescView.setText(description);

                            viewHolder.timeView.setVisibility(View.VISIBLE);
                            viewHolder.noticeDescView.setVisibility(View.VISIBLE);
                            break;
                    }
                    break;
            }
        } else if (position == 2) {//退费为财务退费，重学为完成
            switch (type) {
                case 1:
                    // Refund row 2 is the finance step. Example: status 1 shows "passed" on row 1
                    // and "in progress" with the description here; status -1 or 0 greys this step
                    // out.
                    switch (refundApply.status) {
                        case -1:
                        case 0://审核失败或审核中，未进入财务退费
                            viewHolder.statusIcon.setImageResource(R.mipmap.refund_request_fund_unchecked_icon);
                            viewHolder.noticeView.setTextColor(Color.parseColor("#999999"));
                            viewHolder.noticeView.setText("财务退费");
                            break;
                        case 1://财务退费中
                            viewHolder.statusIcon.setImageResource(R.mipmap.refund_request_fund_checked_icon);
                            viewHolder.noticeView.setTextColor(context.getResources().getColor(R.color.primary_blue));
                            viewHolder.noticeView.setText("财务退费中");

                            viewHolder.noticeDescView.setText(description);

                            viewHolder.noticeDescView.setVisibility(View.VISIBLE);
                            viewHolder.timeView.setText("");
                            viewHolder.timeView.setVisibility(View.VISIBLE);
                            break;
                        case 2://财务退费
                            viewHolder.statusIcon.setImageResource(R.mipmap.refund_request_fund_checked_icon);
                            viewHolder.noticeView.setTextColor(context.getResources().getColor(R.color.primary_blue));
                            viewHolder.noticeView.setText("财务退费");
                            // Only a finished finance refund shows a date, taken from
                            // payCheckDate.
                            viewHolder.timeView.setText(df.format(refundApply.payCheckDate));
                            viewHolder.timeView.setVisibility(View.VISIBLE);
                            break;
                    }
                    break;
                case 2:
                    // Row 2 is the last restudy row: it is blue with the description only when
                    // status is 1 (approved), otherwise grey. The line is hidden because nothing
                    // follows it.
                    if (restudyApply.status == 1) {
                        viewHolder.statusIcon.setImageResource(R.mipmap.refund_restudy_status_finish_checked);
                        viewHolder.noticeView.setTextColor(context.getResources().getColor(R.color.primary_blue));
                        viewHolder.noticeDescView.setText(description);
                        viewHolder.noticeDescView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.statusIcon.setImageResource(R.mipmap.refund_restudy_status_finish);
                        viewHolder.noticeView.setTextColor(Color.parseColor("#999999"));
                    }
                    viewHolder.noticeView.setText("完成");
                    viewHolder.lineView.setVisibility(View.INVISIBLE);
                    break;
            }
        } else if (position == 3) {//完成
            // Row 3 exists only for refunds and counts as done only at status 2. Like the last
            // restudy row, it hides its connector line.
            if (type == 1) {
                if (refundApply.status == 2) {//完成
                    viewHolder.statusIcon.setImageResource(R.mipmap.refund_restudy_status_finish_checked);
                    viewHolder.noticeView.setTextColor(context.getResources().getColor(R.color.primary_blue));
                    viewHolder.noticeDescView.setText(description);
                    viewHolder.noticeDescView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.statusIcon.setImageResource(R.mipmap.refund_restudy_status_finish);
                    viewHolder.noticeView.setTextColor(Color.parseColor("#999999"));
                }
                viewHolder.noticeView.setText("完成");
                viewHolder.lineView.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // These counts must match the positions handled in onBindViewHolder: positions 0 to 3 for
        // refund and 0 to 2 for restudy.
        switch (type) {
            case 1:
                return 4;
            case 2:
                return 3;
        }
        return 0;
    }

    /**
     * Looks up the row's views once so binding only sets their content.
     */
    public class StatusViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private ImageView statusIcon;//状态icon
        private TextView noticeView;//审核提示
        private View lineView;//底下那根线
        private TextView noticeDescView;//通知详细信息

        public StatusViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.refund_repeat_status_time_view);
            statusIcon = (ImageView) itemView.findViewById(R.id.refund_repeat_status_img);
            noticeView = (TextView) itemView.findViewById(R.id.refund_repeat_status_notice_view);
            lineView = itemView.findViewById(R.id.refund_repeat_line_view);
            noticeDescView = (TextView) itemView.findViewById(R.id.refund_repeat_status_notice_desc_view);
        }
    }
}
