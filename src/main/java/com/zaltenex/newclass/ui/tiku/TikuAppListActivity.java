/*
 * Shows a pull-to-refresh list of apps fetched through a presenter, and on tap either launches the
 * matching installed app or downloads its APK. onCreate wires the RecyclerView and refresh layout.
 * The presenter then fetches the list off the main thread and calls back onGetTikuAppListSuccess
 * or onGetTikuAppListFailure, and both of these stop the spinner. Each row carries its AppInfo as
 * the view tag so the click handler can read it without positions.
 */
package com.zaltenex.newclass.ui.tiku;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.velrono.data.DataManager;
import com.velrono.data.server.response.AppListRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.upgrade.ApkUpdater;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.yy.android.educommon.utils.AppContextUtils;
import com.yy.android.educommon.log.Logger;

import java.util.List;

/**
 * 题库应用列表页面
 */
@RouterUri(path = "/tikuAppList")
public class TikuAppListActivity extends AppBaseActivity implements TikuAppListActivityContract.View {
    /**
     * Spinner shown for the first automatic load and for each swipe; both result callbacks turn it
     * off.
     */
    private SwipeRefreshLayout refreshLayout;
    private AppListAdapter adapter;
    /**
     * Built in onCreate with the server API and this view; setPresenter keeps nothing, so this
     * field is the only reference the activity holds.
     */
    private TikuAppListPresenter presenter;

    @Override
    public void setPresenter(TikuAppListActivityContract.Presenter presenter) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiku_app_list);

        presenter = new TikuAppListPresenter(DataManager.getInstance().getServerApi(), this);

        RecyclerView recyclerView = (RecyclerView) findViewById(com.velrono.data.R.id.recycler_view);
        // 展示listView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AppListAdapter();
        recyclerView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getTikuAppList();
            }
        });

        // The first load runs 300 ms after onCreate and switches the spinner on by hand, since
        // setRefreshing does not fire onRefresh; later swipes reach the same fetch through the
        // listener.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getTikuAppList();
                refreshLayout.setRefreshing(true);
            }
        }, 300);
    }

    @Override
    public void onGetTikuAppListSuccess(List<AppListRes.AppInfo> appInfoList) {
        refreshLayout.setRefreshing(false);
        // The list is replaced wholesale and redrawn in full; a null list gives zero rows through
        // getItemCount.
        adapter.setItems(appInfoList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetTikuAppListFailure(Throwable throwable) {
        Logger.log(this, "onGetTikuAppListFailure", throwable);
        refreshLayout.setRefreshing(false);
        // The message comes either from the network error or, when the server refuses, from the
        // exception the presenter builds out of the response message.
        ToastUtils.show(this, throwable.getMessage());
    }

    @Override
    public boolean isActive() {
        // The presenter checks this before each callback, so results arriving after finish() are
        // dropped.
        return !this.isFinishing();
    }

    /**
     * Raw adapter with one view type; onBindViewHolder casts every holder to AppViewHolder, which
     * holds because createHolder is the only place holders are made.
     */
    class AppListAdapter extends RecyclerView.Adapter {
        private List<AppListRes.AppInfo> items;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((AppViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public AppListAdapter() {
        }

        public void setItems(List<AppListRes.AppInfo> items) {
            this.items = items;
        }

        @NonNull
        public AppViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
            return new AppViewHolder(view);
        }

        public void bindItemViewHolder(@NonNull AppViewHolder holder, int position) {
            // items is non-null whenever this runs, since getItemCount reports zero rows while it
            // is null.
            AppListRes.AppInfo item = items.get(position);
            holder.descView.setText(item.intro);
            holder.nameView.setText(item.appName);
            Glide.with(TikuAppListActivity.this)
                    .load(item.app_icon)
                    .into(holder.logoView);
            // Stores the row's AppInfo on the view, so the click listener set once per holder sees
            // whichever item the recycled view currently shows.
            holder.itemView.setTag(item);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            ImageView logoView;
            TextView nameView;
            TextView descView;

            public AppViewHolder(@NonNull View itemView) {
                super(itemView);
                logoView = itemView.findViewById(R.id.iv_logo);
                nameView = itemView.findViewById(R.id.tv_name);
                descView = itemView.findViewById(R.id.tv_desc);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.trackEvent(getApplicationContext(), "My_AppDownload_clickApp");
                        AppListRes.AppInfo appInfo = (AppListRes.AppInfo) v.getTag();
                        // appid selects the package name to look for; a null launch intent is
                        // taken to mean the app is not installed.
                        String packageName = AppContextUtils.APP_PACKAGE_MAP.get(appInfo.appid);

                        Intent intent = AppContextUtils.getLaunchIntent(itemView.getContext(), packageName);
                        // 已安装则直接启动
                        if (intent != null) {
                            startActivity(intent);
                        } else {
                            // 未安装则下载安装包
                            String savePath = StoragePathUtils.getRootDir();
                            // For example, appid 12 and version 3.1 give 12_3.1.apk, so each
                            // version gets its own file in the root directory.
                            String apkName = appInfo.appid + "_" + appInfo.android_version + ".apk";
                            // Not forced, so cancelling or failing never exits the app; no MD5 is
                            // passed, so a saved file never counts as valid and startUpdate
                            // downloads again.
                            ApkUpdater apkUpdater = new ApkUpdater(TikuAppListActivity.this, false);
                            apkUpdater.configure(appInfo.android_download_link, savePath, apkName, null, 1);
                            apkUpdater.startUpdate();
                            apkUpdater.setCallBackListener(new ApkUpdater.CallBackListener() {
                                @Override
                                public void onCancel(boolean canceledByUser) {
                                }
                            });
                        }
                    }
                });
            }
        }
    }
}
