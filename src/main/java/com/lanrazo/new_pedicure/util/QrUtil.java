/*
 * Thin wrappers over the QrEncoder library for making and reading QR codes, and over ZxingScanAct
 * for camera scanning. The letter after createQRImage matches the QrEncoder method it calls (M, Q,
 * L, H). The overloads differ in taking either border and fill colours or a sawSize. Decoding
 * works from a file path or a Bitmap. openZxingAct starts the scan screen, and getZxingRes reads
 * the scanned text out of the Intent that comes back.
 */
package com.lanrazo.new_pedicure.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.brametra.act.ZxingScanAct;

import qrcode.QrEncoder;

public class QrUtil {
    /**
     * Always the constant 2666; it is not kept in a field.
     */
    public static int getREQUEST_CODE() {
        return 2666;
    }

    public static String syncDecodeQRCode(Context context, String path) {
        return QrEncoder.decodeFromPath(path);
    }

    public static String syncDecodeQRCode(Context context, Bitmap bitmap) {
        return QrEncoder.decodeFromBitmap(bitmap);
    }

    public static Bitmap createQRImageM(String url, int airPX, int borderColor, int fillColor) {
        return QrEncoder.encodeMediumSize(url, airPX, borderColor, fillColor);
    }

    public static Bitmap createQRImageM(String url, int airPX, int sawSize) {
        return QrEncoder.encodeMedium(url, airPX, sawSize);
    }

    public static Bitmap createQRImageQ(String url, int airPX, int borderColor, int fillColor) {
        return QrEncoder.encodeQuartileSize(url, airPX, borderColor, fillColor);
    }

    public static Bitmap createQRImageQ(String url, int airPX, int sawSize) {
        return QrEncoder.encodeQuartile(url, airPX, sawSize);
    }

    public static Bitmap createQRImageL(String url, int airPX, int sawSize) {
        return QrEncoder.encodeLow(url, airPX, sawSize);
    }

    public static Bitmap createQRImageH(String url, int airPX, int sawSize) {
        return QrEncoder.encodeHigh(url, airPX, sawSize);
    }


    /**
     * Only starts the scan. The result is read later with getZxingRes from the Intent handed back
     * to the activity.
     */
    public static void openZxingAct(final Activity context) {
        ZxingScanAct.startScan(context);
    }

    public static String getZxingRes(final Intent data) {
        return ZxingScanAct.getResultData(data);
    }
}
