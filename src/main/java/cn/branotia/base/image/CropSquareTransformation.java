/*
 * Crops a bitmap to its centred square, both as a Picasso transformation and for BitmapUtils
 * thumbnails.
 */
package cn.branotia.base.image;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation cutting the middle square out of an image.
 */
public class CropSquareTransformation implements Transformation {

    static Bitmap cropSquare(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        if (size == source.getWidth() && size == source.getHeight()) {
            // Already square: the same bitmap is returned and not recycled.
            return source;
        }
        // Centred offsets: a 400x300 bitmap gives size 300, x offset 50, y offset 0.
        Bitmap result = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        // Picasso requires the source to be recycled when a new bitmap is returned in its place.
        source.recycle();
        return result;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        return cropSquare(source);
    }

    @Override
    public String key() {
        // Constant key that Picasso uses to tell this transformation's cached results apart.
        return "square()";
    }
}
