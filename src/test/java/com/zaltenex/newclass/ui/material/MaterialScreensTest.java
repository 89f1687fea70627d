package com.zaltenex.newclass.ui.material;

import static com.zaltenex.newclass.testing.Screens.content;
import static com.zaltenex.newclass.testing.Screens.idle;
import static com.zaltenex.newclass.testing.Screens.message;
import static com.zaltenex.newclass.testing.Screens.open;
import static com.zaltenex.newclass.testing.ScreenText.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.github.barteksc.pdfviewer.PDFView;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.ui.imageviewer.ImageViewerActivity;
import com.zaltenex.newclass.ui.pdfview.PdfViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Study materials (J17, J17b), the PDF viewer (J18) and the image viewer (J19). */
@RunWith(RobolectricTestRunner.class)
public class MaterialScreensTest {

    private static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},";

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        LocalServer.signIn(7, "pass-7");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void groupListShowsTheServersGroups() {
        LocalServer.answer("/listUserMaterialGroups", OK + "\"data\":["
                + "{\"id\":1,\"name\":\"会计讲义\",\"description\":\"第一章\"},"
                + "{\"id\":2,\"name\":\"税法讲义\",\"description\":\"第二章\"}]}");

        Activity activity = open(MaterialGroupListActivity::start);

        List<String> shown = texts(content(activity));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("会计讲义", "第一章", "税法讲义", "第二章")));
    }

    @Test
    public void groupMaterialsShowNameAndSize() {
        LocalServer.answer("/listUserMaterialByGroupId", OK + "\"data\":["
                + "{\"id\":21,\"url\":\"notes.pdf\",\"fileFormat\":\"pdf\",\"size\":1536,\"encriptDownloadUrl\":\"k11\",\"useType\":1},"
                + "{\"id\":22,\"url\":\"book.epub\",\"fileFormat\":\"epub\",\"size\":2097152,\"encriptDownloadUrl\":\"k12\",\"useType\":2}]}");

        Activity activity = open(a -> MaterialDetailListActivity.startByGroup(a, 6, 1));

        List<String> shown = texts(content(activity));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("notes.pdf", "1.50KB", "book.epub", "2.00MB")));
    }

    @Test
    public void groupWithoutMaterialsSaysSo() {
        LocalServer.answer("/listUserMaterialGroups", OK + "\"data\":[]}");
        Activity activity = open(MaterialGroupListActivity::start);

        assertEquals("您还没有可下载的资料", message(activity.findViewById(R.id.material_group_loading_status_view)));
    }

    @Test
    public void pdfOpensItsPagesAndAMissingFileIsReported() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "two.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n1 0 obj << /Type /Page >>\n2 0 obj << /Type /Page >>\n%%EOF".getBytes());

        PdfViewActivity activity = open(a -> PdfViewActivity.start(a, pdf.getPath(), "two.pdf", true));
        PDFView view = activity.findViewById(R.id.pdfView);
        for (int i = 0; i < 50 && view.getPageCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(2, view.getPageCount());
        assertTrue(view.getHeight() > 0);

        open(a -> PdfViewActivity.start(a, pdf.getPath() + ".gone", "gone.pdf", false));
        assertEquals("pdf文件不存在，读取失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageViewerPagesThroughItsPictures() {
        ArrayList<String> images = new ArrayList<>(Arrays.asList("http://localhost/a.png", "http://localhost/b.png"));

        Activity activity = open(a -> a.startActivity(ImageViewerActivity.newIntent(a, images, 1)));

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getHeight() > 0 && pager.getChildCount() > 0);
    }
}
