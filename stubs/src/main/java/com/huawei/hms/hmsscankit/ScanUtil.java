/*
 * Hands scanning to ScanKitActivity and decoding to ZXing, which here reads only QR, Code 128,
 * EAN-13, EAN-8 and UPC-A, fewer formats than Scan Kit reads; each call returns at most one code.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the HMS Scan Kit entry points (the SDK is not served). Scanning opens
 * ScanKitActivity, a camera screen of the stand-in; decoding and drawing hand on to ZXing.
 */
public class ScanUtil {
    public static final String RESULT = "SCAN_RESULT";
    static final String EXTRA_MODE = "scan_mode";

    public static void startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        Intent intent = new Intent(activity, ScanKitActivity.class);
        intent.putExtra(EXTRA_MODE, options == null ? 0 : options.mode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        HmsScan scan = decode(new RGBLuminanceSource(w, h, pixels), options == null ? 0 : options.mode);
        return scan == null ? new HmsScan[0] : new HmsScan[]{scan};
    }

    public static Bitmap buildBitmap(String content, int type, int width, int height, HmsBuildBitmapOption option)
            throws WriterException {
        // type and option are ignored here, so the result is always a black-on-white QR code; Scan
        // Kit draws the format type names, in the option's colours and margin.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** Decodes one camera frame (NV21: its first width*height bytes are the luminance). */
    static HmsScan decodeFrame(byte[] nv21, int width, int height, int mode) {
        return decode(new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false), mode);
    }

    static HmsScan decode(LuminanceSource source, int mode) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        if (mode == 0 || (mode & HmsScan.QRCODE_SCAN_TYPE) != 0) formats.add(BarcodeFormat.QR_CODE);
        if (mode == 0 || (mode & HmsScan.CODE128_SCAN_TYPE) != 0) formats.add(BarcodeFormat.CODE_128);
        if (mode == 0 || (mode & HmsScan.EAN13_SCAN_TYPE) != 0) formats.add(BarcodeFormat.EAN_13);
        if (mode == 0 || (mode & HmsScan.EAN8_SCAN_TYPE) != 0) formats.add(BarcodeFormat.EAN_8);
        if (mode == 0 || (mode & HmsScan.UPCCODE_A_SCAN_TYPE) != 0) formats.add(BarcodeFormat.UPC_A);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return new HmsScan(result.getText(), typeOf(result.getBarcodeFormat()));
        } catch (NotFoundException e) {
            return null;
        }
    }

    private static int typeOf(BarcodeFormat format) {
        switch (format) {
            case CODE_128: return HmsScan.CODE128_SCAN_TYPE;
            case EAN_13: return HmsScan.EAN13_SCAN_TYPE;
            case EAN_8: return HmsScan.EAN8_SCAN_TYPE;
            case UPC_A: return HmsScan.UPCCODE_A_SCAN_TYPE;
            default: return HmsScan.QRCODE_SCAN_TYPE;
        }
    }
}
