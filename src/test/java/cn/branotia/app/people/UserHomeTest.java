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
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.ui.activities.UserHomeActivity;
import cn.branotia.plugin.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 1: a user's page from its route: header, posts, unfollow and follow, chat, share; the own page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserHomeTest {

    @Test
    public void userPageShowsHeaderAndPostsAndFollowsChatsShares() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        AppContext.getInstance().getUiBus().openUri("lanchou://userHome?userId=1002", null);
        Intent intent = People.started();
        assertEquals(1002, intent.getIntExtra(IntentUtils.DATA_USER_ID, 0));
        UserHomeActivity page = People.open(intent);
        View root = page.getWindow().getDecorView();
        AppRun.waitFor("header and posts", () -> AppRun.texts(root).contains("金融方向求职中")
                && AppRun.texts(root).contains("2026-12-03 20:15"));
        String screen = AppRun.texts(root);
        AppRun.screenshot(page, new File("target/user-home.png"));
        assertTrue(screen, screen.contains("关注: 1\n粉丝: 2") && screen.contains("相互关注"));
        assertFalse(screen.contains("2026-12-02 09:30"));

        // mutual: the tap asks first, confirm unfollows
        page.findViewById(R.id.user_home_follow_button).performClick();
        People.tapInPopup(R.id.btn_follow_confirm_confirm);
        AppRun.waitFor("unfollowed", () -> "已取消关注".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppRun.texts(root).contains("关注\n"));
        assertTrue(People.call("user/info.html?userId=1002", "seed-token-1001").contains("\"followState\":0"));
        // not followed: the tap follows at once
        page.findViewById(R.id.user_home_follow_button).performClick();
        AppRun.waitFor("followed", () -> "关注成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppRun.texts(root).contains("相互关注"));

        page.findViewById(R.id.user_home_chat_button).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals("1002", chat.getStringExtra("im_peer_id"));
        page.findViewById(R.id.user_home_share_button).performClick();
        assertTrue(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // the own page: no action buttons, the header opens the base info
        AppContext.getInstance().getUiBus().openUri("lanchou://userHome?userId=1001", null);
        UserHomeActivity own = People.open(People.started());
        View ownRoot = own.getWindow().getDecorView();
        AppRun.waitFor("own header", () -> AppRun.texts(ownRoot).contains("计算机专业，正在找实习"));
        assertEquals(View.GONE, own.findViewById(R.id.user_home_action_area).getVisibility());
        own.findViewById(R.id.mycircle_header).performClick();
        Intent next = People.started();
        assertEquals("cn.branotia.app.activity.user.UserBaseInfoActivity", next.getComponent().getClassName());
    }
}
