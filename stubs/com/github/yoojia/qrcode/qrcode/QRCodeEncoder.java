// Stand-in for the yoojia QRCode library's QRCodeEncoder; only the members this app calls.
package com.github.yoojia.qrcode.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws text as a QR code bitmap (ARGB_8888, width × height) with ZXing: black modules on white,
 * the code matrix drawn inside paddingPx of white on each side, with marginPt modules of quiet
 * zone inside the matrix (ZXing's MARGIN hint), text encoded as UTF-8.
 */
public class QRCodeEncoder {

    private static final String TAG = "QRCodeEncoder";

    private final int width;
    private final int height;
    private final int paddingPx;
    private final int marginPt;

    private QRCodeEncoder(Builder builder) {
        this.width = builder.width;
        this.height = builder.height;
        this.paddingPx = builder.paddingPx;
        this.marginPt = builder.marginPt;
    }

    /**
     * The QR code of text, or null when it cannot be encoded (null or empty text, or too much
     * data for a QR code).
     */
    public Bitmap encode(String text) {
        if (text == null || text.length() == 0) {
            Log.w(TAG, "Nothing to encode");
            return null;
        }
        int innerWidth = width - 2 * paddingPx;
        int innerHeight = height - 2 * paddingPx;

        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, marginPt);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, innerWidth, innerHeight, hints);
        } catch (WriterException e) {
            Log.w(TAG, "Cannot encode text as a QR code", e);
            return null;
        }

        // ZXing may return a matrix larger than asked for (when the size is below the code's
        // minimum); it is then scaled down into the inner area.
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int iy = y - paddingPx;
            for (int x = 0; x < width; x++) {
                int ix = x - paddingPx;
                int color = Color.WHITE;
                if (iy >= 0 && iy < innerHeight && ix >= 0 && ix < innerWidth) {
                    int mx = (int) ((long) ix * matrixWidth / innerWidth);
                    int my = (int) ((long) iy * matrixHeight / innerHeight);
                    if (matrix.get(mx, my)) {
                        color = Color.BLACK;
                    }
                }
                pixels[row + x] = color;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Collects the bitmap size, white padding (pixels) and quiet-zone margin (modules). */
    public static class Builder {
        private int width = 256;
        private int height = 256;
        private int paddingPx = 0;
        private int marginPt = 4;

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder paddingPx(int paddingPx) {
            this.paddingPx = paddingPx;
            return this;
        }

        public Builder marginPt(int marginPt) {
            this.marginPt = marginPt;
            return this;
        }

        /** Checks that the padding leaves room for the code. */
        public QRCodeEncoder build() {
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("width and height must be positive: " + width + "x" + height);
            }
            if (paddingPx < 0 || marginPt < 0) {
                throw new IllegalArgumentException("paddingPx and marginPt must not be negative");
            }
            if (width - 2 * paddingPx <= 0 || height - 2 * paddingPx <= 0) {
                throw new IllegalArgumentException("paddingPx " + paddingPx + " leaves no room in " + width + "x" + height);
            }
            return new QRCodeEncoder(this);
        }
    }
}
