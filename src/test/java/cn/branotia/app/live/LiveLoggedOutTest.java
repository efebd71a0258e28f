/*
 * Runs with the app's default application, so nobody is logged in, and checks two guest paths. The
 * Live tab's head-bar right button must start LoginActivity rather than a broadcasting screen. On
 * the watch screen for live 1, a typed comment must be refused with a toast, and the text must
 * never reach the server.
 */
package cn.branotia.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import cn.branotia.app.AppRun;
import cn.branotia.app.R;
import cn.branotia.app.activity.user.LoginActivity;
import cn.branotia.app.activity.MainActivity;
import cn.branotia.base.widget.CommonHeadBar;
import cn.branotia.live.activity.WatchLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logged out: the lives still show; broadcasting asks for the login; a comment is refused. */
@RunWith(RobolectricTestRunner.class)
public class LiveLoggedOutTest {

    @Test
    public void broadcastAsksToLogInAndCommentIsRefused() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = LiveTabTest.liveTab(main);
        ((CommonHeadBar) tab.findViewById(R.id.activity_head_bar)).getRightButton().performClick();
        assertEquals(LoginActivity.class.getName(),
                AppRun.started().getComponent().getClassName());

        WatchLiveActivity watch = WatchLiveTest.watch(1);
        // The comment button opens the send area, which must exist before the text can be typed
        // and sent.
        watch.findViewById(R.id.comment_button).performClick();
        ((EditText) watch.findViewById(R.id.message_content)).setText("游客留言");
        watch.findViewById(R.id.send_tv).performClick();
        AppRun.waitFor("refused", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The send area stays open after the refusal, whereas a comment that is sent hides it.
        assertEquals(View.VISIBLE, watch.findViewById(R.id.send_message_area).getVisibility());
        // The server's comment list is read directly, so the refusal is checked there as well as
        // on screen.
        assertTrue(!LiveServer.get("/i/danmaku/list.html", "liveId", "1").contains("游客留言"));
    }
}
