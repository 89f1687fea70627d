/*
 * Proxy-enrolment form for one goods in an order. setApplyData loads provinces with their cities,
 * whose entries carry the exam dates. Picking a province and city in OrderSelectCityDialog stores
 * the selection and that city's exam dates, and showExamDateDialog then offers only those dates.
 * save() validates the fields and passes everything to the save listener. The owner then calls
 * setAddApplyToCartSuccessFul with the outcome, which marks the form saved and reports the price
 * through the price listener.
 */
package com.zaltenex.newclass.order.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.data.server.entity.CartGroupInfo;
import com.velrono.data.server.order.entity.ApplyDataBean;
import com.zaltenex.newclass.order.IPackageViewListener;
import com.zaltenex.newclass.order.R;
import com.lorlanex.android.platform.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Proxy-enrolment (代报名) form of one goods in the order: name, phone, email, the province and
 * city of the exam, and the exam date offered for that city. The provinces, their cities and the
 * cities' exam dates come from the apply data of the goods; saving hands the form to the
 * {@link OnSaveProxySignMessageListener}, which adds it to the cart.
 */
public class ProxyEnrollLayout extends LinearLayout implements View.OnClickListener {

    private TextView goodsNameView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private TextView cityView;
    private TextView examDateView;
    private TextView saveView;
    private TextView retryView;

    private int goodsId;
    private int parentGoodsId;
    private int cartId;
    private double price;

    private ArrayList<ApplyDataBean> provinces;
    /**
     * Maps a province id to its cities, in the order setApplyData met the provinces; the city
     * dialog reads it.
     */
    private final LinkedHashMap<Integer, List<ApplyDataBean>> cityMap = new LinkedHashMap<>();
    /**
     * Built on first use and dropped whenever new apply data arrives, so it never shows stale
     * provinces.
     */
    private OrderSelectCityDialog cityDialog;

    /**
     * The current selection: the first four are set together by the city dialog, and the exam date
     * fields are cleared on each new city.
     */
    private String provinceName;
    private int provinceId;
    private String cityName;
    private int cityId;
    private List<ApplyDataBean> examDates;
    private String examDate;
    private int examDateId;

    /** True once this form has been saved to the cart; a later save is an edit. */
    private boolean saved;

    private OnSaveProxySignMessageListener saveListener;
    private OnPriceChangeListener priceChangeListener;

    /**
     * Both shorter constructors chain to the three-argument one, which inflates and wires the
     * form.
     */
    public ProxyEnrollLayout(Context context) {
        this(context, null);
    }

