/*
 * Collects a user feedback report and sends it with log files and database dumps attached. The
 * user picks a category from a spinner, types up to 1000 characters and may add a phone number or
 * email. The header's submit button runs onClick, which validates in a fixed order and then calls
 * submitFeedback. submitFeedback formats the text, and sendFeedback zips recent logs and exported
 * databases on an IO thread, passes the zip to FeedbackController with the user name, id, level
 * and option code, and reports the result on the main thread. The submit button stays hidden while
 * a send is running and reappears on failure.
 */
package com.zaltenex.newclass.ui.feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltenex.android.hqdns.HttpDnsManager;
import com.zaltenex.edu.EduLog;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.download.DownloadDbUtils;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.CommonDialogs;
import com.zaltenex.newclass.utils.NetworkUtils;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.feedback.FeedbackController;
import com.yy.android.educommon.feedback.FeedbackLevel;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.ZipUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FeedBackActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView backButton, titleView, submitButton;
    private EditText phoneEdit, contentEdit;
    private Spinner typeSpinner;
    /**
     * Defaults used when no user is logged in; onCreate replaces both with the logged-in user's
     * name and id.
     */
    private String userName = "游客";
    private long userId = 0L;
    /**
     * Trimmed content is stored here on submit, but submitFeedback reads the edit box again rather
     * than this field.
     */
    private String content;
    private List<FeedbackOption> typeOptions;

    /**
     * True when launched through startWarn with the flag set; makes feedbackKind report WARN
     * instead of FEEDBACK.
     */
    private boolean warnType;

    /**
     * Opens the screen without the extra, so warnType falls back to false.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, FeedBackActivity.class);
        context.startActivity(starter);
    }

    /**
     * The extra key must match the one read in onCreate, or the flag is silently lost.
     */
    public static void startWarn(Context context, boolean isWarnType) {
        Intent starter = new Intent(context, FeedBackActivity.class);
        starter.putExtra("extra_warn_type", isWarnType);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);

        // A missing extra means an ordinary feedback report.
        warnType = getIntent().getBooleanExtra("extra_warn_type", false);

        backButton = (TextView) findViewById(R.id.iv_com_header_left);
        titleView = (TextView) findViewById(R.id.tv_com_header_tittle);
        submitButton = (TextView) findViewById(R.id.tv_com_header_right);

        TextView sendBtn = (TextView) findViewById(R.id.fb_send_btn);
        contentEdit = (EditText) findViewById(R.id.fb_send_content);
        phoneEdit = (EditText) findViewById(R.id.fb_telephone);
        typeSpinner = (Spinner) findViewById(R.id.type_spinner);

        // Must run before the adapter is built, since the adapter wraps typeOptions; the spinner
        // shows each option through its toString, which returns the title.
        initTypeOptions();

        // 设置样式
        ArrayAdapter<FeedbackOption> adapter = new ArrayAdapter<FeedbackOption>(this,
                android.R.layout.simple_spinner_item, typeOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);

        initHeader();

        // 限制输入的字数
        contentEdit.addTextChangedListener(new TextWatcher() {
            // State shared by the three callbacks: withinLimit records whether the last change
            // stayed within 1000 characters, and insertStart and insertCount record where the
            // latest change put its text.
            private boolean withinLimit = true;
            private CharSequence lastText;
            private int insertStart;
            private int insertCount;

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // The CharSequence passed here is the live Editable, so by afterTextChanged its
                // length is already the length after the edit.
                lastText = s;
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                insertStart = start;
                insertCount = count;
                // Runs during the change events fired by the trim below, after withinLimit has
                // been cleared, so the user sees the limit toast and the cursor is put at the end
                // of the trimmed text.
                if (!withinLimit) {
                    Toast.makeText(FeedBackActivity.this, "字数不能超过" + 1000, Toast.LENGTH_SHORT).show();
                    Editable editable = contentEdit.getText();
                    Selection.setSelection(editable, editable.length());
                }
            }

            public void afterTextChanged(Editable s) {
                // Example: 998 characters plus a 5-character paste at the end gives insertStart
                // 998, insertCount 5 and length 1003; excess is min(3, 5) = 3, so characters 1000
                // to 1003 are deleted, leaving exactly 1000.
                if (lastText.length() > 1000) {
                    withinLimit = false;
                    int insertEnd = insertStart + insertCount;
                    // Capping by insertCount means only newly inserted characters are removed,
                    // never text that was already there.
                    int excess = Math.min(lastText.length() - 1000, insertCount);
                    s.delete(insertEnd - excess, insertEnd);
                    contentEdit.setText(s);
                } else {
                    withinLimit = true;
                }
            }
        });

        sendBtn.setOnClickListener(this);

        // 使用的是用户名和 userId
        if (UserUtils.isLogin()) {
            this.userName = UserUtils.getUserName();
            this.userId = UserUtils.getUserId();
        }
    }

    // 类型: 0 未选择, 1 产品建议, 2 程序错误
    private void initTypeOptions() {
        this.typeOptions = new ArrayList<FeedbackOption>();

        // Placeholder entry with type 0; onClick refuses to submit while it is selected.
        this.typeOptions.add(new FeedbackOption(0, getString(R.string.spinner_prompt), 0));

        // The type picks the category label and send path in submitFeedback, and the code is
        // handed to FeedbackController with the report.
        this.typeOptions.add(new FeedbackOption(2, "在线看课播放失败", 10));
        this.typeOptions.add(new FeedbackOption(2, "在线录播课卡顿", 20));
        this.typeOptions.add(new FeedbackOption(2, "下载的录播课看不了", 30));
        this.typeOptions.add(new FeedbackOption(2, "课程不见了", 40));
        this.typeOptions.add(new FeedbackOption(2, "看不到讲义", 50));
        this.typeOptions.add(new FeedbackOption(2, "直播质量问题", 60));
        this.typeOptions.add(new FeedbackOption(1, "产品建议", 70));
        this.typeOptions.add(new FeedbackOption(1, "老师讲课问题", 80));
        this.typeOptions.add(new FeedbackOption(2, "录播课无法下载", 90));
        this.typeOptions.add(new FeedbackOption(2, "其他", 999));
    }

    private void initHeader() {
        backButton.setText("返回");
        titleView.setText("意见反馈");
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText("提交");
        // setCompoundDrawables uses the drawable's own bounds, so they must be set here; 9 by 17
        // dp is converted to pixels.
        final Drawable drawable = getResources().getDrawable(R.drawable.selector_common_back);
        drawable.setBounds(0, 0, DensityUtils.dp2px(getApplicationContext(), 9.0F),
                DensityUtils.dp2px(getApplicationContext(), 17.0F));
        backButton.setCompoundDrawables(drawable, null, null, null);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Back simply closes the screen; nothing typed is kept.
        if (id == R.id.iv_com_header_left) {
            finish();
        } else if (id == R.id.tv_com_header_right) {
            content = contentEdit.getText().toString().trim();
            String telephone = phoneEdit.getText().toString().trim();
            final FeedbackOption option = (FeedbackOption) typeSpinner.getSelectedItem();

            // Checks run in this order and only the first failing one is reported: network,
            // category, empty content, content under 5 characters, empty contact, contact format.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                CommonDialog dialog = new CommonDialog.Builder(this)
                        .setTitle(R.string.tips)
                        .setMessage(R.string.network_not_available)
                        .setRightButton(R.string.ok, null)
                        .create();
                // Each dialog is shown only while the activity is not finishing, so no dialog is
                // attached to a closing window.
                if (!isFinishing()) {
                    dialog.show();
                }
            } else if (option == null || option.type == 0) {
                CommonDialog dialog = new CommonDialog.Builder(this)
                        .setTitle(R.string.tips)
                        .setMessage(getString(R.string.require_feedback_type))
                        .setRightButton(R.string.ok, null)
                        .create();
                if (!isFinishing()) {
                    dialog.show();
                }
            } else if (TextUtils.isEmpty(content)) {
                CommonDialog dialog = new CommonDialog.Builder(this)
                        .setTitle(R.string.tips)
                        .setMessage(getString(R.string.require_feedback_content))
                        .setRightButton(R.string.ok, null)
                        .create();
                if (!isFinishing()) {
                    dialog.show();
                }
            } else if (content.length() < 5) {
                CommonDialog dialog = new CommonDialog.Builder(this)
                        .setTitle(R.string.tips)
                        .setMessage(getString(R.string.require_feedback_complex_content))
                        .setRightButton(R.string.ok, null)
                        .create();
                if (!isFinishing()) {
                    dialog.show();
                }
            } else if (TextUtils.isEmpty(telephone)) {
                if (!isFinishing()) {
                    CommonDialogs.showFeedbackEmptyDialog(this, new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, int which) {
                            submitFeedback(option);
                        }
                    }, new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, int which) {
                            phoneEdit.requestFocus();
                            // The keyboard is requested 300 ms later, after the focus request
                            // above has been made.
                            phoneEdit.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) phoneEdit.getContext()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(phoneEdit, 0);
                                }
                            }, 300);
                        }
                    });
                } else {
                    // When the activity is finishing no dialog is shown and the feedback is sent
                    // directly.
                    submitFeedback(option);
                }
            } else if (!isEmail(telephone) && !isPhone(telephone)) {
                ToastUtils.showMessage(this, getResources().getString(R.string.feedback_contact_format_error));
            } else {
                submitFeedback(option);
            }
        }
        // Runs for every click, whichever branch above was taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void submitFeedback(FeedbackOption option) {
        // Hidden for the whole send so it cannot be tapped again; showSubmitError or a successful
        // handleResult makes it visible again.
        submitButton.setVisibility(View.INVISIBLE);

        String output;
        // Lines are joined with <br> tags; the contact line comes last and may be empty when the
        // user chose to submit without one.
        output = "反馈类型: " + typeName(option.type) + "<br>";
        output = output + "反馈内容: " + contentEdit.getText().toString().trim() + "<br>";
        output = output + "IPINFO: " + CommonPreferences.getInstance().getIpInfo() + "<br>";
        output = output + "反馈人联系方式: " + phoneEdit.getText().toString().trim();
        // Type 0 never reaches here because onClick rejects it; any other unlisted type sends
        // nothing and leaves the submit button hidden.
        switch (option.type) {
            case 1:
                sendFeedback(output, 1, option.code);
                break;
            case 2:
                sendFeedback(output, 2, option.code);
                break;
            case 3:
                sendFeedback(output, 3, option.code);
                break;
            default:
                break;
        }
    }

    /**
     * 邮箱格式
     */
    private boolean isEmail(String email) {
        String str = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 手机号
     */
    private boolean isPhone(String phone) {
        // Exactly 11 digits and nothing else, so a leading plus sign, spaces or dashes make it
        // fail.
        String str = "\\d{11}";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    private void sendFeedback(final String content, final int type, final int code) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // XLog and plain logs live in different folders, and the zip is written into the
                // same folder as the logs it reads.
                String logDir;
                if (Logger.isXLogEnabled()) {
                    logDir = StoragePathUtils.getXLogDir();
                } else {
                    logDir = StoragePathUtils.getLogDir();
                }
                String zipFileName = logDir + File.separator + "logs.zip";

                try {
                    List<String> edulogs = EduLog.getLogFiles("99classapp");
                    Calendar calendar = Calendar.getInstance();
                    // Slots 0 to 2 hold the last three days' logs, 3 to 5 the database dumps and 6
                    // onward the files listed by EduLog; a dump that was not produced leaves its
                    // slot null.
                    File[] mLogFiles = new File[edulogs.size() + 6];
                    for (int i = 0; i < 3; i++) {
                        // Stepping back i days and then forward i days restores the calendar, so i
                        // = 0, 1, 2 give today, yesterday and the day before.
                        calendar.add(Calendar.DAY_OF_MONTH, 0 - i);
                        Date theDate = calendar.getTime();
                        String filename;
                        if (Logger.isXLogEnabled()) {
                            filename = Logger.getXLogFileName("hqwx", theDate);
                        } else {
                            filename = Logger.getLogFileName(theDate);
                        }
                        mLogFiles[i] = new File(logDir + File.separator + filename);
                        calendar.add(Calendar.DAY_OF_MONTH, i);
                    }

                    String edu24oldbFile = getDatabasePath("zaltenex.db").getPath();
                    String qaFile = getDatabasePath("com_qa.db").getPath();
                    String downloadFile = getDatabasePath("downloads.db").getPath();
                    File edu24oldbFileOutput = new File(getCacheDir(), "zaltenex_db.txt");
                    // The old dump is removed first so the exists check after export only sees a
                    // file written in this run.
                    if (edu24oldbFileOutput.exists()) {
                        // 删除已存在的
                        edu24oldbFileOutput.delete();
                    }
                    DownloadDbUtils.exportDatabaseToFile(edu24oldbFile, edu24oldbFileOutput);
                    if (edu24oldbFileOutput.exists()) {
                        mLogFiles[3] = edu24oldbFileOutput;
                    }
                    File comQAFileOutput = new File(getCacheDir(), "com_qa_db.txt");
                    if (comQAFileOutput.exists()) {
                        // 删除已存在的
                        comQAFileOutput.delete();
                    }
                    DownloadDbUtils.exportDatabaseToFile(qaFile, comQAFileOutput);
                    if (comQAFileOutput.exists()) {
                        mLogFiles[4] = comQAFileOutput;
                    }
                    File downloadsFileOutput = new File(getCacheDir(), "downloads_db.txt");
                    if (downloadsFileOutput.exists()) {
                        // 删除已存在的
                        downloadsFileOutput.delete();
                    }
                    DownloadDbUtils.exportDatabaseToFile(downloadFile, downloadsFileOutput);
                    if (downloadsFileOutput.exists()) {
                        mLogFiles[5] = downloadsFileOutput;
                    }

                    for (int i = 0, size = edulogs.size(); i < size; i++) {
                        mLogFiles[i + 6] = new File(edulogs.get(i));
                    }

                    // Any exception from listing, exporting or zipping goes to onError, so nothing
                    // is uploaded in that case.
                    ZipUtils.zipFiles(mLogFiles, new File(zipFileName));
                    subscriber.onNext(zipFileName);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).flatMap(new Func1<String, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(final String zipFileName) {
                return Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        try {
                            subscriber.onNext(FeedbackController.getInstance()
                                    .sendFeedback(content, zipFileName, userName, userId,
                                            feedbackKind(type), code));
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())  // 发送和读文件都在IO线程进行
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(FeedBackActivity.this, false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()) // 切换到主线程
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.dismissProgressDialog();
                        // A DNS failure asks HttpDnsManager for another host and points
                        // FeedbackController at it for the next attempt; this attempt is still
                        // reported as failed.
                        if (e instanceof UnknownHostException) {
                            //dns解析失败switch ip
                            String failedHost = "feedback.example";
                            //更换域名
                            String newHost = HttpDnsManager.getInstance().changeIp(failedHost);
                            //更换域名成功则直接调用接口
                            if (!TextUtils.isEmpty(newHost)) {
                                String url = "http://" + newHost + "/feedback.php";
                                FeedbackController.getInstance().setUrl(url);
                            }
                        }
                        showSubmitError();
                    }

                    @Override
                    public void onNext(Boolean result) {
                        handleResult(result);
                    }

                    public void handleResult(boolean result) {
                        ProgressDialogUtils.dismissProgressDialog();
                        // A false result from the controller is reported the same way as an
                        // exception.
                        if (result) {
                            Toast.makeText(FeedBackActivity.this, "提交成功，谢谢您的反馈～",
                                    Toast.LENGTH_SHORT).show();
                            submitButton.setVisibility(View.VISIBLE);
                            finish();
                        } else {
                            showSubmitError();
                        }
                    }
                });
    }

    private void showSubmitError() {
        // Restores the submit button so the user can retry with the same input, which stays in the
        // fields.
        Toast.makeText(this, "提交失败，请重试",
                Toast.LENGTH_SHORT).show();
        submitButton.setVisibility(View.VISIBLE);
    }

    /**
     * Only warnType decides the level; the type argument does not affect the result.
     */
    private FeedbackLevel feedbackKind(int type) {
        if( this.warnType ) {
            return FeedbackLevel.WARN;
        }
        return FeedbackLevel.FEEDBACK;
    }

    /**
     * Types 1 and 2 have their own labels; any other value, including 3, gets the default label.
     */
    private String typeName(int type) {
        switch (type) {
            case 1:
                return "产品建议";
            case 2:
                return "程序错误";
            default:
                return "课程相关";
        }
    }

    /**
     * Spinner item: type selects the category and send path, code goes out with the report, and
     * title is the text the spinner shows.
     */
    private class FeedbackOption {
        public @FeedbackType int type; // 类型
        public String title; // 描述
        public int code; // 错误代码

        public FeedbackOption(@FeedbackType int type, String title, int code) {
            this.type = type;
            this.title = title;
            this.code = code;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Marker annotation kept only in source; it has no members and places no check on the values
     * it marks.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeedbackType {
    }
}
