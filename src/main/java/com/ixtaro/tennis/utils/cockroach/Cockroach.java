/*
 * Routes uncaught throwables to one ExceptionHandler held in a static field. install sets the
 * default uncaught-exception handler, used by threads that have no handler of their own. When the
 * main thread is inside Looper.loop, install also posts a task that runs a nested Looper.loop
 * inside an endless try/catch. A throwable from a main-thread message then reaches the handler,
 * and the loop restarts instead of the main thread ending.
 */
package com.ixtaro.tennis.utils.cockroach;

import android.os.Handler;
import android.os.Looper;

/**
 * 捕获未处理的异常交给ExceptionHandler，主线程的消息循环出错后继续运行，应用不退出
 */
public final class Cockroach {

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    private static ExceptionHandler sExceptionHandler;

    private Cockroach() {
    }

    public static void install(ExceptionHandler exceptionHandler) {
        // Stored first because both the loop wrapper and the default handler read this field when
        // a throwable arrives; calling install again swaps the handler for both paths.
        sExceptionHandler = exceptionHandler;

        // Only restart the loop where the main thread really runs Looper.loop(). A host that
        // drives the main queue itself (Robolectric's paused looper) would block in a nested loop.
        if (isMainLoopRunning()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A caught throwable ends the nested loop; the while starts it again so later
                    // messages on the main queue still run. The loop that ran this task never
                    // regains control.
                    while (true) {
                        try {
                            Looper.loop();
                        } catch (Throwable e) {
                            sExceptionHandler.handlerException(Looper.getMainLooper().getThread(), e);
                        }
                    }
                }
            });
        }

        // Replaces any earlier default handler without calling it, so the usual crash handling no
        // longer runs for threads without their own handler.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                sExceptionHandler.handlerException(t, e);
            }
        });
    }

    private static boolean isMainLoopRunning() {
        // Looks in the main thread's current stack for a frame of Looper.loop; without one,
        // nothing is posted.
        for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
            if (Looper.class.getName().equals(element.getClassName()) && "loop".equals(element.getMethodName())) {
                return true;
            }
        }
        return false;
    }
}
