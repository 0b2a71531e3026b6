/*
 * Sends form and multipart POST requests through one shared OkHttpClient. Results are delivered on
 * the main thread. post and postFiles build the request body and hand it to enqueue. enqueue runs
 * the call asynchronously and routes every outcome through the main-thread Handler, either as
 * success with the body text or through sendError. The caller's int tag is passed back unchanged
 * so one callback can tell requests apart.
 */
package com.app.baseframe.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求管理（okhttp），结果在主线程回调
 */
public class HttpRequestManage {
    /**
     * Applied separately to the connect, read and write timeouts.
     */
    private static final long TIMEOUT_SECONDS = 15;
    private static OkHttpClient client;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 请求结果回调，都在主线程调用
     */
    public interface httpCallback {
        void success(String result, int enqueueTag);

        void error(Call call, Exception e, int enqueueTag);
    }

    /**
     * 初始化共用的OkHttpClient
     * @param context
     */
    public void initClient(Context context) {
        // Replaces whatever client getClient would return, including one it created lazily.
        client = buildClient();
    }

    private static OkHttpClient buildClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 共用的OkHttpClient，未初始化时创建默认的
     */
    public static synchronized OkHttpClient getClient() {
        // Created lazily, so requests work even if initClient was never called.
        if (client == null) {
            client = buildClient();
        }
        return client;
    }

    /**
     * 表单POST请求，值为null的参数不提交
     * @param url
     * @param params
     * @param tag 原样传回回调
     * @param callback
     */
    public static void post(String url, Map<String, String> params, int tag, httpCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key or null value are skipped. For example, {a=1, b=null}
                // sends only a=1.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        // OkHttp's Request.Builder throws IllegalArgumentException for a malformed url.
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        enqueue(request, tag, callback);
    }

    /**
     * 参数和文件一起以multipart表单POST（上传图片），值为null的参数和文件不提交
     * @param url
     * @param params 至少有一个不为null的参数
     * @param files 表单名 -> 文件
     * @param tag 原样传回回调
     * @param callback
     */
    public static void postFiles(String url, Map<String, String> params, Map<String, File> files, int tag, httpCallback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // params must be non-null here, unlike in post. build() throws if no part was added at
        // all.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                if (entry.getValue() != null) {
                    // Each file is sent under its map key with its own file name and a generic
                    // binary type. Entries with a null file are skipped.
                    builder.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                            RequestBody.create(entry.getValue(), MediaType.parse("application/octet-stream")));
                }
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        enqueue(request, tag, callback);
    }

    /**
     * OkHttp calls both onFailure and onResponse on its own background thread, never the main
     * thread.
     */
    private static void enqueue(Request request, final int tag, final httpCallback callback) {
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, e, tag, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException with a message such as "HTTP
                        // 404", and the body is not read.
                        sendError(call, new IOException("HTTP " + response.code()), tag, callback);
                        return;
                    }
                    // The body is read in full on the background thread; only the resulting string
                    // is passed to the main thread.
                    final String result = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.success(result, tag);
                        }
                    });
                } catch (IOException e) {
                    sendError(call, e, tag, callback);
                } finally {
                    // Runs on every path, including the early return after a non-2xx status.
                    response.close();
                }
            }
        });
    }

    /**
     * Posts the error to the main thread, matching how success is delivered. A null callback
     * throws on the main thread.
     */
    private static void sendError(final Call call, final Exception e, final int tag, final httpCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.error(call, e, tag);
            }
        });
    }
}
