package com.telsalin.reducepdf.pcr_utilclass;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image bytes downsampled, so that the longer side fits MAX_SIDE pixels.
 */
public class PCR_ImageUtils {
    private static final int MAX_SIDE = 1024;
    private static PCR_ImageUtils instance;

    public static PCR_ImageUtils getInstant() {
        if (instance == null) {
            instance = new PCR_ImageUtils();
        }
        return instance;
    }

    /**
     * Returns null where the bytes are no image the platform can decode.
     */
    public Bitmap getCompressedBitmap(byte[] imgBytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longerSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longerSide / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, options);
    }
}
