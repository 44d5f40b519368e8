// Stand-in for BGA QRCode's encoder (cn.bingoogolapple:bga-qrcode-zxing), which no public Maven
// registry serves. It encodes with ZXing core (com.google.zxing:core), as the original does: UTF-8,
// error correction level H (so a logo over the centre still scans), one module of quiet zone, and
// the logo, if any, scaled to a fifth of the side and drawn in the middle.
package cn.bingoogolapple.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeEncoder {

    private QRCodeEncoder() {
    }

    /**
     * Returns a size x size bitmap of the QR code for content, in foregroundColor on white, or null
     * when the content cannot be encoded (for example, too long). Runs on the calling thread.
     */
    public static Bitmap syncEncodeQRCode(String content, int size, int foregroundColor, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? foregroundColor : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            if (logo != null) {
                int logoSide = size / 5;
                int left = (size - logoSide) / 2;
                // The logo is drawn into a square a fifth of the side, so a logo that is not
                // square gets stretched; BGA's encoder instead scales it evenly until its width is
                // a fifth of the side.
                new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + logoSide, left + logoSide), null);
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
