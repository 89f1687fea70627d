/*
 * Screen for composing and posting a text post that can mention topics and users. The title bar's
 * publish action is live only while the text is non-empty. Publishing serializes the text, topics
 * and users with Gson and submits them, clearing the stored draft on success. Leaving with text
 * offers to keep a draft in CommonPreferences, which initData restores on the next visit unless it
 * belongs to a forwarded post. Topic and user picks arrive as NamedValue events on EventBus, so
 * the activity stays registered from onCreate to onDestroy.
 */
package com.zaltenex.newclass.discover;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.View;

import com.google.gson.Gson;
import com.lorlanex.android.platform.NamedValue;
import com.lorlanex.android.platform.server.BaseRes;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.service.ServiceLocator;
import com.lorlanex.android.service.account.LoginInterceptor;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.velrono.data.DataManager;
import com.velrono.data.server.discover.entity.DiscoverAttentionUserBean;
import com.velrono.data.server.discover.entity.DiscoverDynamicElement;
import com.velrono.data.server.discover.entity.DiscoverDynamicRecordBean;
import com.velrono.data.server.discover.entity.DiscoverDynamicSubmitBean;
import com.velrono.data.server.discover.entity.DiscoverSimpleTopic;
import com.velrono.data.server.discover.entity.DiscoverUser;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.discover.util.DiscoverInterceptor;
import com.zaltenex.newclass.discover.widget.edittext.DynamicEditText;
import com.zaltenex.newclass.storage.CommonPreferences;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 发布发现 动态
 */
@RouterUri(path = "/publishDynamic", interceptors = {LoginInterceptor.class, DiscoverInterceptor.class})
public class DiscoverPublishDynamicActivity extends AppBaseActivity {

    protected TitleBar titleBar;

    protected DynamicEditText contentInput;

    /**
     * 是否有转发的动态预览
     */
    protected boolean hasForwardPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: the views must exist before initData fills them, and initData ends
        // by setting the publish action's state.
        setContentView(getLayoutId());
        initViews();
        initData();
        // Registered only after the views exist, because onEvent writes into contentInput.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the finishing activity receives no further
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // A subclass may return another layout. That layout must still contain title_bar and
    // discover_dynamic_content views of the cast types.
    protected int getLayoutId() {
        return R.layout.discover_activity_publish_dynamic;
    }

    protected void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        contentInput = (DynamicEditText) findViewById(R.id.discover_dynamic_content);

