/*
 * Presents a bottom sheet where the user picks one exchangeable spec of a multi-spec class and
 * confirms the exchange. showWithSpecs fills the tag flow from the spec list, preselects the spec
 * matching the given id, sets the texts and calls showPopup, which notifies the listener, shows
 * the sheet and wires dismiss and close handling. The exchange button collects the selected spec
 * ids, hands them to the listener and dismisses, which in turn fires the dismiss callback. All
 * display goes through the inner popupWindow field built in the constructor.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrono.data.server.integration.entity.IntegrationGoodsMultiSpecBean;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.PriceView;
import com.lorlanex.android.platform.widgets.flowlayout.FlowLayout;
import com.lorlanex.android.platform.widgets.flowlayout.TagAdapter;
import com.lorlanex.android.platform.widgets.flowlayout.TagFlowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 多规格版专题班选择兑换框
 */
public class DuplicateSpecialPopWindow extends PopupWindow {

    private Context context;
    private Context hostContext;
    public OnDuplicateSpecialImplListener listener;
    /**
     * The window actually shown and dismissed; it owns the inflated content view.
     */
    private PopupWindow popupWindow;
    private View priceLayout;
    private TextView selectNoticeView;
    private TextView buyView;
    private TagFlowLayout flowLayout;
    private TextView classNameView;
    private PriceView realPriceView;
    private TextView oldPriceView;
    private TextView lastDayView;
    private View closeView;
    private TextView integrationValueView;
    private View anchorView;
    /**
     * Refilled on each exchange tap and handed to the listener; the same set instance is passed
     * every time.
     */
    private Set<Integer> selectedIds = new HashSet<>();

    public DuplicateSpecialPopWindow(Context context, Context hostContext, View anchorView, OnDuplicateSpecialImplListener onDuplicateSpecialImplListener) {
        super(context);
        this.context = context;
        this.hostContext = hostContext;
        listener = onDuplicateSpecialImplListener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.course_detail_pop_window_layout, null);
        // Spans the full width and wraps its content's height.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        priceLayout = contentView.findViewById(R.id.category_course_pop_window_price_layout);
        integrationValueView = (TextView) contentView.findViewById(R.id.category_course_pop_window_integration_value_view);
        flowLayout = (TagFlowLayout) contentView.findViewById(R.id.course_pop_window_flowlayout);
        classNameView = (TextView) contentView.findViewById(R.id.category_course_pop_window_class_name);
        realPriceView = (PriceView) contentView.findViewById(R.id.category_course_pop_window_real_price);
        oldPriceView = (TextView) contentView.findViewById(R.id.category_course_pop_window_old_price);
        lastDayView = (TextView) contentView.findViewById(R.id.category_course_pop_window_last_day);
        buyView = (TextView) contentView.findViewById(R.id.course_pop_window_buy_view);
        closeView = contentView.findViewById(R.id.course_pop_window_close_view);
        selectNoticeView = (TextView) contentView.findViewById(R.id.course_pop_window_select_notice_view);
        // One spec is exchanged at a time: picking another replaces the earlier pick.
        flowLayout.setMaxSelectCount(1);
        this.anchorView = anchorView;
        buyView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The buy callback runs before dismiss, so onBuyViewClick is followed by
                // onPopupWindowDissmiss. It gets the ids of the picked specs.
                selectedIds.clear();
                for (Integer position : flowLayout.getSelectedList()) {
                    selectedIds.add(((IntegrationGoodsMultiSpecBean) flowLayout.getAdapter().getItem(position)).id);
                }
                if (listener != null) {
                    listener.onBuyViewClick(selectedIds);
                }
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * onPopupWindowShow fires before the window appears.
     */
    private void showPopup() {
        if (listener != null) {
            listener.onPopupWindowShow();
        }
        // A background drawable is set with focusable so that taps outside and the back key
        // dismiss the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimStyle);
        // Shown at the bottom-left of the anchor's window, so the full-width sheet sits along the
        // bottom edge.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        // Every way of closing, whether the close button, the exchange button, an outside tap or
        // back, ends in this callback.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onPopupWindowDissmiss();
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The adapter is rebuilt on each call, so earlier selections are dropped before the
     * preselection below.
     */
    public void showWithSpecs(List<IntegrationGoodsMultiSpecBean> specs, String className, String integrationValue, long selectedId) {
        TagAdapter<IntegrationGoodsMultiSpecBean> tagAdapter = new TagAdapter<IntegrationGoodsMultiSpecBean>(specs) {

            @Override
            public View getView(FlowLayout parent, int position, IntegrationGoodsMultiSpecBean bean) {
                return createTagView(parent, position, bean);
            }

            public View createTagView(FlowLayout parent, int position, IntegrationGoodsMultiSpecBean bean) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tag_intent_exam, null);
                // Shows the alias when present, otherwise the spec's name.
                if (!TextUtils.isEmpty(bean.alias)) {
                    tv.setText(bean.alias);
                } else {
                    tv.setText(bean.name);
                }
                return tv;
            }

            // Specs whose canExchange is not 1 are shown disabled and cannot be selected.
            @Override
            public boolean isEnable(int position) {
                return (specs.get(position).canExchange == 1);
            }

            @Override
            public void onUnableClicked(int position) {
                super.onUnableClicked(position);
            }
        };
        flowLayout.setAdapter(tagAdapter);
        // Only the first spec whose id equals selectedId is preselected, and child i is taken to
        // be spec i. It is made non-clickable so a tap cannot deselect it. If none matches, nothing
        // starts selected.
        for (int i = 0; i < specs.size(); i++) {
            if (specs.get(i).id == selectedId) {
                flowLayout.setSelected(i);
                flowLayout.getChildAt(i).setClickable(false);
                break;
            }
        }
        selectNoticeView.setText("请选择你要兑换的课程");
        buyView.setText("立即兑换");
        classNameView.setText(className);
        integrationValueView.setText(integrationValue);
        integrationValueView.setVisibility(View.VISIBLE);
        // The price block is made invisible rather than gone, so it keeps its space while the
        // points value shows instead.
        priceLayout.setVisibility(View.INVISIBLE);
        showPopup();
    }

    /**
     * Callbacks for the sheet's lifecycle; onBuyViewClick receives the ids of the selected specs,
     * at most one given the selection limit.
     */
    public interface OnDuplicateSpecialImplListener {

        void onPopupWindowShow();

        void onPopupWindowDissmiss();

        void onBuyViewClick(Set<Integer> productIds);
    }
}
