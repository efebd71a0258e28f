/*
 * From the detail of post 3, opens the share popup and its share-as-post button, then builds
 * WriteTweetActivity from the started intent. The writer must show the page card and hide both
 * picture inputs. The test sets a comment and sends, then checks the stub server's last post: type
 * 3, with a sharePage map holding the title, text and in-app address of the shared post. Last, it
 * opens the new post's detail and waits for the card's title to appear there.
 */
package cn.branotia.app.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.community.ui.activities.TweetDetailActivity;
import cn.branotia.community.ui.activities.WriteTweetActivity;
import cn.branotia.plugin.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/** Job 5: 李四's post shared from its share panel as a page post with a comment; the new post shows the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePagePostTest {

    @Test
    @SuppressWarnings("unchecked")
    public void postASharedPage() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        TweetDetailActivity detail = Robolectric.buildActivity(TweetDetailActivity.class,
                new Intent().putExtra("tweet_id", 3)).setup().get();
        AppRun.waitForText(detail, "李四");
        detail.findViewById(R.id.tweet_detail_share_button).performClick();
        // The popup is taken as the application's latest one, so the share button click before
        // this line must be what opened it.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.share_tweet_button).performClick();
        Intent write = shadowOf(detail).getNextStartedActivity();
        WriteTweetActivity writer = Robolectric.buildActivity(WriteTweetActivity.class, write).setup().get();

        // the page card shows; no pictures can be added to it
        assertEquals(View.VISIBLE, writer.findViewById(R.id.share_page).getVisibility());
        // The album and camera buttons are both gone, so a page post cannot also carry pictures.
        assertEquals(View.GONE, writer.findViewById(R.id.img_albums).getVisibility());
        assertEquals(View.GONE, writer.findViewById(R.id.camera_img).getVisibility());
        assertTrue(AppRun.texts(writer).contains("李四的动态"));
        ((EditText) writer.findViewById(R.id.edit_view)).setText("一起准备秋招吧");
        Writer.screenshot(writer, "writer-share-page");
        writer.findViewById(R.id.head_bar_right_btn).performClick();
        AppRun.waitForDelayed("sent", writer::isFinishing);

        Map<String, Object> tweet = Writer.lastTweet();
        assertEquals(3, tweet.get("type"));
        assertEquals("一起准备秋招吧", tweet.get("content"));
        Map<String, Object> page = (Map<String, Object>) tweet.get("sharePage");
        assertEquals("李四的动态", page.get("title"));
        assertEquals("有没有一起准备秋招的同学？", page.get("text"));
        // The address uses the app's own scheme and points back at the shared post through its id,
        // 3.
        assertEquals("lanchou://tweetDetail?tweetId=3", page.get("url"));

        // The new post's id is read back from the stored map that the stub server filled in.
        TweetDetailActivity posted = Robolectric.buildActivity(TweetDetailActivity.class,
                new Intent().putExtra("tweet_id", ((Number) tweet.get("tweetId")).intValue())).setup().get();
        AppRun.waitForText(posted, "李四的动态");
        Writer.screenshot(posted, "writer-share-posted");
    }
}
