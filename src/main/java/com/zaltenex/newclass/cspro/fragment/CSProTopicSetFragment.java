/*
 * Shows a tree of chapters and knowledge points for one category. Depending on chapterType, it
 * covers all questions, wrong questions (1) or favourites (2), judging by the empty-state texts.
 * newInstance stores the ids in arguments, onCreate reads them and builds the presenter, and
 * onCreateView binds the views, registers for EventBus and starts the tree load. The presenter
 * reports back through onGetChapterTreeByTypeSuccess or onGetChapterTreeByTypeFailure. Tapping a
 * tree node calls the API directly for that node's questions and opens the answer screen. Collect
 * and submit events reload the matching tree.
 */
package com.zaltenex.newclass.cspro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velrono.data.DataManager;
import com.velrono.data.server.cspro.ICSProApi;
import com.velrono.data.server.cspro.entity.CSProChapterKnowledge;
import com.velrono.data.server.cspro.response.CSProQuestionListRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.cspro.activity.question.CSProTopicSetHomeworkAnswerActivity;
import com.zaltenex.newclass.cspro.adapter.ChapterTreeViewListAdapter;
import com.zaltenex.newclass.cspro.presenter.CSProTopicSetContract;
import com.zaltenex.newclass.cspro.presenter.TopicSetPresenter;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.tree.treeview.TreeViewList;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.ClickUtils;
import com.yy.android.educommon.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 三级题集 Fragment
 */
public class CSProTopicSetFragment extends BaseScreenFragment implements CSProTopicSetContract.View {

    /**
     * Set in onCreateView and released in onDestroyView; it is null before the first view is
     * created.
     */
    Unbinder unbinder;

    @BindView(R.id.chapter_tree_view)
    TreeViewList mChapterTreeView;

    @BindView(R.id.status_view)
    LoadingDataStatusView mLoadingDataStatusView;

    private ChapterTreeViewListAdapter adapter;

    private CSProTopicSetContract.Presenter presenter;
    /**
     * Read from the "intent_type" argument. It selects which tree the presenter loads, which empty
     * message appears and which events trigger a reload; it is also sent with each question-list
     * request.
     */
    private int chapterType;
    private int categoryId;
    private int goodsId;

    /**
     * Parameters are stored in a Bundle under fixed keys, so they survive fragment recreation.
     * Note the order is categoryId, goodsId, type, while the keys are written type before goodsId.
     */
    public static CSProTopicSetFragment newInstance(int categoryId, int goodsId, int type) {
        CSProTopicSetFragment fragment = new CSProTopicSetFragment();
        Bundle args = new Bundle();
        args.putInt("intent_category_id", categoryId);
        args.putInt("intent_type", type);
        args.putInt("intent_goods_id", goodsId);
        fragment.setArguments(args);
        return fragment;
    }

    public void bindPresenter(CSProTopicSetContract.Presenter presenter) {

    }
    @Override
    public void onShowProgressDialog() {
    }

    @Override
    public void onDismissProgressDialog() {
    }

