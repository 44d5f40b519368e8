/*
 * Computes a power-of-two downsampling factor by doubling it while the halved image, divided by
 * the factor, still covers the request.
 */
package app.util;

/**
 * Sizes for decoding images.
 */
public class ImageSizeUtil {

    /**
     * The largest power of two by which an image of width x height can be scaled down and still be
     * at least reqWidth x reqHeight; 1 when no scaling is needed.
     */
    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Example: 4000x3000 for 1000x750 gives halves of 2000x1500; factors 1 and 2 pass, at
            // factor 4 1500/4 = 375 < 750, so the answer is 4.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
