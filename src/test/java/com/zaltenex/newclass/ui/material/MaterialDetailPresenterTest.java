package com.zaltenex.newclass.ui.material;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.halzhang.android.download.DownloadManager;
import com.velrono.data.ApiConfig;
import com.velrono.data.DataManager;
import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.util.UserStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/** A material group's list: loaded from the server and stored, then shown from the store when a reload fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialDetailPresenterTest {

    private MockWebServer server;
    private String savedBaseUrl;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        savedBaseUrl = ApiConfig.KJ_BASE_URL;
        String url = server.url("/").toString();
        ApiConfig.KJ_BASE_URL = url.substring(0, url.length() - 1);
        DataManager.init("test-agent", "app", "1.0.0");
        DataManager.getInstance().initDatabase(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setId(88);
        user.setPassport("pass-88");
        UserStore.getInstance().setUser(user);
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void tearDown() throws Exception {
        RxJavaHooks.reset();
        UserStore.getInstance().setUser(null);
        ApiConfig.KJ_BASE_URL = savedBaseUrl;
        server.shutdown();
    }

    @Test
    public void aFailedReloadShowsTheGroupsStoredMaterials() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                + "{\"id\":11,\"url\":\"notes.pdf\",\"fileFormat\":\"pdf\",\"size\":1024,\"encriptDownloadUrl\":\"k11\",\"useType\":1},"
                + "{\"id\":12,\"url\":\"book.epub\",\"fileFormat\":\"epub\",\"size\":2048,\"encriptDownloadUrl\":\"k12\",\"useType\":2}]}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        MaterialDetailPresenter presenter = new MaterialDetailPresenter(new RecordingView(),
                DownloadManager.a(RuntimeEnvironment.getApplication()));

        presenter.getMaterialDetailListByGroupId(5, 1);
        shadowOf(Looper.getMainLooper()).idle();
        presenter.getMaterialDetailListByGroupId(5, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loading, list notes.pdf/0 book.epub/0, dismiss, loading, dismiss, list notes.pdf/0 book.epub/0]",
                events.toString());
        RecordedRequest first = server.takeRequest();
        assertEquals("/mobile/v2/goods/listUserMaterialByGroupId", first.getRequestUrl().encodedPath());
        assertEquals("5", first.getRequestUrl().queryParameter("groupId"));
        assertEquals("pass-88", first.getRequestUrl().queryParameter("zaltenex_token"));
    }

    private class RecordingView implements IMaterialDetailListActPresenter.IMaterialDetailListActView {
        private final CompositeSubscription subscriptions = new CompositeSubscription();

        @Override public CompositeSubscription getCompositeSubscription() { return subscriptions; }
        @Override public void showRefreshLoadingData() { events.add("loading"); }
        @Override public void dissRefreshLoadingData() { events.add("dismiss"); }
        @Override public void onNoMaterialListData() { events.add("empty"); }
        @Override public void onNoDownloadingMaterial() { events.add("no downloads"); }
        @Override public void onRefreshDownloadingMaterialState(List<MaterialDownloadItem> list) { events.add("downloads"); }

        @Override
        public void onGetMaterialListSuccess(List<MaterialDownloadItem> data) {
            StringBuilder sb = new StringBuilder("list");
            for (MaterialDownloadItem item : data) {
                sb.append(' ').append(item.getFileName()).append('/').append(item.getState());
            }
            events.add(sb.toString());
        }
    }
}
