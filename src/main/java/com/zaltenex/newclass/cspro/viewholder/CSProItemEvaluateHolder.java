/*
 * Shows one evaluation test card: its name, a background picked by test type, a done or not-done
 * status, a button reading start test or view report, and one star per recommendation level. bind
 * stores the record and the mapped SectionType in fields, and the button's click handler reads
 * those fields later, so a click acts on the item last bound. The listener given at construction
 * receives either a begin-test or a check-report callback, then the click is reported to the
 * Sensors Data SDK.
 */
package com.zaltenex.newclass.cspro.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.data.server.cspro.entity.CSProEvaluateRecordBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.download.SectionType;
import com.zaltenex.newclass.cspro.model.EvaluateItem;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CSProItemEvaluateHolder extends ItemViewHolder<EvaluateItem> {

    private LinearLayout importanceContainer; // 建议重点学习图标
    private TextView nameText; // 评估名字
    private TextView statusText; // 完成状态
    private Button beginTestButton; // 开始测试按钮
    /**
     * Set by bind and read by the button handler; until a bind with a record, clicks only report
     * to analytics.
     */
    private CSProEvaluateRecordBean evaluateRecord;
    /**
     * The SectionType matching the record's type code, chosen in bind and passed to the listener
     * on click.
     */
    private SectionType evaluateType;

    public CSProItemEvaluateHolder(View itemView, final OnEvaluateItemClickListener listener) {
        super(itemView);
        nameText = (TextView) itemView.findViewById(R.id.tv_evaluate_name);
        statusText = (TextView) itemView.findViewById(R.id.tv_status);
        importanceContainer = (LinearLayout) itemView.findViewById(R.id.ll_importance_container);
        beginTestButton = (Button) itemView.findViewById(R.id.btn_begin_test);

        beginTestButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // Completion picks the callback: a finished test opens its report by user answer
                // id, an unfinished one starts the test.
                if (listener != null && evaluateRecord != null) {
                    if (evaluateRecord.isEvalateComplete()) {
                        listener.onCheckReportClick(evaluateType, evaluateRecord.getUserAnswerId());
                    } else {
                        listener.onBeginTestClick(evaluateType);
                    }
                }
                // Tracking runs after the callback, and also when no listener or record is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    @Override
    public void bind(Context context, EvaluateItem item) {
        // A null item or record returns before any view is touched, so the holder keeps what it
        // showed before.
        if (item == null || item.evaluateRecord == null) {
            return;
        }
        this.evaluateRecord = item.evaluateRecord;
        // 名字
        nameText.setText(evaluateRecord.getTypeName());
        // test item background & evaluate type
        int type = evaluateRecord.getType();
        // The numeric type is matched against each SectionType value in turn to pick both the enum
        // handed to the listener and the card background.
        if (type == SectionType.TYPE_BASIC.getValue()) {
            evaluateType = SectionType.TYPE_BASIC;
            itemView.setBackgroundResource(R.mipmap.bg_cspro_basic_test);
        } else if (type == SectionType.TYPE_STUDY_PREFERENCE.getValue()) {
            evaluateType = SectionType.TYPE_STUDY_PREFERENCE;
            itemView.setBackgroundResource(R.mipmap.bg_cspro_learn_preference_test);
        } else if (type == SectionType.TYPE_STUDY_STYLE.getValue()) {
            evaluateType = SectionType.TYPE_STUDY_STYLE;
            itemView.setBackgroundResource(R.mipmap.bg_cspro_study_style_test);
        } else if (type == SectionType.TYPE_BASIC_SUBJCET.getValue()) {
            evaluateType = SectionType.TYPE_BASIC_SUBJCET;
            itemView.setBackgroundResource(R.mipmap.bg_cspro_subject_basic_test);
        }
        // 状态
        if (evaluateRecord.isEvalateComplete()) {
            // A finished test shows done, disables the status text and selects the button with the
            // view report label; the else branch sets each of these back, so reused holders switch
            // both ways.
            statusText.setText("已完成");
            statusText.setEnabled(false);
            beginTestButton.setText("查看报告");
            beginTestButton.setSelected(true);
        } else {
            statusText.setText("未完成");
            statusText.setEnabled(true);
            beginTestButton.setText("开始测试");
            beginTestButton.setSelected(false);
        }
        // 建议学习
        importanceContainer.removeAllViews();
        int importance = evaluateRecord.getRecommendation();
        // A recommendation of 3 adds three star images, each with a 5 dp left margin; zero or a
        // negative value adds none.
        if (importance > 0) {
            for (int i = 0; i < importance; i++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = DensityUtils.dp2px(5f);
                imageView.setImageResource(R.mipmap.ic_cspro_star);
                imageView.setLayoutParams(lp);
                importanceContainer.addView(imageView);
            }
        }
    }

    /**
     * Callbacks for the test button; which one fires depends on whether the bound record is
     * complete.
     */
    public interface OnEvaluateItemClickListener {

        void onBeginTestClick(SectionType type);

        void onCheckReportClick(SectionType type, String userAnswerId);
    }
}