        titleBar.setTitle("发布动态");
        titleBar.setRightText("发布");
        // The back arrow goes through the same draft check as the system back key.
        titleBar.setOnLeftClickListener((v, bar) -> handleBack());

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates the publish action on every edit.
                onContentChanged(s);
            }
        });
        contentInput.setEventListener(new DynamicEditText.EventListener() {
            @Override
            public void onTextInputTopic() {
                // The pick made in this screen comes back later through onEvent, not as an
                // activity result.
                DiscoverSelectTopicActivity.start(DiscoverPublishDynamicActivity.this);
            }

            @Override
            public void onTextInputATUser() {
                DiscoverSelectUserActivity.start(DiscoverPublishDynamicActivity.this);
            }
        });
    }

    protected void initData() {
        // 恢复草稿（转发的草稿由转发页自己恢复）
        DiscoverDynamicRecordBean bean = readRecord();
        if (bean != null && bean.getForwardedArticleId() == 0) {
            contentInput.setContentWithMentions(bean.getContent(), bean.getTopicList(), bean.getUserList());
        }
        // 从话题页发布：带上该话题
        if (getIntent().getLongExtra("intent_topic_id", 0) > 0) {
            DiscoverSimpleTopic topic = new DiscoverSimpleTopic();
            // The extra is read with default 0, so only positive ids add a topic. The name is null
            // if its extra is missing.
            topic.setId(getIntent().getLongExtra("intent_topic_id", 0));
            topic.setTopicName(getIntent().getStringExtra("intent_topic_name"));
            contentInput.addTopic(topic);
        }
        // Sets the initial publish state even when nothing was restored and the text watcher never
        // fired.
        onContentChanged(contentInput.getText());
    }

    /**
     * 内容为空时发布按钮不可点
     */
    protected void onContentChanged(Editable s) {
        // Removing the right click listener is what actually disables publishing; the grey colour
        // only signals it.
        if (TextUtils.isEmpty(s)) {
            titleBar.setRightTextColor(Color.parseColor("#B3B3B3"));
            titleBar.setOnRightClickListener(null);
        } else {
            titleBar.setRightTextColor(Color.parseColor("#6C97ED"));
            titleBar.setOnRightClickListener((view, bar) -> publishDynamic());
        }
    }

    // Subclasses may supply other text. publishDynamic refuses to send when this returns empty.
    protected String getDefaultText() {
        return contentInput.getText().toString();
    }

    protected DiscoverDynamicSubmitBean createSubmitBean() {
        DiscoverDynamicSubmitBean bean = new DiscoverDynamicSubmitBean();
        fillSubmitBean(bean);
        return bean;
    }

    protected void fillSubmitBean(DiscoverDynamicSubmitBean bean) {
        bean.setContent(getDefaultText());
        bean.setTopicList(getInputTopics());
        bean.setUserList(getInputUsers());
    }

    // Copies the topics held by the edit text into a list in the sparse array's ascending key
    // order. Each value is cast to DiscoverSimpleTopic, so the array must hold only that type.
    private List<DiscoverSimpleTopic> getInputTopics() {
        List<DiscoverSimpleTopic> list = new ArrayList<>();
        LongSparseArray<? extends DiscoverDynamicElement> topics = contentInput.getTopics();
        for (int i = 0; i < topics.size(); i++) {
            list.add((DiscoverSimpleTopic) topics.valueAt(i));
        }
        return list;
    }

    // Same as getInputTopics, but for the mentioned users, with each value cast to DiscoverUser.
    private List<DiscoverUser> getInputUsers() {
        List<DiscoverUser> list = new ArrayList<>();
        LongSparseArray<? extends DiscoverDynamicElement> users = contentInput.getATUsers();
        for (int i = 0; i < users.size(); i++) {
            list.add((DiscoverUser) users.valueAt(i));
        }
        return list;
    }

    protected void publishDynamic() {
        // Checked again here because a subclass's getDefaultText can differ from the text the
        // watcher saw.
        if (TextUtils.isEmpty(getDefaultText())) {
            ToastUtils.show(this, "请输入动态内容");
            return;
        }
        String contentJson = new Gson().toJson(createSubmitBean());
        // Clearing the listener stops a second tap from submitting again while the request is in
        // flight. onError and the failure branch restore it through onContentChanged.
        titleBar.setOnRightClickListener(null);
        // Runs the request on the io scheduler and delivers the result on the main thread; the
        // subscription is kept in the inherited compositeSubscription.
        compositeSubscription.add(DataManager.getInstance().getDiscoverjApi()
                .submitDiscoverDynamic(ServiceLocator.getAccountService().getHqToken(), contentJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(DiscoverPublishDynamicActivity.this, "发布失败，请重试");
                        onContentChanged(contentInput.getText());
                    }

                    @Override
                    public void onNext(BaseRes res) {
                        if (res.isSuccessful()) {
                            // The stored draft is removed only after the server reports success,
                            // so a failed post keeps it.
                            CommonPreferences.getInstance().setDiscoverDynamic(null);
                            ToastUtils.show(DiscoverPublishDynamicActivity.this, "发布成功");
                            finish();
                        } else {
                            // Shows the server's message when there is one, otherwise a generic
                            // retry text.
                            ToastUtils.show(DiscoverPublishDynamicActivity.this,
                                    TextUtils.isEmpty(res.getMessage()) ? "发布失败，请重试" : res.getMessage());
                            onContentChanged(contentInput.getText());
                        }
                    }
                }));
    }

    @Override
    public void onBackPressed() {
        // The system back key is routed through handleBack so typed text is never dropped without
        // asking.
        handleBack();
    }

    protected void handleBack() {
        // Only the typed text decides: with any text the keep-draft dialog appears, otherwise the
        // screen closes at once.
        if (!TextUtils.isEmpty(contentInput.getText().toString())) {
            showKeepDraftDialog();
        } else {
            finish();
        }
    }

    /**
     * 退出前询问是否保留草稿
     */
    protected void showKeepDraftDialog() {
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否保留此次编辑？")
                .setLeftButton("不保留", (dialog, which) -> {
                    // Declining also removes any draft saved earlier, not just this edit.
                    CommonPreferences.getInstance().setDiscoverDynamic(null);
                    finish();
                })
                .setRightButton("保留", (dialog, which) -> saveDraftAndFinish())
                .show();
    }

    /**
     * 保存草稿后退出
     */
    protected void saveDraftAndFinish() {
        // Stores the record from buildRecord as JSON, so a subclass that overrides buildRecord can
        // save more fields.
        CommonPreferences.getInstance().setDiscoverDynamic(new Gson().toJson(buildRecord()));
        finish();
    }

    // Mirrors fillSubmitBean's fields but always reads the raw edit text, which is what initData
    // restores.
    protected DiscoverDynamicRecordBean buildRecord() {
        DiscoverDynamicRecordBean bean = new DiscoverDynamicRecordBean();
        bean.setContent(contentInput.getText().toString());
        bean.setTopicList(getInputTopics());
        bean.setUserList(getInputUsers());
        return bean;
    }

    private DiscoverDynamicRecordBean readRecord() {
        // An empty or missing preference means there is no draft. Gson throws if the stored JSON
        // is malformed.
        String json = CommonPreferences.getInstance().getDiscoverDynamic();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, DiscoverDynamicRecordBean.class);
    }

    // greenrobot EventBus calls onEvent on the posting thread. The event name decides the value's
    // type: a topic, or an attention user bean.
    public void onEvent(NamedValue namedValue) {
        if ("discover_select_topic".equals(namedValue.getName())) {
            contentInput.addTopic((DiscoverSimpleTopic) namedValue.getValue());
        } else if ("discover_on_select_user".equals(namedValue.getName())) {
            // The picked user is turned into a DiscoverUser carrying only the uid and nickname
            // before it is inserted.
            DiscoverAttentionUserBean user = (DiscoverAttentionUserBean) namedValue.getValue();
            DiscoverUser discoverUser = new DiscoverUser();
            discoverUser.setUid(user.getUid());
            discoverUser.setNickName(user.getNickName());
            contentInput.addATUser(discoverUser);
        }
    }
}
