/*
 * Drives the own-circle screen and another user's circle screen directly by intent, as logged-in
 * user 1001 against the stub server. A comment posted as user 1002 first gives the own screen one
 * unread reply. The test then checks the header counts, the reply badge, tab switching through the
 * ViewPager, and the avatar popup's album choice with its crop intent. It then opens user 1002's
 * circle to check its header, the follow tag, and an unfollow that the server confirms.
 */
package cn.branotia.app.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.branotia.app.AppRun;
import cn.branotia.app.LoggedInApp;
import cn.branotia.base.context.AppContext;
import cn.branotia.community.ui.activities.MyCircleActivity;
import cn.branotia.community.ui.activities.YourCircleActivity;
import cn.branotia.picturecrop.CircleImageCropActivity;
import cn.branotia.plugin.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Job 5: my circle (four tabs, counts, badges, change avatar) and another user's circle (three
 * tabs, follow), started by intent as nothing in the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CirclesTest {

    @Test
    public void myCircleAndYourCircleShowCountsTabsBadgesAndFollow() throws Exception {
        AppRun.waitFor("login", () -> AppContext.getInstance().isLogin());
        // Posted before the screen is built so its first load already counts one unread reply. The
        // content is URL-encoded because it travels in the query string.
        People.call("comment/add.html?tweetId=2&content=" + java.net.URLEncoder.encode("写得好", "UTF-8"), "seed-token-1002");
        MyCircleActivity mine = Robolectric.buildActivity(MyCircleActivity.class, new Intent().putExtra("tab", 1)).setup().get();
        View root = mine.getWindow().getDecorView();
        // Counts arrive asynchronously, so the test waits for the follower count before asserting
        // the full header. The header is the visible texts joined with newlines in view order.
        AppRun.waitFor("counts and badges", () -> AppRun.texts(root).contains("12\n粉丝\n12\n"));
        assertTrue(AppRun.texts(root), AppRun.texts(root).contains("张三\n2\n动态\n1\n回复我的\n1\n3\n关注\n"));
        // the replies tab: its list clears the reply badge
        mine.findViewById(R.id.reply_me).performClick();
        ViewPager pager = (ViewPager) mine.findViewById(R.id.vPager_expert);
        // The replies tab is pager index 1; the whole-followers entry below switches to index 3.
        assertEquals(1, pager.getCurrentItem());
        AppRun.waitFor("reply", () -> AppRun.texts(root).contains("写得好")
                && mine.findViewById(R.id.reply_me_num_tv).getVisibility() == View.GONE);
        AppRun.screenshot(mine, new File("target/my-circle.png"));
        mine.findViewById(R.id.TV_my_circle_whole_follower).performClick();
        assertEquals(3, pager.getCurrentItem());
        AppRun.waitFor("followers", () -> AppRun.texts(root).contains("Amy\n"));

        mine.findViewById(R.id.user_avatar).performClick();
        AppRun.tapInPopup(R.id.btn_user_album);
        Intent crop = AppRun.started();
        assertEquals(CircleImageCropActivity.class.getName(), crop.getComponent().getClassName());
        // A default of -1 makes a missing imageMethod extra fail instead of passing silently.
        assertEquals(1, crop.getIntExtra("imageMethod", -1));

        YourCircleActivity yours = Robolectric.buildActivity(YourCircleActivity.class,
                new Intent().putExtra("user_id", 1002).putExtra("user_nick_name", "李四")).setup().get();
        View yourRoot = yours.getWindow().getDecorView();
        TextView follow = (TextView) yours.findViewById(R.id.tv_your_circle_follow);
        AppRun.waitFor("header", () -> AppRun.texts(yourRoot).contains("李四\n2\n动态\n1\n关注\n2\n粉丝\n")
                && Integer.valueOf(14).equals(follow.getTag()));
        AppRun.screenshot(yours, new File("target/your-circle.png"));
        follow.performClick();
        AppRun.tapInPopup(R.id.btn_follow_confirm_confirm);
        AppRun.waitForToast("已取消关注");
        assertEquals(11, follow.getTag());
        // Confirms on the server, from user 1001's side, that the unfollow was stored and not only
        // shown.
        assertTrue(People.call("user/info.html?userId=1002", "seed-token-1001").contains("\"followState\":0"));
        yours.findViewById(R.id.TV_your_circle_his_following).performClick();
        AppRun.waitFor("his following", () -> AppRun.texts(yourRoot).contains("张三\n"));
    }
}
