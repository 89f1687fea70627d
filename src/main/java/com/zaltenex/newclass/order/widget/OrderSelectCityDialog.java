/*
 * Shows a bottom-anchored dialog with two linked wheels, where choosing a province reloads the
 * city wheel from cityMap using that province's id. The constructor inflates the layout, wires
 * both buttons, stretches the window to screen width, and fills the wheels through initWheelData.
 * provinceIndex and cityIndex follow the current choice. On confirm, onClick resolves both beans
 * from these indices, saves them as the last selection and passes names, ids and the city's child
 * list to the listener. setLastSelectedIndex restores a saved pair by replaying the province
 * listener before it positions the city wheel.
 */
package com.zaltenex.newclass.order.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.velrono.data.server.order.entity.ApplyDataBean;
import com.zaltenex.newclass.order.R;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 *选择省和市级联弹框
 */
public class OrderSelectCityDialog extends Dialog {

    WheelView provinceWheel;
    WheelView cityWheel;
    TextView cancelButton;
    TextView sureButton;
    LinearLayout container;

    /**
     * The current pair follows the wheels through the selection listeners and resumeLastSelected,
     * while the last pair holds what resumeLastSelected reapplies.
     */
    private int provinceIndex;
    private int cityIndex;
    private int lastProvinceIndex;
    private int lastCityIndex;
    private ArrayList<ApplyDataBean> provinces;
    /**
     * City lists are keyed by province id from ApplyDataBean.getId(), not by position in
     * provinces.
     */
    private LinkedHashMap<Integer, List<ApplyDataBean>> cityMap;
    /**
     * Kept as a field so resumeLastSelected can run the same city reload that a user scroll
     * triggers.
     */
    private OnItemSelectedListener provinceListener;

    OnCitySelecteListener citySelectListener;

    public OrderSelectCityDialog(Context context, ArrayList<ApplyDataBean> provinces, LinkedHashMap<Integer, List<ApplyDataBean>> cityMap) {
        super(context, R.style.order_select_city_dialog);
        this.provinces = provinces;
        this.cityMap = cityMap;

        setContentView(R.layout.order_dialog_order_select_city);
        cancelButton = findViewById(R.id.tv_cancel);
        sureButton = findViewById(R.id.tv_sure);
        cancelButton.setOnClickListener(this::onClick);
        sureButton.setOnClickListener(this::onClick);

        provinceWheel = findViewById(R.id.wheelview_province);
        cityWheel = findViewById(R.id.wheelview_city);
        container = findViewById(R.id.ll_container);
        provinceWheel.setItemsVisibleCount(5);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.getScreenWidth(getContext());
        window.setAttributes(params);
        window.setWindowAnimations(R.style.hq_common_dialog_from_bottom_anim);

        // Filling the wheels here means the dialog already shows data when it first opens.
        initWheelData(provinces, cityMap);
    }

    private void initWheelData(final List<ApplyDataBean> provinceList, final HashMap<Integer, List<ApplyDataBean>> cityMap) {

        try {
            provinceWheel.setDividerType(WheelView.DividerType.FIX_LENGTH);
            final ArrayWheelAdapter<ApplyDataBean> adapter = new ArrayWheelAdapter<>(provinceList);
            provinceWheel.setAdapter(adapter);
            provinceWheel.setCurrentItem(0);
            provinceWheel.setCyclic(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only records the position; the wheel keeps its own displayed row.
        final OnItemSelectedListener cityListener = index -> {
            try {
                cityIndex = index;
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        // Looks up the province at index, fetches its cities by id, swaps the city adapter and
        // resets both the wheel and cityIndex to 0. Without the reset, an index of 7 left from a
        // 10-city province could point past a new 3-city list. An exception is printed and leaves
        // the earlier state in place.
        provinceListener = index -> {
            try {
                provinceIndex = index;
                final ApplyDataBean r = provinceList.get(index);
                final List<ApplyDataBean> cityList = cityMap.get(r.getId());
                final ArrayWheelAdapter<ApplyDataBean> adapter1 = new ArrayWheelAdapter<>((List<ApplyDataBean>) cityList);
                cityWheel.setAdapter(adapter1);
                cityWheel.setCurrentItem(0);
                cityIndex = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        provinceWheel.setOnItemSelectedListener(provinceListener);
        cityWheel.setCyclic(false);
        cityWheel.setDividerType(WheelView.DividerType.FIX_LENGTH);

        cityWheel.setOnItemSelectedListener(cityListener);
        // Called directly with 0 so the city wheel holds the first province's cities before any
        // scroll happens.
        provinceListener.onItemSelected(0);
    }

    public void setLastSelectedIndex(int mLastSelectProvinceIndex, int mLastSelectCityIndex) {
        if (provinceWheel != null && provinceWheel != null) {
            this.lastProvinceIndex = mLastSelectProvinceIndex;
            this.lastCityIndex = mLastSelectCityIndex;
            resumeLastSelected();
        }
    }

    /**
     * Order matters: the replayed province listener swaps the city adapter and sets cityIndex to
     * 0, so the city row and cityIndex must be set only after it. In the reverse order the
     * restored city would be lost to that reset.
     */
    public void resumeLastSelected() {
        try {
            if (cityWheel != null && provinceWheel != null) {
                Log.e("TAG", "OrderSelectCityDialog resumeLastSelected mLastSelectProvinceIndex:" + lastProvinceIndex + " mLastSelectCityIndex=" + lastCityIndex);
                provinceWheel.setCurrentItem(lastProvinceIndex);
                provinceListener.onItemSelected(lastProvinceIndex);
                cityWheel.setCurrentItem(lastCityIndex);
                cityIndex = lastCityIndex;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            dismiss();
        } else if (i == R.id.tv_sure) {
            // With provinceIndex 2 and cityIndex 1, this takes provinces.get(2), uses its id as
            // the cityMap key and then takes the second city in that list.
            ApplyDataBean dataBean = provinces.get(provinceIndex);
            ApplyDataBean cityData = cityMap.get(dataBean.getId()).get(cityIndex);

            // Saves the confirmed pair so a later resumeLastSelected shows the same choice.
            lastCityIndex = cityIndex;
            lastProvinceIndex = provinceIndex;

            List<ApplyDataBean> county = cityData.getChild();
            if (citySelectListener != null) {
                citySelectListener.onCitySelected(dataBean.getName(), dataBean.getId(), cityData.getName(), cityData.getId(), county);
            }
            dismiss();
        }
        // Analytics tracking runs for both buttons after the click is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public void setOnCitySelecteListener(OnCitySelecteListener citySelectListener) {
        this.citySelectListener = citySelectListener;
    }

    public interface OnCitySelecteListener {
        void onCitySelected(String provinceName, int provinceId, String cityName, int cityId, List<ApplyDataBean> areas);
    }
}
