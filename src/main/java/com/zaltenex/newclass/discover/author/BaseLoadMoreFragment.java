/*
 * A generic paged list screen whose data comes from a presenter and is shown as Visitable rows in
 * a pull-to-refresh RecyclerView. onCreateView reads the user id, builds the views, creates the
 * presenter and then asks it for the first page. The presenter answers through the
 * OnRefreshViewEvent callbacks: the first page replaces the adapter content, later pages are
 * appended, and empty, error and last-page results update the status view and the pull widget.
 * Each raw item of type T is wrapped into an M by reflection, using the type arguments that a
 * subclass declares. Before a pull gesture reaches the presenter, the network is checked.
 */
package com.zaltenex.newclass.discover.author;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.discover.adapter.LoadMorelAdapter;
import com.zaltenex.newclass.discover.model.BaseNoMoreModel;
import com.zaltenex.newclass.discover.presenter.BaseLoadMorePresenter;
import com.lorlanex.android.platform.model.Visitable;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.NetworkUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * 基础的加载更多列表
 */
public abstract class BaseLoadMoreFragment<P extends BaseLoadMorePresenter, T, M extends Visitable> extends BaseScreenFragment implements BaseLoadMorePresenter.OnRefreshViewEvent<T> {
    /**
     * Filled from the "intent_uid" argument; it stays 0 when the fragment has no arguments bundle.
     */
    protected long userId;
    /**
     * It is null until initViews runs createPresenter. It is package-private, so subclasses in
     * this package can cast it to their own presenter type.
     */
    P presenter;
    protected PullLoadMoreRecyclerView recyclerView;

    protected LoadingDataStatusView statusView;

    protected LoadMorelAdapter adapter;