    @Override
    public void setPresenter(CSProTopicSetContract.Presenter presenter) {
        bindPresenter((CSProTopicSetContract.Presenter) presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, chapterType, categoryId and goodsId all stay 0, so the tree for type
        // 0 of category 0 would be requested.
        if (getArguments() != null) {
            chapterType = getArguments().getInt("intent_type");
            categoryId = getArguments().getInt("intent_category_id");
            goodsId = getArguments().getInt("intent_goods_id");
        }

        // A new presenter is created on every onCreate, bound to this view and the shared CSPro
        // API from DataManager.
        presenter = new TopicSetPresenter(this, DataManager.getInstance().getCSProApi());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cspro_topic_set, container, false);
        unbinder = ButterKnife.bind(this, root);
        // Registration here is paired with unregister in onDestroyView, so onEvent is delivered
        // only while a view exists.
        EventBus.getDefault().register(this);
        this.loadChapterTree();
        adapter = new ChapterTreeViewListAdapter(getActivity());
        mChapterTreeView.setAdapter(adapter);
        adapter.setItemClickListener(new ChapterTreeViewListAdapter.ChapterItemClickListener() {
            @Override
            public void onKnowledgeClick(CSProChapterKnowledge item) {
                // Null nodes, clicks that ClickUtils rejects, and offline taps (which show a
                // "network unavailable" toast) all return before any request is sent.
                if (item == null) {
                    return;
                }
                if (!ClickUtils.isClickAllowed()) {
                    return;
                }
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    ToastUtils.show(getContext(), "当前网络不可用");
                    return;
                }
                ICSProApi csProApi = DataManager.getInstance().getCSProApi();
                long objId;
                int objType;
                // The tree level decides which id and object type are sent. Level 0 sends the
                // chapter id with type 1, level 1 sends the chapter id with type 2, and any deeper
                // node sends its knowledge id with type 3. For example, a knowledge node at level
                // 2 with knowledgeId 57 requests objId 57 and objType 3.
                if (item.getLevel() == 0) {
                    objId = item.getChapterId();
                    objType = 1;
                } else if (item.getLevel() == 1){
                    objId = item.getChapterId();
                    objType = 2;
                } else {
                    objId = item.getKnowledgeId();
                    objType = 3;
                }
                // The request is added to the fragment's composite subscription, the same one
                // returned by getCompositeSubscription. It runs on the io scheduler and delivers
                // results on the main thread, because the callbacks show toasts and start an
                // activity.
                mCompositeSubscription.add(
                        csProApi.getQuestionListByObjType(
                                UserUtils.getToken(),
                                categoryId,
                                objId,
                                objType,
                                chapterType
                        ).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Any failure shows the generic "load failed, try again
                                        // later" toast; the error is not logged or inspected.
                                        ToastUtils.show(getContext(), "数据加载失败，请稍后重试");
                                    }

                                    @Override
                                    public void onNext(Object obj) {
                                        CSProQuestionListRes res = (CSProQuestionListRes) obj;
                                        openHomeworkAnswer(res);
                                    }

                                    private void openHomeworkAnswer(CSProQuestionListRes res) {
                                        // Only a non-null response with at least one question
                                        // opens the answer screen. The question list is passed
                                        // together with categoryId and goodsId, with the remaining
                                        // arguments left as null or -1. A null or empty list gets
                                        // the same toast as a network error.
                                        if (res != null && res.getData() != null && res.getData().size() > 0) {
                                            // 跳转题集答题
                                            CSProTopicSetHomeworkAnswerActivity.startWithQuestionList(
                                                    getActivity(),
                                                    (ArrayList) res.getData(),
                                                    null,
                                                    categoryId,
                                                    -1,
                                                    -1,
                                                    null,
                                                    goodsId
                                            );
                                        } else {
                                            ToastUtils.show(getContext(), "数据加载失败，请稍后重试");
                                        }
                                    }
                                })
                );
            }
        });
        setupRetryClick();
        return root;
    }

    /**
     * The loading state is shown before the request, so the status view stays visible until a
     * success, failure or empty callback replaces it. Retry clicks reuse this path.
     */
    private void loadChapterTree() {
        mLoadingDataStatusView.showLoading();
        presenter.getChapterTreeByType(UserUtils.getToken(), categoryId, chapterType);
    }

    private void setupRetryClick() {
        // The listener is attached once and fires on any tap of the status view, so tapping the
        // empty-state image also reloads.
        mLoadingDataStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChapterTree();
            }
        });
    }

    /**
     * Hands the fragment's subscription container to the presenter, so its requests share the
     * fragment's lifetime.
     */
    @Override
    public CompositeSubscription getCompositeSubscription() {
        return mCompositeSubscription;
    }

    @Override
    public void onGetChapterTreeByTypeSuccess(List<CSProChapterKnowledge> list) {
        // A non-empty list hides the status view and shows the tree. A null or empty list goes to
        // the empty state instead of clearing the adapter.
        if (list != null && list.size() > 0) {
            mLoadingDataStatusView.setVisibility(View.GONE);
            mChapterTreeView.setVisibility(View.VISIBLE);
            adapter.setChapters(list);
        } else {
            showEmptyState();
        }
    }

    @Override
    public void onGetChapterTreeByTypeFailure(Throwable e) {
        Logger.error(this, "onGetChapterTreeByTypeFailure", e);
        // The error is logged, then the tree is hidden; the status view's click listener offers
        // the retry.
        showLoadError();
    }

    /**
     * 显示加载失败
     */
    private void showLoadError() {
        mChapterTreeView.setVisibility(View.GONE);
        mLoadingDataStatusView.showLoadError();
    }

    /**
     * 空状态显示
     */
    private void showEmptyState() {
        mLoadingDataStatusView.setVisibility(View.VISIBLE);
        mChapterTreeView.setVisibility(View.GONE);
        // Types 0, 1 and 2 each get their own message. Any other value leaves the status view
        // visible with whatever it already showed, typically the loading state set by
        // loadChapterTree.
        switch (chapterType) {
            case 0:
                mLoadingDataStatusView.showImageAndText(R.mipmap.icon_faq_list_empty, "暂无题目~");
                break;
            case 1:
                mLoadingDataStatusView.showImageAndText(R.mipmap.icon_faq_list_empty, "暂无错题~");
                break;
            case 2:
                mLoadingDataStatusView.showImageAndText(R.mipmap.icon_faq_list_empty, "您的收藏，空空如也~");
                break;
            default:
                break;
        }

    }

    /**
     * Called by EventBus for each posted MessageEvent while the view is registered. A collect
     * event reloads only the favourites tree (type 2), and a homework submit reloads only the
     * wrong-question tree (type 1). These reloads skip showLoading, so the current tree stays
     * visible until the new result arrives.
     */
    public void onEvent(MessageEvent event) {
        switch (event.type) {
            case CSPRO_ON_QUESTION_COLLECT_EVENT:
                if (chapterType == 2) {
                    // 刷新收藏数据
                    presenter.getChapterTreeByType(UserUtils.getToken(), categoryId, chapterType);
                }
                break;
            case CSPRO_ON_HOMEWORK_SUBMIT_SUCCESS:
                if (chapterType == 1) {
                    // 刷新错题数据
                    presenter.getChapterTreeByType(UserUtils.getToken(), categoryId, chapterType);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public boolean isActive() {
        // Reports the view as active only while the fragment is attached to its activity, which
        // lets the presenter skip callbacks after detachment.
        return isAdded();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before unbinding stops events from reaching onEvent once the bound views
        // are about to be cleared. After unbind, mChapterTreeView and mLoadingDataStatusView are
        // null.
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
