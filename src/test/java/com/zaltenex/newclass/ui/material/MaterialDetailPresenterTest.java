/*
 * Tests the material list presenter and the download item. The presenter loads a group's materials
 * from the server, stores them, and on a later failed load shows the stored list. RecordingView
 * turns each callback into a word in `events`, and a list becomes "list" plus each item's file
 * name and state, so one string captures both order and content. The second test starts a download
 * of an item whose name lacks a dot and waits until its request reaches the local server.
 */
package com.zaltenex.newclass.ui.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.halzhang.android.download.DownloadManager;
import com.lorlanex.android.account.entity.User;
import com.velrono.data.ApiConfig;
import com.velrono.data.db.entity.DBMaterialDetailInfo;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import rx.subscriptions.CompositeSubscription;

/** A material group's list: loaded from the server and stored, then shown from the store when a reload fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialDetailPresenterTest {

    /**
     * Filled by RecordingView in callback order and compared as one string.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Signs in user 88, whose passport becomes the token query parameter.
     */
    @Rule
    public final TestRule server = LocalServer.session(88, "pass-88");

    @Test
    public void aFailedReloadShowsTheGroupsStoredMaterials() throws Exception {
        // The queued success answers the first load; after that, the path's 500 answer takes over.
        LocalServer.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                + "{\"id\":11,\"url\":\"notes.pdf\",\"fileFormat\":\"pdf\",\"size\":1024,\"encriptDownloadUrl\":\"k11\",\"useType\":1},"
                + "{\"id\":12,\"url\":\"book.epub\",\"fileFormat\":\"epub\",\"size\":2048,\"encriptDownloadUrl\":\"k12\",\"useType\":2}]}"));
        // Every later list request for the group fails, so the second load must fall back to
        // stored data.
        LocalServer.answer("/listUserMaterialByGroupId", new MockResponse().setResponseCode(500));
        MaterialDetailPresenter presenter = new MaterialDetailPresenter(new RecordingView(),
                DownloadManager.getInstance(RuntimeEnvironment.getApplication()));

        // Loads group 5 and then again; the second load hits the 500 answer.
        presenter.getMaterialDetailListByGroupId(5, 1);
        shadowOf(Looper.getMainLooper()).idle();
        presenter.getMaterialDetailListByGroupId(5, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // The first load shows the list before dismissing. The second dismisses first and then
        // shows the same two stored items, both in state 0.
        assertEquals("[loading, list notes.pdf/0 book.epub/0, dismiss, loading, dismiss, list notes.pdf/0 book.epub/0]",
                events.toString());
        RecordedRequest first = LocalServer.requests().get(0);
        assertEquals("/mobile/v2/goods/listUserMaterialByGroupId", first.getRequestUrl().encodedPath());
        assertEquals("5", first.getRequestUrl().queryParameter("groupId"));
        // The group id and passport travel as query parameters.
        assertEquals("pass-88", first.getRequestUrl().queryParameter("zaltenex_token"));
    }

    @Test
    public void aMaterialNamedEpubWithoutADotStartsDownloading() throws Exception {
        DBMaterialDetailInfo info = new DBMaterialDetailInfo();
        info.setMaterialName("notesepub");
        // A URL on the local server, so that the download request can be observed.
        info.setMaterialDownloadUrl(ApiConfig.BASE_URL + "/f/notesepub");
        MaterialDownloadItem item = new MaterialDownloadItem(info, DownloadManager.getInstance(RuntimeEnvironment.getApplication()));

        // `startDownload` returns a positive value once the download is queued into the given
        // directory.
        assertTrue(item.startDownload(RuntimeEnvironment.getApplication().getFilesDir().getPath()) > 0);
        // Its request reaches the server here, not in the next test.
        for (int i = 0; i < 250 && LocalServer.last("/f/notesepub") == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(LocalServer.last("/f/notesepub"));
    }

    /**
     * Records the list and empty-list callbacks as words; the download-state callbacks only log a
     * fixed word.
     */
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
                // Each item appears as " name/state", for example " notes.pdf/0".
                sb.append(' ').append(item.getFileName()).append('/').append(item.getState());
            }
            events.add(sb.toString());
        }
    }
}
