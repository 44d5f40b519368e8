package camera;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Stands in for the device camera that the scan screen reads QR codes through (the host has no
 * camera). A frame holds the code a test holds up (show), else the QR code in the image file named
 * by the setting portal.scan.image, decoded with zxing; else nothing.
 */
public final class ScanCamera {
    private static String held;

    private ScanCamera() {
    }

    /** Holds a code in front of the camera until the next frame reads it. */
    public static void show(String code) {
        held = code;
    }

    /** The text of the code the current frame sees, or null. */
    public static String frame() {
        String code = held;
        held = null;
        if (code != null) return code;
        String image = System.getProperty("portal.scan.image");
        if (image == null || !new File(image).isFile()) return null;
        try {
            BufferedImage picture = ImageIO.read(new File(image));
            int[] pixels = picture.getRGB(0, 0, picture.getWidth(), picture.getHeight(), null, 0, picture.getWidth());
            RGBLuminanceSource source = new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
