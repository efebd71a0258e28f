/*
 * Delivers an image for a url through RequestImageListener. A hit in LocalImageManager is
 * delivered at once on the calling thread; a miss starts a new thread that downloads the bytes,
 * decodes them, caches only data that decoded, and posts the result to the main-thread handler.
 * Download progress goes through the same handler, so onProgress calls arrive on the main thread
 * ahead of the final onRecievedImage.
 */
package cn.branotia.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Fetches an image by url, from the LocalImageManager disk cache when it is there, else from the
 * network (then cached). Listeners are called on the main thread; a failed fetch delivers null.
 */
public class ImageManager {

    public interface RequestImageListener {
        void onRecievedImage(Bitmap bitmap);

        void onProgress(int percent);
    }

    /**
     * Bound to the main looper, so every posted callback runs on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void getImage(final String url, final RequestImageListener listener) {
        // The cache name is derived from the url alone, so the same url always maps to the same
        // cached entry.
        final String fileName = cacheName(url);
        Bitmap cached = LocalImageManager.loadImage(fileName);
        if (cached != null) {
            // Called directly, so on a cache hit the listener runs on the caller's thread rather
            // than through the handler.
            deliver(url, cached, listener);
            return;
        }
        // One new thread per uncached request; concurrent requests for the same url each download
        // separately.
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] data = download(url, listener);
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        // Only bytes that decode to a bitmap are cached, so undecodable data is
                        // fetched again next time.
                        LocalImageManager.saveImage(fileName, data);
                    }
                } catch (Exception e) {
                    // Any failure leaves bitmap null, and that null is still delivered to the
                    // listener.
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(url, result, listener);
                    }
                });
            }
        }.start();
    }

    private static void deliver(String url, Bitmap bitmap, RequestImageListener listener) {
        // Every listener gets the bitmap first; the check below adds a second call for the
        // url-aware variant.
        listener.onRecievedImage(bitmap);
        // The url-carrying listener also hears which url the bitmap belongs to.
        if (listener instanceof cn.branotia.base.image.RequestImageListener) {
            ((cn.branotia.base.image.RequestImageListener) listener).onRecievedImage(bitmap, url);
        }
    }

    private static byte[] download(String url, final RequestImageListener listener) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Both connect and read timeouts are 20 seconds.
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        try {
            // -1 when the server sends no length; then the loop posts no progress at all.
            final int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                if (total > 0) {
                    // Long arithmetic keeps size times 100 from overflowing int; e.g. 4096 bytes
                    // read of 16384 gives 25.
                    final int percent = (int) (out.size() * 100L / total);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(percent);
                        }
                    });
                }
            }
            in.close();
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private static String cacheName(String url) {
        try {
            StringBuilder name = new StringBuilder();
            // MD5 of the UTF-8 url as lowercase hex, two characters per byte, so 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return name.toString();
        } catch (Exception e) {
            // Fallback name is the decimal string hash, which may start with a minus sign.
            return String.valueOf(url.hashCode());
        }
    }
}
