/*
 * Runs GET requests against the room server on a new background thread for each call and hands the
 * result back on the main thread. get builds the URL from the server_url string resource, the path
 * and the name/value pairs, and reads the body only on HTTP 200. It then posts code and body
 * through a Handler on the main looper, so callbacks may touch views.
 */
package com.example.android_online_video.https;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.example.android_online_video.R;
import com.example.android_online_video.base.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 房间服务器的 GET 请求：后台线程请求，主线程回调
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";

    public interface HttpCallback {
        /**
         * @param code HTTP 状态码，连接失败为 0
         * @param body 状态码 200 时的返回内容，否则为 null
         */
        void onResult(int code, String body);
    }

    /**
     * @param path   接口名，如 "rooms"
     * @param params 参数名与参数值交替
     */
    public static void get(final String path, final HttpCallback callback, final String... params) {
        // The path is appended with no separator, so the resource value must already end where a
        // path can follow.
        final String baseUrl = BaseApplication.getInstance().getString(R.string.server_url);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String body = null;
                try {
                    StringBuilder url = new StringBuilder(baseUrl).append(path);
                    // Pairs are read two at a time and a trailing unpaired name is dropped. Only
                    // values are URL-encoded, so path status with ("roomId", "7", "userId", "a b")
                    // yields "status?roomId=7&userId=a+b". Values must not be null.
                    for (int i = 0; i + 1 < params.length; i += 2) {
                        url.append(i == 0 ? "?" : "&").append(params[i]).append("=")
                                .append(URLEncoder.encode(params[i + 1], "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // If opening the connection or reading the code throws, code stays 0. A
                    // failure while reading the body keeps the real code but leaves body null.
                    code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        StringBuilder sb = new StringBuilder();
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                            String line;
                            while ((line = reader.readLine()) != null) {
                                sb.append(line);
                            }
                        }
                        body = sb.toString();
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    Log.e(TAG, "请求失败 " + path, e);
                }
                final int resultCode = code;
                final String resultBody = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed for fire-and-forget calls.
                        if (callback != null) {
                            callback.onResult(resultCode, resultBody);
                        }
                    }
                });
            }
        }).start();
    }
}
