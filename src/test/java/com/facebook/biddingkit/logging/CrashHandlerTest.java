/*
 * Checks that the crash handler logs a crash whose frames are in a biddingkit class but not one
 * from another package, and still hands both crashes to the handler it replaced. It also checks
 * that formatted stack traces stop at 100 lines and split an overlong line at 1024 characters.
 */
package com.facebook.biddingkit.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.gallaria.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CrashHandlerTest extends AppTestBase {
    /**
     * Frames are named run0 to run(frames-1) in class cls, with line numbers starting at 1, so
     * frame 0 formats as "\tat cls.run0(X.java:1)".
     */
    private static Throwable crash(String cls, int frames) {
        RuntimeException e = new RuntimeException("boom");
        StackTraceElement[] trace = new StackTraceElement[frames];
        for (int i = 0; i < frames; i++) {
            trace[i] = new StackTraceElement(cls, "run" + i, "X.java", i + 1);
        }
        e.setStackTrace(trace);
        return e;
    }

    @Test
    public void logsABiddingKitCrashAndHandsEveryCrashOn() {
        List<Throwable> handed = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Set before CrashHandler.install so that it is the earlier handler the crash handler
        // passes crashes on to; handed records what reaches it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
        try {
            CrashHandler.install();
            Throwable kit = crash("com.facebook.biddingkit.Bidder", 1);
            Throwable other = crash("com.example.Game", 1);
            // Cleared after install so that only logs from the two crashes are counted.
            ShadowLog.clear();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), kit);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), other);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CrashReportHandler");
            assertEquals(1, logs.size());
            assertEquals(Log.ERROR, logs.get(0).type);
            assertTrue(logs.get(0).msg.contains("\tat com.facebook.biddingkit.Bidder.run0(X.java:1)"));
            // Both crashes are passed on, in order, whether or not they were logged.
            assertEquals(Arrays.asList(kit, other), handed);
        } finally {
            // Restores the JVM-wide handler so later tests don't run with this test's lambda.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void stackTraceKeepsAtMost100Lines() {
        // 150 frames plus the header line would be 151 lines; the result keeps the header and the
        // first 99 frames.
        String[] lines = StackTraces.formatStackTrace(crash("com.example.Game", 150)).split("\n");
        assertEquals(100, lines.length);
        assertEquals("java.lang.RuntimeException: boom", lines[0]);
        assertEquals("\tat com.example.Game.run0(X.java:1)", lines[1]);
        // Under the cap nothing is dropped: the header plus 2 frames is 3 lines. A null throwable
        // formats to an empty string.
        assertEquals(3, StackTraces.formatStackTrace(crash("com.example.Game", 2)).split("\n").length);
        assertEquals("", StackTraces.formatStackTrace(null));
    }

    @Test
    public void longLineIsSplitWithoutLosingAChar() {
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < 1500; i++) {
            message.append((char) ('a' + i % 26));
        }
        Throwable t = new RuntimeException(message.toString());
        t.setStackTrace(new StackTraceElement[0]);
        String[] lines = StackTraces.formatStackTrace(t).split("\n");
        // The header "java.lang.RuntimeException: " is 28 chars, and with 1500 letters the line is
        // 1528 chars, so it splits into 1024 and 504. Joining the two pieces must give back the
        // whole line.
        assertEquals(2, lines.length);
        assertEquals(1024, lines[0].length());
        assertEquals("java.lang.RuntimeException: " + message, lines[0] + lines[1]);
    }
}
