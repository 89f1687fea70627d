/*
 * Drives the material screens end to end through the ScreenText helpers: the group list, the group
 * and product material lists, the download manager, the PDF viewer and the image viewer. Each test
 * stubs its server paths with the success envelope, opens a screen and asserts the text the user
 * sees or the activity it starts. One test also runs real downloads from the local server and
 * waits for them to finish before opening the manager.
 */
package com.zaltenex.newclass.ui.material;

import static com.zaltenex.newclass.testing.ScreenText.click;
import static com.zaltenex.newclass.testing.ScreenText.content;
import static com.zaltenex.newclass.testing.ScreenText.idle;
import static com.zaltenex.newclass.testing.ScreenText.message;
import static com.zaltenex.newclass.testing.ScreenText.open;
import static com.zaltenex.newclass.testing.ScreenText.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.github.barteksc.pdfviewer.PDFView;
import com.halzhang.android.download.DownloadManager;
import com.velrono.data.ApiConfig;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cloudschool.Screens;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.ui.imageviewer.ImageViewerActivity;
import com.zaltenex.newclass.ui.pdfview.PdfViewActivity;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Study materials (J17), their download manager (J17b), the PDF viewer (J18) and the image viewer (J19). */
@RunWith(RobolectricTestRunner.class)
public class MaterialScreensTest {

