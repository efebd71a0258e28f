package cn.branotia.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    private static final int THUMB_SIDE = 240;

    /**
     * A square thumbnail cut from the middle of the image; null when the file does not decode.
     */
    public static Bitmap resizeCropSquare(String path) {
        Bitmap bitmap = decodeSampled(path, THUMB_SIDE);
        return bitmap == null ? null : CropSquareTransformation.cropSquare(bitmap);
    }

    /**
     * Decodes the file scaled down by a power of two so its shorter side stays near maxSide.
     */
    static Bitmap decodeSampled(String path, int maxSide) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
