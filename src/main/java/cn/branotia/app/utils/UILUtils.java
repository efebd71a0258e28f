/*
 * Loads a network image into a view with one shared set of display options.
 */
package cn.branotia.app.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.branotia.app.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows network images through universal-image-loader, which LanchouApp configures at start.
 */
public class UILUtils {

    /**
     * One placeholder covers loading, failure and an empty url, so a view never shows a stale
     * picture; memory and disk caching let repeated rows skip the network.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.place_holder_default)
            .showImageOnFail(R.drawable.place_holder_default)
            .showImageForEmptyUri(R.drawable.place_holder_default)
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static void displayImage(Context context, String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, OPTIONS);
    }
}
