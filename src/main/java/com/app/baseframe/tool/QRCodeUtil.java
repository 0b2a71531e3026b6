/*
 * Builds a square QR code bitmap. ZXing's QRCodeWriter encodes the content into a BitMatrix, which
 * is copied pixel by pixel into an ARGB_8888 bitmap.
 */
package com.app.baseframe.tool;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：二维码工具类
 */
public class QRCodeUtil {

    /**
     * 生成二维码图片（黑码白底）
     *
     * @param content 二维码内容
     * @param size    图片边长（px）
     * @return 二维码图片，内容为空或生成失败时返回 null
     */
    public static Bitmap createQRCodeBitmap(String content, int size) {
        if (content == null || content.isEmpty() || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII content encode correctly.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Sets the quiet-zone margin around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Pixels are stored in row-major order. For example, with size 200 the point
                    // x=3, y=1 goes to index 1*200+3 = 203.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // The stride equals size because each row is packed with no padding.
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
