package cn.branotia.app.writer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branotia.app.AppRun;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** What the writer's tests share: waiting with the clock moving, texts, picture files, the stub's posts. */
final class Writer {

    private Writer() {
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        AppRun.waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** Lets pictures load and the screen lay out for about a second, then saves it as target/name.png. */
    static void screenshot(Activity activity, String name) throws Exception {
        long end = System.currentTimeMillis() + 1500;
        waitFor("pictures", () -> System.currentTimeMillis() > end);
        AppRun.screenshot(activity, new File("target/" + name + ".png"));
    }

    static String texts(Activity activity) {
        return AppRun.texts(activity.getWindow().getDecorView());
    }

    static String texts(android.app.Dialog dialog) {
        return AppRun.texts(dialog.getWindow().getDecorView());
    }

    static void waitForText(Activity activity, String text) throws Exception {
        try {
            waitFor(text, () -> texts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; screen:\n" + texts(activity));
        }
    }

    /** The first shown view under root whose text is the given text. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
