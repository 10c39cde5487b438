/*
 * Installs a process-wide handler for uncaught exceptions that writes the thread name and full
 * stack trace through LogToFileUtils. It then passes the exception to whatever handler was
 * installed before, so the usual crash handling still runs. LogToFileUtils must be initialised
 * first, or the record is dropped.
 */
package com.example.android_online_video.utils;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常：堆栈写入日志文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler sInstance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // 已经设置过时不再设置，否则原处理器会变成自己
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        LogToFileUtils.write("崩溃 线程" + thread.getName() + "\n" + writer);
        // Null when no earlier default handler existed; in that case only the log is written.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
