/*
 * Appends timestamped lines to log.txt in the app's files directory, and init must run first. Each
 * write opens the file in append mode, writes one line and closes it, under a class-wide lock so
 * lines from different threads don't interleave.
 */
package com.example.android_online_video.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志写入应用 files 目录下的 log.txt，每行带时间
 */
public class LogToFileUtils {
    private static final String TAG = "LogToFileUtils";
    private static File sLogFile;

    public static void init(Context context) {
        sLogFile = new File(context.getFilesDir(), "log.txt");
        try {
            // Returns false without truncating when the file already exists, so old entries are
            // kept across launches.
            sLogFile.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "创建日志文件失败", e);
        }
    }

    /**
     * 追加一行日志
     */
    public static synchronized void write(Object msg) {
        if (sLogFile == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        try (FileWriter writer = new FileWriter(sLogFile, true)) {
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "写日志失败", e);
        }
    }
}
