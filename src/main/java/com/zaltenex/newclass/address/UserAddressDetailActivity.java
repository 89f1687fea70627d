/*
 * Form for a shipping address that either creates a new address or changes an existing one, with
 * the mode read from the launching intent. A region picker offers province, city and county from a
 * three-level list. That list is parsed from the province.json asset off the main thread the first
 * time it is needed and then cached in three parallel lists. The chosen region's ids and text go
 * into addressBean. On save, the name, phone and street fields are checked in turn and copied into
 * the same bean, which is then handed to the presenter's add or change call. The view callbacks
 * either finish with RESULT_OK, returning the new bean after an add, or toast the given message.
 */
package com.zaltenex.newclass.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.velrono.data.server.entity.AreaBean;
import com.velrono.data.server.entity.UserAddressDetailBean;
import com.zaltenex.newclass.order.R;
import com.zaltenex.newclass.order.base.OrderBaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.TextInputLayout;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * @brief 编辑地址详情页面
 */

public class UserAddressDetailActivity extends OrderBaseActivity implements View.OnClickListener, IUserAddressDetailActivityPresenter.IUserAddressDetailActivityView {

    /**
     * Starts without a type extra, so initAddressData falls back to type 2 and the screen creates
     * a new address.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, UserAddressDetailActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The request code doubles as the type extra, so callers pass 3 to edit the given bean; the
     * result comes back under that same request code.
     */
    public static void startWithBean(Activity activity, int requestCode, UserAddressDetailBean addressDetailBean) {
        Intent intent = new Intent(activity, UserAddressDetailActivity.class);
        intent.putExtra("extra_request_type", requestCode);
        intent.putExtra("extra_request_detail_bean", addressDetailBean);
        activity.startActivityForResult(intent, requestCode);
    }

    private TitleBar titleBar;

    private EditText nameEdit;
    private EditText phoneEdit;
    private TextInputLayout locationLayout;
    private TextView locationEdit;
    private EditText locationDetailEdit;
    private View saveView;

    private UserAddressDetailBean addressBean;

    private int requestType;

    private IUserAddressDetailActivityPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_user_address_detail);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        nameEdit = (EditText) findViewById(R.id.user_address_detail_name_edit);
        phoneEdit = (EditText) findViewById(R.id.user_address_detail_phone_edit);
        locationLayout = (TextInputLayout) findViewById(R.id.user_address_detail_location_layout);
        locationEdit = (TextView) findViewById(R.id.user_address_detail_location_edit);
        locationDetailEdit = (EditText) findViewById(R.id.user_address_location_detail_edit);
        saveView = findViewById(R.id.user_address_location_save_view);

        // The presenter shares the activity's subscriptions, and this activity serves as its view
        // for the success, failure and loading callbacks.
        presenter = new UserAddressDetailPresenter(subscriptions, this);

        adjustLocationLayout();
        initAddressData();

        bindLocationClick();
        saveView.setOnClickListener(this);

    }

    private void adjustLocationLayout() {
        // Treats the first child of locationLayout as its hint label and anchors the location text
        // to the right of it. The cast needs locationEdit's layout params to be
        // RelativeLayout.LayoutParams.
        View hintView = locationLayout.getChildAt(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) locationEdit.getLayoutParams();
        params.addRule(RelativeLayout.RIGHT_OF, hintView.getId());
        locationEdit.setLayoutParams(params);
    }

    private void initAddressData() {
        // 2: add a new address, 3: modify an existing one
        requestType = getIntent().getIntExtra("extra_request_type", 2);
        // When editing, addressBean.addressDetail holds the region text shown in locationEdit and
        // addressBean.address holds the street text, the same way the picker and the save handler
        // fill them. If the extras carry no bean, addressBean stays null.
        if (requestType == 3) {
            titleBar.setTitle("修改收货地址");
            addressBean = (UserAddressDetailBean) getIntent().getSerializableExtra("extra_request_detail_bean");
            if (addressBean != null) {
                nameEdit.setText(addressBean.name);
                phoneEdit.setText(addressBean.mobile);
                locationEdit.setText(addressBean.addressDetail);
                locationDetailEdit.setText(addressBean.address);
            }
        } else if (requestType == 2) {
            addressBean = new UserAddressDetailBean();
        }
    }



    private void bindLocationClick() {
        locationEdit.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not cover the picker that loadAreaData
                // opens.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                loadAreaData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void changeUserAddressSuccess() {
        // An edit returns RESULT_OK with no data, while an add returns the saved bean.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void changeUserAddressFailure(String message) {
        ToastUtils.show(getApplicationContext(), message);
    }

    @Override
    public void addUserAddressSuccess(UserAddressDetailBean addressBean) {
        Intent intent = new Intent();
        intent.putExtra("add_user_address_info", addressBean);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    @Override
    public void addUserAddressFailure(String message) {
        ToastUtils.show(getApplicationContext(), message);
    }

    @Override
    public void showLoadingView() {
        ProgressDialogUtils.showProgressDialog(this);
    }

    @Override
    public void dissLoadingView() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    /**
     * 读文件
     */
    public static String readAssetFile(Context context, String fileName) {
        // Line breaks are dropped while joining, which JSON tolerates as long as no two tokens are
        // separated only by a line break. On an IOException the stack trace is printed and
        // whatever was read so far, possibly nothing, is returned.
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            AssetManager am = context.getAssets();
            reader = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }


    /**
     * Parallel lists indexed the way the picker expects: provinceList[i] is a province,
     * cityList[i][j] a city in it, and countyList[i][j][k] a county in that city. They stay null
     * until the first complete parse and are reused after that.
     */
    private List<AreaBean> provinceList;
    private List<List<AreaBean>> cityList;
    private List<List<List<AreaBean>>> countyList;

    /**
     * Built on first use and reused; its selection listener reads the lists above by index.
     */
    private OptionsPickerView pickerView;

    private void loadAreaData() {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Cached data skips the parse, so only the first region click reads the asset.
                if (provinceList != null && cityList != null && countyList != null) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                    return;
                }

                String json = readAssetFile(getApplicationContext(), "province.json");
                Gson gson = new Gson();
                // The asset maps string keys to lists of "name-id" strings. Key "0" lists the
                // provinces, "0_i" the cities of province i, and "0_i_j" the counties of city j in
                // province i, so "0_2_1" holds the counties of the second city of the third
                // province.
                Map<String, List<String>> map = gson.fromJson(json, new TypeToken<Map<String, List<String>>>() {
                }.getType());
                List<String> parents = map.get("0");
                List<AreaBean> parentArea = new ArrayList<>();
                List<List<AreaBean>> childList = new ArrayList<>();
                List<List<List<AreaBean>>> grandsonList = new ArrayList<>();
                for (int i = 0; i < parents.size(); i++) {
                    // Splitting on "-" gives the name at index 0 and the numeric id at index 1, so
                    // the entry "A-12" yields name "A" and id 12.
                    String[] item = parents.get(i).split("-");
                    AreaBean areaBeanParent = new AreaBean();
                    areaBeanParent.name = item[0];
                    areaBeanParent.id = Integer.valueOf(item[1]);
                    parentArea.add(areaBeanParent);
                    String key = "0_" + i;
                    // A missing key returns null, and the size() call below then throws. The
                    // thrown exception ends in onError, which closes the dialog without showing
                    // the picker.
                    List<String> childs = map.get(key);
                    List<AreaBean> child = new ArrayList<>();
                    List<List<AreaBean>> grandson = new ArrayList<>();
                    for (int j = 0; j < childs.size(); j++) {
                        AreaBean areaBeanChild = new AreaBean();
                        String[] itemChild = childs.get(j).split("-");
                        areaBeanChild.name = itemChild[0];
                        areaBeanChild.id = Integer.valueOf(itemChild[1]);
                        child.add(areaBeanChild);
                        String key1 = "0_" + i + "_" + j;
                        List<String> grandsons = map.get(key1);
                        List<AreaBean> grandSon = new ArrayList<>();

                        for (int k = 0; k < grandsons.size(); k++) {
                            String[] itemGrandson = grandsons.get(k).split("-");
                            AreaBean areaBeanGrandson = new AreaBean();
                            areaBeanGrandson.name = itemGrandson[0];
                            areaBeanGrandson.id = Integer.valueOf(itemGrandson[1]);
                            grandSon.add(areaBeanGrandson);
                        }
                        grandson.add(grandSon);
                    }
                    childList.add(child);
                    grandsonList.add(grandson);
                }

                // The lists are stored only after all three levels are built, so a failed parse
                // leaves the cache null and the next click tries again.
                provinceList = parentArea;
                cityList = childList;
                countyList = grandsonList;

                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(UserAddressDetailActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // The source only ever emits true, so every successful load opens the
                        // picker, and onCompleted then dismisses the dialog.
                        if(aBoolean){
                            showAreaPicker();
                        }
                    }
                });
    }

    private void showAreaPicker() {
        if (pickerView == null) {
            pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // Builds the region text from the three selected indices and joins the parts
                    // with single spaces. For options (1, 0, 2) it takes provinceList[1],
                    // cityList[1][0] and countyList[1][0][2], and the same indices give the three
                    // ids stored on the bean.
                    String result = provinceList.get(options1).name
                            + ' '
                            + cityList.get(options1).get(options2).name
                            + ' '
                            + countyList.get(options1).get(options2).get(options3).name;
                    addressBean.provinceId = provinceList.get(options1).id;
                    addressBean.cityId = cityList.get(options1).get(options2).id;
                    addressBean.countyId = countyList.get(options1).get(options2).get(options3).id;
                    // addressDetail holds this region text, and the save check reads it to tell
                    // whether a region has been chosen.
                    addressBean.addressDetail = result;
                    locationEdit.setText(result);
                }
            })
                    .setTitleText("城市选择")
                    .setTitleColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .build();
        }
        // Passing the lists on every show keeps the reused picker in step with the cached data.
        pickerView.setPicker(provinceList, cityList, countyList);
        pickerView.show();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_address_location_save_view) {
            String name = nameEdit.getText().toString();
            String phone = phoneEdit.getText().toString();
            String address = locationDetailEdit.getText().toString();
            // The checks run in a fixed order and stop at the first failure with a toast. Each
            // early return tracks the click itself, because the tracking call at the end is not
            // reached.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(getApplicationContext(), "收货人姓名不能为空");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show(getApplicationContext(), "联系电话不能为空");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // Only the length is checked, so any 11 characters pass and a 10-digit entry is
            // rejected.
            if (phone.length() != 11) {
                ToastUtils.show(getApplicationContext(), "联系电话格式不正确");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            if (TextUtils.isEmpty(address)) {
                ToastUtils.show(getApplicationContext(), "收货地址不能为空");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // The region comes from the picker rather than a text field, so it is read from
            // addressBean.addressDetail, which an edit starts out with the stored value.
            if (TextUtils.isEmpty(addressBean.addressDetail)) {
                ToastUtils.show(getApplicationContext(), "所在地区不能为空");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // The typed fields are copied into the bean only now, so a rejected save leaves the
            // bean holding just the picker's changes.
            addressBean.name = name;
            addressBean.mobile = phone;
            addressBean.address = address;
            // Type 3 updates the existing address; any other type, including the default 2, adds a
            // new one.
            if (requestType == 3) {
                presenter.changeUserAddressInfo(addressBean);
            } else {
                presenter.addUserAddressInfo(addressBean);
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
