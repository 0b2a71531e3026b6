/*
 * Chooses the cache directory for the app's temporary files.
 */
package com.app.baseframe.tool;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 类描述：文件工具类
 */
public class FileUtils {

    /**
     * 图片等缓存文件的目录：外部存储可用时为 app 的外部缓存目录，否则为内部缓存目录
     * （两者都在 FileProvider 的 file_paths 里）
     */
    public static File getDiskCacheDir(Context context) {
        File dir = null;
        // getExternalCacheDir can return null even when storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // Falls back to the internal cache directory, so the result is never null from this
        // branch.
        return dir != null ? dir : context.getCacheDir();
    }
}
