/*
 * Checks the order of work in CrashHandler.uncaughtException. The stats callback must fire before
 * control passes to the previous default handler, which here records its turn and throws as if the
 * process had ended. The original default handler is restored afterward so later tests are not
 * affected.
 */
package com.yy.android.educommon.log;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's crash handler: a crash is written and reported, then handed to the system's handler. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void aCrashSendsItsStatsBeforeTheSystemHandlerEndsTheProcess() throws Exception {
        List<String> steps = new ArrayList<>();
        // The default handler is global state, so it is saved here and restored in finally.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The system's handler ends the process, so nothing after it runs.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            steps.add("system");
            throw new IllegalStateException("process ended");
        });
        try {
            // The crash log goes to a fresh temp file so the write has a real path.
            CrashHandler.getInstance().init(File.createTempFile("crash", ".log").getPath(), null, RuntimeEnvironment.getApplication(), new CrashHandler.OnCrashListener() {
                @Override
                public void onSendStat(String stat) {
                    steps.add("stats");
                }

                @Override
                public void onSendCrashInfoToServer(String path, CrashHandler ch, Throwable saveEx) {
                }
            });
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
        } finally {
            // Restoring in finally keeps the throwing handler from staying installed if the call
            // throws.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // "stats" before "system" means the handler reported the crash before handing it on.
        assertEquals(Arrays.asList("stats", "system"), steps);
    }
}
