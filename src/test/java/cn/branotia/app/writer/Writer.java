package cn.branotia.app.writer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import cn.branotia.app.AppRun;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** What the writer's tests share: a screenshot once pictures load, finding views, picture files, the stub's posts. */
final class Writer {

    private Writer() {
    }

    /** Lets pictures load and the screen lay out for about a second, then saves it as target/name.png. */
    static void screenshot(Activity activity, String name) throws Exception {
        long end = System.currentTimeMillis() + 1500;
        AppRun.waitForDelayed("pictures", () -> System.currentTimeMillis() > end);
        AppRun.screenshot(activity, new File("target/" + name + ".png"));
    }

    /** The shown views under root that match. */
    static List<View> find(View root, Predicate<View> match) {
        List<View> found = new ArrayList<View>();
        if (root.getVisibility() == View.VISIBLE) {
            if (match.test(root)) {
                found.add(root);
            }
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return found;
    }

    /** A JPEG photo of one colour, as the album or the camera leaves it. */
    static String photo(File dir, String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    /** The stub server's newest post. */
    static Map<String, Object> lastTweet() {
        List<Map<String, Object>> tweets = StubServer.state().community.tweets;
        return tweets.get(tweets.size() - 1);
    }

    static int tweetCount() {
        return StubServer.state().community.tweets.size();
    }
}
