package cn.branotia.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.branotia.app.AppRun;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.app.activity.user.LoginActivity;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.community.model.Tweet;
import cn.branotia.community.ui.activities.BoardsActivity;
import cn.branotia.community.ui.activities.TweetDetailActivity;
import cn.branotia.community.ui.activities.TweetListInBoardActivity;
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
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

/**
 * The Home tab, logged out: the banners, the board shortcuts and the hot feed from the server,
 * loading more, pulling to refresh, opening a post and a board, and the write button asking to log in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFeedTest {

    @Test
    public void homeShowsBannersBoardsAndTheFeed() throws Exception {
        for (int i = 1; i <= 12; i++) {
            post("第" + i + "篇经验分享");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Feed.waitFor("feed", () -> adapter(main) != null && adapter(main).getCount() == 10);
        assertEquals("第12篇经验分享", adapter(main).getItem(0).getContent());
        Feed.waitForText(main, "实习分享");
        String screen = Feed.texts(main);
        assertTrue(screen, screen.contains("求职交流") && screen.contains("直播间") && screen.contains("更多"));
        Feed.waitFor("banners", () -> banners(main.findViewById(R.id.banner_view)) == 2);
        AppRun.screenshot(main, new File("target/home-feed.png"));

        // the end of the list loads the rest, then tells there is no more
        list(main).setSelection(adapter(main).getCount());
        Feed.waitFor("more", () -> adapter(main).getCount() == 16);
        list(main).setSelection(adapter(main).getCount());
        Feed.waitFor("no more", () -> "没有更多动态了".equals(ShadowToast.getTextOfLatestToast()));

        // pull to refresh shows a new post first
        post("刚刚发的新动态");
        ((RefreshableListView) main.findViewById(R.id.refresh_list)).refresh();
        Feed.waitFor("refreshed", () -> "刚刚发的新动态".equals(adapter(main).getItem(0).getContent()));
        assertEquals(10, adapter(main).getCount());

        // a post opens its page
        list(main).setSelection(0);
        Feed.waitFor("row", () -> Feed.withText(main.getWindow().getDecorView(), "李四") != null);
        rowOf(Feed.withText(main.getWindow().getDecorView(), "李四")).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TweetDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(adapter(main).getItem(0).getTweetId(), detail.getIntExtra("tweet_id", 0));

        // a board shortcut opens its posts, "更多" all boards
        main.findViewById(R.id.board_icon_0).performClick();
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("board_id", 0));
        main.findViewById(R.id.board_icon_3).performClick();
        assertEquals(BoardsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // writing asks to log in first
        main.findViewById(cn.branotia.app.R.id.head_bar_write_tweet).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    private static void post(String content) {
        Map<String, Object> tweet = new LinkedHashMap<String, Object>();
        tweet.put("userId", 1002);
        tweet.put("boardId", 2);
        tweet.put("topicId", 0);
        tweet.put("content", content);
        tweet.put("createTime", "2026-12-10 12:00:00");
        synchronized (StubServer.state()) {
            StubServer.state().community.addTweet(tweet);
        }
    }

    private static ListView list(MainActivity main) {
        return ((RefreshableListView) main.findViewById(R.id.refresh_list)).getOriList();
    }

    private static TweetListAdapter adapter(MainActivity main) {
        View view = main.findViewById(R.id.refresh_list);
        if (view == null || list(main).getAdapter() == null) {
            return null;
        }
        return (TweetListAdapter) ((android.widget.HeaderViewListAdapter) list(main).getAdapter()).getWrappedAdapter();
    }

    private static View rowOf(View view) {
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static int banners(View view) {
        if (view instanceof ViewPager) {
            return ((ViewPager) view).getAdapter() == null ? 0 : ((ViewPager) view).getAdapter().getCount();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int count = banners(((ViewGroup) view).getChildAt(i));
                if (count > 0) {
                    return count;
                }
            }
        }
        return 0;
    }
}
