/*
 * Downloads an APK over the shared OkHttp client into the app's files directory and can then
 * launch the system installer for it. start posts onDownloadStart and enqueues the request. The
 * OkHttp callback thread then streams the body to disk through writeApk. Every listener call goes
 * through post to the main looper, so listeners always run on the UI thread. A failure, a non-2xx
 * response or a write error ends in onDownloadCancel; success ends in onDownloadCompleted and,
 * when enabled, onInstallStart and install. recycle cancels the pending call and drops the
 * listener, after which posted callbacks do nothing.
 */
package com.app.baseframe.updateapk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.app.baseframe.http.HttpRequestManage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 类描述：APK 升级下载与安装
 * 下载在 OkHttp 的后台线程中进行，状态回调都在主线程。
 */
public class UpdateUtil {

    private final Context context;
    /**
     * Bound to the main looper so callbacks posted from OkHttp's background thread run on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by setOnUpdateStatusChangeListener and cleared by recycle; every callback checks
     * for null before using it.
     */
    private OnUpdateStatusChangeListener listener = new DefaultUpdateStatusChangeCallBackImpl();
    /** 下载完成后是否自动安装 */
    private boolean installWhenDownloadFinish;
    /**
     * Holds the latest enqueued call so recycle can cancel it; a second start overwrites it.
     */
    private Call downloadCall;

    public interface OnUpdateStatusChangeListener {
        void onDownloadStart();

        void onDownloading(int progress);

        void onDownloadCompleted();

        void onInstallStart();

        void onDownloadCancel();
    }

    public UpdateUtil(Context context) {
        this.context = context;
    }

    public UpdateUtil setInstallWhenDownloadFinish(boolean installWhenDownloadFinish) {
        this.installWhenDownloadFinish = installWhenDownloadFinish;
        return this;
    }

    public UpdateUtil setOnUpdateStatusChangeListener(OnUpdateStatusChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 本类不显示下载进度，进度由调用方通过监听显示
     */
    public UpdateUtil hideDownloadProgressDialog() {
        return this;
    }

    /**
     * 开始下载
     *
     * @param url                   apk 下载地址
     * @param apkName               保存的文件名
     * @param fileProviderAuthority 安装时使用的 FileProvider authority
     */
    public void start(String url, String apkName, final String fileProviderAuthority) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead; writeApk overwrites an existing file with the same
        // name.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        final File apkFile = new File(dir, apkName);
        // Posted before the request is enqueued, so onDownloadStart reaches the listener ahead of
        // any progress or completion callback posted later to the same handler.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadStart();
                }
            }
        });
        Request request = new Request.Builder().url(url).build();
        downloadCall = HttpRequestManage.getClient().newCall(request);
        // Runs on an OkHttp worker thread; a cancel from recycle also arrives here through
        // onFailure.
        downloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                notifyCancel();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Non-2xx status codes are treated like a network failure, and the body is
                    // never written.
                    if (!response.isSuccessful()) {
                        notifyCancel();
                        return;
                    }
                    writeApk(response.body(), apkFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyCancel();
                    return;
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early returns.
                    response.close();
                }
                // Reached only when the file was fully written; installWhenDownloadFinish is read
                // when this runnable runs, not when start was called.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadCompleted();
                        }
                        if (installWhenDownloadFinish) {
                            if (listener != null) {
                                listener.onInstallStart();
                            }
                            install(apkFile, fileProviderAuthority);
                        }
                    }
                });
            }
        });
    }

    /**
     * 把响应写入文件，按 Content-Length 回调下载百分比（百分比变化时才回调）
     */
    private void writeApk(ResponseBody body, File apkFile) throws IOException {
        // contentLength is -1 when the server sends no length; then no progress is reported at
        // all, only completion.
        long total = body.contentLength();
        InputStream is = body.byteStream();
        FileOutputStream fos = new FileOutputStream(apkFile);
        try {
            byte[] buf = new byte[8192];
            long sum = 0;
            int lastProgress = -1;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                if (total > 0) {
                    // Multiplying in long avoids int overflow for large files. Example: with
                    // 52,428,800 total bytes, 8,192 bytes read give 819,200 / 52,428,800 = 0
                    // percent, and progress reaches 1 after 524,288 bytes.
                    final int progress = (int) (sum * 100 / total);
                    // Posting only on change limits the main thread to at most 101 progress
                    // messages, however many 8 KB chunks are read.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onDownloading(progress);
                                }
                            }
                        });
                    }
                }
            }
            fos.flush();
        } finally {
            // Both streams are closed even when a read or write throws, and the exception still
            // propagates to onResponse.
            fos.close();
            is.close();
        }
    }

    private void install(File apkFile, String fileProviderAuthority) {
        // The authority must match a FileProvider declared in the manifest whose paths cover the
        // chosen directory; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, fileProviderAuthority, apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK is needed because
        // context may not be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void notifyCancel() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadCancel();
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * 取消正在进行的下载，并移除监听
     */
    public void recycle() {
        // OkHttp reports the cancel through onFailure, but the posted notifyCancel runs after
        // listener is cleared below, so no onDownloadCancel is delivered.
        if (downloadCall != null) {
            downloadCall.cancel();
            downloadCall = null;
        }
        listener = null;
    }
}
