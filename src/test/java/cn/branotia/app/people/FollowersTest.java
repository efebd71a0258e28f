/*
 * Opens user 1001's own page by route, then reaches the follower and following lists from its
 * counts. Each list endpoint of the stub server is wrapped in a counting handler, so the number of
 * page requests can be asserted. The follower part checks a first page of ten, following back and
 * a confirmed unfollow from the first row (both verified on the server), a second page loaded by
 * scrolling, and a refresh back to one page. The following part checks that an empty load-more
 * page stops further requests, and that a refresh drops an unfollowed row.
 */
package cn.branotia.app.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.community.model.Following;
import cn.branotia.community.ui.activities.FollowerActivity;
import cn.branotia.community.ui.activities.UserHomeActivity;
import cn.branotia.plugin.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/**
 * Job 2: followers and following from the own page's counts: pages, refresh, follow and unfollow from
 * a row; loading more ends at an empty page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowersTest {

    @Test
    public void followerListPagesRefreshesAndFollowsFromARow() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        UserHomeActivity home = People.open(People.route("lanchou://userHome?userId=1001"));
        AppRun.waitFor("counts", () -> AppRun.texts(home.getWindow().getDecorView()).contains("粉丝: 12"));

        // the follower list is asked of the followers' endpoint
        StubServer.Endpoint followerList = StubServer.endpoint("/recruit_quan/user/follower/list.html");
        AtomicInteger followerRequests = new AtomicInteger();
        StubServer.route("/recruit_quan/user/follower/list.html", r -> {
            followerRequests.incrementAndGet();
            return followerList.handle(r);
        });
        home.findViewById(R.id.TV_my_circle_whole_follower).performClick();
        FollowerActivity followers = People.open(shadowOf(home).getNextStartedActivity());
        ListView rows = People.rows(followers);
        AppRun.waitFor("first page", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
        // Ten rows from a single request: the first page is fetched once, not repeatedly.
        assertEquals(1, followerRequests.get());
        AppRun.screenshot(followers, new File("target/followers.png"));
        String screen = AppRun.texts(followers.getWindow().getDecorView());
        assertTrue(screen, screen.startsWith("返回\n粉丝\n") && screen.contains("Amy\n何五\n"));

        // follow the newest follower back from the row, then unfollow after the confirm popup
        rows.getChildAt(0).findViewById(R.id.Btn_following).performClick();
        AppRun.waitForToast("关注成功");
        // The server's follow state for user 1014, as seen by user 1001, must change with the
        // row's button and not only on screen.
        assertTrue(People.call("user/info.html?userId=1014", "seed-token-1001").contains("\"followState\":2"));
        rows.getChildAt(0).findViewById(R.id.Btn_following).performClick();
        AppRun.tapInPopup(R.id.btn_follow_confirm_confirm);
        AppRun.waitForToast("已取消关注");
        assertTrue(People.call("user/info.html?userId=1014", "seed-token-1001").contains("\"followState\":0"));

        // Selecting the last loaded row triggers load more. The second page adds two rows, 10 + 2
        // = 12, and index 11 is the last of them.
        rows.setSelection(9);
        AppRun.waitFor("second page", () -> rows.getAdapter().getCount() == 12);
        assertEquals("李四", ((Following) rows.getAdapter().getItem(11)).getNickName());
        ((RefreshableListView) followers.findViewById(R.id.refresh_list)).refresh();
        // A refresh replaces the list rather than appending to it, so the count drops from 12 back
        // to 10.
        AppRun.waitFor("refreshed", () -> rows.getAdapter().getCount() == 10);

        // the following list: an empty load-more page ends loading; a refresh after an unfollow drops the row
        String path = "/recruit_quan/user/following/list.html";
        // Same counting wrapper as for followers, kept separate so each list's requests are
        // counted on their own.
        StubServer.Endpoint list = StubServer.endpoint(path);
        AtomicInteger requests = new AtomicInteger();
        StubServer.route(path, r -> {
            requests.incrementAndGet();
            return list.handle(r);
        });
        home.findViewById(R.id.TV_my_circle_whole_following).performClick();
        FollowerActivity following = People.open(shadowOf(home).getNextStartedActivity());
        // Three rows, fewer than a page of ten, yet the screen still asks for a next page.
        AppRun.waitFor("following", () -> AppRun.texts(People.rows(following)).equals("赵六\n王五\n李四\n"));
        // At least two requests: the first page and the empty page that follows it.
        AppRun.waitFor("the empty page after the list", () -> requests.get() >= 2);
        // Twenty rounds of 100 ms advance the main looper and give background threads real time,
        // about two seconds in all. Any further load-more request would therefore have been sent
        // before the count is checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Still two, so the empty page ended loading.
        assertEquals(2, requests.get());
        People.rows(following).getChildAt(0).findViewById(R.id.Btn_following).performClick();
        AppRun.tapInPopup(R.id.btn_follow_confirm_confirm);
        AppRun.waitForToast("已取消关注");
        ((RefreshableListView) following.findViewById(R.id.refresh_list)).refresh();
        // The first row, unfollowed just before, is gone after the refresh, and the other two keep
        // their order.
        AppRun.waitFor("refreshed following", () -> AppRun.texts(People.rows(following)).equals("王五\n李四\n"));
    }
}
