/*
 * Shows the report for one finished evaluation. The launch intent supplies the answer record id,
 * the evaluation type, the goods id and the entry source; onCreate binds the views and asks
 * CSProEvaluateReportPresenter for the report, and the presenter answers through
 * onGetEvaluateReportSuccess or onGetEvaluateReportFailed. On success the type picks one of three
 * cards and one of three parsers for the conclusion JSON string: a single suggestion text, a list
 * of paired style bars, or a suggestion with a radar chart of subject scores. Failure and a null
 * report hide all cards and leave the loading status view in charge, and a tap on it repeats the
 * same request. The bottom buttons close, open the evaluation center for the same goods id, or
 * post an event for the today-study page, and each of them finishes this screen.
 */
package com.zaltenex.newclass.cspro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrono.data.server.cspro.entity.CSProEvaluateReportBasicSubjectResult;
import com.velrono.data.server.cspro.entity.CSProEvaluateReportBean;
import com.velrono.data.server.cspro.entity.CSProEvaluateReportStudyStyleBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cspro.download.SectionType;
import com.zaltenex.newclass.cspro.presenter.CSProEvaluateReportContract;
import com.zaltenex.newclass.cspro.presenter.CSProEvaluateReportPresenter;
import com.zaltenex.newclass.cspro.widget.CSProSegmentedBarLayout;
import com.zaltenex.newclass.cspro.widget.radarview.RadarDataSet;
import com.zaltenex.newclass.cspro.widget.radarview.RadarView;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.utils.StatusBarUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.yy.android.educommon.log.Logger;

/**
 * 测评-报告页
 */
public class CSProEvaluateReportActivity extends AppBaseActivity implements CSProEvaluateReportContract.View {

    // 在线测评记录id
    private String userAnswerId;
    /**
     * Chooses both the visible card and the parser for the conclusion; onCreate falls back to
     * TYPE_BASIC when the extra is missing, so it is non-null by the time a request is sent.
     */
    private SectionType evaluateType;
    /**
     * Forwarded to CSProEvaluateCenterActivity.launch by the next-test buttons; it is 0 when the
     * launching intent carried no value.
     */
    private int goodsId;
    // 是否从今日学习集合页进入, true-从集合页进入，false-从其他位置进入
    private boolean fromTodayStudy;

    /**
     * Created and attached in onCreate and detached in onDestroy; loadEvaluateReport skips the
     * request while it is null.
     */
    CSProEvaluateReportPresenter presenter;

