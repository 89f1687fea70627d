/*
 * Lets the signed-in user edit their nickname and send it to the account API. onCreate fills the
 * field with the stored nickname. It then installs input filters and a text watcher that block
 * surrogate characters and listed punctuation, cap the text at 16 GB2312 bytes and toggle the
 * confirm button, and raises the soft keyboard after a delay. Tapping confirm runs further checks:
 * at least 4 bytes, no 老师, and only letters, digits and CJK ideographs. On success it updates and
 * saves the cached user, posts an EventBus event, sets RESULT_OK and finishes.
 */
package com.zaltenex.newclass.account.changenick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.NewEditTextLayout;
import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.repo.AccountRepoProvider;
import com.lorlanex.android.account.response.UserResponseRes;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ChangeUserNickNameActivity extends AppBaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private NewEditTextLayout editTextLayout;
    private TextView sureView;

    /**
     * Uses request code 1; handleResponse sets RESULT_OK only after a successful update, so the
     * caller sees that result only then.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChangeUserNickNameActivity.class);
        activity.startActivityForResult(intent,1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_nick_name);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBottomViewVisibility(View.INVISIBLE);
        editTextLayout = (NewEditTextLayout) findViewById(R.id.change_user_nick_edit_text_layout);
        sureView = (TextView) findViewById(R.id.change_user_nick_sure_view);
        editTextLayout.setIsShowVisible(false);
        editTextLayout.getEditText().addTextChangedListener(new TextWatcher() { //设置昵称编辑框字符改变监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs after every edit, including the setText below. GB2312 encodes each Chinese
            // ideograph as two bytes and ASCII as one, so the cap allows 8 ideographs or 16
            // letters. Example: 7 ideographs (14 bytes) plus 2 typed at the end gives start 7,
            // count 2, end 9 and 18 bytes. One pass removes index 8, leaving 16 bytes and end 8.
            // The setText call re-enters this method, but the text is now within the cap, so
            // nothing more changes.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String chs = editTextLayout.getEditText().getText().toString();
                if (!TextUtils.isEmpty(chs)){
                    try {
                        if (chs.getBytes("gb2312").length>16){
                            ToastUtils.showToast(getApplicationContext(), "最大字符数超过16,一个汉字有两个字符哦~");
                            // Drops characters from the end of the inserted text until the field is
                            // 16 bytes or fewer, then keeps the cursor where the insertion ended.
                            String kept = chs;
                            int end = start + count;
                            while (end > start && kept.getBytes("gb2312").length > 16) {
                                kept = kept.substring(0, end - 1) + kept.substring(end);
                                end--;
                            }
                            editTextLayout.getEditText().setText(kept);
                            editTextLayout.getEditText().setSelection(Math.min(end, editTextLayout.getEditText().getText().length()));
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The clear icon uses INVISIBLE rather than GONE, so it keeps its space in the layout
            // while hidden.
            public void afterTextChanged(Editable s) {
                String nickName = editTextLayout.getEditText().getText().toString();
                if (!TextUtils.isEmpty(nickName)) {
                    sureView.setEnabled(true);
                    editTextLayout.getClearImageView().setVisibility(View.VISIBLE);
                } else {
                    sureView.setEnabled(false);
                    editTextLayout.getClearImageView().setVisibility(View.INVISIBLE);
                }
            }
        });
        sureView.setOnClickListener(this);
        // The stored nickname is set before setNameFilters installs the filters, so it is not
        // passed through them. It still reaches the watcher above, which enables the confirm
        // button when the name is non-empty.
        showNickName();
        setNameFilters(editTextLayout.getEditText());
        requestEditFocus();
    }

    private void showNickName() {
        editTextLayout.getEditText().setText(UserUtils.getNickName());
        editTextLayout.getEditText().setSelection(editTextLayout.getEditText().getText().length());
    }

    private void requestEditFocus() {
        //延迟请求焦点事件,弹出软键盘
        new ActivityHandler(this).postDelayed(new Runnable() {
            @Override
            public void run() {
                /**
                 * 调用setFocusable()和 setFocusableInTouchMode()并不是代表
                 * EditText一定是可获得焦点的并且弹出软键盘，你还需要调用EditText
                 * 的requestFocus()方法才可以实现弹出输入软键盘效果。
                 */
                editTextLayout.getEditText().setFocusable(true); //设置输入框可聚焦
                editTextLayout.getEditText().setFocusableInTouchMode(true); //设置输入框可聚焦
                editTextLayout.getEditText().requestFocus(); //请求焦点

                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editTextLayout.getEditText(), 0); //弹出键盘
            }
        }, 200);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Every exit path, including each early return below, calls trackViewOnClick exactly once.
        if (view.getId() == R.id.change_user_nick_sure_view) {
            String nickName = editTextLayout.getEditText().getText().toString();
            if (!TextUtils.isEmpty(nickName)) {
                try {
                    // Uses the same GB2312 byte count as the 16-byte cap: two ideographs or "abcd"
                    // pass, while "abc" (3 bytes) is rejected.
                    if (nickName.getBytes("gb2312").length<4){
                        ToastUtils.showToast(getApplicationContext(), "最少字符数为4,一个汉字有两个字符哦~");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }

                    if (nickName.contains("老师")) {
                        ToastUtils.showToast(getApplicationContext(),"昵称不允许有老师字样");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }

                    // stripSpecialChars returns the input unchanged only when it holds nothing but
                    // ASCII letters, digits and ideographs in U+4E00 to U+9FA5. Any difference
                    // therefore means a disallowed character. Example: a hyphen passes both input
                    // filters, yet "ab-1" becomes "ab1" and is rejected here.
                    String s=stripSpecialChars(nickName);
                    if (!s.equals(nickName)){
                        ToastUtils.showToast(getApplicationContext(),"昵称不支持特殊字符");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    EventTracker.trackEvent(getApplicationContext(),"My_UserInfo_Nickname_clickConfirm");
                    // The progress dialog appears when the subscription starts and is closed in
                    // onCompleted or onError. A null response is ignored apart from that.
                    compositeSubscription.add(AccountRepoProvider.getInstance().getAccountApi().updateUserNickName(UserUtils.getUserId(), nickName, UserUtils.getToken())
                            .subscribeOn(Schedulers.io())
                            .doOnSubscribe(new Action0() {
                                @Override
                                public void call() {
                                    ProgressDialogUtils.showProgressDialog(ChangeUserNickNameActivity.this);
                                }
                            })
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<UserResponseRes>() {
                                @Override
                                public void onCompleted() {
                                    ProgressDialogUtils.dismissProgressDialog();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.error(this, e);
                                    ProgressDialogUtils.dismissProgressDialog();
                                    ToastUtils.showToast(getApplicationContext(), "昵称修改失败");
                                }

                                @Override
                                public void onNext(UserResponseRes res) {
                                    handleResponse(res);
                                }

                                // A successful response saves the nickname into the cached User,
                                // then posts ON_CHANGE_USER_NICKNAME_SUCCESS to the default
                                // EventBus. It then sets RESULT_OK and finishes. Any other
                                // response shows the server message and leaves the screen open for
                                // another try.
                                public void handleResponse(UserResponseRes res) {
                                    if (res != null) {
                                        if (res.isSuccessful()) {
                                            User user = UserUtils.getUser();
                                            ToastUtils.showToast(getApplicationContext(),"昵称修改成功");
                                            user.setNickName(nickName);
                                            UserUtils.saveUser(getApplicationContext(), user);
                                            MessageEvent event = new MessageEvent(MessageType.ON_CHANGE_USER_NICKNAME_SUCCESS);
                                            EventBus.getDefault().post(event);
                                            setResult(Activity.RESULT_OK);
                                            finish();
                                        } else {
                                            ToastUtils.showToast(getApplicationContext(), res.getMessage());
                                        }
                                    }
                                }
                            }));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Each filter sees an insertion as source[start, end) before it enters dest. Returning ""
     * discards the whole insertion, and null accepts it unchanged. Pasting "ab" followed by an
     * emoji is therefore rejected as a whole, not just the emoji.
     */
    public void setNameFilters(EditText editText) {
        editText.setFilters(new InputFilter[]{
                new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 拦截代理字符（如表情）
                for (int i = start; i < end; i++) {
                    // Characters outside the Basic Multilingual Plane, such as most emoji, are
                    // stored as surrogate pairs, so one surrogate half is enough to reject the
                    // insertion.
                    if (Character.getType(source.charAt(i)) == Character.SURROGATE) {
                        ToastUtils.showToast(getApplicationContext(), "昵称不支持特殊字符");
                        return "";
                    }
                }
                return null;
            }
        },

                new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The class holds ASCII and full-width punctuation plus space and underscore. A
                // hyphen or double quote is not in it and is caught only by the stripSpecialChars
                // check in onClick. The pattern is compiled on every call.
                String speChat = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？《》 _]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    ToastUtils.showToast(getApplicationContext(), "昵称不支持特殊字符");
                    return "";
                } else {
                    return null;
                }
            }
        }});
    }

    // 去除字母、数字和汉字以外的字符
    public static String stripSpecialChars(String string) {
        // Example: "Li_明!" becomes "Li明". The trim removes nothing, since every character it could
        // strip is already outside the kept set.
        String regex = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(string);
        return m.replaceAll("").trim();
    }
}