    /**
     * The start of the success envelope; each answer appends `"data":...}` to complete the JSON.
     */
    private static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},";

    @Rule
    public final TestRule server = LocalServer.session(7, "pass-7");

    @Test
    public void groupListShowsTheServersGroups() {
        LocalServer.answer("/listUserMaterialGroups", OK + "\"data\":["
                + "{\"id\":1,\"name\":\"会计讲义\",\"description\":\"第一章\"},"
                + "{\"id\":2,\"name\":\"税法讲义\",\"description\":\"第二章\"}]}");

        // `open` launches the screen through its static start method and returns the resulting
        // activity.
        Activity activity = open(MaterialGroupListActivity::start);

        List<String> shown = texts(content(activity));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("会计讲义", "第一章", "税法讲义", "第二章")));
        // The title bar's "下载管理" action starts the download manager screen.
        assertTrue(click(activity.findViewById(R.id.title_bar), "下载管理"));
        assertEquals(MaterialDownloadManagerListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupMaterialsShowNameAndSize() {
        LocalServer.answer("/listUserMaterialByGroupId", OK + "\"data\":["
                + "{\"id\":21,\"url\":\"notes.pdf\",\"fileFormat\":\"pdf\",\"size\":1536,\"encriptDownloadUrl\":\"k11\",\"useType\":1},"
                + "{\"id\":22,\"url\":\"book.epub\",\"fileFormat\":\"epub\",\"size\":2097152,\"encriptDownloadUrl\":\"k12\",\"useType\":2}]}");

        Activity activity = open(a -> MaterialDetailListActivity.startByGroup(a, 6, 1));

        List<String> shown = texts(content(activity));
        // Sizes are shown in binary units: 1536 / 1024 = 1.50KB and 2097152 / 1048576 = 2.00MB.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("notes.pdf", "1.50KB", "book.epub", "2.00MB")));
        assertTrue(click(activity.findViewById(R.id.title_bar), "批量下载"));
        // After batch mode is entered, "全选" selects both rows, so the button reads "下载(2)".
        assertTrue(click(content(activity), "全选"));
        idle();
        shown = texts(content(activity));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("完成", "取消全选", "下载(2)")));
    }

    @Test
    public void aPullThatFindsMaterialsAfterAnEmptyListHidesTheEmptyNotice() throws Exception {
        // An empty list leaves the loading status notice visible.
        LocalServer.answer("/listUserMaterialByGroupId", OK + "\"data\":[]}");
        Activity activity = open(a -> MaterialDetailListActivity.startByGroup(a, 6, 1));
        View notice = activity.findViewById(R.id.material_detail_list_loading_status_view);
        assertEquals(View.VISIBLE, notice.getVisibility());

        LocalServer.answer("/listUserMaterialByGroupId", OK + "\"data\":[{\"id\":21,\"url\":\"notes.pdf\",\"fileFormat\":\"pdf\",\"size\":1536,\"useType\":1}]}");
        // Reads SwipeRefreshLayout's private `mListener` field to trigger a refresh the way a pull
        // would; this depends on that library field's name.
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener)
                listener.get(activity.findViewById(R.id.material_detail_list_swipe_refresh_layout))).onRefresh();
        idle();

        assertTrue(texts(content(activity)).contains("notes.pdf"));
        // After the refresh returns a material, the notice is hidden with GONE, not just covered.
        assertEquals(View.GONE, notice.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void downloadedMaterialsShowInTheManager() throws Exception {
        // The returned base URL makes the download links absolute and local.
        String url = LocalServer.start();
        LocalServer.answer("/listProductMaterial", OK + "\"data\":["
                + "{\"id\":31,\"url\":\"notes.pdf\",\"fileFormat\":\"pdf\",\"size\":4,\"encriptDownloadUrl\":\"" + url + "/f/notes.pdf\",\"useType\":1},"
                + "{\"id\":32,\"url\":\"tax.pdf\",\"fileFormat\":\"pdf\",\"size\":4,\"encriptDownloadUrl\":\"" + url + "/f/tax.pdf\",\"useType\":1}]}");
        // Each file body is 4 bytes, matching the listed size of 4.
        LocalServer.answer("/f/notes.pdf", "%PDF");
        LocalServer.answer("/f/tax.pdf", "%PDF");
        // Reports an active, connected Wi-Fi network to the app before the list opens.
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Opens product 5's materials instead of a group's.
        Activity detail = open(a -> MaterialDetailListActivity.startByProduct(a, 5, 1, 1));
        ScreenText.layout(detail);
        // Each row's 下载 reads on its button's placeholder ground.
        ScreenText.assertReadable(ScreenText.inSight(content(detail), "下载"));
        // It stands in from the screen's right edge (8dp or more), not flush against it.
        View download = ScreenText.inSight(content(detail), "下载");
        int[] at = new int[2];
        download.getLocationInWindow(at);
        // The gap from the button's right edge to the content's right edge must be at least 8dp;
        // at this xxhdpi setup that is 8 × 3 = 24 px.
        assertTrue(at[0] + download.getWidth() + " px", content(detail).getWidth() - at[0] - download.getWidth() >= 8 * download.getResources().getDisplayMetrics().density);
        // Two taps, because the wait below needs two finished download tasks.
        Screens.tap(detail, ScreenText.inSight(content(detail), "下载"));
        Screens.tap(detail, ScreenText.inSight(content(detail), "下载"));
        // Polls up to 250 × 20 ms for both files to finish under "material/pdfepub".
        for (int i = 0; i < 250 && DownloadManager.getInstance(detail).getFinishedTasks("material/pdfepub").size() < 2; i++) {
            Thread.sleep(20);
        }

        assertTrue(click(content(detail), "管理缓存"));
        // Builds the manager from the intent the detail screen started.
        Activity manager = Robolectric.buildActivity(MaterialDownloadManagerListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ((ViewPager) manager.findViewById(R.id.material_download_man_view_pager)).setCurrentItem(1);
        // Lets the switch to the second page settle before its texts are read.
        idle();

        List<String> shown = texts(content(manager));
        // The finished files show with "查看" next to the empty notice for current downloads.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("notes.pdf", "tax.pdf", "查看", "当前还没有正在下载的资料")));
        assertTrue(click(manager.findViewById(R.id.title_bar), "编辑"));
        assertTrue(click(content(manager), "全选"));
        idle();
        shown = texts(content(manager));
        // In edit mode, selecting all turns the button into "删除(2)".
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("完成", "取消全选", "删除(2)")));
    }

    @Test
    public void groupWithoutMaterialsSaysSo() {
        LocalServer.answer("/listUserMaterialGroups", OK + "\"data\":[]}");
        Activity activity = open(MaterialGroupListActivity::start);

        // An empty group list shows this message in the status view.
        assertEquals("您还没有可下载的资料", message(activity.findViewById(R.id.material_group_loading_status_view)));
    }

    @Test
    public void pdfOpensItsPagesAndAMissingFileIsReported() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "two.pdf");
        // Writes a minimal file with two page objects for the viewer to count.
        Files.write(pdf.toPath(), "%PDF-1.4\n1 0 obj << /Type /Page >>\n2 0 obj << /Type /Page >>\n%%EOF".getBytes());

        PdfViewActivity activity = open(a -> PdfViewActivity.start(a, pdf.getPath(), "two.pdf", true));
        PDFView view = activity.findViewById(R.id.pdfView);
        // Polls for up to 50 rounds of 20 ms, idling the main looper each time, until the pages
        // are counted.
        for (int i = 0; i < 50 && view.getPageCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(2, view.getPageCount());
        assertTrue(view.getHeight() > 0);

        // A path that doesn't exist is reported with a toast.
        open(a -> PdfViewActivity.start(a, pdf.getPath() + ".gone", "gone.pdf", false));
        assertEquals("pdf文件不存在，读取失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageViewerPagesThroughItsPictures() {
        // The viewer opens at index 1, the second of the two pictures.
        ArrayList<String> images = new ArrayList<>(Arrays.asList("http://localhost/a.png", "http://localhost/b.png"));

        Activity activity = open(a -> a.startActivity(ImageViewerActivity.newIntent(a, images, 1)));

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getHeight() > 0 && pager.getChildCount() > 0);
    }

    @Test
    public void saveInAViewerWithoutPicturesDoesNothing() {
        // With no pictures, clicking save changes nothing and the pager stays empty.
        Activity activity = open(a -> a.startActivity(ImageViewerActivity.newIntent(a, new ArrayList<>())));

        activity.findViewById(R.id.iv_download).performClick();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void anImageThatFailsToSaveSaysSo() throws Exception {
        // The first picture's download fails with HTTP 500, and the viewer starts on it at index
        // 0.
        LocalServer.answer("/a.png", new MockResponse().setResponseCode(500));
        ArrayList<String> images = new ArrayList<>(Arrays.asList(ApiConfig.BASE_URL + "/a.png", ApiConfig.BASE_URL + "/b.png"));
        Activity activity = open(a -> a.startActivity(ImageViewerActivity.newIntent(a, images, 0)));

        activity.findViewById(R.id.iv_download).performClick();
        // Polls up to 100 × 50 ms, idling each time, for the failure toast with the status code.
        for (int i = 0; i < 100 && !ShadowToast.showedToast("保存失败：HTTP 500"); i++) {
            Thread.sleep(50);
            idle();
        }

        assertTrue(ShadowToast.showedToast("保存失败：HTTP 500"));
    }
}