    /**
     * The view fields below are assigned by the generated binding during ButterKnife.bind and set
     * back to null by its unbind, so they are usable only between those two calls.
     */
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.tv_basic_suggestion_label)
    TextView mTvBasicSuggestionLabel;
    @BindView(R.id.tv_basic_suggestion)
    TextView mTvBasicSuggestion;
    @BindView(R.id.tv_study_style_suggestion_label)
    TextView mTvStudyStyleSuggestionLabel;
    @BindView(R.id.tv_study_style_suggestion)
    TextView mTvStudyStyleSuggestion;
    @BindView(R.id.tv_basic_subject_suggestion)
    TextView mTvBasicSubjectSuggestion;
    @BindView(R.id.btn_basic_subject_next_test)
    TextView mBtnBasicSubjectNextTest;
    @BindView(R.id.radarView)
    RadarView mRadarView;
    @BindView(R.id.layout_basic)
    CardView mLayoutBasic;
    @BindView(R.id.layout_study_style)
    CardView mLayoutStudyStyle;
    @BindView(R.id.layout_basic_subject)
    CardView mLayoutBasicSubject;
    @BindView(R.id.layout_loading_status_view)
    LoadingDataStatusView mLoadingDataStatusView;
    @BindView(R.id.ll_segmentedview_container)
    LinearLayout mLlSegmentedviewContainer;

    /**
     * @param context
     * @param goodsId
     * @param evaluateType 测评类型
     * @param userAnswerId 测评记录id
     * @param fromTodayStudy true-从今日学习集合页进入，false-从其他位置进入
     */
    public static void start(Context context, int goodsId, String userAnswerId, SectionType evaluateType, boolean fromTodayStudy){
        // The extra keys written here must match the ones read back in onCreate; the type travels
        // as a Serializable.
        Intent intent = new Intent(context, CSProEvaluateReportActivity.class);
        intent.putExtra("intent_cspro_evaluate_useranswerid", userAnswerId);
        intent.putExtra("intent_cspro_evaluate_type", evaluateType);
        intent.putExtra("intent_goods_id", goodsId);
        intent.putExtra("intent_from_cspro_today_study", fromTodayStudy);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind below, which looks up every
        // annotated view in it and fails on a missing one.
        setContentView(R.layout.activity_cspro_evaluate_report);
        Intent intent = getIntent();
        if (intent != null){
            userAnswerId = intent.getStringExtra("intent_cspro_evaluate_useranswerid");
            evaluateType = (SectionType) intent.getSerializableExtra("intent_cspro_evaluate_type");
            goodsId = intent.getIntExtra("intent_goods_id", 0);
            fromTodayStudy = intent.getBooleanExtra("intent_from_cspro_today_study", false);
        }
        ButterKnife.bind(this);

        setTransparentStatusBar();

        // This default has to be applied before loadEvaluateReport, which calls
        // evaluateType.getValue().
        if (evaluateType == null){
            // 默认基础测评
            evaluateType = SectionType.TYPE_BASIC;
        }

        presenter = new CSProEvaluateReportPresenter();
        presenter.onAttach(this);
        loadEvaluateReport();

        // Tapping the status view while it shows the error or empty state switches it to loading
        // and repeats the same request; the result comes back through the same callbacks.
        mLoadingDataStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                mLoadingDataStatusView.showLoading();
                loadEvaluateReport();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void loadEvaluateReport(){
        if (presenter != null){
            // The request is keyed by the current passport, the type's value and the answer record
            // id; the answer arrives later through the contract callbacks.
            presenter.getEvaluateReport(UserUtils.getPassport(), evaluateType.getValue(), userAnswerId);
        }
    }

    // 透明状态栏，并关闭状态栏亮色模式
    public void setTransparentStatusBar() {
        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        StatusBarUtils.setStatusBarLightMode(this, false);
    }

    @Override
    public void onGetEvaluateReportSuccess(CSProEvaluateReportBean cspEvaluateReportBean) {
        // A null bean shows the empty message rather than the load error.
        if (cspEvaluateReportBean != null){
            String conclusion = cspEvaluateReportBean.getConclusion();
            // 根据测评类型显示不同的 UI 布局
            updateLayoutByType(evaluateType);
            // Each branch reads the same conclusion string in a different JSON shape; a type that
            // matches none of the branches gets no card and no data, and the loading view keeps
            // its current state.
            if (SectionType.TYPE_STUDY_STYLE == evaluateType){
                // 刷学习风格测评数据
                setStudyStyleData(conclusion);
            }else if (SectionType.TYPE_BASIC_SUBJCET == evaluateType){
                // 刷基础能力测评（专业科目）数据
                showBasicSubjectReport(conclusion);
            }else if (SectionType.TYPE_BASIC == evaluateType || SectionType.TYPE_STUDY_PREFERENCE == evaluateType) {
                // 刷基础能力测评、学习偏好测评数据
                try {
                    // Here a JSON error is only printed, so the basic card stays visible; the
                    // other two parsers switch to the error state instead.
                    JSONObject jsonObject = new JSONObject(conclusion);
                    String suggestion = jsonObject.getString("suggestion");
                    mTvBasicSuggestion.setText(suggestion);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else {
            showEmpty();
        }
    }

    /**
     * 基础能力测评（专业科目）：显示建议文案和各科目得分雷达图
     */
    private void showBasicSubjectReport(String conclusion) {
        // The button text matches where a click on it leads in onViewClicked: back to the
        // today-study page, or on to the evaluation center.
        if (fromTodayStudy){
            mBtnBasicSubjectNextTest.setText("开始学习");
        }else {
            mBtnBasicSubjectNextTest.setText("继续进行其他测试");
        }

        try {
            Gson gson = new Gson();
            // Gson parse errors, and a null result read below, end in the catch at the bottom,
            // which swaps the already visible card for the error state.
            CSProEvaluateReportBasicSubjectResult reportBasicSubjectResult = gson.fromJson(conclusion, CSProEvaluateReportBasicSubjectResult.class);
            String suggestion = reportBasicSubjectResult.getSuggestion();
            String name = reportBasicSubjectResult.getName();
            // When the report carries no name, the logged-in user's name is used for the
            // highlight.
            if (TextUtils.isEmpty(name)){
                name = UserUtils.getUserName();
            }

            // 设置名字字体颜色
            if (!TextUtils.isEmpty(name) && suggestion.contains(name)){
                // Only the first occurrence is colored; for example, a 2-character name found at
                // index 5 gets the span from 5 to 7, end exclusive.
                int startIndex = suggestion.indexOf(name);
                SpannableString spannableString = new SpannableString(suggestion);
                ForegroundColorSpan nameSpan = new ForegroundColorSpan(0xFF24A0FF);
                spannableString.setSpan(nameSpan, startIndex, startIndex + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvBasicSubjectSuggestion.setText(spannableString);
            }else {
                mTvBasicSubjectSuggestion.setText(suggestion);
            }

            List<CSProEvaluateReportBasicSubjectResult.ScoresBean> scores = reportBasicSubjectResult.getScores();
            // With no scores the radar gets no data, while the suggestion text still shows.
            if (scores != null && scores.size() > 0){
                ArrayList<Integer> rgb = new ArrayList<>();
                //白色和非白色之间的插入
                Collections.addAll(rgb, 0xFFF2F2FA, 0xffffffff, 0xFFF2F2FA, 0xffffffff, 0xFFF2F2FA);
                // Five layer colors alternate between the two tones; scores are passed as floats
                // against a maximum value of 10.
                mRadarView.setMaxValue(10f);
                mRadarView.setLayerColor(rgb);

                List<String> xValues = new ArrayList<>();
                List<Float> yValues = new ArrayList<>();
                // Labels and values are appended in the same order, so entry i of xValues names
                // entry i of yValues.
                for (CSProEvaluateReportBasicSubjectResult.ScoresBean scoresBean : scores){
                    String categoryName = scoresBean.getCategoryName();
                    int score = scoresBean.getScore();
                    xValues.add(categoryName);
                    yValues.add((float) score);
                }
                mRadarView.setVertexText(xValues);

                // 添加数据源
                int lineColor = Color.parseColor("#95a7ff");
                int fillAreaColor = Color.parseColor("#335d78ff");
                // Color.parseColor reads the 8-digit form with the alpha byte first, so the fill
                // color carries its own transparency.
                RadarDataSet radarDataSet = new RadarDataSet(yValues, lineColor, fillAreaColor);
                radarDataSet.setLineWidth(DensityUtils.dp2px(1f));// 线条宽度
                radarDataSet.setFillArea(true);// 是否需要填充区域
                mRadarView.addDataSet(radarDataSet);
            }
        } catch (Exception e) {
            showLoadFailure();
            Logger.error(this, "CSProEvaluateReportActivity setBasicSubjectData Exception ", e);
        }
    }

    /**
     * 学习风格测评
     * @param conclusion
     */
    private void setStudyStyleData( String conclusion) {
        // 解析 JSON 串
        try {
            JSONObject jsonObject = new JSONObject(conclusion);
            String suggestion = jsonObject.getString("suggestion");
            mTvStudyStyleSuggestion.setText(suggestion);

            // 动态添加分段色条 UI
            JSONArray styles = jsonObject.getJSONArray("styles");
            // Each element is expected to be an object of label-to-value entries; elements that
            // are not JSON objects are skipped.
            int len = styles.length();
            for (int i = 0; i < len; i++){
                Object arrObj = styles.get(i);
                if ( arrObj instanceof JSONObject){
                    JSONObject json = (JSONObject)arrObj;
                    Iterator<String> it = json.keys(); // 获取 json 对象里所有的 key
                    String key; // left label, eg:实干
                    Object value; // left value, eg: 74
                    CSProEvaluateReportStudyStyleBean styleBean = new CSProEvaluateReportStudyStyleBean();
                    // The first key read sets the left side and every later key overwrites the
                    // right side, so with more than two keys the last one wins; for example
                    // {"A":74,"B":26} gives left A/74 and right B/26, which depends on the order
                    // keys() returns.
                    int keyIndex = 0;
                    while (it.hasNext()){
                        key = it.next();
                        value = json.get(key);
                        // Only Integer values count; a decimal such as 74.5 parses as a Double and
                        // is stored as 0, with its label kept.
                        if (value != null && value instanceof Integer){
                            Integer intValue = (Integer) value;
                            if (keyIndex == 0){
                                styleBean.setLeftLabelAndValue(key, intValue);
                            }else {
                                styleBean.setRightLableAndValue(key, intValue);
                            }
                        }else {
                            if (keyIndex == 0){
                                styleBean.setLeftLabelAndValue(key, 0);
                            }else {
                                styleBean.setRightLableAndValue(key, 0);
                            }
                        }
                        keyIndex++;
                    }
                    // Bars whose two values are both 0, including pairs where neither value was an
                    // Integer, are not added.
                    if (styleBean.getLeftValue() == 0 && styleBean.getRightValue() == 0){
                        continue;
                    }
                    // One bar view is appended to the container per kept style, in array order.
                    CSProSegmentedBarLayout segmentedBarLayout = new CSProSegmentedBarLayout(this);
                    segmentedBarLayout.setSegmentBarData(styleBean);
                    mLlSegmentedviewContainer.addView(segmentedBarLayout);
                }
            }
        } catch (JSONException e) {
            // Any JSON error, including a missing styles array or suggestion, replaces the study
            // style card with the error state.
            showLoadFailure();
            Logger.error(this, "CSProEvaluateReportActivity setStudyStyleData JSONException:", e);
        }

    }

    // 根据不同报告类型显示不同的 UI 布局
    private void updateLayoutByType(SectionType evaluateType) {
        // Besides choosing the card, each branch hides the loading status view, which is what
        // reveals the content.
        if (SectionType.TYPE_BASIC == evaluateType || SectionType.TYPE_STUDY_PREFERENCE == evaluateType ){
            // 基础能力测评、学习偏好
            mLayoutBasic.setVisibility(View.VISIBLE);
            mLayoutBasicSubject.setVisibility(View.GONE);
            mLayoutStudyStyle.setVisibility(View.GONE);
            mLoadingDataStatusView.setVisibility(View.GONE);
        }else if (SectionType.TYPE_STUDY_STYLE == evaluateType){
            // 学习风格测评
            mLayoutBasic.setVisibility(View.GONE);
            mLayoutBasicSubject.setVisibility(View.GONE);
            mLayoutStudyStyle.setVisibility(View.VISIBLE);
            mLoadingDataStatusView.setVisibility(View.GONE);
        }else if (SectionType.TYPE_BASIC_SUBJCET == evaluateType){
            // 基础能力测评（专业科目）
            mLayoutBasic.setVisibility(View.GONE);
            mLayoutBasicSubject.setVisibility(View.VISIBLE);
            mLayoutStudyStyle.setVisibility(View.GONE);
            mLoadingDataStatusView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetEvaluateReportFailed(Throwable e) {
        // Request errors from the presenter land here; the status view shows its error state, and
        // a tap on it retries.
        showLoadFailure();
        Logger.error(this, "获取入学评测报告数据失败", e);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null){
            // Detached before the activity is torn down, pairing with the onAttach call made in
            // onCreate.
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @OnClick({R.id.btn_basic_next_test_, R.id.iv_close, R.id.btn_study_style_next_test, R.id.btn_basic_subject_next_test})
    public void onViewClicked(View view) {
        // All four bound click views reach this method through the generated binding's debounced
        // listeners.
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_basic_next_test_:// 基础能力测评『进入后续测试』按钮
                // 后续测评进入测评汇总页
                CSProEvaluateCenterActivity.launch(this, goodsId);
                finish();
                break;
            case R.id.btn_basic_subject_next_test:
                // From the today-study page, the event hands control back to that page instead of
                // opening the evaluation center.
                if (fromTodayStudy){
                    // 从今日学习集合页进入的情况下，需要触发发布事件通知外面
                    EventBus.getDefault().post(new MessageEvent(MessageType.ON_JUMP_TO_CSPRO_TODAY_STUDY));
                }else {
                    // 后续测评进入测评汇总页
                    CSProEvaluateCenterActivity.launch(this, goodsId);
                }
                finish();
                break;
            case R.id.btn_study_style_next_test:// 学习风格『进入后续测试』按钮
                // 后续测评进入测评汇总页
                CSProEvaluateCenterActivity.launch(this, goodsId);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Hides all three report cards so only the status view's error state remains; called on
     * request failure and on conclusion parse failure.
     */
    public void showLoadFailure() {
        mLayoutBasic.setVisibility(View.GONE);
        mLayoutBasicSubject.setVisibility(View.GONE);
        mLayoutStudyStyle.setVisibility(View.GONE);
        mLoadingDataStatusView.showLoadError();
    }

    /**
     * Same as showLoadFailure but with the empty message; used when the report bean is null.
     */
    public void showEmpty() {
        mLayoutBasic.setVisibility(View.GONE);
        mLayoutBasicSubject.setVisibility(View.GONE);
        mLayoutStudyStyle.setVisibility(View.GONE);
        mLoadingDataStatusView.showEmpty("暂无内容~");
    }
}
