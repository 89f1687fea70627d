/*
 * Collects a star rating, a text comment and, unless productType is 1, a teacher star rating, then
 * submits them to the server. The start methods write five extras, and onCreate reads them back
 * into fields. Both rating bars and the text watcher re-check the submit button through
 * updateSubmitEnabled. A click on submit runs submitEvaluate, which looks up the goods group in
 * the local database and sends the request. On a successful reply it posts an EventBus message,
 * sets RESULT_OK and finishes.
 */
package com.zaltenex.newclass.studycenter.evaluate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBUserGoods;
import com.velrono.data.db.entity.DBUserGoodsDao;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.response.SubmitEvaluateRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 课程、知识点评论界面
 */
public class CourseEvaluateCommitActivity extends AppBaseActivity implements View.OnClickListener {
    //星级
    private RatingBar ratingBar;
    //评论等级文字
    private TextView ratingTypeView;
    //评论内容
    private EditText editText;
    //文字限制
    private TextView textLimitView;
    /**
     * Submit button; its enabled state is set by updateSubmitEnabled and by the zero-star branches
     * of both rating listeners.
     */
    private TextView submitView;

    //老师打分
    private View teacherRateLayout;
    private TextView teacherRatingTypeView;
    private RatingBar teacherRatingBar;

    /**
     * Rating labels from resources; a star count n uses index n - 1, so the array needs at least
     * five entries for the five-star case.
     */
    private String[] ratingTypeTexts;
    /**
     * These five values come from the intent and are sent unchanged with the submission.
     */
    private int handoutId;
    private int productType;
    private int goodsId;
    /**
     * goodsGroupId is not an extra; submitEvaluate fills it from the local user goods table, and
     * it stays 0 when no row matches.
     */
    private int goodsGroupId;
    private int productId;
    private String objName;


    /**
     * Starts the screen without waiting for a result; the extra keys must match those read in
     * onCreate and those written by CourseEvaluateListActivity.start.
     */
    public static void start(Context context, int handoutId, int productType, int goodsId, int productId, String objName) {
        Intent intent = new Intent(context, CourseEvaluateCommitActivity.class);
        intent.putExtra("extra_handout_id", handoutId);
        intent.putExtra("extra_product_type", productType);
        intent.putExtra("extra_goods_id", goodsId);
        intent.putExtra("extra_product_id", productId);
        intent.putExtra("extra_obj_name", objName);
        context.startActivity(intent);
    }

