package cn.branotia.plugin.community.share;

import android.graphics.BitmapFactory;

public class ShareUtils {

    /**
     * The largest power of two that keeps both edges of the decoded image at least reqPx long.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqPx) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqPx
                && options.outHeight / (inSampleSize * 2) >= reqPx) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
