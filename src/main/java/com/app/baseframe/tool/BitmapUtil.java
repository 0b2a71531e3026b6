/*
 * Compresses bitmaps to JPEG under a size cap and writes the bytes to a file. savePicture writes
 * into the files directory with a caller-chosen cap. getFileSavedBitmap and qualityCompressToFile
 * use the fixed 500 KB cap. All of them share compressQuality and writeFile.
 */
package com.app.baseframe.tool;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类描述：图片工具类
 */
public class BitmapUtil {

    /** 拍照/选图压缩后的最大大小（KB） */
    private static final int PICTURE_MAX_SIZE = 500;

    /**
     * 把图片压缩保存到 app 的 files 目录
     *
     * @param context 上下文
     * @param name    保存的文件名
     * @param bitmap  图片
     * @param maxSize 压缩后的最大大小（KB）
     * @return 保存的文件绝对路径，保存失败返回 null
     */
    public static String savePicture(Context context, String name, Bitmap bitmap, int maxSize) {
        // An existing file with the same name is overwritten.
        File file = new File(context.getFilesDir(), name);
        try {
            // On an IOException the error is printed and null is returned instead of throwing.
            writeFile(compressQuality(bitmap, maxSize), file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把图片缩放到指定宽高
     */
    public static Bitmap compass(Bitmap bitmap, int width, int height) {
        // Width and height are taken exactly as given, so the aspect ratio is not kept. Passing
        // true enables filtering when scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 把图片压缩保存到缓存目录的新文件中
     *
     * @return 保存后的文件
     */
    public static File getFileSavedBitmap(Bitmap bitmap, Context context) throws IOException {
        // The file name is built from the current time in milliseconds.
        File file = new File(context.getCacheDir(), "img" + System.currentTimeMillis() + ".jpg");
        return qualityCompressToFile(bitmap, file);
    }

    /**
     * 质量压缩图片并写入（覆盖）指定文件
     *
     * @return 写入的文件
     */
    public static File qualityCompressToFile(Bitmap bitmap, File file) throws IOException {
        // Always uses the 500 KB cap.
        writeFile(compressQuality(bitmap, PICTURE_MAX_SIZE), file);
        return file;
    }

    /**
     * JPEG 质量压缩，质量从 100 每次降 10，直到不超过 maxSize KB（最低 10）
     */
    private static byte[] compressQuality(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Sizes are compared in whole KB using integer division. Example: 700 KB at quality 100,
        // 560 KB at 90, 480 KB at 80, so the loop stops at 80. At quality 10 the loop stops even
        // if the result is still too large.
        while (baos.size() / 1024 > maxSize && quality > 10) {
            quality -= 10;
            // Reset so each attempt measures only its own output.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }

    private static void writeFile(byte[] data, File file) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(data);
            fos.flush();
        } finally {
            // The stream is closed even if the write fails.
            fos.close();
        }
    }
}
