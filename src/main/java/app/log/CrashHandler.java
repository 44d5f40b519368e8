/*
 * Installs itself as the default uncaught-exception handler and keeps whatever handler was there
 * before. On a crash it records the throwable through CacheFileUtils.logException. If that returns
 * true, or there is no earlier handler, it waits three seconds, kills its own process and exits
 * with status 10. Otherwise the earlier handler handles the crash.
 */
package app.log;

import app.bookview.CacheFileUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler exceptionHandler;

    /**
     * Created eagerly, but it does not become the default handler until getInstance or install
     * runs.
     */
    private static CrashHandler instance = new CrashHandler();

    /**
     * Each call installs again; when this handler is already the default, the earlier fallback is
     * kept.
     */
    public static CrashHandler getInstance() {
        //设置为默认的UncaughtException处理器
        instance.install();
        return instance;
    }

    public void install() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second install would save the handler itself as the fallback, and
        // uncaughtException would then call itself without end.
        if (previous != this) {
            exceptionHandler = previous;//设置该CrashHandler为程序的默认处理器
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        boolean ret = CacheFileUtils.logException(throwable);
        if (ret || exceptionHandler == null) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException interrupted) {
                AppLogger.logException(interrupted);
            }

            // killProcess normally ends the process, and System.exit(10) stays as a fallback if it
            // returns.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        } else {
            exceptionHandler.uncaughtException(thread, throwable);
        }
    }
}
