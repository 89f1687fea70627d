/*
 * Every accessor is synchronized on the single instance and builds its client from static settings
 * read at that moment. The shared IHqHttp takes userAgent, the clients built over it take appId
 * and clientVersion(), and the Retrofit instances read the ApiConfig base URLs. A setting changed
 * after a client is built does not reach that client, so init, setAppVersion and any ApiConfig
 * change belong before the first accessor. The local database API is the exception: only
 * initDatabase creates it. Many public getters are aliases that return one of these same cached
 * objects.
 */
package com.velrono.data;

import android.content.Context;

import com.google.gson.Gson;
import com.velrono.data.db.IDBApi;
import com.velrono.data.db.impl.DBApiImpl;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.ServerApi;
import com.velrono.data.server.cspro.ICSProApi;
import com.velrono.data.server.discover.DiscoverApiImpl;
import com.velrono.data.server.discover.IDiscoverApi;
import com.velrono.data.server.faq.FAQApiClient;
import com.velrono.data.server.faq.IFAQApi;
import com.velrono.data.server.impl.IDiscoverjApi;
import com.velrono.data.server.impl.IKjApi;
import com.velrono.data.server.impl.IOtherjApi;
import com.velrono.data.server.impl.IRetrofitKjApi;
import com.velrono.data.server.impl.ServerApiImpl;
import com.velrono.data.server.impl.ZaltenexIoApiImpl;
import com.velrono.data.server.integration.IntegrationApi;
import com.velrono.data.server.integration.IntegrationApiClient;
import com.velrono.data.server.liveinfo.ILiveInfoApi;
import com.velrono.data.server.liveinfo.LiveInfoApiClient;
import com.velrono.data.server.msgcenter.IMsgCenterApi;
import com.velrono.data.server.msgcenter.MsgCenterApiClient;
import com.velrono.data.server.refund.IRefundReStudyApi;
import com.velrono.data.server.refund.RefundReStudyApiImpl;
import com.velrono.data.server.study.IStudyApi;
import com.velrono.data.server.study.StudyApiImpl;
import com.velrono.data.server.upgrade.IUpgradeApi;
import com.velrono.data.server.upgrade.UpgradeApiClient;
import com.zaltenex.android.hqdns.HttpClientProvider;
import com.zaltenex.android.hqdns.IHqHttp;
import com.zaltenex.android.hqdns.http.HttpClientImpl;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Entry to the data layer. {@link #init} keeps the user agent, app id and version; each accessor
 * builds its client on first use and hands out that one client afterwards.
 */
public class DataManager {

    public static boolean debug;

    /**
     * Empty by default, so clientVersion() falls back to "" rather than null until setAppVersion
     * is called.
     */
    private static String appVersion = "";
    /**
     * Passed to the shared IHqHttp when that is first built; it is still null if init has not run
     * by then.
     */
    private static String userAgent;
    private static String appId;
    private static String version;

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile DataManager instance;

    /**
     * One IHqHttp shared by every client built over it; getHqHttp creates it on first need.
     */
    private IHqHttp hqHttp;
    private IKjApi kjApi;
    private IServerApi serverApi;
    private IDiscoverApi discoverApi;
    private ILiveInfoApi liveInfoApi;
    private IntegrationApi integrationApi;
    private IMsgCenterApi msgCenterApi;
    private IRefundReStudyApi refundReStudyApi;
    private IStudyApi studyApi;
    private IFAQApi faqApi;
    private IUpgradeApi upgradeApi;
    /**
     * kjRetrofit backs the KJ interface; japiRetrofit backs the otherj, discoverj and CSPro
     * interfaces.
     */
    private Retrofit kjRetrofit;
    private Retrofit japiRetrofit;
    private IRetrofitKjApi retrofitKjApi;
    private IOtherjApi otherjApi;
    private IDiscoverjApi discoverjApi;
    private ICSProApi csProApi;
    /**
     * Null until initDatabase runs; getDbApi and all its aliases return null before that.
     */
    private IDBApi dbApi;

    private DataManager() {
    }

    /**
     * Only stores the values; clients built before this call keep the values they were given, so
     * call it before any accessor.
     */
    public static void init(String userAgent, String appId, String version) {
        DataManager.userAgent = userAgent;
        DataManager.appId = appId;
        DataManager.version = version;
    }

    /** The version that the clients send: the one given to init, or else the app version. */
    private static String clientVersion() {
        // If init got a non-empty version, that version is used; if it got null or "", the value
        // from setAppVersion is used; if neither was set, the result is "".
        return version == null || version.isEmpty() ? appVersion : version;
    }

    /**
     * Affects only clients built after this call, and only when init got no version.
     */
    public static void setAppVersion(String appVersion) {
        DataManager.appVersion = appVersion;
    }

    public static DataManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /** Opens the database and builds the local database API over it. */
    public synchronized void initDatabase(Context context) {
        // Repeated calls keep the first database API; the application context avoids holding an
        // Activity inside this singleton.
        if (dbApi == null) {
            dbApi = new DBApiImpl(context.getApplicationContext());
        }
    }

    private synchronized IHqHttp getHqHttp() {
        if (hqHttp == null) {
            // Reads userAgent and the OkHttp client at this moment; both then stay fixed for every
            // client built over it.
            hqHttp = new HttpClientImpl(getOkHttpClient(), userAgent);
        }
        return hqHttp;
    }

    /** The app's shared client (HqApp.initDns builds it); a plain one when nothing built it. */
    private static OkHttpClient getOkHttpClient() {
        OkHttpClient client = HttpClientProvider.getClient();
        // While the provider returns null, each call makes a separate default OkHttpClient, so the
        // IHqHttp and the two Retrofit instances would each get their own.
        return client != null ? client : new OkHttpClient();
    }

    private synchronized IKjApi getKjServerApi() {
        if (kjApi == null) {
            // Private: reached only as part of the composite built in getServerApi.
            kjApi = new ServerApiImpl(getHqHttp(), appId, clientVersion());
        }
        return kjApi;
    }

    public synchronized IServerApi getServerApi() {
        if (serverApi == null) {
            // The composite reuses the cached KJ and FAQ clients, so getFAQApi() returns the same
            // FAQ object that the composite holds; the ZaltenexIoApiImpl is built here and held
            // only inside it. The nested synchronized calls use the same monitor, and Java locks
            // may be re-entered by the thread that holds them.
            serverApi = new ServerApi(getKjServerApi(), new ZaltenexIoApiImpl(getHqHttp(), appId, clientVersion()), getFAQApi());
        }
        return serverApi;
    }

    public synchronized IDiscoverApi getDiscoverApi() {
        if (discoverApi == null) {
            discoverApi = new DiscoverApiImpl(getHqHttp(), appId, clientVersion());
        }
        return discoverApi;
    }

    public synchronized ILiveInfoApi getLiveInfoApi() {
        if (liveInfoApi == null) {
            liveInfoApi = new LiveInfoApiClient(getHqHttp(), appId, clientVersion());
        }
        return liveInfoApi;
    }

    public synchronized IntegrationApi getIntegrationApi() {
        if (integrationApi == null) {
            integrationApi = new IntegrationApiClient(getHqHttp(), appId, clientVersion());
        }
        return integrationApi;
    }

    public synchronized IMsgCenterApi getMsgCenterApi() {
        if (msgCenterApi == null) {
            msgCenterApi = new MsgCenterApiClient(getHqHttp(), appId, clientVersion());
        }
        return msgCenterApi;
    }

    public synchronized IRefundReStudyApi getRefundReStudyApi() {
        if (refundReStudyApi == null) {
            refundReStudyApi = new RefundReStudyApiImpl(getHqHttp(), appId, clientVersion());
        }
        return refundReStudyApi;
    }

    public synchronized IStudyApi getStudyApi() {
        if (studyApi == null) {
            studyApi = new StudyApiImpl(getHqHttp(), appId, clientVersion());
        }
        return studyApi;
    }

    public synchronized IFAQApi getFAQApi() {
        if (faqApi == null) {
            faqApi = new FAQApiClient(getHqHttp(), appId, clientVersion());
        }
        return faqApi;
    }

    /**
     * Alias with different capitalisation; it returns the same cached client.
     */
    public IFAQApi getFaqApi() {
        return getFAQApi();
    }

    public synchronized IUpgradeApi getUpgradeApi() {
        if (upgradeApi == null) {
            upgradeApi = new UpgradeApiClient(getHqHttp(), appId, clientVersion());
        }
        return upgradeApi;
    }

    private static Retrofit buildRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    private synchronized Retrofit getKjRetrofit() {
        if (kjRetrofit == null) {
            // ApiConfig.KJ_BASE_URL is read here once; a later change does not move the cached
            // Retrofit or the interfaces created from it.
            kjRetrofit = buildRetrofit(ApiConfig.KJ_BASE_URL);
        }
        return kjRetrofit;
    }

    private synchronized Retrofit getJapiRetrofit() {
        if (japiRetrofit == null) {
            // The same rule holds for ApiConfig.JAPI_BASE_URL; this one instance serves three
            // interfaces.
            japiRetrofit = buildRetrofit(ApiConfig.JAPI_BASE_URL);
        }
        return japiRetrofit;
    }

    public synchronized IRetrofitKjApi getKjApi() {
        if (retrofitKjApi == null) {
            // create makes a proxy over the interface; because it is cached, the cart, order and
            // homework aliases all get this same object.
            retrofitKjApi = getKjRetrofit().create(IRetrofitKjApi.class);
        }
        return retrofitKjApi;
    }

    public synchronized IOtherjApi getOtherjApi() {
        if (otherjApi == null) {
            otherjApi = getJapiRetrofit().create(IOtherjApi.class);
        }
        return otherjApi;
    }

    public synchronized IDiscoverjApi getDiscoverjApi() {
        if (discoverjApi == null) {
            discoverjApi = getJapiRetrofit().create(IDiscoverjApi.class);
        }
        return discoverjApi;
    }

    public synchronized ICSProApi getCSProApi() {
        if (csProApi == null) {
            // The proxy-sign, paper and CsPro aliases below all return this proxy.
            csProApi = getJapiRetrofit().create(ICSProApi.class);
        }
        return csProApi;
    }

    /** Cart calls (getApply, addPairsToCart, delCartDetail) are on the KJ Retrofit API. */
    public IRetrofitKjApi getCartApi() {
        return getKjApi();
    }

    public IRetrofitKjApi getOrderApi() {
        return getKjApi();
    }

    public IOtherjApi getPayApi() {
        return getOtherjApi();
    }

    public IOtherjApi getGoodsApi() {
        return getOtherjApi();
    }

    public ICSProApi getProxySignApi() {
        return getCSProApi();
    }

    public synchronized IDBApi getDbApi() {
        // Synchronized read only; it never builds the database API, so the result stays null until
        // initDatabase has run.
        return dbApi;
    }

    /**
     * This getter and every database alias down to getCsDataManager return getDbApi(), which is
     * null before initDatabase.
     */
    public IDBApi getLocalStorage() {
        return getDbApi();
    }

    public IDBApi getDbManager() {
        return getDbApi();
    }

    // The callers reach the same clients under these names too.

    public IDBApi getDbStorage() {
        return getDbApi();
    }

    public IDBApi getDbHelper() {
        return getDbApi();
    }

    public IDBApi getDataService() {
        return getDbApi();
    }

    public IDBApi getDatabaseApi() {
        return getDbApi();
    }

    public IDBApi getDatabase() {
        return getDbApi();
    }

    public IDBApi getDbRepository() {
        return getDbApi();
    }

    public IDBApi getDatabaseManager() {
        return getDbApi();
    }

    public IDBApi getStudyRepository() {
        return getDbApi();
    }

    public IDBApi getDbService() {
        return getDbApi();
    }

    public IDBApi getDBStorage() {
        return getDbApi();
    }

    public IDBApi getLocalRepository() {
        return getDbApi();
    }

    public IDBApi getDBApi() {
        return getDbApi();
    }

    public IDBApi getDatabaseRepository() {
        return getDbApi();
    }

    public IDBApi getSynLearnStateManager() {
        return getDbApi();
    }

    public IDBApi getDBManager() {
        return getDbApi();
    }

    /**
     * Returns the whole database API, unlike DatabaseManager.getHomeworkDao, which returns one
     * DAO.
     */
    public IDBApi getHomeworkDao() {
        return getDbApi();
    }

    public IDBApi getLocalDataSource() {
        return getDbApi();
    }

    public IDBApi getLessonStorage() {
        return getDbApi();
    }

    public IDBApi getLessonRepository() {
        return getDbApi();
    }

    public IDBApi getCsDataManager() {
        return getDbApi();
    }

    /**
     * The three server aliases return the composite from getServerApi.
     */
    public IServerApi getApi() {
        return getServerApi();
    }

    public IServerApi getService() {
        return getServerApi();
    }

    public IServerApi getApiService() {
        return getServerApi();
    }

    public IDiscoverjApi getDiscoverDataApi() {
        return getDiscoverjApi();
    }

    public IDiscoverjApi getActivityApi() {
        return getDiscoverjApi();
    }

    public IRefundReStudyApi getRefundApi() {
        return getRefundReStudyApi();
    }

    public IRefundReStudyApi getRefundService() {
        return getRefundReStudyApi();
    }

    public ILiveInfoApi getGoodsLiveApi() {
        return getLiveInfoApi();
    }

    public IRetrofitKjApi getHomeworkApi() {
        return getKjApi();
    }

    public ICSProApi getPaperApi() {
        return getCSProApi();
    }

    public ICSProApi getCsProApi() {
        return getCSProApi();
    }

    public IMsgCenterApi getMsgServerApi() {
        return getMsgCenterApi();
    }

    public IDiscoverApi getSquareApi() {
        return getDiscoverApi();
    }

    /**
     * These three also return the single japi-backed otherj proxy shared with the pay and goods
     * aliases.
     */
    public IOtherjApi getSecondServerApi() {
        return getOtherjApi();
    }

    public IOtherjApi getHomeApi() {
        return getOtherjApi();
    }

    public IOtherjApi getPayModelApi() {
        return getOtherjApi();
    }
}
