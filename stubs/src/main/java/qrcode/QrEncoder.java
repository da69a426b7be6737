package qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the QR-code library the app calls as qrcode.QrEncoder (not served): QR codes are
 * drawn and read with ZXing (served). The name's level (Low, Medium, Quartile, High) is the error
 * correction; the size arguments are the bitmap's width and height; the colour of the 4-argument
 * forms is the background (0 leaves it transparent), the code itself is black.
 */
public class QrEncoder {

    public static Bitmap encodeLow(String content, int width, int height) {
        return encode(content, width, height, 0xFFFFFFFF, ErrorCorrectionLevel.L);
    }

    public static Bitmap encodeMedium(String content, int width, int height) {
        return encode(content, width, height, 0xFFFFFFFF, ErrorCorrectionLevel.M);
    }

    public static Bitmap encodeQuartile(String content, int width, int height) {
        return encode(content, width, height, 0xFFFFFFFF, ErrorCorrectionLevel.Q);
    }

    public static Bitmap encodeHigh(String content, int width, int height) {
        return encode(content, width, height, 0xFFFFFFFF, ErrorCorrectionLevel.H);
    }

    public static Bitmap encodeMediumSize(String content, int width, int height, int background) {
        return encode(content, width, height, background, ErrorCorrectionLevel.M);
    }

    public static Bitmap encodeQuartileSize(String content, int width, int height, int background) {
        return encode(content, width, height, background, ErrorCorrectionLevel.Q);
    }

    private static Bitmap encode(String content, int width, int height, int background, ErrorCorrectionLevel level) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) return null;
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, level);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : background;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decodeFromPath(String path) {
        return path == null ? null : decodeFromBitmap(BitmapFactory.decodeFile(path));
    }

    public static String decodeFromBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
