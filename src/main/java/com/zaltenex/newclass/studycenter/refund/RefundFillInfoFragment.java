/*
 * Collects the applicant, phone, bank account, bank address and refund reason for a refund
 * request, validates them, and stores them in a RefundFillInfoBean that getFillInfo exposes. Each
 * text field gets input filters from setInputFilters and a TextWatcher. The watcher clears the
 * field's error colour and recomputes whether the next-step button is enabled. Tapping the address
 * runs loadAreaData, which parses province and city lists from an asset on an io thread, caches
 * them and opens a two-wheel picker whose choice writes province and city into the bean. Tapping
 * next runs submitFillInfo, which checks lengths, strips spaces from the account number, saves the
 * values and asks the activity for page 1.
 */
package com.zaltenex.newclass.studycenter.refund;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.velrono.data.server.entity.AreaBean;
import com.velrono.data.server.refund.RefundFillInfoBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.zaltenex.newclass.widget.BankTypeEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 学习中心-退费申请-填写信息
 *
 */

public class RefundFillInfoFragment extends BaseScreenFragment implements View.OnClickListener{

    private EditText etUsername;
    private EditText etPhone;
    private BankTypeEditText etBankAccount;
    private EditText etBankAccountUser;
    private EditText etBankName;
    private TextView tvBankAddress;
    private EditText etRemark;
    private View nextStepView;
    /**
     * Set by casting the host in onAttach; submitFillInfo checks it for null before switching
     * pages.
     */
    private RefundRequestActivity activity;

    /**
     * Created in onCreateView only when null, so a recreated view on the same fragment instance
     * keeps the values already saved. The picker writes province and city into it; the other
     * fields are written only when submitFillInfo passes every check.
     */
    private RefundFillInfoBean fillInfo;

    /**
     * Built lazily on the first showAreaPicker call and reused afterwards.
     */
    private OptionsPickerView areaPicker;
    /**
     * Province list, with cityList holding each province's cities at the same index. Both stay
     * null until a full parse succeeds, and after that the asset is not read again.
     */
    private List<AreaBean> areaList;
    private List<List<AreaBean>> cityList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (RefundRequestActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes are not applied by the
        // inflater.
        View view = inflater.inflate(R.layout.frg_refund_fillin_basicinfo_layout, null);
        if (null == fillInfo) {
            fillInfo = new RefundFillInfoBean();
        }
        etUsername = view.findViewById(R.id.refund_fillin_username_edit);
        etPhone = view.findViewById(R.id.refund_fillin_phone_edit);
        etBankAccount = view.findViewById(R.id.refund_fillin_bank_account_edit);
        etBankAccountUser = view.findViewById(R.id.refund_fillin_bank_account_user);
        etBankName = view.findViewById(R.id.refund_fillin_bank_name);
        tvBankAddress = view.findViewById(R.id.refund_fillin_bank_address_text_view);
        etRemark = view.findViewById(R.id.refund_fillin_remark_edit);
        nextStepView = view.findViewById(R.id.refund_fillin_next_step_view);

        tvBankAddress.setOnClickListener(this);
        nextStepView.setOnClickListener(this);

        setupInputs();

        return view;
    }

    public RefundFillInfoBean getFillInfo() {
        return fillInfo;
    }

    // 判断情况设置"下一步"按钮状态
    private void updateNextButtonState() {
        // A field containing only spaces counts as filled here. Stricter length checks happen in
        // submitFillInfo.
        boolean nextBtnState =  !TextUtils.isEmpty(etUsername.getText().toString())
                && !TextUtils.isEmpty(etPhone.getText().toString())
                && !TextUtils.isEmpty(etBankAccount.getText().toString())
                && !TextUtils.isEmpty(etBankAccountUser.getText().toString())
                && !TextUtils.isEmpty(etBankName.getText().toString())
                && !TextUtils.isEmpty(tvBankAddress.getText().toString()) && !"".equals(etBankAccount.getText().toString())
                && !TextUtils.isEmpty(etRemark.getText().toString())
                ? true : false;
        if (nextBtnState) {
            nextStepView.setEnabled(true);
        } else {
            nextStepView.setEnabled(false);
        }
    }

