package cn.branotia.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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
        decode(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(path, options);
    }

    /** BitmapFactory.decodeFile, reading the file through a plain stream. */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
