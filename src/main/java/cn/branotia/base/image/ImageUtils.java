/*
 * Prepares photos for upload: decodes a downsampled bitmap, scales it so its longer side fits 1280
 * px, rotates it upright from its EXIF orientation and writes it to a temporary JPEG file.
 */
package cn.branotia.base.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * A post shows at most IMAGE_TOTAL_ROWS rows of IMAGE_NUM_PER_ROW images.
     */
    public static final int IMAGE_NUM_PER_ROW = 3;
    public static final int IMAGE_TOTAL_ROWS = 3;

    /**
     * Limit for the longer side of an uploaded image, in pixels.
     */
    private static final int UPLOAD_MAX_SIDE = 1280;

    /**
     * The clockwise rotation the photo's EXIF orientation asks for: 0, 90, 180 or 270.
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file whose EXIF cannot be read counts as unrotated.
            return 0;
        }
    }

    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // filter=true smooths the rotated pixels; a 90 or 270 degree turn swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes an upright JPEG copy of the image, its longer side at most 1280 px, into a temporary
     * file and returns that file's path.
     */
    public static String resizeImage(String path) throws IOException {
        // decodeSampled only keeps the shorter side near 1280, so the longer side can still exceed
        // it; e.g. 4000x3000 decodes at sample 2 to 2000x1500.
        Bitmap bitmap = BitmapUtils.decodeSampled(path, UPLOAD_MAX_SIDE);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        // Continuing the example, scale is 1280/2000 = 0.64, giving 1280x960; an image already
        // within the limit gets scale of at least 1 and is left as is.
        float scale = (float) UPLOAD_MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        // Rotation runs after scaling, so it works on the smaller bitmap; the EXIF tag is read
        // from the original file.
        int degree = readPictureDegree(path);
        if (degree != 0) {
            bitmap = rotaingImageView(degree, bitmap);
        }
        // Created in the default temporary directory; this method never deletes it, so the caller
        // owns the file.
        File file = File.createTempFile("upload_", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Written as JPEG at quality 80; the stream is closed in finally even if compression
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