    public ProxyEnrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProxyEnrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Inflates with this as parent, so the form's views become children of this layout before
        // the lookups below.
        LayoutInflater.from(context).inflate(R.layout.order_layout_proxy_enroll, this);
        goodsNameView = findViewById(R.id.tv_proxy_enroll_goods_name);
        nameEdit = findViewById(R.id.et_proxy_enroll_name);
        phoneEdit = findViewById(R.id.et_proxy_enroll_phone);
        emailEdit = findViewById(R.id.et_proxy_enroll_email);
        cityView = findViewById(R.id.tv_proxy_enroll_city);
        examDateView = findViewById(R.id.tv_proxy_enroll_exam_date);
        saveView = findViewById(R.id.tv_proxy_enroll_save);
        retryView = findViewById(R.id.tv_proxy_enroll_retry);
        cityView.setOnClickListener(this);
        examDateView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        retryView.setOnClickListener(this);
    }

    public void setProxySignGoodsName(String name) {
        goodsNameView.setText(name);
    }

    public void setGoodsIds(int goodsId, int parentGoodsId, int cartId) {
        this.goodsId = goodsId;
        this.parentGoodsId = parentGoodsId;
        this.cartId = cartId;
    }

    /**
     * Same effect as setGoodsIds.
     */
    public void bindGoods(int goodsId, int parentGoodsId, int cartId) {
        setGoodsIds(goodsId, parentGoodsId, cartId);
    }

    /**
     * The provinces of the apply data, each holding its cities, each holding its exam dates.
     */
    public void setApplyData(List<ApplyDataBean> applyDataList) {
        // Rebuilds from scratch; applyDataList must not be null. Provinces that are null or have
        // no cities are dropped. For example, three provinces where one has an empty child list
        // leave two provinces and two map entries.
        provinces = new ArrayList<>();
        cityMap.clear();
        cityDialog = null;
        for (ApplyDataBean province : applyDataList) {
            if (province != null && province.getChild() != null && province.getChild().size() > 0) {
                provinces.add(province);
                cityMap.put(province.getId(), province.getChild());
            }
        }
        // The retry button shows only when no usable province remains.
        retryView.setVisibility(provinces.isEmpty() ? VISIBLE : GONE);
    }

    /**
     * The goods already in the cart with its saved form: the form is marked saved and keeps the
     * goods price.
     */
    public void setCartDetail(CartGroupInfo.CartInfoBean.CartListBean.GoodsBean goodsBean,
                              CartGroupInfo.CartInfoBean.CartListBean.CartDetailBean cartDetailBean) {
        // The price and the saved flag come from the cart's goods. The button reads 修改 (edit) when
        // already saved and 保存 (save) otherwise.
        price = goodsBean.price;
        saved = goodsBean.isProxySignMessageSubmit;
        saveView.setText(saved ? "修改" : "保存");
    }

    public boolean isEnrollAvailable() {
        return provinces != null && !provinces.isEmpty();
    }

    public void showEnrollView() {
        setVisibility(VISIBLE);
    }

    /**
     * On success the form becomes saved and reports the price for a quantity of 1 before reporting
     * completion. On failure only completion(false) is reported. Both reports need a price
     * listener.
     */
    public void setAddApplyToCartSuccessFul(boolean successful) {
        if (successful) {
            saved = true;
            saveView.setText("修改");
            if (priceChangeListener != null) {
                priceChangeListener.onPriceChange(goodsId, 1, price);
                priceChangeListener.OnProxySignMessageCompleted(true);
            }
        } else if (priceChangeListener != null) {
            priceChangeListener.OnProxySignMessageCompleted(false);
        }
    }

    public void setOnSaveProxySignMessageListener(OnSaveProxySignMessageListener listener) {
        this.saveListener = listener;
    }

    public void setOnPriceChangeListener(OnPriceChangeListener listener) {
        this.priceChangeListener = listener;
    }

    /**
     * Dispatches by view id to the city picker, the date picker, save or retry.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_proxy_enroll_city) {
            showCityDialog();
        } else if (id == R.id.tv_proxy_enroll_exam_date) {
            showExamDateDialog();
        } else if (id == R.id.tv_proxy_enroll_save) {
            save();
        } else if (id == R.id.tv_proxy_enroll_retry) {
            // Retry asks the owner to fetch the apply data again for this goods and cart id; the
            // owner is expected to call setApplyData with the result.
            if (saveListener != null) {
                saveListener.onTryToGetApplyDataAgain(goodsId, cartId);
            }
        }
    }

    private void showCityDialog() {
        // Without usable provinces there is nothing to pick, so a toast asks for a retry.
        if (!isEnrollAvailable()) {
            ToastUtils.showToast(getContext(), "报考地区加载失败，请重试");
            return;
        }
        // The selection callback stores the province and city, and their ids, along with the
        // city's exam dates. It clears any chosen date because the dates belong to the previous
        // city.
        if (cityDialog == null) {
            cityDialog = new OrderSelectCityDialog(getContext(), provinces, cityMap);
            cityDialog.setOnCitySelecteListener((pName, pId, cName, cId, areas) -> {
                provinceName = pName;
                provinceId = pId;
                cityName = cName;
                cityId = cId;
                examDates = areas;
                examDate = null;
                examDateId = 0;
                cityView.setText(pName + " " + cName);
                examDateView.setText(null);
            });
        }
        cityDialog.show();
    }

    private void showExamDateDialog() {
        // Dates come only from the chosen city, so the city must be picked first.
        if (examDates == null || examDates.isEmpty()) {
            ToastUtils.showToast(getContext(), "请先选择报考地区");
            return;
        }
        // The names keep the list's order, so the dialog's which index maps straight back into
        // examDates.
        String[] names = new String[examDates.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = examDates.get(i).getName();
        }
        new AlertDialog.Builder(getContext())
                .setItems(names, (dialog, which) -> {
                    examDate = examDates.get(which).getName();
                    examDateId = examDates.get(which).getId();
                    examDateView.setText(examDate);
                })
                .show();
    }

    /**
     * Name and phone are required, and email may be empty. cityId of 0 or less means no city has
     * been picked. An exam date is required only when the chosen city offers dates.
     */
    private void save() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(getContext(), "请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getContext(), "请输入联系电话");
            return;
        }
        if (cityId <= 0) {
            ToastUtils.showToast(getContext(), "请选择报考地区");
            return;
        }
        if (examDates != null && !examDates.isEmpty() && examDateId <= 0) {
            ToastUtils.showToast(getContext(), "请选择考试时间");
            return;
        }
        if (saveListener != null) {
            // The price goes as text, saved is passed as the edit flag, and no package view
            // listener is given.
            saveListener.OnSaveProxySignMessage(cartId, parentGoodsId, goodsId, name, phone, email,
                    String.valueOf(price), provinceName, provinceId, cityName, cityId, examDate,
                    examDateId, saved, null);
        }
    }

    public interface OnSaveProxySignMessageListener {
        /**
         * The form in the order the cart takes it: the parent cart and goods ids, the goods id,
         * name, phone, email, price, province, province id, city, city id, exam date, exam date
         * id, whether the form was saved before (an edit), and the view to answer.
         */
        void OnSaveProxySignMessage(int parentsCartId, int parentsGoodsId, int goodsId, String userName,
                                    String telephone, String email, String price, String province,
                                    int provinceId, String city, int cityId, String examDate,
                                    int examDateId, boolean isEdit, IPackageViewListener listener);

        void onTryToGetApplyDataAgain(int goodsId, int cartId);
    }

    public interface OnPriceChangeListener {
        void onPriceChange(int goodsId, int goodsNum, double price);

        void OnProxySignMessageCompleted(boolean isCompleted);
    }
}
