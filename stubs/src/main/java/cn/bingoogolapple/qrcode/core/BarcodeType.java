package cn.bingoogolapple.qrcode.core;

/**
 * Stand-in for the BGA QR-code library's code-type choice (the library is not served).
 */
public enum BarcodeType {
    ALL, ONE_DIMENSION, TWO_DIMENSION, ONLY_QR_CODE, ONLY_CODE_128, ONLY_EAN_13, HIGH_FREQUENCY, CUSTOM
}
