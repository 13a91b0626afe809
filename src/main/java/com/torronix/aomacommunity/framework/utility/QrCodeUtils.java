/*
 * Renders text as a QR code bitmap with ZXing and copies the module matrix into an RGB_565 bitmap
 * of the requested size. It asks for UTF-8 encoding so that non-ASCII text is encoded as UTF-8.
 * BITMAP_WIDTH and BITMAP_HEIGHT give a size of 640 by 640.
 */
package com.torronix.aomacommunity.framework.utility;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {
    public static final int BITMAP_WIDTH = 640;
    public static final int BITMAP_HEIGHT = 640;

    public static Bitmap getQrCodeBitmap(String context, int width, int height) {
        QRCodeWriter qrCodeWriter;
        BitMatrix matrix;
        int[] pixels;
        Map<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        qrCodeWriter = new QRCodeWriter();
        try {
            // Returns null when ZXing cannot encode the text.
            matrix = qrCodeWriter.encode(context, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // Pixels are stored row by row, so with width 640 the module at x 3, y 2 lands at 2 * 640
        // + 3 = 1283. Set modules become black and all others white.
        pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
    }
}
