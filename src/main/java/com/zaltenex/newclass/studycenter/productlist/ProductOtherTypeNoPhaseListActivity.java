/*
 * Shows a product's content list when the product has no phases: it fetches one-type product data
 * from the server, writes it to a disk cache and reads that cache back when the request fails.
 * When productType is 10, the response's e-books become download items, and a once-per-second
 * handler loop asks the download manager for their tasks, refreshing the list while any download
 * is unfinished. onStart starts that loop and onStop ends it. Adapter clicks route to paper, mock
 * exam, live, recorded course, e-book reading or download, and secret-resource screens. Items
 * whose unlock flag is 0 open a dialog that leads to an unlock web page instead.
 */
package com.zaltenex.newclass.studycenter.productlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBEBook;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.StageDataBean;
import com.velrono.data.server.entity.StageEBook;
import com.velrono.data.server.entity.StageEPaper;
import com.velrono.data.server.entity.StageLive;
import com.velrono.data.server.entity.StageMoKao;
import com.velrono.data.server.entity.StageOneTypeDataBean;
import com.velrono.data.server.entity.StageSercetResource;
import com.velrono.data.server.response.StageOneTypeDataBeanRes;
import com.zaltenex.android.ebookviewsdk.EBookSDKController;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cloudschool.InnerMaterialActivity;
import com.zaltenex.newclass.ebook.download.EBookDownloadHelper;
import com.zaltenex.newclass.ebook.download.EBookDownloadItem;
import com.zaltenex.newclass.ebook.reading.BookReadingActivity;
import com.zaltenex.newclass.storage.QaPreferences;
import com.zaltenex.newclass.studycenter.homework.activity.PaperQuestionAnswerActivity;
import com.zaltenex.newclass.studycenter.productlive.ProductLiveInfoActivity;
import com.zaltenex.newclass.studycenter.productrecord.ProductRecordListActivity;
import com.zaltenex.newclass.ui.browse.BrowseActivity;
import com.zaltenex.newclass.utils.NetworkInfoHelper;
import com.zaltenex.newclass.utils.NetworkUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.yy.android.educommon.utils.AppContextUtils;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 没有阶段的其他类型的商品列表 Activity
 */

public class ProductOtherTypeNoPhaseListActivity extends AppBaseActivity implements ProductOtherTypeNoPhaseListAdapter.OnTypeItemClickListener{

    private RecyclerView recyclerView;
    private ProductOtherTypeNoPhaseListAdapter adapter;
    //无数据时的view。
    private LoadingDataStatusView loadingStatusView;
    // 商品ID，type类型。
    private int productId;
    /**
     * Set once in onCreate from the intent. Value 10 switches on e-book mode, the only mode in
     * which the handler and download manager are created.
     */
    private int productType;
    private int categoryId;
    private int goodsId;
    // 磁盘缓存类
    private SimpleDiskLruCache diskCache;

    // 下载电子书相关
    private AppBaseActivity.ActivityHandler handler;
    private DownloadManager downloadManager;
    /**
     * Gates the polling loop. onStop sets it, so the next tick returns before rescheduling itself.
     * onStart clears it again when it restarts the loop.
     */
    private boolean stopped = false;
    /**
     * Rebuilt on every poll tick. Only whether it is empty is used, and that decides if another
     * tick is scheduled.
     */
    private List<EBookDownloadItem> unfinishedEbooks = new ArrayList<>();
    /**
     * The items the poll loop refreshes. Its contents are replaced only on the main thread, after
     * a type-10 response that yields at least one book.
     */
    private List<EBookDownloadItem> ebookList = new ArrayList<>();

    /**
     * Packs the four ids as intent extras. onCreate reads them back with 0 as the default, so a
     * missing extra becomes id 0.
     */
    public static void start(Context context, int productId, int productType, int categoryId, int goodsId) {
        Intent intent = new Intent(context, ProductOtherTypeNoPhaseListActivity.class);
        intent.putExtra("extra_product_id", productId);
        intent.putExtra("extra_product_type", productType);
        intent.putExtra("extra_category_id", categoryId);
        intent.putExtra("extra_goods_id", goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_live_or_mokao_list);
        recyclerView = findViewById(R.id.product_live_or_mokao_recycler_view);
        loadingStatusView = findViewById(R.id.product_live_or_mokao_loading_status_view);
        // Shared disk cache. loadProductInfo writes the response to it and
        // loadProductInfoFromCache reads it back under the same key. It is closed in onDestroy.
        diskCache = SimpleDiskLruCache.getInstance(getApplicationContext());
        productId = getIntent().getIntExtra("extra_product_id", 0);
        productType = getIntent().getIntExtra("extra_product_type", 0);
        categoryId = getIntent().getIntExtra("extra_category_id", 0);
        goodsId = getIntent().getIntExtra("extra_goods_id", 0);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);

