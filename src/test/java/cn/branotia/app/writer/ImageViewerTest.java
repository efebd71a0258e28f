/*
 * Seeds the stub server with a post that carries three pictures and opens its detail screen.
 * Tapping the second picture's cell starts PostImagesViewActivity, which is built from the
 * captured intent. In the viewer, a synthetic swipe moves to the third picture, the download
 * button writes it to external storage and broadcasts a media scan, and a plain tap finishes the
 * viewer. The counter text is checked after opening and after the swipe.
 */
package cn.branotia.app.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.community.ui.activities.PostImagesViewActivity;
import cn.branotia.community.ui.activities.TweetDetailActivity;
import cn.branotia.plugin.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Job 7: a post's three pictures full screen: opened at the one tapped, paged, "i/n", saved, closed by a tap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest {

    @Test
    public void viewPageSaveAndClose() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        // The download writes under getExternalStorageDirectory, so the shadowed storage is marked
        // mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<Object> images = new ArrayList<Object>();
        // The order campus, office, team decides the pictures: index 1 (office) is the one tapped,
        // and the last (team) is the one saved after the swipe.
        for (String name : new String[] {"campus", "office", "team"}) {
            Map<String, Object> image = new LinkedHashMap<String, Object>();
            image.put("thumbnailUrl", "http://www.circle.example/img/" + name + "-s.png");
            image.put("originalUrl", "http://www.circle.example/img/" + name + ".png");
            image.put("thumbnailWidth", 96);
            image.put("thumbnailHeight", 64);
            images.add(image);
        }
        Map<String, Object> tweet = new LinkedHashMap<String, Object>();
        tweet.put("userId", 1002);
        tweet.put("boardId", 2);
        tweet.put("topicId", 0);
        tweet.put("type", 2);
        tweet.put("content", "实习公司的三张照片");
        tweet.put("imageList", images);
        // The next statement reads tweetId back from this same map, so addTweet has to store the
        // assigned id in it. Without that id the cast fails.
        synchronized (StubServer.state()) {
            StubServer.state().community.addTweet(tweet);
        }

        TweetDetailActivity detail = Robolectric.buildActivity(TweetDetailActivity.class,
                new Intent().putExtra("tweet_id", ((Number) tweet.get("tweetId")).intValue())).setup().get();
        // second returns an empty list until the image grid has built the cell tagged for index 1,
        // so the test polls on that.
        AppRun.waitForDelayed("pictures", () -> !second(detail).isEmpty());
        second(detail).get(0).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(PostImagesViewActivity.class.getName(), open.getComponent().getClassName());
        PostImagesViewActivity viewer = Robolectric.buildActivity(PostImagesViewActivity.class, open).setup().get();
        // The exact match means the counter is the only text the viewer shows. Opening at index 1
        // of 3 gives 2/3.
        assertEquals("2/3\n", AppRun.texts(viewer));
        Writer.screenshot(viewer, "writer-viewer");

        // a finger swipes to the next picture
        View pager = viewer.findViewById(R.id.viewpager);
        // The swipe goes down at x=300, then makes ten moves 28 px further left, 10 ms apart,
        // ending at 300 - 10*28 = 20. It lifts at 110 ms. That is 280 px in about 0.1 s, enough to
        // turn one page forward.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 28, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 20, 200, 0));
        // Reading 3/3 confirms a single page turn from 2/3.
        AppRun.waitForText(viewer, "3/3");
        Writer.screenshot(viewer, "writer-viewer-3");

        // save the picture shown
        viewer.findViewById(R.id.img_download).performClick();
        AppRun.waitForDelayed("saved", () -> "图片已保存".equals(ShadowToast.getTextOfLatestToast()));
        // The expected file name is the last segment of the third picture's originalUrl.
        File saved = new File(Environment.getExternalStorageDirectory(), "lanchou/team.png");
        // Decoding the file proves a real bitmap was written, and 96 is the width it must have.
        assertEquals(96, BitmapFactory.decodeStream(new java.io.FileInputStream(saved)).getWidth());
        // The saved file must also be announced to the media scanner, with the file's path as the
        // intent data.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(
                i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && saved.getPath().equals(i.getData().getPath())));

        // a tap closes the viewer (once a frame has ended the pager's settling)
        AppRun.screenshot(viewer, new File("target/writer-viewer-3.png"));
        // A down and an up at the same point 50 ms apart, with no move, is a tap rather than a
        // drag, and the viewer closes on it.
        t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 200, 0));
        assertTrue(viewer.isFinishing());
    }

    /** The cell of the post's second picture. */
    private static List<View> second(Activity detail) {
        // Matches image cells whose tag ends in |1, the index of the second picture. Only the text
        // after the bar decides the match.
        return Writer.find(detail.findViewById(R.id.image_list), v -> v instanceof ImageView && String.valueOf(v.getTag()).endsWith("|1"));
    }
}
