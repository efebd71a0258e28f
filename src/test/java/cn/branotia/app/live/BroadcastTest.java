/*
 * Opens the live camera screen as a logged-in user and follows a broadcast that gets refused. The
 * screen starts in record mode, so the record button area shows and the viewing area is gone. The
 * test clicks camera rotate, flash and beauty, and after that the overlay reports beauty as off.
 * It then waits for the authorisation-failure toast and for the activity to finish. Last, it reads
 * the user's live list from the stub server to check that the live was created there with status
 * 2.
 */
package cn.branotia.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.live.R;
import cn.branotia.live.activity.LiveCameraActivity;
import cn.branotia.live.activity.LiveInfoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/**
 * Broadcasting: the camera screen with the overlay in record mode opens a live on the server; the
 * recorder's licence check refuses (no authorisation ever succeeded), so the live is stopped again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class BroadcastTest {

    @Test
    public void commitRefusedByTheLicenceCheckAndStopped() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        LiveCameraActivity camera = Robolectric.buildActivity(LiveCameraActivity.class).setup().get();
        LiveInfoView overlay = (LiveInfoView) camera.findViewById(R.id.live_info_view);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.record_button_area).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.view_button_area).getVisibility());
        camera.findViewById(R.id.rotate_camera_button).performClick();
        camera.findViewById(R.id.flash_button).performClick();
        camera.findViewById(R.id.beauty_button).performClick();
        // After one click on the beauty button, the overlay's beauty flag reads false.
        assertFalse(overlay.isBeauty());

        AppRun.waitFor("refused", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("直播鉴权失败，无法推流", ShadowToast.getTextOfLatestToast());
        AppRun.waitFor("stopped", camera::isFinishing);
        // Asks the server for page 1, ten per page, of user 1001's lives.
        String mine = LiveServer.get("/i/live/jsonList.html", "userId", "1001", "pn", "1", "ps", "10");
        // The live's name, video type 0, zero watchers and status 2 must appear adjacent in this
        // order.
        assertTrue(mine, mine.contains("\"name\":\"张三的直播\",\"videoType\":0,\"watchCount\":0,\"status\":2"));
    }
}
