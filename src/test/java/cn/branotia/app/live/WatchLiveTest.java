/*
 * The static watch helper starts WatchLiveActivity for a live id and returns once the streamer's
 * name is filled in. The static status helper reads the end area's text, or returns empty while
 * that area is hidden. The other live tests build on both helpers. The test checks the lives by
 * status: 2 not started, 3 ended, 4 a replay and 1 on air, the last two playing once the end area
 * hides. It then checks full screen and close.
 */
package cn.branotia.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.live.R;
import cn.branotia.live.activity.WatchLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Watching a live by its status: not started, ended, playing (on and replay); full screen and close. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchLiveTest {

    static WatchLiveActivity watch(long liveId) throws Exception {
        // Every screen opened through this helper carries invite-from 1002.
        Intent intent = new Intent().putExtra("data_live_id", liveId).putExtra("data_live_invite_from", "1002");
        WatchLiveActivity activity = Robolectric.buildActivity(WatchLiveActivity.class, intent).setup().get();
        // A non-empty streamer name marks the live's details as loaded; callers then wait for
        // anything else they need.
        AppRun.waitFor("live " + liveId, () -> ((TextView) activity.findViewById(R.id.user_name)).getText().length() > 0);
        return activity;
    }

    static String status(WatchLiveActivity activity) {
        View end = activity.findViewById(R.id.live_end_area);
        // An empty string means the end area is hidden, which the tests read as playing.
        return end.getVisibility() == View.VISIBLE ? ((TextView) activity.findViewById(R.id.live_end_status)).getText().toString() : "";
    }

    @Test
    public void statusBranchesPlaybackFullScreenAndClose() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        assertEquals("直播未开始", status(watch(2)));
        assertEquals("直播已结束", status(watch(3)));

        WatchLiveActivity replay = watch(4);
        // The replay starts with the end area shown and must hide it once prepared.
        AppRun.waitFor("replay prepared", () -> status(replay).isEmpty());

        WatchLiveActivity live = watch(1);
        String screen = AppRun.texts(live.getWindow().getDecorView());
        assertTrue(screen, screen.contains("李四") && screen.contains("面试技巧分享") && screen.contains("13人"));
        AppRun.waitFor("playing", () -> status(live).isEmpty());
        AppRun.screenshot(live, new File("target/watch-live.png"));

        live.findViewById(R.id.full_screen_button).performClick();
        // Full screen is checked through the requested orientation, which must be landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        live.findViewById(R.id.close_button).performClick();
        // Close finishes the activity.
        assertTrue(live.isFinishing());
    }
}