    /**
     * When there is no network, each branch shows a toast and ends the widget's refresh or
     * load-more state itself, because no presenter callback will arrive to end it.
     */
    private PullLoadMoreRecyclerView.PullLoadMoreListener pullLoadMoreListener = new PullLoadMoreRecyclerView.PullLoadMoreListener() {
        @Override
        public void onRefresh() {
            if(NetworkUtils.isNetworkConnected(getActivity())) {
                refresh();
            } else {
                ToastUtils.show(getActivity(), getString(R.string.network_not_available));
                recyclerView.setRefreshing(false);
            }

        }

        @Override
        public void onLoadMore() {
            if(NetworkUtils.isNetworkConnected(getActivity())) {
                presenter.getNextPageList();
            } else {
                ToastUtils.show(getActivity(), getString(R.string.network_not_available));
                recyclerView.finishLoadMore();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_load_more, null);
        // The order matters here: arguments are read first so that createPresenter in subclasses
        // can use userId. The presenter must exist before refresh() at the end, or refresh
        // dereferences null.
        initArguments(getArguments());
        initViews(view);
        onInitListeners();
        refresh();
        return view;
    }

    protected void initArguments(Bundle arguments){
        if(arguments != null){
            userId = arguments.getLong("intent_uid");
        }
    }

    private void initViews(View view){
        recyclerView = view.findViewById(com.velrono.data.R.id.recycler_view);

        statusView = view.findViewById(R.id.status_view);
        // Tapping the status view (empty or error state) retries the first page.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                refresh();
            }
        });

        recyclerView.setOnPullLoadMoreListener(pullLoadMoreListener);
        // getItemDecoration is called twice. If an override returns a new object on each call, the
        // decoration from the second call is the one added.
        if (getItemDecoration() != null) {
            recyclerView.addItemDecoration(getItemDecoration());
        }
        adapter = new LoadMorelAdapter(getActivity());
        // The spinner is shown at once because onCreateView requests the first page right after
        // initViews.
        recyclerView.setRefreshing(true);
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(adapter);
        // The presenter is created after the adapter is set, so its callbacks can always reach the
        // adapter.
        presenter = createPresenter();
        presenter.setOnRefreshViewEvent(this);
    }

    protected RecyclerView.ItemDecoration getItemDecoration(){
        return null;
    }

    protected void onInitListeners() {

    }

    protected abstract P createPresenter();

    /**
     * Returns the first actual type argument of thisClass's direct generic superclass that is
     * assignable to Visitable, or null if that superclass is not parameterized. For
     * DiscoverAttentionTopicFragment the arguments are presenter, DiscoverTopic and
     * DiscoverAttentionTopicModel, so the model class is returned. Each argument is cast to Class,
     * so a type variable or a nested generic argument throws ClassCastException.
     */
    public Class getVisitableClass(Class thisClass) {
        Type type = thisClass.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;

            Type[] types = parameterizedType.getActualTypeArguments();
            Class tType;
            for (Type t : types) {
                tType = (Class) t;
                if (Visitable.class.isAssignableFrom(tType)) {
                    return tType;
                }
            }
        }
        return null;
    }

    /**
     * Picks the first type argument that is neither a Visitable nor a BaseLoadMorePresenter, which
     * is the raw data type T. With the same example, DiscoverTopic is returned.
     */
    public Class getDataClass(Class thisClass) {
        Type type = thisClass.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;

            Type[] types = parameterizedType.getActualTypeArguments();
            Class tType;
            for (Type t : types) {
                tType = (Class) t;
                if (!Visitable.class.isAssignableFrom(tType) && !BaseLoadMorePresenter.class.isAssignableFrom(tType)) {
                    return tType;
                }
            }
        }
        return null;
    }

    public void refresh()
    {
        presenter.getRefreshList();
    }

    protected void showEmpty(){
        statusView.showEmpty("暂无内容");
    }

    protected void showError(Throwable e){
        statusView.showLoadError();
    }


    @Override
    public void showLoadingDialog() {
    }

    @Override
    public void dismissLoadingDialog() {
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    /**
     * It hides the status view and assumes more pages exist until onNoMoreData says otherwise.
     */
    @Override
    public void onGetFirstListData(List<T> datas, int totalCount) {
        statusView.setVisibility(View.GONE);
        recyclerView.setRefreshing(false);
        recyclerView.setHasMore(true);
        List<Visitable> visitableList = convertToVisitables(datas);
        adapter.setData(visitableList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns null, not an empty list, for null or empty input. The M and T classes and M's
     * constructor are looked up once, on the first item, and reused for the rest. Any exception
     * for an item is logged and that item is dropped, so the result can be shorter than the input.
     */
    protected List<Visitable> convertToVisitables(List<T> datas){
        if(datas != null && datas.size() > 0){
            ArrayList<Visitable> visitables = new ArrayList<>();
            Constructor<M> constructor = null;
            Class<M> mClass = null;
            Class<T> tClass = null;
            for(T data : datas){
                try {
                    if (mClass == null) {
                        mClass = getVisitableClass(getClass());
                    }
                    if (tClass == null) {
                        tClass = getDataClass(getClass());
                        // M must declare a constructor whose single parameter type is exactly T.
                        // setAccessible also lets non-public constructors be used.
                        constructor = mClass.getDeclaredConstructor(tClass);
                        constructor.setAccessible(true);
                    }
                    M mData = constructor.newInstance(data);
                    if(mData instanceof Visitable) {
                        visitables.add(mData);
                    }
                } catch (Exception e){
                    Logger.error(this, "BaseLoadMoreFragment onGetListVisitableData exception", e);
                }
            }
            return visitables;
        }
        return null;
    }

    /**
     * Appends the new page after the rows already shown; it does not replace them.
     */
    @Override
    public void onGetMoreListData(List<T> datas) {
        recyclerView.finishLoadMore();
        List<Visitable> visitableList = convertToVisitables(datas);
        adapter.addData(visitableList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNoData() {
        recyclerView.setRefreshing(false);
        showEmpty();
    }

    /**
     * Both branches behave the same, apart from the toast text. If rows are already shown, only a
     * toast appears and the list stays; otherwise the full-page error view replaces the list.
     */
    @Override
    public void onError(boolean isFirstPage, Throwable e) {
        recyclerView.setRefreshing(false);
        recyclerView.finishLoadMore();
        if (isFirstPage) {
            if (adapter.getDatas() != null && adapter.getDatas().size() > 0) {
                ToastUtils.show(getActivity(), "刷新失败，请重试");
            }else  {
                showError(e);
            }
        }
        else {
            if (adapter.getDatas() != null && adapter.getDatas().size() > 0) {
                ToastUtils.show(getActivity(), "加载更多失败，请重试");
            } else  {
                showError(e);
            }
        }

    }

    @Override
    public void onNoMoreData(boolean isFirstPage) {
        // The footer is added before load-more is switched off, so it becomes the last row.
        addNoMoreFooter();
        recyclerView.setRefreshing(false);
        recyclerView.finishLoadMore();
        recyclerView.setHasMore(false);
    }

    protected void addNoMoreFooter() {
        // The footer is added only when at least 10 rows are present. With 7 rows the list ends
        // without a footer; with 10, a BaseNoMoreModel row becomes the 11th.
        if (adapter != null && adapter.getDatas() != null && adapter.getDatas().size() >= 10) {
            adapter.addData(new BaseNoMoreModel());
        }
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        // Returns the subscription container inherited from BaseScreenFragment.
        return mCompositeSubscription;
    }
}
