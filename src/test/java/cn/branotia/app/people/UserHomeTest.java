/*
 * Waits for LoggedInApp's login, opens another user's home page from its route, and checks the
 * header counts, the mutual-follow label and which posts appear. The follow button is then driven
 * through a full cycle. While the follow is mutual, a tap needs a confirm in a popup to unfollow,
 * and the server's follow state is checked before the next tap follows again directly. Chat and
 * share are checked through the intent extra and the popup they produce. The user's own page is
 * opened last to check that its action area is gone and that its header leads to the base-info
 * screen.
 */
package cn.branotia.app.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.community.ui.activities.UserHomeActivity;
import cn.branotia.plugin.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Job 1: a user's page from its route: header, posts, unfollow and follow, chat, share; the own page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserHomeTest {

    @Test
    public void userPageShowsHeaderAndPostsAndFollowsChatsShares() throws Exception {
        // Pages are opened only after login, because the follow and server calls below run as the
        // logged-in user.
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        UserHomeActivity page = People.open(People.route("lanchou://userHome?userId=1002"));
        View root = page.getWindow().getDecorView();
        // Both a header line and a post timestamp must appear before the screen is read; texts()
        // is read again on each check.
        AppRun.waitFor("header and posts", () -> AppRun.texts(root).contains("金融方向求职中")
                && AppRun.texts(root).contains("2026-12-03 20:15"));
        AppRun.screenshot(page, new File("target/user-home.png"));
        String screen = AppRun.texts(root);
        assertTrue(screen, screen.contains("关注: 1\n粉丝: 2") && screen.contains("相互关注"));
        // A post with a different timestamp must not appear on this page.
        assertFalse(screen.contains("2026-12-02 09:30"));

        // mutual: the tap asks first, confirm unfollows; then a tap follows at once
        page.findViewById(R.id.user_home_follow_button).performClick();
        AppRun.tapInPopup(R.id.btn_follow_confirm_confirm);
        AppRun.waitForToast("已取消关注");
        assertTrue(AppRun.texts(root).contains("关注\n"));
        // Reads the follow state straight from the server using user 1001's seed token; a value of
        // 0 shows that the unfollow reached the server and not just the button label.
        assertTrue(People.call("user/info.html?userId=1002", "seed-token-1001").contains("\"followState\":0"));
        page.findViewById(R.id.user_home_follow_button).performClick();
        AppRun.waitForToast("关注成功");
        assertTrue(AppRun.texts(root).contains("相互关注"));

        page.findViewById(R.id.user_home_chat_button).performClick();
        // The chat tap starts an activity whose im_peer_id extra must equal the userId from the
        // route.
        assertEquals("1002", shadowOf(page).getNextStartedActivity().getStringExtra("im_peer_id"));
        page.findViewById(R.id.user_home_share_button).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // the own page: no action buttons, the header opens the base info
        UserHomeActivity own = People.open(People.route("lanchou://userHome?userId=1001"));
        AppRun.waitFor("own header", () -> AppRun.texts(own.getWindow().getDecorView()).contains("计算机专业，正在找实习"));
        assertEquals(View.GONE, own.findViewById(R.id.user_home_action_area).getVisibility());
        own.findViewById(R.id.mycircle_header).performClick();
        // The header tap is checked only by the class name of the activity it starts.
        Intent next = AppRun.started();
        assertEquals("cn.branotia.app.activity.user.UserBaseInfoActivity", next.getComponent().getClassName());
    }
}