    /**
     * Same extras as start, but launched for a result, so the caller receives RESULT_OK after a
     * successful submission.
     */
    public static void startForResult(Activity activity, int handoutId, int productType, int goodsId, int productId, String objName, int requestCode) {
        Intent intent = new Intent(activity, CourseEvaluateCommitActivity.class);
        intent.putExtra("extra_handout_id", handoutId);
        intent.putExtra("extra_product_type", productType);
        intent.putExtra("extra_goods_id", goodsId);
        intent.putExtra("extra_product_id", productId);
        intent.putExtra("extra_obj_name", objName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_evaluate_commit);
        ratingBar = findViewById(R.id.course_evaluate_commit_act_rating_bar);
        ratingTypeView = findViewById(R.id.course_evaluate_commit_act_rating_type_view);
        editText = findViewById(R.id.course_evaluate_commit_act_edit_text_view);
        textLimitView = findViewById(R.id.course_evaluate_commit_text_limit_view);
        submitView = findViewById(R.id.course_evaluate_commit_view);
        teacherRateLayout = findViewById(R.id.course_evaluate_commit_teacher_rate_layout);
        teacherRatingBar = findViewById(R.id.teacher_evaluate_commit_act_rating_bar);
        teacherRatingTypeView = findViewById(R.id.teacher_evaluate_commit_act_rating_type_view);
        ratingTypeTexts = getResources().getStringArray(R.array.course_rating_type_text_array);
        // Reads back the extras written by start and startForResult; a missing int extra becomes
        // 0, which for productType selects the teacher-rating branch below.
        handoutId = getIntent().getIntExtra("extra_handout_id", 0);
        productType = getIntent().getIntExtra("extra_product_type", 0);
        goodsId = getIntent().getIntExtra("extra_goods_id", 0);
        productId = getIntent().getIntExtra("extra_product_id", 0);
        objName = getIntent().getStringExtra("extra_obj_name");
        // Only 0 and 1 set the teacher layout here. Any other value keeps the layout's own
        // visibility, while updateSubmitEnabled still requires a teacher star for it.
        if (productType == 0) {
            //课程评论显示老师打分级别
            teacherRateLayout.setVisibility(View.VISIBLE);
        } else if (productType == 1) {
            //知识点进行评论的时候隐藏老师打分
            teacherRateLayout.setVisibility(View.GONE);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates the counter, e.g. 37 characters shows "37/500"; the 500 here is only
                // label text, and the same callback re-checks whether submit can be enabled.
                int length = s.length();
                textLimitView.setText(length + "/500");
                updateSubmitEnabled();
            }
        });

        // Returning false from onCreateActionMode cancels the text selection action mode; together
        // with disabling long click, this keeps the copy and paste menu from appearing in the
        // comment box.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        editText.setLongClickable(false);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The rating is truncated to whole stars, so 3.5 becomes 3 and shows
                // ratingTypeTexts[2].
                int starCount = (int) rating;
                // With zero stars the label is hidden and submit is disabled directly, without
                // calling updateSubmitEnabled; tracking still runs before the early return.
                if (starCount <= 0) {
                    ratingTypeView.setVisibility(View.INVISIBLE);
                    submitView.setEnabled(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
                    return;
                }
                switch (starCount) {
                    case 1: {
                        ratingTypeView.setText(ratingTypeTexts[0]);
                        break;
                    }
                    case 2: {
                        ratingTypeView.setText(ratingTypeTexts[1]);
                        break;
                    }
                    case 3: {
                        ratingTypeView.setText(ratingTypeTexts[2]);
                        break;
                    }
                    case 4: {
                        ratingTypeView.setText(ratingTypeTexts[3]);
                        break;
                    }
                    case 5: {
                        ratingTypeView.setText(ratingTypeTexts[4]);
                        break;
                    }
                    // Counts above five leave the previous label text in place.
                    default: {
                        break;
                    }
                }
                // Re-checks submit only after a positive count, so the other inputs still decide
                // whether the button enables.
                updateSubmitEnabled();
                ratingTypeView.setVisibility(View.VISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
            }
        });

        teacherRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Mirrors the course rating listener for the teacher bar, using the same label
                // array.
                int starCount = (int) rating;
                if (starCount <= 0) {
                    teacherRatingTypeView.setVisibility(View.INVISIBLE);
                    submitView.setEnabled(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
                    return;
                }
                switch (starCount) {
                    case 1: {
                        teacherRatingTypeView.setText(ratingTypeTexts[0]);
                        break;
                    }
                    case 2: {
                        teacherRatingTypeView.setText(ratingTypeTexts[1]);
                        break;
                    }
                    case 3: {
                        teacherRatingTypeView.setText(ratingTypeTexts[2]);
                        break;
                    }
                    case 4: {
                        teacherRatingTypeView.setText(ratingTypeTexts[3]);
                        break;
                    }
                    case 5: {
                        teacherRatingTypeView.setText(ratingTypeTexts[4]);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                updateSubmitEnabled();
                teacherRatingTypeView.setVisibility(View.VISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
            }
        });

        submitView.setOnClickListener(this);
    }

    /**
     * 控制提交按钮的可点击状态
     */
    private void updateSubmitEnabled() {
        // Submit enables only when the course rating has at least one whole star, the teacher
        // rating has one unless productType is 1, and the text is non-empty; for example,
        // productType 0 with 4 course stars, 0 teacher stars and text "good" stays disabled.
        int starCount = (int) ratingBar.getRating();
        boolean hasTeacherStar;
        if (productType == 1) {
            //知识点不需要老师打分
            hasTeacherStar = true;
        } else {
            hasTeacherStar = (int) teacherRatingBar.getRating() > 0;
        }
        if (starCount > 0 && hasTeacherStar && !TextUtils.isEmpty(editText.getText())) {
            submitView.setEnabled(true);
        } else {
            submitView.setEnabled(false);
        }
    }

    /**
     * 提交评论
     */
    private void submitEvaluate() {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        int starCount = (int) ratingBar.getRating();
        // Finds the current user's goods rows with this goodsId, excluding rows whose goods type
        // is 4, to supply the group id the server request needs.
        List<DBUserGoods> userGoodsList = DatabaseManager.getInstance().getUserGoodsDao().queryBuilder()
                .where(DBUserGoodsDao.Properties.GoodsId.eq(goodsId),
                        DBUserGoodsDao.Properties.GoodsType.notEq(4),
                        DBUserGoodsDao.Properties.UserId.eq(UserUtils.getUserId()))
                .list();
        if (userGoodsList != null && userGoodsList.size() > 0) {
            // Only the first match is used; with no match goodsGroupId keeps its current value,
            // which is 0 unless an earlier submission set it.
            goodsGroupId = userGoodsList.get(0).getSafeGoodsGroupId();
        }
        Observable<SubmitEvaluateRes> submitObservable;
        // Type 1 uses the overload without a teacher star; every other type reads the teacher bar
        // and passes its whole-star count as the last argument.
        if (productType == 1) {
            //知识点评论，没有老师打分
            submitObservable = serverApi.submitEvaluate(handoutId, productType, goodsGroupId, goodsId, productId,
                    editText.getText().toString(), starCount, objName, UserUtils.getAuthToken());
        } else {
            int teacherStarCount = (int) teacherRatingBar.getRating();
            submitObservable = serverApi.submitEvaluate(handoutId, productType, goodsGroupId, goodsId, productId,
                    editText.getText().toString(), starCount, objName, UserUtils.getAuthToken(), teacherStarCount);
        }
        // The subscription goes into the base activity's compositeSubscription. The request runs
        // on the io scheduler, while the second subscribeOn makes doOnSubscribe, and so the
        // progress dialog, run on the main thread; results are delivered on the main thread.
        compositeSubscription.add(submitObservable
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(CourseEvaluateCommitActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SubmitEvaluateRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed here and in handleSubmitResult, not in
                        // onCompleted.
                        ProgressDialogUtils.dismissProgressDialog();
                        ToastUtils.show(getApplicationContext(), "课程评价失败");
                    }

                    @Override
                    public void onNext(SubmitEvaluateRes submitEvaluateRes) {
                        handleSubmitResult(submitEvaluateRes);
                    }

                    private void handleSubmitResult(SubmitEvaluateRes submitEvaluateRes) {
                        ProgressDialogUtils.dismissProgressDialog();
                        // Success needs both a successful response and a true data flag; any other
                        // combination shows the failure toast and keeps the screen open so the
                        // user can submit again.
                        if (submitEvaluateRes.isSuccessful() && submitEvaluateRes.data) {
                            ToastUtils.show(getApplicationContext(), "课程评价成功");
                            // The event is posted before finish so a registered list screen
                            // reloads; setResult only matters for callers that used
                            // startForResult.
                            postEvaluateSuccess();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.show(getApplicationContext(), "课程评价失败");
                        }
                    }
                }));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every exit path, including the early returns, reports the click to tracking.
        if (v.getId() == R.id.course_evaluate_commit_view) {
            if (ratingBar.getNumStars() <= 0) {
                ToastUtils.show(getApplicationContext(), "星星数不能为0");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Empty text stops the submission with a toast, the same rule updateSubmitEnabled uses
            // for the button.
            if (TextUtils.isEmpty(editText.getText())) {
                ToastUtils.show(getApplicationContext(), "评论内容不能为空");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            EventTracker.trackEvent(getApplicationContext(), "Evaluate_clickPublic");
            submitEvaluate();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 发送评论成功通知
     */
    private void postEvaluateSuccess() {
        // Carries isSuccess and the productType as evaluateType;
        // CourseEvaluateListActivity.onEvent reloads its list on this message type.
        MessageEvent messageEvent = MessageEvent.create(MessageType.ON_COMMIT_EVALUATE_SUCCESS);
        messageEvent.put("isSuccess", true);
        messageEvent.put("evaluateType", productType);
        EventBus.getDefault().post(messageEvent);
    }
}
