/*
 * Runs the e-book SDK's Java side without its native library, with SLog set to a logger that
 * records each line as level letter, tag and message. One test signs a book and expects the
 * failure to reach both the listener and the log. The other writes native-format records to a pipe
 * file, runs LogPipeReader on it, and waits until both records show up at their levels. The logger
 * is set in setUp and reset to DefaultLogger in tearDown.
 */
package com.zaltenex.ebook.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltenex.android.ebookviewsdk.EBookSDKController;
import com.zaltenex.newclass.download.DownloadScreensTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The e-book SDK as the app starts it: signing through the controller, its log through the app's logger, the native log pipe. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DownloadScreensTest.TestApp.class)
public class EBookSdkTest {

    /**
     * Synchronized because the pipe reader's thread adds entries while the test thread polls the
     * size.
     */
    private final List<String> logged = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        // the bridge HqApp.initSLogger sets
        SLog.setLogger(new SLog.Logger() {
            public void d(String tag, String message) { logged.add("D " + tag + " " + message); }
            public void i(String tag, String message) { logged.add("I " + tag + " " + message); }
            public void w(String tag, String message) { logged.add("W " + tag + " " + message); }
            public void e(String tag, String message) { logged.add("E " + tag + " " + message); }
        });
    }

    @After
    public void tearDown() {
        // Putting DefaultLogger back keeps the recording logger out of later tests.
        SLog.setLogger(new DefaultLogger());
    }

    @Test
    public void signingWithoutTheNativeLibrarySaysSoToTheListenerAndTheLog() {
        EBookSDKController controller = EBookSDKController.getInstance();
        controller.setSignParams(31, "pass-31", "99classapp", "1.0", 1);
        final List<String> results = new ArrayList<>();
        // The listener result is formatted as code, message and book id.
        controller.startSign(7, (code, msg, bookId, bookUrl) -> results.add(code + " " + msg + " " + bookId));
        // The sign result is delivered through the main looper, so it must be idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();

        // Without the native library signing fails with code 100001, and no pem file exists for
        // book 7.
        assertEquals("[100001 native sdk is not available 7]", results.toString());
        assertFalse(controller.hasPemFile(7));
        assertTrue(logged.toString(), logged.contains("I EB:EbookSDKJava sign book 7"));
        assertTrue(logged.toString(), logged.contains("E EB:EbookSDKJava signBook fail, native context is 0"));
    }

    @Test
    public void nativeLogRecordsReachTheLoggerAtTheirLevels() throws Exception {
        // The whole pipe file is written and closed before the reader starts, so it reads complete
        // records.
        File pipe = new File(RuntimeEnvironment.getApplication().getCacheDir(), "log_pipe");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(pipe))) {
            record(out, SLog.Level.WARN, "EB:native", "pem expired");
            record(out, SLog.Level.INFO, "EB:native", "book opened");
        }
        LogPipeReader reader = new LogPipeReader(pipe.getPath());
        reader.start();
        // The reader runs on its own thread, so the test polls every 20 ms for up to 5 seconds
        // until two lines have arrived.
        long deadline = System.currentTimeMillis() + 5000;
        while (logged.size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        reader.stop();

        // Both records arrive in write order, each at its own level.
        assertEquals("[W EB:native pem expired, I EB:native book opened]", logged.toString());
    }

    /** One record as the native side writes it: level, tag length, tag, message length, message. */
    private static void record(DataOutputStream out, int level, String tag, String message) throws Exception {
        // writeBytes writes one byte per char, so the length prefixes match the byte counts only
        // for single-byte text such as these ASCII tags and messages.
        out.writeInt(level);
        out.writeInt(tag.length());
        out.writeBytes(tag);
        out.writeInt(message.length());
        out.writeBytes(message);
    }
}
