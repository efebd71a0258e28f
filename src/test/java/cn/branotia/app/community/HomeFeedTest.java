/*
 * Drives the Home tab of MainActivity against the stub server with no cached login token. It seeds
 * posts through Feed.post, waits on each asynchronous load with AppRun.waitForDelayed, then
 * scrolls to page, refreshes, and clicks rows, board icons and the write button. Results are read
 * from the intents that Robolectric's activity shadow records. All steps share one activity and
 * one stub state, so each check depends on the feed content the step before it left.
 */
package cn.branotia.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.branotia.app.AppRun;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.app.activity.user.LoginActivity;
import cn.branotia.app.controller.user.LoginController;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.community.ui.activities.BoardsActivity;
import cn.branotia.community.ui.activities.TweetDetailActivity;
import cn.branotia.community.ui.activities.WriteTweetActivity;
import cn.branotia.community.ui.adapter.TweetListAdapter;
import cn.branotia.plugin.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The Home tab, logged out: banners, board shortcuts and the hot feed; more, refresh, opening a
 * post and a board; the write button asks to log in, then posts and the feed shows the post.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFeedTest {

    @Test
    public void homeShowsBannersBoardsAndTheFeed() throws Exception {
        // Twelve posts to board 2, added in order, so the last one added, "第12篇经验分享", is newest
        // and comes first in the feed.
        for (int i = 1; i <= 12; i++) {
            Feed.post(2, "第" + i + "篇经验分享");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits both for the list view to exist and for a first page of 10 posts.
        AppRun.waitForDelayed("feed", () -> main.findViewById(R.id.refresh_list) != null && adapter(main).getCount() == 10);
        assertEquals("第12篇经验分享", adapter(main).getItem(0).getContent());
        AppRun.waitForText(main, "实习分享");
        String screen = AppRun.texts(main);
        assertTrue(screen, screen.contains("求职交流") && screen.contains("直播间") && screen.contains("更多"));
        // Counts banner pages by searching the banner view for its ViewPager, since the pager is
        // nested inside it.
        AppRun.waitForDelayed("banners", () -> banners(main.findViewById(R.id.banner_view)) == 2);
        AppRun.screenshot(main, new File("target/home-feed.png"));

        // Selecting the last row triggers loading the next page, which brings the count to 16.
        Feed.list(main).setSelection(10);
        AppRun.waitForDelayed("more", () -> adapter(main).getCount() == 16);
        Feed.list(main).setSelection(16);
        // Scrolling to the end again finds nothing more, and a toast says so instead of a third
        // page loading.
        AppRun.waitForDelayed("no more", () -> "没有更多动态了".equals(ShadowToast.getTextOfLatestToast()));

        // A post added on the server after the feed has loaded is not shown until the list is
        // refreshed.
        Feed.post(2, "刚刚发的新动态");
        Feed.list(main).setSelection(0);
        ((RefreshableListView) main.findViewById(R.id.refresh_list)).refresh();
        AppRun.waitForDelayed("refreshed", () -> "刚刚发的新动态".equals(adapter(main).getItem(0).getContent()));

        // Waits until a row shows the author name of user 1002's posts, then clicks the list row
        // containing that text.
        AppRun.waitForDelayed("row", () -> AppRun.withText(main.getWindow().getDecorView(), "李四") != null);
        Feed.rowOf(AppRun.withText(main.getWindow().getDecorView(), "李四")).performClick();
        // getNextStartedActivity takes the intent off the queue, so later checks see only intents
        // started after it.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TweetDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is opened with the top post's id in the tweet_id extra.
        assertEquals(adapter(main).getItem(0).getTweetId(), detail.getIntExtra("tweet_id", 0));

        main.findViewById(R.id.board_icon_0).performClick();
        // The first board shortcut opens board 1; the fourth opens the full board list instead.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("board_id", 0));
        main.findViewById(R.id.board_icon_3).performClick();
        assertEquals(BoardsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // writing asks to log in; once logged in the editor opens, and its post shows first
        main.findViewById(R.id.head_bar_write_tweet).performClick();
        assertEquals(LoginActivity.class.getName(), AppRun.started().getComponent().getClassName());
        // Once a token is set, login by token completes the pending write request, and the editor
        // is started.
        AppContext.getInstance().setCachedLoginToken("seed-token-1001");
        new LoginController(RuntimeEnvironment.getApplication()).loginByToken();
        // peekNextStartedActivity does not take the intent off the queue, so the next line can
        // still read it.
        AppRun.waitForDelayed("editor", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent write = shadowOf(main).getNextStartedActivity();
        assertEquals(WriteTweetActivity.class.getName(), write.getComponent().getClassName());
        // The post is put on the server directly. Returning RESULT_OK with refresh_list true then
        // makes the feed reload, and the post shows first.
        Feed.post(1, "登录后发的帖子");
        shadowOf(main).receiveResult(write, Activity.RESULT_OK, new Intent().putExtra("refresh_list", true));
        AppRun.waitForDelayed("posted", () -> "登录后发的帖子".equals(adapter(main).getItem(0).getContent()));
    }

    private static TweetListAdapter adapter(MainActivity main) {
        return Feed.adapter(main);
    }

    /**
     * Depth-first search that returns the page count of the first ViewPager holding more than zero
     * pages. A pager with no adapter, or a view that is not a group, counts as 0, and the search
     * moves on.
     */
    private static int banners(View view) {
        if (view instanceof ViewPager) {
            return ((ViewPager) view).getAdapter() == null ? 0 : ((ViewPager) view).getAdapter().getCount();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            int count = banners(((ViewGroup) view).getChildAt(i));
            if (count > 0) {
                return count;
            }
        }
        return 0;
    }
}
