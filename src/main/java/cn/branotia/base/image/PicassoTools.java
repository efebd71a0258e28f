package cn.branotia.base.image;

import android.content.Context;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

/**
 * The one Picasso of the app, with a memory cache that can be emptied.
 */
public class PicassoTools {

    private static Picasso picasso;
    private static LruCache cache;

    public static synchronized Picasso getPicasso(Context context) {
        if (picasso == null) {
            Context app = context.getApplicationContext();
            cache = new LruCache(app);
            picasso = new Picasso.Builder(app).memoryCache(cache).build();
        }
        return picasso;
    }

    public static synchronized void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }
}
