/*
 * setData must run before getBitmap. getBitmap encodes the stored code with ZXing and copies its
 * module matrix into an ARGB bitmap.
 */
package com.zallebex.onderzoek.Barcodegenerator;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

/**
 * Draws a code as an EAN-13 barcode, black bars on white. A code that is not 12 or 13 digits with
 * a right check digit throws IllegalArgumentException.
 */
public class EAN13 {
    private String data;

    public void setData(String data) {
        this.data = data;
    }

    public Bitmap getBitmap(int width, int height) {
        BitMatrix matrix = new EAN13Writer().encode(data, BarcodeFormat.EAN_13, width, height);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are row-major: a 300 by 100 bitmap uses 30000 ints, with pixel (x, y) at
                // y*300+x, which matches the stride passed to setPixels.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