        adapter = new ProductOtherTypeNoPhaseListAdapter(this, productType);
        adapter.setOnTypeItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // 如果是电子书，则初始化下载用的util
        if(productType == 10){
            // The handler and download manager are created only in this branch. onStart and onStop
            // check the same productType condition before touching the polling state.
            handler = new AppBaseActivity.ActivityHandler(this);
            // Gives the e-book SDK the user id, token, app id, version name and version code
            // before any book can be opened from this screen.
            EBookSDKController.getInstance().setSignParams(UserUtils.getUserId(),
                    UserUtils.getToken(),
                    "EBOOK_APP_ID_PLACEHOLDER",
                    AppContextUtils.getAppVersion(this),
                    AppContextUtils.getVersionCode(this));

            downloadManager = DownloadManager.getInstance(getApplicationContext());
        }

        // The product request runs once per creation of the activity, so a recreated activity
        // fetches the data again.
        loadProductInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 开启定时器，每秒更新一次下载状态
        if(productType == 10){
            // Runs the first poll tick at once. Each tick reschedules itself one second later for
            // as long as some item is unfinished.
            handler.sendEmptyMessage(0);
            stopped = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 停止定时更新下载状态
        if(productType == 10){
            stopped = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (diskCache != null) {
            // Closes the cache fetched in onCreate. The null check covers the case where onCreate
            // never reached that assignment.
            diskCache.close();
        }
    }

    @Override
    protected void handleActivityMessage(Activity activity, Message msg) {
        super.handleActivityMessage(activity, msg);
        // A tick that arrives after onStop returns here without rescheduling, which is what ends
        // the loop.
        if(stopped){
            return;
        }

        unfinishedEbooks.clear();
        for (EBookDownloadItem t : ebookList) {
            // Looks up the current task by the item's download id and attaches it before the state
            // is read, so the check below sees fresh progress.
            DownloadTask task = downloadManager.getTask(t.getData().getSafeDownloadId());
            t.setTask(task);
            // 0 和 5 以外的状态视为未完成
            if (t.getState() != 0 && t.getState() != 5) {
                unfinishedEbooks.add(t);
            }
        }
        // Example: three books in states 0, 5 and 2 leave one unfinished, so the list refreshes
        // and another tick runs in 1000 ms. Once every state is 0 or 5, the else branch refreshes
        // the list a final time and schedules nothing.
        if (unfinishedEbooks.size() > 0) {
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 加载商品信息，并缓存
     */
    private void loadProductInfo(){
        // Request pipeline: the server call and doOnNext, which handles the e-book conversion and
        // the cache write, run on the io scheduler. The progress dialog and the subscriber
        // callbacks run on the main thread.
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        Subscription subscription = serverApi.getOneTypeProductInfo(
                productId,
                productType,
                goodsId,
                UserUtils.getToken())
                .doOnNext(new Action1<StageOneTypeDataBeanRes>() {
                    @Override
                    public void call(StageOneTypeDataBeanRes stageOneTypeDataBeanRes) {
                        // 保存到本地缓存
                        if (stageOneTypeDataBeanRes != null && stageOneTypeDataBeanRes.data != null
                                && stageOneTypeDataBeanRes.data.productsInfo != null) {
                            StageDataBean.StageTypeData productsInfo =
                                    stageOneTypeDataBeanRes.data.productsInfo;
                            // Only a response whose productsInfo.type is 10 fills the e-book list.
                            // An empty conversion keeps the previous ebookList and adapter list.
                            // Both lists are changed on the main thread, where the polling loop
                            // and the list read them.
                            if(productsInfo.type == 10){
                                final List<EBookDownloadItem> ebooks = convertEbooks(productsInfo);
                                if (ebooks != null && ebooks.size() > 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ebookList.clear();
                                            ebookList.addAll(ebooks);
                                            adapter.setEBookItems(ebooks);
                                        }
                                    });
                                }
                            }

                            // Cache key from id and type. For example, product 123 of type 10
                            // gives "no_phase_other_product_id_123_type_10".
                            // loadProductInfoFromCache builds the same string, so both must change
                            // together.
                            diskCache.put("no_phase_other_product_id_" + productId
                                    + "_type_" + productType, stageOneTypeDataBeanRes.data);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    // Runs on the main thread because the later subscribeOn(mainThread) governs
                    // this step. The earlier subscribeOn(io) still keeps the network call and
                    // doOnNext off the main thread.
                    @Override
                    public void call() {
                        // 显示progressDialog
                        ProgressDialogUtils.showProgressDialog(ProductOtherTypeNoPhaseListActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StageOneTypeDataBeanRes>() {
                    // Called only after a successful stream; onError dismisses the dialog on the
                    // failure path.
                    @Override
                    public void onCompleted() {
                        // 隐藏progressDialog
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        // 隐藏progressDialog
                        ProgressDialogUtils.dismissProgressDialog();
                        // On any request failure, shows the last cached data for this product and
                        // type if there is any, otherwise the empty view.
                        loadProductInfoFromCache();
                    }

                    @Override
                    public void onNext(StageOneTypeDataBeanRes stageOneTypeDataBeanRes) {
                        // Delivered on the main thread through observeOn, after doOnNext has
                        // already cached the data and posted any e-book list.
                        showProductData(stageOneTypeDataBeanRes);
                    }

                    // A null response or null data leaves the adapter unchanged. Unlike the cache
                    // fallback, it shows no empty view.
                    private void showProductData(StageOneTypeDataBeanRes stageOneTypeDataBeanRes){
                        if(stageOneTypeDataBeanRes != null && stageOneTypeDataBeanRes.data != null){
                            adapter.setTypeData(stageOneTypeDataBeanRes.data);

                            adapter.notifyDataSetChanged();
                        }
                    }
                });

        // Registers the request with the inherited compositeSubscription.
        compositeSubscription.add(subscription);
    }

    /**
     * 从缓存加载商品信息
     */
    private void loadProductInfoFromCache(){
        // 从缓存里取出数据
        StageOneTypeDataBean productResource = (StageOneTypeDataBean) diskCache.get("no_phase_other_product_id_" + productId
                + "_type_" + productType);

        // A cache miss, including a request that failed before any response was ever cached, shows
        // the empty-state message.
        if(productResource != null){
            adapter.setTypeData(productResource);
            adapter.notifyDataSetChanged();
        }else{
            loadingStatusView.showEmpty("当前产品无相关信息~");
        }
    }

    /**
     * StageTypeData 中的电子书转为 List<EBookDownloadItem>，并关联已有的下载任务
     */
    private List<EBookDownloadItem> convertEbooks(StageDataBean.StageTypeData productTypeData) {
        // Called from doOnNext, so it runs on the io thread, database saves included. With no
        // e-books the list stays empty, and the caller then keeps the previous items.
        List<EBookDownloadItem> downloadItems = new ArrayList<>();

        List<StageEBook> stageEBookList = productTypeData.ebooks;
        if (stageEBookList != null && stageEBookList.size() > 0) {
            StageDataBean.ProAuthInfo authInfo = productTypeData.pro_info;
            // Each StageEBook becomes a DBEBook for the current user, with book type and sort
            // fixed at 0. The end time is copied from pro_info only when that object exists.
            for (int index = 0; index < stageEBookList.size(); index++) {
                StageEBook stageEBook = stageEBookList.get(index);
                DBEBook ebook = new DBEBook();
                ebook.setBookId(stageEBook.id);
                ebook.setProductId(stageEBook.pro_id);
                ebook.setBookName(stageEBook.name);
                ebook.setBookResourceUrl(stageEBook.resource_url);
                ebook.setUserId(String.valueOf(UserUtils.getUserId()));
                ebook.setIsTry(stageEBook.is_unlock);
                ebook.setBookType(0); // 固定值，目前是写死的
                ebook.setBookPublishTime(stageEBook.publish_time);
                ebook.setBookConverUrl(stageEBook.cover);
                ebook.setSort(0); //固定值
                if(authInfo != null){
                    ebook.setEndTime(authInfo.end_time);
                }
                // The item wraps the record returned by saveEBook, not the object built above, so
                // it carries what the database call returns.
                DBEBook saveEbook = DataManager.getInstance().getDbApi().saveEBook(ebook, UserUtils.getUserId());
                EBookDownloadItem downloadItem = new EBookDownloadItem(saveEbook);
                downloadItems.add(downloadItem);
            }

            // Links items to downloads already known to the helper by matching download id. The
            // inner loop stops at the first match, so each item gets at most one task.
            List<DownloadTask> downloads = EBookDownloadHelper.getEbookDownloads(getApplicationContext());
            if (downloads != null && downloadItems.size() > 0) {
                for (EBookDownloadItem downloadItem : downloadItems) {
                    for (DownloadTask task : downloads) {
                        if (downloadItem.getDownloadId() == task.downloadId) {
                            downloadItem.setTask(task);
                            break;
                        }
                    }
                }
            }
        }

        return downloadItems;
    }

    @Override
    public void onEpaperItemClick(StageEPaper ePaper) {
        // An unlock flag of 0 means locked, and a locked item only shows the unlock dialog.
        // Otherwise the paper opens in mode 1 with the screen's goodsId.
        if(ePaper.is_unlock == 0){
            showUnlockDialog();
        }else{
            //类型1是普通试卷
            PaperQuestionAnswerActivity.startWithProduct(this, 0, 0, ePaper.paper_id,
                    ePaper.id, goodsId, 1, 5, ePaper.name);
        }
    }

    @Override
    public void onEpaperAnalyseItemClick(StageEPaper ePaper) {
        // Same lock check as the paper click, but the paper opens in mode 2, the answer analysis.
        if(ePaper.is_unlock == 0){
            showUnlockDialog();
        }else{
            //类型2是答案解析
            PaperQuestionAnswerActivity.startWithProduct(this, 0, 0, ePaper.paper_id,
                    ePaper.id, goodsId, 2, 5, ePaper.name);
        }
    }

    @Override
    public void onEBookItemClick(EBookDownloadItem item) {
        // Offline, a book opens only if the SDK already holds its pem file locally. Online it
        // always opens from the item's file path, and otherwise a toast tells the user a network
        // is needed.
        EventTracker.trackEvent(getApplicationContext(), "LearningCenter_Ebook_Read");
        int bookId = item.getBookId();
        boolean canOpen;
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // 无网络时只有本地已有 pem 文件才能打开
            canOpen = EBookSDKController.getInstance().hasPemFile(bookId);
        } else {
            canOpen = true;
        }

        if (canOpen) {
            BookReadingActivity.start(this, item.getFilePath(), bookId);
        } else {
            ToastUtils.show(getApplicationContext(), R.string.book_open_network_tips);
        }
    }

    @Override
    public void onEBookTypeDownloadClick(EBookDownloadItem item) {
        // Rejects a null item, missing data or an empty resource URL before any network check,
        // showing a toast instead.
        if (item == null || item.getData() == null || TextUtils.isEmpty(item.getData().getBookResourceUrl())) {
            ToastUtils.show(getApplicationContext(), R.string.stage_download_ebook_url_empty);
            return;
        }

        downloadEbook(item);
    }

    @Override
    public void onContinueDownloadEbook(EBookDownloadItem item) {
        // Restarts polling one second later.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 下载电子书
     */
    private void downloadEbook(EBookDownloadItem item){
        // 在开始下载时，判断网络状况，提醒是否在移动网络下使用流量下载
        NetworkInfoHelper.NetworkType networkType = NetworkUtils.getNetworkType(this);
        // No network stops with a toast. On 2G or 3G the download goes ahead only when the saved
        // download preference returns true. Any other network type proceeds.
        if (networkType == NetworkInfoHelper.NetworkType.NO_NET) {
            ToastUtils.show(getApplicationContext(), R.string.no_net_notice);
            return;
        } else if (!QaPreferences.getInstance().getDownloadType()
                && ((networkType == NetworkInfoHelper.NetworkType.G3)
                || (networkType == NetworkInfoHelper.NetworkType.G2))) {
            ToastUtils.show(getApplicationContext(), R.string.net_set_difference);
            return;
        }

        // A null item or null data falls through without starting anything or polling. An empty
        // URL shows its own toast.
        if (item != null && item.getData() != null) {
            if (TextUtils.isEmpty(item.getData().getBookResourceUrl())) {
                ToastUtils.show(getApplicationContext(), R.string.book_resource_url_none_notice);
                return;
            }
            // Starts the download and then runs a poll tick at once, so the list shows progress
            // without waiting a second.
            EBookDownloadHelper.downloadBook(this, item, downloadManager);
            Log.i("download file", "downloading file is" + item.getBookId());
            // 开启定时器每秒查询一次下载状态
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onLiveItemClick(StageLive live, int productId) {
        // Passes the live item through with this screen's category and goods ids. The product id
        // comes from the adapter.
        ProductLiveInfoActivity.start(this, live, productId, categoryId, goodsId);
    }

    @Override
    public void onMoKaoItemClick(StageMoKao moKao) {
        if(moKao.is_unlock == 0){
            showUnlockDialog();
        }else{
            // Mock exams branch on type, and a type other than paper, live or course does nothing.
            // A paper opens only inside its time window. Example: with start 1000 and end 2000,
            // now 1500 opens it, now 2500 gives the ended toast, and now 500 the not-started
            // toast.
            if("paper".equals(moKao.type)){
                //类型是paper的模考
                long now = System.currentTimeMillis();
                if (now > moKao.end_time) {
                    ToastUtils.show(getApplicationContext(), "当前模考已结束，请查看解析");
                } else if(now < moKao.start_time){
                    // 模考未开始，提示用户
                    ToastUtils.show(getApplicationContext(), "当前模考未开始，请等待...");
                }else{
                    //类型1是普通试卷
                    PaperQuestionAnswerActivity.startWithProduct(this, 0, 0, moKao.paper_id,
                            moKao.id, goodsId, 1, 5, moKao.name);
                }
            }else if("live".equals(moKao.type)){
                //类型是live的模考
                StageLive live = new StageLive();
                // Copies the mock exam's fields into a new StageLive so that the live info screen
                // can show it like any other live item, under the exam's own pro_id.
                live.name = moKao.name;
                live.topid = moKao.topid;
                live.sid = moKao.sid;
                live.start_time = moKao.start_time;
                live.end_time = moKao.end_time;
                live.id = moKao.id;
                live.lastLessonId = moKao.lastLessonId;
                ProductLiveInfoActivity.start(this, live, moKao.pro_id, categoryId, goodsId);
            }else if("course".equals(moKao.type)){
                // 类型是course的模考
                ProductRecordListActivity.start(this, moKao.pro_id, categoryId, goodsId);
            }
        }
    }

    @Override
    public void onMoKaoAnalyseItemClick(StageMoKao moKao) {
        // Analysis of a mock exam opens the paper in mode 2 and skips the time-window check that
        // the paper branch of onMoKaoItemClick applies.
        if(moKao.is_unlock == 0){
            showUnlockDialog();
        }else{
            //类型2是答案解析
            PaperQuestionAnswerActivity.startWithProduct(this, 0, 0, moKao.paper_id,
                    moKao.id, goodsId, 2, 5, moKao.name);
        }
    }

    @Override
    public void onSecretResourceClick(StageSercetResource secretResource) {
        // Secret resources use their own isUnlock field, and 0 again means locked.
        if(secretResource.isUnlock == 0){
            showUnlockDialog();
        } else {
            InnerMaterialActivity.start(this, secretResource.id);
        }
    }

    /**
     * 展示解锁弹窗
     */
    private void showUnlockDialog(){
        // The left button has no listener. The right button opens the unlock URL taken from a
        // string resource in the browse activity. The dialog can be cancelled.
        new CommonDialog.Builder(this)
                .setTitle(R.string.tips)
                .setMessage(R.string.stage_unlock_dialog_msg_notice)
                .setLeftButton(R.string.cancel, null)
                .setRightButton(R.string.stage_unlock_dialog_sure_btn_notice, new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int whichButton) {
                        // 跳转解锁页面
                        BrowseActivity.startBrowse(ProductOtherTypeNoPhaseListActivity.this, ProductOtherTypeNoPhaseListActivity.this.getResources().getString(R.string.stage_unlock_jump_url));
                    }
                })
                .show()
                .setCancelable(true);
    }
}
