package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the BGA QR-code library's ZXing scan view: decodes the preview frames with ZXing,
 * limited to the formats of the chosen BarcodeType.
 */
public class ZXingView extends QRCodeView {
    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        // Decodes the whole preview frame as it arrives, without cropping to the scan box, whereas
        // the library can be set to decode only the scan box area.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), decodeHints()).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    private Map<DecodeHintType, Object> decodeHints() {
        if (barcodeType == BarcodeType.CUSTOM && hints != null) return hints;
        Map<DecodeHintType, Object> map = new EnumMap<>(DecodeHintType.class);
        map.put(DecodeHintType.POSSIBLE_FORMATS, formats(barcodeType));
        return map;
    }

    static List<BarcodeFormat> formats(BarcodeType type) {
        switch (type) {
            case ONLY_QR_CODE: return Arrays.asList(BarcodeFormat.QR_CODE);
            case ONLY_CODE_128: return Arrays.asList(BarcodeFormat.CODE_128);
            case ONLY_EAN_13: return Arrays.asList(BarcodeFormat.EAN_13);
            case TWO_DIMENSION: return Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                    BarcodeFormat.PDF_417, BarcodeFormat.AZTEC);
            case ONE_DIMENSION: return Arrays.asList(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
                    BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);
            case HIGH_FREQUENCY: return Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128,
                    BarcodeFormat.EAN_13, BarcodeFormat.UPC_A);
            default: return Arrays.asList(BarcodeFormat.values());
        }
    }
}
