/*
 * Checks that an uncaught exception on a worker thread leaves exactly one report in the crash
 * folder and then an exit toast. A do-nothing default handler is installed once for the class; the
 * app's startup replaces it with CrashHandler, which hands on to it, so the crash does not end the
 * test run.
 */
package org.sybelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.sybelia.htwebview.common.CrashHandler;
import org.sybelia.htwebview.util.FileUtils;

/** CrashHandler. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    /** A system handler for CrashHandler to hand on to, so it doesn't exit the JVM. */
    @BeforeClass
    public static void setSystemHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable ex) {
            }
        });
    }

    @Test
    public void crashIsSavedToCrashFolderAndToasted() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // Sameness shows that app startup made CrashHandler the default handler over the one set
        // in @BeforeClass.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // Storage is marked mounted before the crash so the handler sees external storage as
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread thread = new Thread() {
            public void run() {
                throw new IllegalStateException("boom");
            }
        };
        thread.start();
        // join returns only after the thread has died, which comes after its uncaught exception
        // was handled, so the report is in place for the checks below.
        thread.join();
        File[] files = new File(FileUtils.getCrashDir(app)).listFiles();
        // One crash, so one report file.
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(text.contains("versionName=") && text.contains("IllegalStateException: boom"));
        // The toast may show up later than the file, so it is polled with waitUntil, which also
        // runs the main looper.
        AppTestBase.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.getString(R.string.text_error_exit).equals(AppTestBase.latestToastText());
            }
        });
    }
}
