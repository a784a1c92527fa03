package com.facebook.biddingkit.logging;

import android.text.TextUtils;

/**
 * The {@link Thread.UncaughtExceptionHandler} that logs uncaught exceptions coming from bidding kit
 * and then passes them on to the previous handler.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * May be null when no default handler was set before install.
     */
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    /** Installs the {@link CrashHandler} as the default uncaught exception handler. */
    static void install() {
        // Chains to whatever handler was installed before, so existing crash reporting keeps
        // working.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }

    private void handleException(Thread t, Throwable e) {
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        } else {
            // With nothing to delegate to, the process is ended directly so a crashed thread does
            // not leave it half alive.
            killProcess();
        }
    }

    private static void killProcess() {
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Throwable t) {
            // do nothing
        }

        try {
            // Tried in case killProcess returned or threw, so the process still exits.
            System.exit(10);
        } catch (Throwable t) {
            // do nothing
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Logging is best effort; any failure is swallowed so the exception always reaches
        // handleException.
        try {
            String stack = StackTraces.formatStackTrace(e);
            // Only crashes whose trace mentions bidding kit classes are logged.
            if (!TextUtils.isEmpty(stack) && stack.contains("com.facebook.biddingkit")) {
                BkLog.e("CrashReportHandler", stack);
            }
        } catch (Exception ex) {
            // do nothing
        }
        handleException(t, e);
    }
}