    /**
     * The flags pick filters per field: phone and bank account skip the number filter, and bank
     * account also gets the alternate pattern in emojiFilter. The button state is not computed
     * here, so it keeps its layout default until the first edit or picker choice.
     */
    private void setupInputs() {
        setInputFilters(etUsername, true, true);
        setInputFilters(etPhone, true, false);
        setInputFilters(etBankAccount, false, false);
        setInputFilters(etBankAccountUser, true, true);
        setInputFilters(etBankName, true, true);

        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Undoes any highlight markError left on this field, so an error colour lasts
                // until the user edits that field.
                clearError(etUsername);
                updateNextButtonState();
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearError(etPhone);
                updateNextButtonState();
            }
        });
        etBankAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearError(etBankAccount);
                updateNextButtonState();
            }
        });
        etBankAccountUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearError(etBankAccountUser);
                updateNextButtonState();
            }
        });
        etBankName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearError(etBankName);
                updateNextButtonState();
            }
        });
        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearError(etRemark);
                updateNextButtonState();
                // 文字最多输入50个字符
                String remarkText = etRemark.getText().toString();
                // The button state is updated before truncating. The setText call below re-enters
                // this watcher with exactly 50 characters, which fails the length test, so it
                // recurses once. For example, pasting 60 characters keeps the first 50.
                if (!TextUtils.isEmpty(remarkText)) {
                    if (remarkText.length() > 50) {
                        ToastUtils.showToast(getContext(),"退费原因最多输入50个字");
                        String spaceStr =  remarkText.substring(0, 50);
                        etRemark.setText(spaceStr);
                        // Places the cursor at the end of the kept text after the replacement.
                        etRemark.setSelection(spaceStr.length());
                    }
                }
            }
        });
    }

    // 点击开户行地址时加载数据
    private void loadAreaData(){
        // The first subscribeOn moves the parsing body to an io thread. The later
        // subscribeOn(mainThread) makes doOnSubscribe show the progress dialog on the main thread
        // before parsing starts. observeOn brings onNext and onCompleted back to the main thread
        // so the picker can be built and shown.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // The cache check sits inside the body, so repeat taps still flash the progress
                // dialog but skip parsing.
                if ((areaList != null) && (cityList != null)) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                    return;
                }
            // The asset is parsed as a JSON map from string keys to string lists. One entry lists
            // the provinces, and an entry whose key is derived from the province index i lists
            // that province's cities. Each string is split into a name and a numeric id.
            String areaText = StoragePathUtils.readAssetText(getContext(), "");
            Gson gson = new Gson();
            Type areaListType = new TypeToken<Map<String, List<String>>>() {
            }.getType();
            Map areaMap = gson.fromJson(areaText, areaListType);
            List provinceList = (List) areaMap.get("");
            // These locals shadow the fields and are copied over only after the whole parse
            // succeeds. A failure partway leaves the cache null, so the next tap parses again.
            List<AreaBean> areaList = new ArrayList<>();
            List<List<AreaBean>> cityList = new ArrayList<>();
            for (int i = 0; i < provinceList.size(); i++) {
                String[] areas = ((String) provinceList.get(i)).split("");
                AreaBean area = new AreaBean();
                area.name = areas[0];
                // Integer.valueOf throws NumberFormatException on a non-numeric id. The exception
                // ends the stream in onError, so no picker appears.
                area.id = Integer.valueOf(areas[1]);
                areaList.add(area);

                List cityAreas = (List) areaMap.get(String.valueOf("" + i));
                List<AreaBean> cities = new ArrayList<>();
                for (int j = 0; j < cityAreas.size(); j++) {
                    AreaBean city = new AreaBean();
                    String[] cityStrings = ((String) cityAreas.get(j)).split("");
                    city.name = cityStrings[0];
                    city.id = Integer.valueOf(cityStrings[1]);
                    cities.add(city);
                }
                cityList.add(cities);
            }
            RefundFillInfoFragment.this.areaList = areaList;
            RefundFillInfoFragment.this.cityList = cityList;
            subscriber.onNext(true);
            subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(getActivity());
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // onNext has already shown the picker by the time this runs, so the dialog
                        // is dismissed with the picker on screen.
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logs the failure and only dismisses the dialog. The user sees no picker
                        // and can tap the address again to retry.
                        Logger.error(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(Boolean result) {
                        // The body emits only true, so every successful load opens the picker.
                        if (result) {
                            showAreaPicker();
                        }
                    }
                });
    }

    /**
     * Requires areaList and cityList to be loaded, because the listener indexes both lists. For p1
     * = 2 and p2 = 0, it takes the third province and that province's first city and shows them
     * joined by a space. p3 is unused because only two wheels of data are supplied.
     */
    private void showAreaPicker() {
        if (areaPicker == null) {
            areaPicker = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int p1, int p2, int p3, View v) {
                    String addressStr = areaList.get(p1).name + " " + cityList.get(p1).get(p2).name;
                    fillInfo.bankAreaProvince = areaList.get(p1).name;
                    fillInfo.bankAreaCity = cityList.get(p1).get(p2).name;
                    tvBankAddress.setText(addressStr);
                    // The address text feeds the button check, so choosing an area can be the
                    // final step that enables next.
                    updateNextButtonState();
                }
            }).setTitleText("")
                    .setTitleColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20)
                    .setSubmitColor(R.color.primary_blue).setCancelColor(R.color.primary_blue)
                    .build();
        }

        // Data is set before every show, using the cached lists.
        areaPicker.setPicker(areaList, cityList);
        areaPicker.show();
    }

    /**
     * Builds an HTML string for Html.fromHtml in the validation toasts: a fixed prefix, then the
     * field label inside a coloured font tag.
     */
    private String buildErrorMessage(String hintType) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("您输入的");
        stringBuilder.append("<font color='#f54030'>");
        stringBuilder.append(hintType);
        stringBuilder.append("");
        return stringBuilder.toString();
    }

    /**
     * Called only from submitFillInfo on a failed check. The highlight lasts until clearError runs
     * on that field's next edit.
     */
    private void markError(EditText editText) {
        editText.setTextColor(Color.parseColor(""));
    }

    private void clearError(EditText editText) {
        editText.setTextColor(Color.parseColor(""));
    }

    /**
     * Each filter accepts or rejects the whole inserted chunk: returning null keeps the input, and
     * returning an empty string drops all of it with a toast. setFilters replaces every filter
     * already on the view, including any maxLength from the layout.
     */
    public void setInputFilters(EditText editText, final boolean removeEmoji, final boolean removeNumber) {
        InputFilter specialFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                boolean speChat = false;
                for (int i = start; i < end; i++) {
                    // Characters outside the Basic Multilingual Plane, such as most emoji, arrive
                    // as surrogate pairs. Pasting two letters plus one emoji therefore rejects all
                    // three.
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE) {
                        speChat = true;
                        break;
                    }
                }
                if (speChat) {
                    ToastUtils.showToast(getContext(), "不支持特殊字符");
                    return "";
                }
                return null;
            }
        };
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The pattern is recompiled on each keystroke. Matching runs over the whole
                // source, not just start to end.
                Pattern pattern;
                if (removeEmoji) {
                    pattern = Pattern.compile("");
                } else {
                    pattern = Pattern.compile("");
                }
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    ToastUtils.showToast(getContext(), "不支持特殊字符");
                    return "";
                }
                return null;
            }
        };
        // Null when removeNumber is false. In that case it is also left out of the array below, so
        // no null filter is installed.
        InputFilter numberFilter = removeNumber ? new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("");
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    ToastUtils.showToast(getContext(), "");
                    return "";
                }
                return null;
            }
        } : null;
        if (removeNumber) {
            editText.setFilters(new InputFilter[]{specialFilter, emojiFilter, numberFilter});
        } else {
            editText.setFilters(new InputFilter[]{specialFilter, emojiFilter});
        }
    }

    // 提交填写信息
    private void submitFillInfo() {
        // 申请人
        String username = etUsername.getText().toString();
        // Checks run in field order and stop at the first failure, which shows a toast, marks that
        // field and returns before anything is saved, so the bean keeps its earlier values. An
        // empty field skips its check.
        if (!TextUtils.isEmpty(username)) {
            if (username.length() > 20) {
                ToastUtils.showToast(getContext(), Html.fromHtml(buildErrorMessage("")));
                markError(etUsername);
                return;
            }
        }
        // 手机号
        String phone = etPhone.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            // Only the length must be exactly 11 here; which characters get in is left to the
            // input filters.
            if (phone.length() != 11) {
                ToastUtils.showToast(getContext(), Html.fromHtml(buildErrorMessage("")));
                markError(etPhone);
                return;
            }
        }
        // 取得真实账号（去除空格）
        String accountStr = etBankAccount.getText().toString();
        if (!TextUtils.isEmpty(accountStr)) {
            // Splitting on single spaces leaves empty pieces for runs of spaces, and those pieces
            // are skipped. For example, "6222 0201  2345 6789" becomes "6222020123456789". If
            // nothing remains, accountStr keeps the raw text.
            String[] beginStr = accountStr.split(" ");
            StringBuilder bankAccount = new StringBuilder();
            for (String temp : beginStr) {
                if (!TextUtils.isEmpty(temp)) {
                    bankAccount.append(temp);
                }
            }
            if (!TextUtils.isEmpty(bankAccount)) {
                accountStr = bankAccount.toString();
            }
        }
        // 银行卡账号
        if (!TextUtils.isEmpty(accountStr)) {
            // The stripped length must be from 13 to 19 inclusive; the 16-digit example above
            // passes, and a 12-digit account fails.
            if (accountStr.length() < 13 || accountStr.length() > 19) {
                ToastUtils.showToast(getContext(), Html.fromHtml(buildErrorMessage("")));
                markError(etBankAccount);
                return;
            }
        }
        // 真实姓名
        String realname = etBankAccountUser.getText().toString();
        if (!TextUtils.isEmpty(realname)){
            if (realname.length() > 20) {
                ToastUtils.showToast(getContext(), Html.fromHtml(buildErrorMessage("")));
                markError(etBankAccountUser);
                return;
            }
        }
        // 开户银行
        String bankName = etBankName.getText().toString();
        if (!TextUtils.isEmpty(bankName)) {
            if (bankName.length() > 30) {
                ToastUtils.showToast(getContext(), Html.fromHtml(buildErrorMessage("")));
                markError(etBankName);
                return;
            }
        }

        // 申请原因
        String remark = etRemark.getText().toString();
        if (!TextUtils.isEmpty(remark)){
            // Repeats the 50-character cap that the remark watcher already enforces while typing.
            if (remark.length() > 50) {
                ToastUtils.showToast(getContext(), Html.fromHtml(buildErrorMessage("")));
                markError(etRemark);
                return;
            }
        }

        // save data
        fillInfo.applyUserName = username; // username
        fillInfo.phone = phone; // phone
        fillInfo.bankAccount = accountStr;
        fillInfo.bankAccountUser = realname;
        fillInfo.bankName = bankName;
        // An empty remark is stored as an empty string rather than left as whatever the bean held.
        fillInfo.refundRemark =  (!TextUtils.isEmpty(remark)) ? remark : "";

        if (activity != null) {
            // The page is switched only after the bean holds the validated values.
            activity.selectPage(1);
        }
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.refund_fillin_bank_address_text_view) {
            // Each tap starts a new load; after the first success, the cached lists make it open
            // the picker without parsing.
            loadAreaData();
        } else if (viewId == R.id.refund_fillin_next_step_view) {
            EventTracker.trackEvent(getContext(), "CourseService_Refund_clickNextStep");
            submitFillInfo();
        }
        // Runs after both branches, so every click is reported to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
