/*
 * Lets a user subscribe to, or unsubscribe from, exam news for one second-level category. The
 * activity is the presenter's view: it sends requests through the presenter and shows the results
 * in the IView callbacks. On start it asks for the user's current subscription. An existing
 * subscription shows the subscribed panel, while area data fills a spinner for a new subscription.
 * The ids examId and subscribedExamId gate the subscribe and cancel buttons, and both stay 0 until
 * a callback sets them.
 */
package com.zaltenex.newclass.studycenter.examservice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.server.entity.ExamSubscriptionInfo;
import com.velrono.data.server.entity.SubscribeExamInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.spinner.MaterialSpinner;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.service.AppRouter;
import com.lorlanex.android.service.account.LoginInterceptor;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.yy.android.educommon.widget.LoadingLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 考试资讯订阅页面
 *
 * 进入页面先查询用户的订阅信息：已订阅时显示订阅的考试资讯，可取消订阅；
 * 未订阅时显示地区列表和订阅按钮，选择地区后订阅。
 * 订阅前要求用户已绑定手机号，否则提示去绑定。
 */
@RouterUri(path = "/subscription", interceptors = LoginInterceptor.class)
public class ExamInfoSubscriptionActivity extends AppBaseActivity implements IExamInfoSubscriptionPresenter.IView{

    /**
     * Extra key shared by openPage and readIntentExtras, so the two must stay in step.
     */
    private static final String KEY_CATEGORY_ID = "second_categoryId";

    private IExamInfoSubscriptionPresenter presenter;

    /**
     * Category sent with every presenter query, and 0 when the extra is missing.
     */
    private long secondCategoryId;

    /**
     * Exam id from the area data; while it is 0 the subscribe button sends nothing.
     */
    private int examId;
    /**
     * Id of the active subscription, set from the query or after subscribing; while it is 0,
     * confirming cancel sends nothing.
     */
    private int subscribedExamId;
    private String secondCategoryName;

    /**
     * Area name shown in the spinner, used both as a key into areaIdMap and as text in the
     * subscribed label.
     */
    private String selectedArea;

    /**
     * Maps each area display name to its id, because the spinner hands back only the name.
     */
    private HashMap<String, Integer> areaIdMap = new HashMap<>();

    private MaterialSpinner areaSpinner;
    private View subscribedView;
    private View subscribeView;
    private LoadingLayout loadingLayout;
    private TextView subscribeButton;
    private TextView cancelSubscriptionButton;
    private TextView infoNameView;
    private TextView examNameView;

    public static void openPage(Context context, long secondCategoryId) {
        // The path matches this class's @RouterUri, so the login interceptor runs first; NEW_TASK
        // allows a non-activity context to start it.
        new DefaultUriRequest(context, "/subscription")
                .putExtra(KEY_CATEGORY_ID, secondCategoryId)
                .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_info_subscription);

