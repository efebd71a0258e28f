/*
 * Opens live 2 as the logged-in viewer while it has not started. Then it acts as the streamer
 * through direct server calls: it starts the live, posts a comment and fetches the live as another
 * client. The open watch screen is never touched again and must pick each change up from its
 * polls. The end area hides, the comment shows with the streamer's name before it, and the viewer
 * count moves from 1 to 2.
 */
package cn.branotia.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.live.R;
import cn.branotia.live.activity.WatchLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The overlay follows the polls: a live that starts is played, the streamer's comment scrolls in,
 * a new viewer is counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class LiveOverlayTest {

    @Test
    public void pollsPickUpTheStartCommentsAndViewers() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        WatchLiveActivity watch = WatchLiveTest.watch(2);
        assertEquals("直播未开始", WatchLiveTest.status(watch));
        // A count of 1 is this viewer alone and is the baseline for the 2 expected at the end.
        AppRun.waitFor("me counted", () -> AppRun.texts(watch.findViewById(R.id.watch_count)).contains("1人"));

        String started = LiveServer.get("/i/live/commit.html", "token", "seed-token-1002");
        // The commit reply is the failure message, so a broken start shows what the server sent
        // back.
        assertTrue(started, started.contains("\"liveId\":2") && started.contains("rtmp://"));
        LiveServer.get("/i/danmaku/commit.html", "token", "seed-token-1002", "liveId", "2", "content", "欢迎来到直播间");
        // This plain fetch of live 2 is the second viewer that the count check at the end expects.
        LiveServer.get("/i/live/getLive.html", "liveId", "2");

        AppRun.waitFor("playing", () -> WatchLiveTest.status(watch).isEmpty());
        AppRun.waitFor("comment", () -> AppRun.texts(watch.findViewById(R.id.sv_danmaku)).contains("李四：欢迎来到直播间"));
        AppRun.waitFor("guest counted", () -> AppRun.texts(watch.findViewById(R.id.watch_count)).contains("2人"));
    }
}
