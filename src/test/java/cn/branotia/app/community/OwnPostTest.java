/*
 * Runs logged in under LoggedInApp, so the test first waits for login. It gives post 2 forty-five
 * comments and opens its detail screen twice. The first opening pages forward in twenties. The
 * second starts from a stored read record and loads earlier comments through the status bar. The
 * test then shares the post into the writer and deletes it. open() replaces the detail field each
 * time, and adapter() always reads the current screen's comment adapter.
 */
package cn.branotia.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.model.SharePage;
import cn.branotia.community.ui.activities.TweetDetailActivity;
import cn.branotia.community.ui.activities.WriteTweetActivity;
import cn.branotia.community.ui.adapter.CommentListAdapter;
import cn.branotia.community.utils.ReadRecordUtils;
import cn.branotia.core.util.JsonUtil;
import cn.branotia.plugin.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.StubServer;

/**
 * 张三's own post (tweet 2) with 45 comments: pages of 20, the earlier comments from the last-read
 * one, sharing it as a new post, and deleting it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class OwnPostTest {

    /**
     * Replaced on each open(), so adapter() and the clicks always act on the latest screen.
     */
    private TweetDetailActivity detail;

    @Test
    public void pagesEarlierCommentsShareAsPostAndDelete() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        Map<String, Object> tweet = Feed.tweet(2);
        // The state is locked so the 45 comments are added as one batch, in order.
        synchronized (StubServer.state()) {
            for (int i = 1; i <= 45; i++) {
                StubServer.state().community.addComment(tweet, 1002L, "第" + i + "条", null);
            }
        }
        int firstId = ((Number) Feed.comments(2).get(0).get("commentId")).intValue();

        // pages of 20, then nothing more
        open();
        AppRun.waitForDelayed("first page", () -> adapter().getCount() == 20);
        // Each onLoad call fetches the next page of 20: 20 to 40, then 40 to the last 5, making
        // 45.
        detail.onLoad();
        AppRun.waitForDelayed("second page", () -> adapter().getCount() == 40);
        detail.onLoad();
        AppRun.waitForDelayed("last page", () -> adapter().getCount() == 45);
        assertEquals("第45条", adapter().getItem(44).getContent());
        // The first screen is closed before the second one opens with the read record in place.
        detail.finish();

        // read up to comment 30 before: the post opens there and the bar loads the earlier ones
        new ReadRecordUtils(RuntimeEnvironment.getApplication()).updateReadRecord(2, firstId + 29);
        open();
        AppRun.waitForDelayed("from the last read", () -> adapter().getCount() == 16);
        assertEquals("第30条", adapter().getItem(0).getContent());
        AppRun.waitForText(detail, "查看之前的评论");
        // Each tap loads up to 20 earlier comments. The first tap loads comments 10 to 29 (36
        // shown, first is 第10条); the second loads the remaining 9.
        detail.findViewById(R.id.load_pre_status_bar).performClick();
        AppRun.waitForDelayed("earlier page", () -> adapter().getCount() == 36);
        assertEquals("第10条", adapter().getItem(0).getContent());
        detail.findViewById(R.id.load_pre_status_bar).performClick();
        AppRun.waitForDelayed("earliest page", () -> adapter().getCount() == 45);
        // With nothing earlier left, the bar shows the no-earlier-comments text.
        detail.findViewById(R.id.load_pre_status_bar).performClick();
        AppRun.waitForText(detail, "没有更早的评论了");

        // share as a post: the writer opens with the post's page
        detail.findViewById(R.id.tweet_detail_share_button).performClick();
        AppRun.tapInPopup(R.id.share_tweet_button);
        Intent writer = shadowOf(detail).getNextStartedActivity();
        assertEquals(WriteTweetActivity.class.getName(), writer.getComponent().getClassName());
        SharePage page = JsonUtil.getInstance().deserialize(writer.getStringExtra(IntentUtils.DATA_SHARE_PAGE), SharePage.class);
        assertEquals("lanchou://tweetDetail?tweetId=2", page.getUrl());
        assertEquals("张三的动态", page.getTitle());

        // delete the post: the head bar's delete button, then confirm
        detail.findViewById(R.id.head_bar_right_btn).performClick();
        Feed.click(ShadowDialog.getLatestDialog(), "确定");
        // After the delete the screen finishes, and the stub server no longer holds post 2.
        AppRun.waitForDelayed("closed", () -> detail.isFinishing());
        assertNull(Feed.tweet(2));
        // The app broadcasts INTENT_ACTION_DEL_POST with the deleted id. findFirst().get() fails
        // the test if no such broadcast was sent.
        Intent deleted = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> IntentUtils.INTENT_ACTION_DEL_POST.equals(i.getAction())).findFirst().get();
        assertEquals(2, deleted.getIntExtra(IntentUtils.DATA_DEL_POST_ID, 0));
    }

    /**
     * Builds a new detail screen for post 2 each time, so it reads the read record as it stands at
     * that moment.
     */
    private void open() {
        detail = Robolectric.buildActivity(TweetDetailActivity.class, new Intent().putExtra("tweet_id", 2)).setup().get();
    }

    private CommentListAdapter adapter() {
        return Feed.adapter(detail);
    }
}