        // Extras must be read before the first query, which sends secondCategoryId.
        readIntentExtras();
        initViews();
        // Created after initViews, which is safe because the listeners reach the presenter only on
        // user action.
        presenter = new ExamSubscriptionPresenter(this, compositeSubscription);
        // 加载数据，调用接口
        showLoading();
        presenter.getUserSubscribeExamList(secondCategoryId);
    }

    private void readIntentExtras() {
        secondCategoryId = getIntent().getLongExtra(KEY_CATEGORY_ID, 0L);
    }

    private void initViews() {
        areaSpinner = findViewById(R.id.spinner);
        areaSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Spinner items are the area-name strings set in onGetAreaData, so the cast holds.
                selectedArea = (String) item;
            }
        });
        subscribedView = findViewById(R.id.view_subscribed);
        subscribeView = findViewById(R.id.view_subscribe);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setLoadingLayoutListener(new LoadingLayout.OnLoadingLayoutListener() {
            @Override
            public void onReLoad(LoadingLayout loadingLayout) {
                // Retry repeats the same first query that onCreate makes.
                showLoading();
                presenter.getUserSubscribeExamList(secondCategoryId);
            }
        });

        subscribeButton = findViewById(R.id.btn_subscription);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bound phone number is required before subscribing; with none, the user is only
                // offered the bind-phone page.
                if (TextUtils.isEmpty(UserUtils.getPhone())) {
                    // 未绑定手机号，提示去绑定
                    CommonDialog.Builder builder = new CommonDialog.Builder(ExamInfoSubscriptionActivity.this);
                    builder.setTitle(R.string.tips).setMessage(R.string.home_fragment_bind_phone_notice)
                            .setLeftButton(R.string.cancel, null)
                            .setRightButton(R.string.ok, new CommonDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, int which) {
                                    AppRouter.openBindPhone(ExamInfoSubscriptionActivity.this);
                                }
                            }).setCancelable(true).show();
                } else if (examId != 0) {
                    EventTracker.trackEvent(getApplicationContext(), "MyLearning_CourseDetail_CourseService_TestInformation_clickSubscibe");

                    ProgressDialogUtils.showProgressDialog(ExamInfoSubscriptionActivity.this);
                    // The id is looked up by the chosen name; for example, picking "A" with
                    // areaIdMap {"A"=3} sends area 3.
                    presenter.subscribeExam(examId, areaIdMap.get(selectedArea));
                }
            }
        });
        infoNameView = findViewById(R.id.text_info_name);
        cancelSubscriptionButton = findViewById(R.id.btn_cancel_subscription);
        cancelSubscriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog dialog = new CommonDialog(ExamInfoSubscriptionActivity.this);
                dialog.setMessage("取消考试咨询服务会导致您无法正常接收考试咨询，您确认要取消订阅吗？");
                dialog.setRightButtonText("确定");
                dialog.setLeftButtonText("取消");
                dialog.setRightButtonListener(new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        // Guards against confirming before any subscription id is known.
                        if (subscribedExamId != 0) {
                            EventTracker.trackEvent(getApplicationContext(), "MyLearning_CourseDetail_CourseService_TestInformation_clickUnsubscibe");

                            ProgressDialogUtils.showProgressDialog(ExamInfoSubscriptionActivity.this);
                            presenter.cancelSubscribeExam(subscribedExamId);
                        }
                    }
                });
                dialog.show();
            }
        });
        examNameView = findViewById(R.id.text_exam_name);
    }

    @Override
    public void onGetAreaData(ExamSubscriptionInfo examSubscriptionInfo) {
        dismissLoading();
        // Set even when the area map is empty, so the button may still send a request with no area
        // selected.
        examId = examSubscriptionInfo.id;
        secondCategoryName = examSubscriptionInfo.second_category_name;

        // With no areas, the subscribe panel is not shown and the spinner stays empty.
        if (examSubscriptionInfo.exam_k_area_map != null && examSubscriptionInfo.exam_k_area_map.size() > 0) {
            String[] strings = new String[examSubscriptionInfo.exam_k_area_map.size()];
            // Names are placed in the map's iteration order, so the spinner order follows the map
            // type the server entity uses.
            Iterator<Map.Entry<Integer, String>> iterator = examSubscriptionInfo.exam_k_area_map.entrySet().iterator();
            // Cleared so that areas from an earlier load, such as before a cancel, do not linger.
            areaIdMap.clear();
            int i = 0;
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> kv = iterator.next();
                int id = kv.getKey();
                String areaName = kv.getValue();
                // If two ids share a name, the later entry wins here, while both names still
                // appear in the spinner.
                areaIdMap.put(areaName, id);
                strings[i] = areaName;
                i++;
            }

            showSubscribeState();

            // Preselects the first item, matching what the spinner shows before any selection
            // event fires.
            selectedArea = strings[0];
            areaSpinner.setItems(strings);
        }
        examNameView.setText(examSubscriptionInfo.second_category_name);
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        // 1: 加载中
        loadingLayout.setState(1);
    }

    @Override
    public void dismissLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSubscribeSuccess(int subscribeId) {
        ProgressDialogUtils.dismissProgressDialog();
        // Stored so the cancel button works without reloading.
        subscribedExamId = subscribeId;

        // The success dialog is informational only, and both of its buttons just dismiss it.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout_subscript_success,null);
        final Dialog dialog = new Dialog(this, R.style.common_dialog);
        dialog.setContentView(view);
        dialog.show();
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        showSubscribedState();
        // The label is built from the local selection and category name, since only the
        // subscription id comes back.
        infoNameView.setText(selectedArea + secondCategoryName + "考试资讯");
    }

    @Override
    public void onSubscribeFailed() {
        ProgressDialogUtils.dismissProgressDialog();
        ToastUtils.show(this, "订阅失败，请重试");
    }

    @Override
    public void onCancelSubscriptionSuccess() {
        ProgressDialogUtils.dismissProgressDialog();
        showLoading();
        // After cancelling, the page reloads area data rather than the subscription, to show the
        // subscribe panel again.
        presenter.getAreaData(secondCategoryId);
    }

    @Override
    public void onCancelSubscriptionFailed() {
        ProgressDialogUtils.dismissProgressDialog();
        ToastUtils.show(this, "取消订阅失败，请重试");
    }

    @Override
    public void onError() {
        // Hides and then reshows the layout so it switches straight to its error state, which
        // offers retry through onReLoad.
        dismissLoading();
        loadingLayout.setVisibility(View.VISIBLE);
        // 2: 加载出错
        loadingLayout.setState(2);
    }

    @Override
    public void userHaveSubscribeExam(SubscribeExamInfo subscribeExamInfo) {
        // examId is not set on this path, so subscribing again after a cancel depends on
        // onGetAreaData running first.
        subscribedExamId = subscribeExamInfo.id;
        dismissLoading();
        showSubscribedState();
        // Kept so that a later resubscribe can rebuild the label text.
        secondCategoryName = subscribeExamInfo.second_category_name;
        infoNameView.setText(subscribeExamInfo.area_name + subscribeExamInfo.second_category_name + "考试资讯");
    }

    private void showSubscribedState() {
        subscribedView.setVisibility(View.VISIBLE);
        subscribeView.setVisibility(View.GONE);
    }

    private void showSubscribeState() {
        subscribedView.setVisibility(View.GONE);
        subscribeView.setVisibility(View.VISIBLE);
    }

}
